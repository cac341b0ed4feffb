/*
 * Shows the details of one order, whose id comes from the "id" extra, and lets the user grab it.
 * onCreate reads the id and requests the details when the network is up and the id is non-empty.
 * The grab button reloads the user's uid and token and sends a grab request. onRequestFinished
 * matches results by the saved request ids: it fills the text views for the detail request and
 * shows a toast for the grab request. The listener is added in onResume and removed in onDestroy.
 */
package com.obbero.cloudsparetirebusiness.grabsingle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cloudsparetirebusiness.R;
import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.cloudsparetirebusiness.view.model.UserInfoBean;
import com.obbero.cloudsparetirebusiness.view.util.StringUtil;
import com.obbero.cloudsparetirebusiness.view.util.ToastUtil;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.netError.NetworkErrorLog;

public class OrderDetailActivity extends Activity implements View.OnClickListener,PoCRequestManager.OnRequestFinishedListener{
	private Button back_btn,qiang_bt;
	private PoCRequestManager mRequestManager;
	/**
	 * Request ids saved when the detail and grab requests are sent; each incoming result is
	 * matched against them.
	 */
	private int mRequestId,mGetCompeteId;
	private Intent intent;
	private String brand,version,vehicle_number,id,reason,service,factorage,pay_way,address,token,uid;
	private TextView brand_version_tv,vehicle_number_tv,reason_tv,service_tv,factorage_tv,
							pay_way_tv,address_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_detail);
		initView();
		setLinstener();
		//检查网络
		if(StringUtil.isNetworkConnected(OrderDetailActivity.this)){
			// With no network or no id, no request is made and the text views keep their layout
			// contents.
			if(!StringUtil.isEmpty(id)){
				mRequestId = mRequestManager.orderCompeteDetail(id);
			}
		}else {
			ToastUtil.show(OrderDetailActivity.this, "请检查网络");
		}
	}
	/**
	 * 初始化数据
	 */
	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		intent=getIntent();
		if(intent.hasExtra("id")){
			// id stays null when the extra is absent.
			id = intent.getStringExtra("id");
		}
		back_btn = (Button)findViewById(R.id.back_btn);
		brand_version_tv = (TextView)findViewById(R.id.brand_version_tv);
		vehicle_number_tv = (TextView)findViewById(R.id.vehicle_number_tv);
		reason_tv = (TextView)findViewById(R.id.reason_tv);
		factorage_tv = (TextView)findViewById(R.id.factorage_tv);
		pay_way_tv = (TextView)findViewById(R.id.pay_way_tv);
		address_tv = (TextView)findViewById(R.id.address_tv);
		service_tv = (TextView)findViewById(R.id.service_tv);
		qiang_bt = (Button)findViewById(R.id.qiang_bt);
	}
	/**
	 * 设置监听
	 */
	private void setLinstener() {
		back_btn.setOnClickListener(this);
		qiang_bt.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.qiang_bt://抢单
			//检查网络
			if(StringUtil.isNetworkConnected(OrderDetailActivity.this)){
				if(!StringUtil.isEmpty(id)){
					// As on the list screen, the grab is sent only when the reloaded uid and token
					// are both non-empty.
					UserInfoBean.getUserInfo(this);
				    uid = UserInfoBean.uid;
				    token = UserInfoBean.token;
				    if(!StringUtil.isEmpty(uid)&&!StringUtil.isEmpty(token)){
				    	mGetCompeteId = mRequestManager.orderGetCompete(id, uid,token);
				    }
				}
			}else {
				ToastUtil.show(OrderDetailActivity.this, "请检查网络");
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		// 网络请求监听
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}
	@Override
	public void onRequestFinished(int requestId, int resultCode,
			final Bundle payload) {
		// -1 为请求出错
		if (resultCode != -1) {
			if(mRequestId==requestId){
				int state = payload.getInt("state");
				if(state==1){
					brand = payload.getString("brand");
					version = payload.getString("version");
					vehicle_number = payload.getString("vehicle_number");
					reason=payload.getString("reason");
					service=payload.getString("service");
					factorage=payload.getString("factorage");
					pay_way=payload.getString("pay_way");
					address=payload.getString("address");
					// Brand and version are joined with no separator, for example "A" + "B" shows
					// "AB".
					brand_version_tv.setText(brand+version);
					vehicle_number_tv.setText(vehicle_number);
					reason_tv.setText(reason);
					service_tv.setText(service);
					factorage_tv.setText("交易手续费"+factorage+"元");
					// A pay_way of "0" means the system pays and "1" means the car owner pays; for
					// any other value the text view keeps its previous text.
					if(pay_way.equals("0")){
						pay_way_tv.setText("系统付费");
					}else if(pay_way.equals("1")){
						pay_way_tv.setText("车主付费");
					}
					address_tv.setText(address);
				}else {
					Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
			if(mGetCompeteId==requestId){
				int state = payload.getInt("state");
				if(state==1){
					// A successful grab only shows a toast; the screen stays open.
					Toast.makeText(this, "抢单成功", Toast.LENGTH_SHORT).show(); 
				}else {
					Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT).show(); 
				}
			}
		} else {
			if (payload != null) {
				// Failed requests are handled as on the list screen: the error type, defaulting to
				// -1, goes to NetworkErrorLog, and a generic server-error toast is shown when the
				// payload is null.
				int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorType);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
