/*
 * Shows the list of open orders that the user can grab, fetched from the server with the user id
 * and the current LBS coordinates. Location updates start in onResume and stop in onPause. Each
 * fix stores the coordinates, requests the list and closes the locating dialog. Broadcasts from
 * GetOrderService fetch the list again with the last coordinates, and "new_message" broadcasts put
 * the first stored NewMessageModel into the list header. onRequestFinished routes each result by
 * the request ids it saved: a list result rebuilds the adapter and can vibrate or play a sound,
 * and a grab result opens CustomerInformationActivity.
 */
package com.obbero.cloudsparetirebusiness.grabsingle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obbero.cloudsparetirebusiness.R;
import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.cloudsparetirebusiness.interfac.ListItemClickHelp;
import com.obbero.cloudsparetirebusiness.service.GetOrderService;
import com.obbero.cloudsparetirebusiness.view.adapter.GrabsingleAdapter;
import com.obbero.cloudsparetirebusiness.view.mine.AdvertisementActivity;
import com.obbero.cloudsparetirebusiness.view.mine.CustomerInformationActivity;
import com.obbero.cloudsparetirebusiness.view.model.NewMessageModel;
import com.obbero.cloudsparetirebusiness.view.model.UserInfoBean;
import com.obbero.cloudsparetirebusiness.view.util.SettingUtil;
import com.obbero.cloudsparetirebusiness.view.util.StringUtil;
import com.obbero.cloudsparetirebusiness.view.util.ToastUtil;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.netError.NetworkErrorLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class GrabsingleActivity extends Activity implements View.OnClickListener,
		ListItemClickHelp, AMapLocationListener,
		PoCRequestManager.OnRequestFinishedListener{
	//请求服务器数据标识
	private PoCRequestManager mRequestManager;
	/**
	 * Ids returned by the request manager for the latest list request and the latest grab request;
	 * onRequestFinished compares each incoming id with these to decide how to handle the payload.
	 */
	private int mRequestId,mGetCompeteId;
	/**
	 * Row data from the last successful list response; each element is cast to HashMap and read by
	 * its "id" key. It stays null until a list response arrives.
	 */
	private ArrayList list;
	private GrabsingleAdapter adapter;
	private LayoutInflater inflater;
	private View header;
	private ListView listview;
	//定位
	private LocationManagerProxy aMapLocManager = null;
	//震动
	private Vibrator vibrator =null;
	private String uid;
	private String token;
	private TextView message_tv;
	/**
	 * messageId holds the id of the stored message shown in the header; a header click resets it
	 * to "".
	 */
	private String message,messageId;
	//广播接收
	private MyReceiver receiver;
	//lbs定位成功之后的坐标
	private String lat,lng;
	private FinalDb finalDB;
	/**
	 * Spinner dialog from getDialog; onCreate shows it only when there are no app-wide coordinates
	 * yet, and it closes on a location fix or is cancelled by MyTask.
	 */
	private ProgressDialog locatingDialog;
	//语音提示新订单音乐
	private MediaPlayer mp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grab_single);
		initView();
		setLinstener();
		UserInfoBean.getUserInfo(this);
	    uid = UserInfoBean.uid;
	    locatingDialog = getDialog();
	  	if(StringUtil.isEmpty(MyApplication.lat)){//尚无定位坐标时显示定位提示框，超时后取消
	  		locatingDialog.show();
	  		// MyTask runs on the application's handler 10000 ms later and cancels the dialog with
	  		// a failure toast only if it is still showing.
	  		MyApplication.handler.postDelayed(new MyTask(), 10000);
	  	}
	}
	/**
	 * 初始化数据
	 */
	private void initView() {
		//获取Vibrator系统震动服务，可以直接强转
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Sound for new orders; onRequestFinished starts it and onDestroy releases it.
        mp = MediaPlayer.create(this, R.raw.msg);
        mRequestManager = PoCRequestManager.from(this);
		finalDB = FinalDb.create(this);//数据库
        //定位
        aMapLocManager = LocationManagerProxy.getInstance(this);
        //设置以gps方式定位
      	aMapLocManager.setGpsEnable(true);
        receiver=new MyReceiver();  
        IntentFilter filter = new IntentFilter();  
        filter.addAction(GetOrderService.ACTION);  
        filter.addAction("new_message");
        // The receiver handles both the order-service action and "new_message". It is registered
        // in onCreate and unregistered only in onDestroy, so it keeps working while the activity
        // is paused.
        registerReceiver(receiver, filter);  
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		header = inflater.inflate(R.layout.grab_single_list_header, null);
		listview = (ListView) findViewById(R.id.listView1);
		// The header scrolls with the orders and holds the text view for the newest message.
		listview.addHeaderView(header);
		message_tv=(TextView)header.findViewById(R.id.message_tv);
	}

	/**
	 * 设置监听
	 */
	private void setLinstener() {
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A header click deletes every stored NewMessageModel, so onResume and the
				// receiver have nothing to show until a new message is stored.
				finalDB.deleteAll(NewMessageModel.class);
				// AdvertisementActivity opens only when a message id is present; in both cases the
				// header text and the id are cleared.
				if(!StringUtil.isEmpty(messageId)){
					Intent mIntent = new Intent(GrabsingleActivity.this,
							AdvertisementActivity.class);
					mIntent.putExtra("id", messageId);
					startActivity(mIntent);
				}
				message_tv.setText("");
				messageId = "";
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn://返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(int position, int type) {
		switch (type) {
		case 0://抢单
			String id="";
			HashMap map0 = (HashMap) list.get(position);
			// A row without an "id" key leaves id empty, and then no grab request is sent.
			if (map0.containsKey("id")) {
				id = map0.get("id").toString();
			}
			if(StringUtil.isNetworkConnected(GrabsingleActivity.this)){
				if(!StringUtil.isEmpty(id)){
					// User info is reloaded at click time so that the latest stored uid and token
					// are used. The request goes out only when both are non-empty; otherwise the
					// click does nothing, with no message.
					UserInfoBean.getUserInfo(this);
				    uid = UserInfoBean.uid;
				    token = UserInfoBean.token;
				    if(!StringUtil.isEmpty(uid)&&!StringUtil.isEmpty(token)){
				    	mGetCompeteId = mRequestManager.orderGetCompete(id, uid,token);
				    }
				}
			}else {
				ToastUtil.show(GrabsingleActivity.this, "请检查网络");
			}
			break;
		case 1://查看详情
			String id1="";
			HashMap map1 = (HashMap) list.get(position);
			if (map1.containsKey("id")) {
				id1 = map1.get("id").toString();
			}
			Intent intent = new Intent(GrabsingleActivity.this,OrderDetailActivity.class);
			// A row without an id passes "" to the detail screen, which then sends no detail
			// request.
			intent.putExtra("id", id1);
			startActivity(intent);
			break;
		}
	}
	/**
	 * 停止定位
	 */
	private void stopLocation(){
		if(aMapLocManager!=null){
			// Updates are removed before the proxy is destroyed so that no further fixes reach
			// this activity. The field is then nulled so that startLocation knows to get a new
			// proxy.
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager=null;
	}
	/**
	 * 开始定位
	 */
	private void startLocation(){
		//每隔固定时间（10分钟）发起一次lbs定位请求，最小距离1000米
		if (aMapLocManager == null) {// onPause已停止定位并释放，回到页面时重新获取
			aMapLocManager = LocationManagerProxy.getInstance(this);
			aMapLocManager.setGpsEnable(true);
		}
		if (aMapLocManager != null) {
			// Uses the "lbs" provider with a minimum interval of 10*60*1000 = 600000 ms and a
			// minimum distance of 1000 m.
			aMapLocManager.requestLocationUpdates("lbs",10*60*1000, 1000, this);
		}
	}
	/**
	 * These Android LocationListener callbacks are empty; fixes arrive through the AMapLocation
	 * overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}
	@Override
	public void onProviderDisabled(String provider) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	/**
	 * 定位成功的回调方法
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			// Coordinates are turned into strings by concatenation, for example 31.2 becomes
			// "31.2". They are stored locally and in MyApplication, which is where onCreate checks
			// for an existing location.
			lat = geoLat+"";
			lng = geoLng+"";
			MyApplication.lat = lat;
			MyApplication.lng = lng;
			if(!StringUtil.isEmpty(lat)&&!StringUtil.isEmpty(lat)){
				if(!StringUtil.isEmpty(uid)){
		    		// Each fix requests a fresh list when a uid is known; the dialog is dismissed
		    		// even when no uid is known.
		    		mRequestId = mRequestManager.orderCompeteList(uid, lat, lng);
				}
				locatingDialog.dismiss();
			}
		}
	}
	@Override
	protected void onResume() {
		//开始定位
		startLocation();
		List<NewMessageModel> new_message_list = finalDB
				.findAll(NewMessageModel.class);
		// On each resume the first stored message fills the header; with none stored, the header
		// keeps its current text.
		if (new_message_list.size() > 0) {
			NewMessageModel new_message = new_message_list.get(0);
			message_tv.setText(new_message.getAlert());
			messageId = new_message.getId();
		}
		// 网络请求监听
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		//停止定位
		stopLocation();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		//停止定位
		stopLocation();
		unregisterReceiver(receiver);
		mp.release();
		super.onDestroy();
	}
	@Override
	public void onRequestFinished(int requestId, final int resultCode,
			final Bundle payload) {
		// -1 为请求出错
		if (resultCode != -1) {
			if (mRequestId == requestId) {
				int state = payload.getInt("state");
				if(state==1){
					list = payload.getParcelableArrayList("list");
					// A new adapter is built from each successful list response.
					adapter = new GrabsingleAdapter(this, list, this);
					listview.setAdapter(adapter);
					if (list.size() > 0) {// 有数据
						HashMap dataMap = (HashMap) list.get(0);
						if (dataMap.containsKey("id")) {
							String id = dataMap.get("id").toString();
							// An alert fires only when the top order's id differs from the one
							// remembered app-wide. For example, if the previous top was "15" and
							// the new top is "16", the device alerts; if it is "15" again, it
							// stays silent.
							if (!id.equals(MyApplication.FristOrderId)) {
								// The vibration setting takes precedence; the sound plays only
								// when vibration is off and voice is on.
								if (SettingUtil.getVibrationState(GrabsingleActivity.this)) {
									// 震动提示
									vibrator.vibrate(new long[] { 1000, 50, 50, 100, 50 }, -1);
									vibrator.vibrate(1000);
								} else {
									// 铃声提示
									if (SettingUtil.getVoiceState(GrabsingleActivity.this)) {
									mp.start();
									}
								}
							}
							// The id is remembered whether or not an alert fired, so a repeated
							// identical response stays silent.
							MyApplication.FristOrderId = id;
						}
					}
				}else{
					Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
			if(mGetCompeteId==requestId){
				int state = payload.getInt("state");
				if(state==1){
					// A successful grab opens the customer information screen with the order id
					// returned by the server.
					String id = payload.getString("id"); 
					Intent intent = new Intent(
							GrabsingleActivity.this,
							CustomerInformationActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				}else {
					Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			if (payload != null) {
				// The DataDroid error extra defaults to -1 when absent and is passed to
				// NetworkErrorLog for handling.
				int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorType);
			} else {
				Toast.makeText(this, "服务器出错！",Toast.LENGTH_SHORT).show();
			}
		}
	}
	private ProgressDialog getDialog(){
		ProgressDialog alertDialog = new ProgressDialog(this);  
	    alertDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
	    // The back key can cancel the dialog, but a touch outside it cannot; the negative button
	    // also cancels it.
	    alertDialog.setCancelable(true);
	    alertDialog.setCanceledOnTouchOutside(false);
	    alertDialog.setIcon(R.drawable.ic_launcher);  
	    alertDialog.setTitle("提示");  
	    alertDialog.setMessage("正在定位");  
	    alertDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {  
	      @Override  
	      public void onClick(DialogInterface dialog, int which) {  
	    	  dialog.cancel(); 
	      }});
	    return alertDialog;
	}
	// 广播接收 刷新抢单列表和新消息
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (GetOrderService.ACTION.equals(action)) {
				// A service broadcast refreshes the list only once this activity has its own
				// coordinates and a uid, and it adds the listener again before sending the
				// request.
				if(!StringUtil.isEmpty(lat)&&!StringUtil.isEmpty(lat)){
					if(!StringUtil.isEmpty(uid)){
				    	Log.e("GrabsingleActivity", "MyReceiver");
						mRequestManager.addOnRequestFinishedListener(GrabsingleActivity.this);
						mRequestId = mRequestManager.orderCompeteList(uid, lat, lng);
				    }
				}
			}
			if(action.equals("new_message")){
				List<NewMessageModel> new_message_list = finalDB
						.findAll(NewMessageModel.class);
				if (new_message_list.size() > 0) {
					NewMessageModel new_message = new_message_list.get(0);
					// Reads the first stored message as onResume does, also keeping its alert text
					// in message.
					message = new_message.getAlert();
					messageId = new_message.getId();
					message_tv.setText(message);
				}
			}
		}
	}
	class MyTask implements Runnable {
		@Override
		public void run() {
			// If a fix already dismissed the dialog, nothing happens and no failure toast appears.
			if(locatingDialog!=null&&locatingDialog.isShowing()){
				locatingDialog.cancel();
				ToastUtil.show(GrabsingleActivity.this, "定位失败");
			}
		}
	}
}
