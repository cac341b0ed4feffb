/*
 * Runs the second registration screen, where the user enters the verification code and a password.
 * A background thread posts a message every second to timer_handler. On the main thread, the
 * handler counts timer down from 60 and updates the seekbar and the resend label. The get-code
 * button sends a new request only after the countdown reaches 0, and any new id it returns
 * replaces the one from the intent. The register button validates its fields and sends id, code
 * and password; state 1 opens FillInMessageActivity with the returned uid.
 */
package com.obbero.cloudsparetirebusiness.view.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obbero.cloudsparetirebusiness.R;
import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.cloudsparetirebusiness.view.util.StringUtil;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.netError.NetworkErrorLog;

public class RegisterTwoActivity extends Activity implements View.OnClickListener,
		PoCRequestManager.OnRequestFinishedListener {
	private Button back_btn;
	private Button get_code_btn;
	private Button register_btn;
	private EditText code_et;
	private SeekBar seekbar;
	private EditText password_et;
	private EditText password_second_et;
	private String code;
	private String password;
	private String password_second;

	/**
	 * Kept so the phone extra can be read later, when a resend is requested.
	 */
	private Intent get_intent;
	private PoCRequestManager mRequestManager;
	private int mRequestId, mGetCodeRequestId;
	/**
	 * id starts from the intent extra and is overwritten by each successful code request, so
	 * registration uses the latest id.
	 */
	private String type, phone, get_code_type, id;
	/**
	 * Seconds left before a resend is allowed. The handler decrements it on the main thread, and
	 * onClick resets it to 60.
	 */
	private int timer = 60;
	private Thread mytimerThread;

	public static RegisterTwoActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_two);
		initView();
		setLinstener();
	}

	private void initView() {
		instance = this;
		get_intent = getIntent();
		if (get_intent.hasExtra("id")) {
			id = get_intent.getStringExtra("id");
		}
		mRequestManager = PoCRequestManager.from(this);
		back_btn = (Button) findViewById(R.id.back_btn);
		register_btn = (Button) findViewById(R.id.register_btn);
		get_code_btn = (Button) findViewById(R.id.get_code_btn);
		code_et = (EditText) findViewById(R.id.code_et);
		password_et = (EditText) findViewById(R.id.password_et);
		password_second_et = (EditText) findViewById(R.id.password_second_et);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		// Started at creation, so the code sent by the previous screen locks the resend button for
		// the first 60 seconds.
		mytimerThread = new Thread(new MyTimerThread());
		mytimerThread.start();
	}

	private void setLinstener() {
		back_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		get_code_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.get_code_btn:
			if (StringUtil.isNetworkConnected(RegisterTwoActivity.this)) {
				// Clicks are ignored while the countdown runs. Resetting timer to 60 and the
				// progress to 0 restarts the countdown on the same running thread.
				if (timer <= 0) {
					timer = 60;
					seekbar.setProgress(0);
					if (get_intent.hasExtra("phone")) {
						phone = get_intent.getStringExtra("phone");
					}
					get_code_type = "1";
					type = "1";
					if (!StringUtil.isEmpty(phone)
							&& !StringUtil.isEmpty(get_code_type)
							&& !StringUtil.isEmpty(type)) {
						mGetCodeRequestId = mRequestManager.loginGetCode(phone,
								get_code_type, type);
					}
				}

			} else {
				Toast.makeText(RegisterTwoActivity.this, "请选择检查网络！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.register_btn:
			if (StringUtil.isNetworkConnected(RegisterTwoActivity.this)) {
				code = code_et.getText().toString();
				password = password_et.getText().toString();
				password_second = password_second_et.getText().toString();
				// Validation stops at the first failure. For example, "abc12" typed into both
				// fields passes the empty and match checks but fails the length check, since 5 <
				// 6.
				if (StringUtil.isEmpty(code)) {
					Toast.makeText(RegisterTwoActivity.this, "请输入验证码！",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isEmpty(password)) {
					Toast.makeText(RegisterTwoActivity.this, "请输入密码！",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isEmpty(password_second)) {
					Toast.makeText(RegisterTwoActivity.this, "请输入确认密码！",
							Toast.LENGTH_SHORT).show();
				} else if (!password.equals(password_second)) {
					Toast.makeText(RegisterTwoActivity.this, "请重新输入确认密码！",
							Toast.LENGTH_SHORT).show();
				} else if (password.length() < 6) {
					Toast.makeText(RegisterTwoActivity.this, "请输入6位以上密码!",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isChinese(password)) {
					Toast.makeText(RegisterTwoActivity.this, "密码不能输入中文!",
							Toast.LENGTH_SHORT).show();
				} else {
					// The request id is stored so onRequestFinished can recognise the registration
					// result.
					mRequestId = mRequestManager.loginRegisterSecond(id, code,
							password);
				}
			} else {
				Toast.makeText(RegisterTwoActivity.this, "请选择检查网络！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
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
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (resultCode == -1) {
			if (payload != null) {
				int errorType = payload
						.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),
						errorType);
			} else {
				Toast.makeText(RegisterTwoActivity.this, "服务器出错！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if (mRequestId == requestId) {
				int state = payload.getInt("state");
				if (state == 1) {
					String uid = payload.getString("uid");
					Intent intent = new Intent(RegisterTwoActivity.this,
							FillInMessageActivity.class);
					intent.putExtra("uid", uid);
					startActivity(intent);
				} else {
					String message = payload.getString("message");
					Toast.makeText(RegisterTwoActivity.this, message,
							Toast.LENGTH_SHORT).show();
				}
			}

			if (mGetCodeRequestId == requestId) {
				int state = payload.getInt("state");
				if (state == 1) {
					// Replacing id here means the next registration attempt is sent with the id of
					// the newest code.
					id = payload.getString("id");
				} else {
					String message = payload.getString("message");
					Toast.makeText(RegisterTwoActivity.this, message,
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	// Posts a tick to timer_handler once per second
	private class MyTimerThread implements Runnable {
		/**
		 * Sleeps first and sends afterwards, so the first tick arrives about one second after
		 * start. Exceptions other than an interrupt are swallowed so the loop keeps going.
		 */
		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					// what = 1 is the only case handleMessage acts on.
					message.what = 1;
					timer_handler.sendMessage(message);
				} catch (InterruptedException e) {
					break;
				} catch (Exception e) {
				}
			}
		}
	}

	final Handler timer_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Worked trace: at timer 60, progress is set to 0, the label shows 60 and timer
				// drops to 59. At timer 1, progress is 59 and timer drops to 0. Every later tick
				// takes the else branch, which sets progress to 60 and restores the send label.
				if (timer > 0) {
					seekbar.setProgress(60 - timer);
					get_code_btn.setText(timer + "秒后\n重新发送");
					timer--;
				} else {
					get_code_btn.setText("发送验证码");
					seekbar.setProgress(60);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
