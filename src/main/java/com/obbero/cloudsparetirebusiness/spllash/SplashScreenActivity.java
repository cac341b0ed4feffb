/*
 * Launch screen that waits 2000 ms, then opens HomePageActivity when a uid and token are stored,
 * or LoginActivity otherwise, and finishes. The wait is driven by an AlphaAnimation whose end
 * callback calls redirectTo. In parallel, onResume requests a splash image URL with loginStart
 * when online, and onRequestFinished displays and caches that URL. Offline, the cached URL from an
 * earlier launch is shown instead.
 */
package com.obbero.cloudsparetirebusiness.spllash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.obbero.cloudsparetirebusiness.R;
import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.cloudsparetirebusiness.view.homepage.HomePageActivity;
import com.obbero.cloudsparetirebusiness.view.login.LoginActivity;
import com.obbero.cloudsparetirebusiness.view.model.UserInfoBean;
import com.obbero.cloudsparetirebusiness.view.util.CacheUtil;
import com.obbero.cloudsparetirebusiness.view.util.StringUtil;
import com.obbero.config.UrlConfig;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.netError.NetworkErrorLog;

import net.tsz.afinal.FinalBitmap;

public class SplashScreenActivity extends Activity implements PoCRequestManager.OnRequestFinishedListener{

	private View view;
	private ImageView back_iv;
	private FinalBitmap fb;
	private PoCRequestManager mRequestManager;
	private int mRequestId;
	private String type;
	private AlphaAnimation aa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept in a field so that the timing animation can be started on it.
		view = View.inflate(this, R.layout.splash_screen, null);
		MyApplication.getInstance().addActivity(this);
		// requestWindowFeature must come before setContentView, or Android throws an exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		initview();

	}

	private void initview() {
		mRequestManager = PoCRequestManager.from(this);
		fb = FinalBitmap.create(this);
		back_iv = (ImageView) findViewById(R.id.back_iv);
		// 启动屏停留2秒后跳转
		aa = new AlphaAnimation(2.0f, 2.0f);
		aa.setDuration(2000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				redirectTo();
			}
		});

	}

	/**
	 * 已登录跳转到首页，否则跳转到登录页
	 */
	private void redirectTo() {

		// Both the uid and the token must be non-empty. If either is empty, the user goes to
		// LoginActivity.
		if (!StringUtil.isEmpty(UserInfoBean.getUid(this))
				&& !StringUtil.isEmpty(UserInfoBean.getToken(this))) {
			UserInfoBean.getUserInfo(this);
			Intent intent = new Intent(this, HomePageActivity.class);
			startActivity(intent);

		}else{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
		// Finishing in both branches removes the splash from the back stack, so Back from the next
		// screen does not return here.
		finish();
	}



	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		JPushInterface.onResume(this);
		mRequestManager.addOnRequestFinishedListener(this);
		if(StringUtil.isNetworkConnected(this)){
			// type is fixed to "1", so the emptiness check below always passes.
			type = "1";
			if (!StringUtil.isEmpty(type)) {
				mRequestId = mRequestManager.loginStart(type);
			}
		}else{
			Toast.makeText(this, "请检查网络!", Toast.LENGTH_SHORT).show();
			// Falls back to the URL written by an earlier successful request. With no cache, the
			// layout's own background stays.
			String url = CacheUtil.readCache(this, UrlConfig.SPLASH_SCREEN_FILE);
			if (!StringUtil.isEmpty(url)) {
				fb.display(back_iv, url);
			}
		}

		super.onResume();
	}


	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// -1 表示请求出错
		if (resultCode != -1) 
		{
			if (mRequestId == requestId) {
				int state = payload.getInt("state");
				// State 1 gives an image URL, which is shown and cached for offline launches.
				// Other states toast the server's message.
				if (state == 1) {
					String url = payload.getString("url");
					fb.display(back_iv, url);
					CacheUtil.writeCache(this, url,UrlConfig.SPLASH_SCREEN_FILE);

				} else {
					String message = payload.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
			}
		} else {// 出错
			if (payload != null) {
				// The error code is read with a default of -1 when the key is absent.
				int errorType = payload.getInt("com.foxykeep.datadroid.extras.error",
						-1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorType);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}

		}

	}

}
