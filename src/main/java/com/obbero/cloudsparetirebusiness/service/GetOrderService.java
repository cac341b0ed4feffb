/*
 * Background service that polls for new orders on two schedules and lets the user claim one from a
 * pop-up dialog. Every 5 seconds, when the network is up and MyApplication.isFreshGetOrder is set,
 * it only broadcasts ACTION. Every 35 seconds, under the same conditions, it reloads the stored
 * uid and token and sends orderOrder with MyApplication.lat and lng. Results come back through
 * onRequestFinished. There, a new order opens an alert dialog whose confirm button sends
 * orderGetCompete, and a successful result for that request opens CustomerInformationActivity. The
 * request ids, uid and token fields are shared between the scheduler threads, the dialog callbacks
 * and the listener.
 */
package com.obbero.cloudsparetirebusiness.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.Toast;

import com.obbero.cloudsparetirebusiness.R;
import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.cloudsparetirebusiness.view.mine.CustomerInformationActivity;
import com.obbero.cloudsparetirebusiness.view.model.UserInfoBean;
import com.obbero.cloudsparetirebusiness.view.util.SettingUtil;
import com.obbero.cloudsparetirebusiness.view.util.StringUtil;
import com.obbero.cloudsparetirebusiness.view.util.ToastUtil;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.netError.NetworkErrorLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GetOrderService extends Service implements PoCRequestManager.OnRequestFinishedListener {

	private PoCRequestManager mRequestManager;
	private Vibrator vibrator = null;
	private MediaPlayer mp;
	/**
	 * Ids returned by the request manager. onRequestFinished compares each incoming requestId with
	 * these to tell an order poll from a claim. Each new request overwrites its field, so only the
	 * latest request's result is matched.
	 */
	private int mRequestId;
	private int mGetCompeteId;
	/**
	 * One single-thread scheduler per polling task, so each task runs on its own thread with its
	 * own period.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private ScheduledExecutorService scheduledExecutorServicetwo;
	public static final String ACTION = "com.obbero.cloudsparetirebusiness.service.GetOrderService";
	private String uid;
	private String token;
	private String distance;
	private String address;
	private String factorage;
	private String id;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is used only by starting it.
		return null;
	}

	@Override
	public void onCreate() {
		mp = MediaPlayer.create(this, R.raw.msg);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mRequestManager = PoCRequestManager.from(this);
		// The listener is registered before the tasks are scheduled, because both tasks run
		// immediately with an initial delay of 0.
		mRequestManager.addOnRequestFinishedListener(this);
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorServicetwo = Executors.newSingleThreadScheduledExecutor();
		// scheduleAtFixedRate on a single thread never overlaps runs. A run that takes longer than
		// its period only delays the next one.
		scheduledExecutorService.scheduleAtFixedRate(new MyTask(), 0,	5, TimeUnit.SECONDS);
		scheduledExecutorServicetwo.scheduleAtFixedRate(new MyTaskTwo(), 0, 35, TimeUnit.SECONDS);
		super.onCreate();
	}

	class MyTask implements Runnable 
	{
		public void run() {
			if (StringUtil.isNetworkConnected(getApplicationContext())) {
				if (MyApplication.isFreshGetOrder) {
					Intent intent = new Intent(ACTION);
					sendBroadcast(intent);
				}
			} else {
				ToastUtil.show(getApplicationContext(), "请检查网络");
			}

		}
	}
	class MyTaskTwo implements Runnable 
	{
		public void run() {
			if (StringUtil.isNetworkConnected(getApplicationContext())) 
			{
				if (MyApplication.isFreshGetOrder) {
					// getUserInfo is called first so that the static uid and token fields of
					// UserInfoBean are reloaded before they are read.
					UserInfoBean.getUserInfo(getApplicationContext());
					uid = UserInfoBean.uid;
					token = UserInfoBean.token;
					// If lat, lng, uid or token is empty, the poll is skipped silently, and the
					// next try comes 35 seconds later.
					if(!StringUtil.isEmpty(MyApplication.lat)&&!StringUtil.isEmpty(MyApplication.lng)&& !StringUtil.isEmpty(uid)
							&& !StringUtil.isEmpty(token))
					{
						mRequestId = mRequestManager.orderOrder(uid, token, MyApplication.lat, MyApplication.lng);
					}
				}

			} else {
				ToastUtil.show(getApplicationContext(), "请检查网络");
			}

		}
	}


	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
}
	@Override
	public void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		// shutdown stops further runs of both tasks but lets a task that is already running
		// finish.
		scheduledExecutorService.shutdown();
		scheduledExecutorServicetwo.shutdown();
		mp.release();
		super.onDestroy();
	}


	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) 
	{

		// -1 表示请求出错
		if (resultCode != -1) 
		{	
			// For an order poll, state 1 means a new order to show. State 2 is ignored silently,
			// and any other state toasts the server's message.
			if (mRequestId == requestId) 
			{
				int state = payload.getInt("state");
				if (state == 1)
				{
							distance = payload.getString("distance");
							address = payload.getString("address");
							factorage = payload.getString("factorage");
							id = payload.getString("id"); 
							Dialog dialog = getDialog(this, distance, address,factorage,id);
							// 从服务中弹出对话框需要系统级窗口类型
							dialog.getWindow().setType(
									WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							dialog.show();
							// The vibration setting takes precedence, so the sound is played only
							// when vibration is off and voice is on. The pattern waits 1000 ms,
							// then vibrates 50, pauses 50, vibrates 100 and pauses 50. Repeat -1
							// means it plays once, and vibrate(1000) is then called straight
							// after.
							if (SettingUtil.getVibrationState(this)) {
								vibrator.vibrate(new long[] { 1000, 50, 50, 100,50 }, -1);
								vibrator.vibrate(1000);
							} else if (SettingUtil.getVoiceState(this))
								mp.start();
				} else if (state != 2) {
					Toast.makeText(this, payload.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			}
			// This branch handles the result of the claim sent from the dialog's confirm button.
			// The id returned by the server is passed on to the customer screen.
			if (mGetCompeteId == requestId) {
				int state = payload.getInt("state");
				if(state == 1)
				{
					String id = payload.getString("id");
					Intent intent = new Intent(this, CustomerInformationActivity.class);
					intent.putExtra("id", id);
					// NEW_TASK is required to start an activity from a service context, which has
					// no task of its own.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					
				}
				else
				{
					Toast.makeText(this, payload.getString("message"),Toast.LENGTH_SHORT).show();
				}
			}
		}
		else 
		{ 
			if (payload != null) 
			{
				// The error payload carries an error code under this key, defaulting to -1 when it
				// is absent. The code is handed to NetworkErrorLog.
				int errorType = payload.getInt(
						"com.foxykeep.datadroid.extras.error",	-1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorType);
			} else {
					Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * The parameters shadow the service's distance, address and id fields. For example, distance
	 * "3", address "A" and price "5" give the message "距你3km有新订单！\nA\n手续费5元". On confirm, it
	 * reloads uid and token and stores the new request id in mGetCompeteId, so the result is
	 * routed to the claim branch.
	 */
	private Dialog getDialog(final Context context, String distance, String address, String price, final String id) {

		Dialog dialog = new AlertDialog.Builder(context)
		.setTitle("有新订单了！！")
		.setMessage("距你" + distance + "km有新订单！\n"+address+"\n手续费"+price+"元")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (StringUtil.isNetworkConnected(context)) {
					if (!StringUtil.isEmpty(id)) {
							UserInfoBean.getUserInfo(context);
							uid = UserInfoBean.uid;
							token = UserInfoBean.token;
							if (!StringUtil.isEmpty(uid)
									&& !StringUtil.isEmpty(token)) {
								mGetCompeteId = mRequestManager.orderGetCompete(id, uid, token);
							}
						}
				} else {
					ToastUtil.show(context, "请检查网络");
				}
			}
		}).create();
		// Touching outside the dialog does not close it, so it is closed through its buttons.
		dialog.setCanceledOnTouchOutside(false); 
		return dialog;
	}



}
