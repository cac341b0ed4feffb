/*
 * Shows a paged order list from serverMyOrder with refresh and load-more on an XListView:
 * mRequestId loads page 1 and replaces the list, mMoreLoadId appends the next page, and page steps
 * back when a load-more fails. The adapter calls myClick with the tapped view, whose tag is
 * expected to be a HashMap of that order's fields. Type 0 confirms the order through
 * serverNotarizeOrder, tracked by mNotarizeOrderId, and type 1 opens CustomerInformationActivity
 * with the order's id.
 */
package com.obbero.cloudsparetirebusiness.view.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.obbero.cloudsparetirebusiness.R;
import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.cloudsparetirebusiness.view.adapter.MyOrderAdapter;
import com.obbero.cloudsparetirebusiness.view.model.UserInfoBean;
import com.obbero.cloudsparetirebusiness.view.myview.XListView;
import com.obbero.cloudsparetirebusiness.view.util.StringUtil;
import com.obbero.cloudsparetirebusiness.view.util.ToastUtil;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.netError.NetworkErrorLog;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOrderActivity extends Activity implements View.OnClickListener,MyOrderAdapter.MyClicker, PoCRequestManager.OnRequestFinishedListener, XListView.IXListViewListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	      MyApplication.getInstance().addActivity(this);
           requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.my_order);
		initView();
		setLinstener();
		// uid is taken from the static UserInfoBean field as already loaded; with an empty uid,
		// page stays at its default 0.
		uid = UserInfoBean.uid;
		if (StringUtil.isNetworkConnected(this)) {
			if (!StringUtil.isEmpty(uid)) {
				page = 1;
			}
			// The reply arrives under mRequestId and replaces any list shown before.
			mRequestId = mRequestManager.serverMyOrder(uid,page+"");
		} else {
			ToastUtil.show(this, "请检查网络");
		}
	}

	private PoCRequestManager mRequestManager;
	private XListView listview;
	private MyOrderAdapter adapter;
	private Button back_btn;
	private int page;
	private String uid;

	// 初始化界面元素
	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		listview = (XListView) findViewById(R.id.listView1);
		back_btn = (Button) findViewById(R.id.back_btn);
		
		// Pull gestures call back into onRefresh and onLoadMore below.
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
	}

	// 设置监听
	private void setLinstener() {
		back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		}
	}

	/**
	 * The three ids let onRequestFinished tell first-page, confirm and load-more replies apart;
	 * each holds only the newest request of its kind, so replies to older ones match nothing.
	 */
	private int mRequestId, mNotarizeOrderId,mMoreLoadId;

	@Override
	protected void onResume() {
		mRequestManager.addOnRequestFinishedListener(this);

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener( this);
		super.onDestroy();
	}

	private ArrayList list;

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (resultCode == -1) {
			// Failures stop both spinners, and only a failed load-more steps page back so that
			// page is asked for again.
			stopXlistview();
			if (mMoreLoadId == requestId) {
				page--;// 加载失败，下次重新请求这一页
			}
			if (payload != null) {
				int error_type = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),error_type);
			} else {
				Toast.makeText(MyOrderActivity.this, "服务器出错！",Toast.LENGTH_SHORT).show();
			}
		} else {
			// A first-page reply replaces list and the adapter, discarding pages appended earlier.
			if (mRequestId == requestId) {
				int state = payload.getInt("state");
				stopXlistview();
				if (state == 1) {
					list = payload.getParcelableArrayList("list");
					adapter = new MyOrderAdapter(MyOrderActivity.this, list,this);
					listview.setAdapter(adapter);
				} else {
					Toast.makeText(MyOrderActivity.this, payload.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
			// Appends the next page to list; an empty or missing page only shows "no more data",
			// and a state other than 1 steps page back.
			if(mMoreLoadId == requestId){
				int state = payload.getInt("state");
				stopXlistview();
				if(state == 1){
					ArrayList newlist = payload.getParcelableArrayList("list");
					if(newlist!=null&&newlist.size()>0){
						list.addAll(newlist);
					}else{
						ToastUtil.show(MyOrderActivity.this, "没有更多数据");
					}
					adapter.notifyDataSetChanged(list);
				}else{
					page--;
					Toast.makeText(MyOrderActivity.this, payload.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
			// The confirm reply only shows a toast; the list is not reloaded, and the view hidden
			// in myClick stays hidden whatever the result.
			if (mNotarizeOrderId == requestId) {
				int state = payload.getInt("state");
				if (state == 1) {
					Toast.makeText(MyOrderActivity.this, "确认成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyOrderActivity.this, payload.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	public void stopXlistview() {
		listview.stopLoadMore();
		listview.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Restarts from page 1; the reply comes back under mRequestId and replaces the list.
		page = 1;
		mRequestId = mRequestManager.serverMyOrder(uid,page+"");
	}

	@Override
	public void onLoadMore() {
		if (list == null) {// 首页尚未加载成功，先加载首页
			onRefresh();
			return;
		}
		// Incremented before sending, so after page 1 this asks for "2"; a failed reply sets it
		// back to 1.
		page++;
		mMoreLoadId = mRequestManager.serverMyOrder(uid,page+"");
	}
	@Override
	public void myClick(View view, int type) {
		switch (type) {
		case 0:
			// The tag carries the order row's map, so the adapter has to set it on the view it
			// passes here.
			HashMap map = (HashMap) view.getTag();
			if(map.containsKey("id")){
				String id = map.get("id").toString();
				if(StringUtil.isNetworkConnected(this)){
					// The view is hidden as soon as the confirm request goes out, so the same
					// order's control is not offered again.
					mNotarizeOrderId = mRequestManager.serverNotarizeOrder(id);
					view.setVisibility(View.INVISIBLE);
				}else{
					// Without a network nothing is sent and the view stays visible.
					ToastUtil.show(this, "请检查网络");
				}
			}
			break;
		case 1:
			 // Like the list taps in MyCommentActivity, a map without an id key still opens the
			 // detail screen, only with no id extra.
			 map = (HashMap) view.getTag();
				Intent intent = new Intent(this,CustomerInformationActivity.class);
				if(map.containsKey("id")){
					String id = map.get("id").toString();
					intent.putExtra("id", id);
				}
				startActivity(intent);
			break;
		}
	}
}
