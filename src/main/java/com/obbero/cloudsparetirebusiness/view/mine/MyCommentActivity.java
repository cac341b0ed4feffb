/*
 * Shows a paged list of comments fetched through serverAppraiseList, with pull-to-refresh and
 * load-more on an XListView. The first page is requested in onCreate and again on refresh under
 * mRequestId, and that reply replaces the list and the adapter; later pages go out under
 * mMoreLoadId and are appended to the same list. page holds the last page asked for and is stepped
 * back when a load-more fails, so the next attempt asks for that page again. Tapping a row opens
 * CustomerInformationActivity with that row's id.
 */
package com.obbero.cloudsparetirebusiness.view.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.obbero.cloudsparetirebusiness.R;
import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.cloudsparetirebusiness.view.adapter.MyCommentAdapter;
import com.obbero.cloudsparetirebusiness.view.model.UserInfoBean;
import com.obbero.cloudsparetirebusiness.view.myview.XListView;
import com.obbero.cloudsparetirebusiness.view.util.StringUtil;
import com.obbero.cloudsparetirebusiness.view.util.ToastUtil;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.netError.NetworkErrorLog;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCommentActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, PoCRequestManager.OnRequestFinishedListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	      MyApplication.getInstance().addActivity(this);
           requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.my_comment);
		initView();
		setLinstener();
		// uid comes from UserInfoBean's static field as already loaded; nothing reloads it here.
		uid = UserInfoBean.uid;
		if (StringUtil.isNetworkConnected(this)) {
			// With an empty uid, page keeps its int default of 0, and that value is what gets
			// sent.
			if (!StringUtil.isEmpty(uid)) {
				page = 1;
			}
			// The reply is matched by mRequestId, which onRequestFinished treats as a full reload.
			mRequestId = mRequestManager.serverAppraiseList(uid,page+"");
		} else {
			ToastUtil.show(this, "请检查网络");
		}
	}
	private PoCRequestManager mRequestManager;
	private XListView listview;
	private MyCommentAdapter adapter;
	private Button back_btn;
    private int page;
    private String uid;

	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		listview = (XListView) findViewById(R.id.listView1);
		back_btn = (Button) findViewById(R.id.back_btn);
		
		// Both gestures are enabled and call back into onRefresh and onLoadMore of this activity.
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
	}
	private void setLinstener() {
		back_btn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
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
	 * 从服务器获取的数据，用于传递数据给详细页
	 */
	private ArrayList list;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// 列表有下拉刷新头部，位置需减一
		HashMap map= (HashMap) list.get(position-1);
		Intent intent = new Intent(this,CustomerInformationActivity.class);
		// Without an id key the detail screen still opens, just with no id extra.
		if(map.containsKey("id")){
			String id = map.get("id").toString();
			intent.putExtra("id", id);
		}
		startActivity(intent);
	}

	private int mRequestId,mMoreLoadId;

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

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (resultCode == -1) {
			// Failures stop both spinners; only a failed load-more rolls page back, since a
			// refresh sets page to 1 before sending.
			stopXlistview();
			if (mMoreLoadId == requestId) {
				page--;// 加载失败，下次重新请求这一页
			}
			if (payload != null) {
				int error_type = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),error_type);
			} else {
				Toast.makeText(MyCommentActivity.this, "服务器出错！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// A first-page reply replaces list and builds a new adapter, dropping any pages
			// appended before.
			if(mRequestId == requestId){
				int state = payload.getInt("state");
				stopXlistview();
				if(state == 1){
					list = payload.getParcelableArrayList("list");
					adapter = new MyCommentAdapter(this, list);
					listview.setAdapter(adapter);
				}else{
					Toast.makeText(MyCommentActivity.this, payload.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
			// A load-more reply appends to list; an empty or missing page leaves list unchanged
			// and tells the user there is no more data, and a state other than 1 steps page back
			// so that page is requested again.
			if(mMoreLoadId == requestId){
				int state = payload.getInt("state");
				stopXlistview();
				if(state == 1){
					ArrayList newlist = payload.getParcelableArrayList("list");
					if(newlist!=null&&newlist.size()>0){
						list.addAll(newlist);
					}else{
						ToastUtil.show(MyCommentActivity.this, "没有更多数据");
					}
					adapter.notifyDataSetChanged(list);
				}else{
					page--;
					Toast.makeText(MyCommentActivity.this, payload.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * Both are stopped because the same reply path serves refresh and load-more.
	 */
	public void stopXlistview() {
		listview.stopLoadMore();
		listview.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Resets to the first page; the reply arrives under mRequestId and replaces the list.
		page = 1;
		mRequestId = mRequestManager.serverAppraiseList(uid,page+"");
	}

	@Override
	public void onLoadMore() {
		if (list == null) {// 首页尚未加载成功，先加载首页
			onRefresh();
			return;
		}
		// page goes up before sending: after page 1 has loaded this asks for "2", and a failed
		// reply brings page back to 1.
		page++;
		mMoreLoadId = mRequestManager.serverAppraiseList(uid,page+"");
	}
}
