/*
 * Service that, starting right away and then every 180000 ms (3 minutes), reloads the stored user
 * id and sends loginQuit with it when the id is non-empty. The requests are sent on the Timer's
 * own background thread. Results return through onRequestFinished, which stays silent on state 1
 * and otherwise shows a toast or passes errors to NetworkErrorLog. The listener is added in
 * onCreate, then removed in onDestroy, where the timer is cancelled.
 */
package com.obbero.cloudsparetirebusiness.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.obbero.cloudsparetirebusiness.view.model.UserInfoBean;
import com.obbero.cloudsparetirebusiness.view.util.StringUtil;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.netError.NetworkErrorLog;

import java.util.Timer;
import java.util.TimerTask;

public class QuitService extends Service implements PoCRequestManager.OnRequestFinishedListener
{
	 /**
	  * Holds the id of the latest loginQuit request, overwritten on each timer run, and matched in
	  * onRequestFinished.
	  */
	 private int mRequestId;
	 private PoCRequestManager mRequestManager;
	 public static final String ACTION = "com.obbero.cloudsparetire.service.QuitService";
	 private String id;
	 /**
	  * Created together with the service. Once cancelled in onDestroy, a Timer cannot schedule
	  * again.
	  */
	 private Timer timer = new Timer() ;
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}
	@Override
	public void onCreate() 
	{
		mRequestManager = PoCRequestManager.from(this);
		mRequestManager.addOnRequestFinishedListener(this);
		timer.schedule(new TimerTask() {
			public void run() {
				UserInfoBean.getUserInfo(QuitService.this);
				id = UserInfoBean.uid;
				if(!StringUtil.isEmpty(id))
				{
				mRequestId = mRequestManager.loginQuit(id);		
				}
			}
		}, 0, 180000);
		
		super.onCreate();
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
		timer.cancel();
		super.onDestroy();
	}

	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {

		// -1 表示请求出错
		if (resultCode != -1) 
		{
			if (mRequestId == requestId) 
			{
				int state = payload.getInt("state");
				// Only states other than 1 produce output, a toast of the server's message.
				if (state != 1)
				{
					String message = payload.getString("message");
					Toast.makeText(this,message, Toast.LENGTH_SHORT).show();
				}
			}
		} 
		else 
		{ // 出错
			if (payload != null) 
			{
				// The error code is read with a default of -1 when the key is missing.
				int errorType = payload.getInt(
						"com.foxykeep.datadroid.extras.error",
						-1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorType);
			} 
			else 
			{
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT)
						.show();
			}
		}
		

			
		
	}
	
}
