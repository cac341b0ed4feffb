/*
 * Resets a password by phone number. One button requests a verification code and another submits
 * the phone, code and new password. A background thread started in initView posts a message every
 * second to timer_handler on the main thread, which counts the shared timer field down from 60 and
 * updates the code button's text and the seek bar. A new code can be requested only once timer is
 * back at zero. Both request ids are kept and matched in onRequestFinished, and onDestroy
 * interrupts the tick thread so its loop ends.
 */
package com.obbero.cloudsparetirebusiness.view.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obbero.cloudsparetirebusiness.R;
import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.cloudsparetirebusiness.view.util.StringUtil;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.netError.NetworkErrorLog;

public class FindPasswordActivity extends Activity implements
		OnClickListener,OnRequestFinishedListener {

	private Button back_btn, commit_btn, get_code_btn;
	private EditText phone_et, code_et, password_et, password_second_et;
	private String phone, code, password, password_second, type,get_code_type;
	private SeekBar seekbar;
	private Thread mytimerThread;
	/**
	 * Seconds left before another code may be requested; 0 or less means the button is free. It is
	 * only read and written on the main thread (onClick and timer_handler), since the tick thread
	 * merely posts messages.
	 */
	private int timer = 0;
	private PoCRequestManager mRequestManager;
	/**
	 * Separate ids let onRequestFinished tell a password-reset reply from a code-request reply.
	 */
	private int mRequestId,mGetCodeRequestId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_password);
		initView();
		setLinstener();
	}

	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		back_btn = (Button) findViewById(R.id.back_btn);
		commit_btn = (Button) findViewById(R.id.commit_btn);
		get_code_btn = (Button) findViewById(R.id.get_code_btn);
		phone_et = (EditText) findViewById(R.id.phone_et);
		code_et = (EditText) findViewById(R.id.code_et);
		password_et = (EditText) findViewById(R.id.password_et);
		password_second_et = (EditText) findViewById(R.id.password_second_et);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		// Ticks for the whole life of the activity, even while timer is 0; each idle tick just
		// resets the button text and progress.
		mytimerThread = new Thread(new MyTimerThread());
		mytimerThread.start();
	}

	private void setLinstener() {
		back_btn.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
		get_code_btn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		// 页面销毁时停止计时线程
		mytimerThread.interrupt();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.get_code_btn:// 获取验证码
			if(!StringUtil.isNetworkConnected(this))
			{
				Toast.makeText(this, "请选择检查网络！", Toast.LENGTH_SHORT).show();
				break;
			}
			// While the countdown runs, taps are ignored without any message.
			if (timer <= 0)// 时间
			{
				phone = phone_et.getText().toString();
				// Fixed values passed unchanged to loginGetCode.
				get_code_type = "2";
				type = "1";
				if (StringUtil.isEmpty(phone)) {
					Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
					break;
				}
				if (!StringUtil.isMobileNum(phone)) {
					Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
					break;
				}
				if (!StringUtil.isEmpty(get_code_type)
						&& !StringUtil.isEmpty(type))// 如果有类型则
				{
					// The countdown starts only once the code request is sent, so a refused
					// number leaves the button free.
					timer = 60;
					// Each tick sets progress to 60 - timer. With timer at 60, the first tick
					// gives 0, then 1, and so on up to 59 when timer is 1; the next tick sets the
					// bar to 60.
					seekbar.setProgress(0);
					mGetCodeRequestId=mRequestManager.loginGetCode(phone,get_code_type,type);
				}
			}

			break;
		case R.id.commit_btn:
			if(!StringUtil.isNetworkConnected(this))
			{
				Toast.makeText(this, "请选择检查网络！", Toast.LENGTH_SHORT).show();
				break;
			}

			// The checks run in order, and the first one that fails shows its message and stops
			// the submit.
			phone = phone_et.getText().toString();
			code = code_et.getText().toString();
			password = password_et.getText().toString();
			password_second = password_second_et.getText().toString();
			if (StringUtil.isEmpty(phone)) {
				Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!StringUtil.isMobileNum(phone)) {
				Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtil.isEmpty(code)) {
				Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtil.isEmpty(password)) {
				Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtil.isEmpty(password_second)) {
				Toast.makeText(this, "请输入确认密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			// The match check runs before the length check, so mismatched passwords report the
			// mismatch even when both are short.
			if (!password.equals(password_second)) {
				Toast.makeText(this, "请重新输入确认密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Fewer than 6 characters is refused; for example, "abc12" fails here.
			if (password.length() < 6) {
				Toast.makeText(this, "请输入6位以上密码!", Toast.LENGTH_SHORT).show();
				break;
			}
			// Refused whenever StringUtil.isChinese reports true for the password.
			if (StringUtil.isChinese(password)) {
				Toast.makeText(this, "密码不能输入中文!", Toast.LENGTH_SHORT).show();
				break;
			}	
			
			// Http请求
			mRequestId=mRequestManager.loginForgetPassword(phone,code,password);	
			
			break;
		}
	}
	
	//倒计时：每秒刷新验证码按钮文字和进度条
	final Handler timer_handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case 1:
						// Worked tick: timer 3 sets progress to 57, shows 3 seconds and leaves 2.
						// At timer 0, the button text and a full bar are restored instead.
						if (timer > 0) {
							seekbar.setProgress(60 - timer);
							get_code_btn.setText(timer + "秒后\n重新发送");
							timer--;
						} else {
							get_code_btn.setText("发送验证码");
							seekbar.setProgress(60);
						}
					}
					super.handleMessage(msg);
				}
	};
	
	/**
	 * The loop sleeps one second and then posts message 1. An interrupt during the sleep raises
	 * InterruptedException and ends the loop, while other exceptions are swallowed and the loop
	 * continues.
	 */
	private class MyTimerThread implements Runnable
	{
		@Override
		public void run() {
			while(true)
			{
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 1;
					timer_handler.sendMessage(message);
				} catch (InterruptedException e) {
					break;
				} catch (Exception e) {
				}
			}
		}
		
	}
	
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if(resultCode!=-1)
		{
			if(mRequestId==requestId)
			{
				int state=payload.getInt("state");
				
				if(state==1)
				{
					//密码找回成功，关闭页面
					finish();
				}else
				{
					String message=payload.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
				
			}
			// Code requests only report failures; a successful one leaves the countdown running.
			if(mGetCodeRequestId==requestId)
			{
				int state=payload.getInt("state");
				if(state!=1)
				{
					String message=payload.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
			}		
		}else
		{
			if (payload != null)
			{
				// Falls back to -1 when the error-type extra is absent; NetworkErrorLog decides
				// how to report it.
				int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),errorType);
			} else
			{
				Toast.makeText(FindPasswordActivity.this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		}		
	}
}
