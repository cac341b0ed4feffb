/*
 * Runs the first registration screen. On every resume it registers itself as a request listener
 * and asks the request manager for agreement text of type "1", which it then shows in content_tv.
 * The get-code button checks the network, the agreement checkbox and the phone number, then asks
 * for a verification code. When that answer comes back with state 1, the screen opens
 * RegisterTwoActivity with the phone and the returned id. Both results arrive through
 * onRequestFinished and are told apart by the ids kept from each request.
 */
package com.obbero.cloudsparetirebusiness.view.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cloudsparetirebusiness.R;
import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.cloudsparetirebusiness.view.util.StringUtil;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.netError.NetworkErrorLog;

public class RegisterOneActivity extends Activity implements View.OnClickListener,
		PoCRequestManager.OnRequestFinishedListener {
	private Button back_btn;
	private Button get_code_btn;
	private TextView content_tv;
	private EditText phone_et;

	private CheckBox is_agree_cb;

	private PoCRequestManager mRequestManager;
	/**
	 * Ids returned by the request manager, compared in onRequestFinished to route each result to
	 * the agreement branch or the code branch.
	 */
	private int mRequestId, mGetCodeRequestId;
	private String type, phone, get_code_type;
	private boolean is_agree = false;;

	/**
	 * Assigned in initView, so it refers to the most recently created instance of this screen.
	 */
	public static RegisterOneActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// Must come before setContentView, because Android rejects window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_one);
		initView();
		setLinstener();
	}

	private void initView() {
		instance = this;
		mRequestManager = PoCRequestManager.from(this);
		back_btn = (Button) findViewById(R.id.back_btn);
		get_code_btn = (Button) findViewById(R.id.get_code_btn);
		content_tv = (TextView) findViewById(R.id.content_tv);
		phone_et = (EditText) findViewById(R.id.phone_et);
		is_agree_cb = (CheckBox) findViewById(R.id.checkBox1);
	}

	private void setLinstener() {
		back_btn.setOnClickListener(this);
		get_code_btn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the agreement text is requested again each time the screen
		// comes back to the front.
		mRequestManager.addOnRequestFinishedListener(this);
		if (StringUtil.isNetworkConnected(RegisterOneActivity.this)) {
			type = "1";
			if (!StringUtil.isEmpty(type)) {
				mRequestId = mRequestManager.loginAgreement(type);
			}
		} else {
			Toast.makeText(RegisterOneActivity.this, "请检查网络!",
					Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// A resultCode of -1 marks a failure; the error extra is read with a default of -1 and
		// passed on to NetworkErrorLog.
		if (resultCode == -1) {
			if (payload != null) {
				int errorType = payload
						.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),
						errorType);
			} else {
				Toast.makeText(RegisterOneActivity.this, "服务器出错！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// The two id checks are independent ifs, so a result matching neither id is ignored.
			if (mRequestId == requestId) {
				int state = payload.getInt("state");
				if (state == 1) {
					String content = payload.getString("content");
					content_tv.setText(content);
				} else {
					String message = payload.getString("message");
					Toast.makeText(RegisterOneActivity.this, message,
							Toast.LENGTH_SHORT).show();
				}
			}

			if (mGetCodeRequestId == requestId) {
				int state = payload.getInt("state");
				if (state == 1) {
					// The server's id travels with the phone to the next screen, where it is later
					// sent with the code and password.
					String id = payload.getString("id");
					Intent intent = new Intent(RegisterOneActivity.this,
							RegisterTwoActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("id", id);
					startActivity(intent);
				} else {
					String message = payload.getString("message");
					Toast.makeText(RegisterOneActivity.this, message,
							Toast.LENGTH_SHORT).show();
				}

			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.get_code_btn:
			if (StringUtil.isNetworkConnected(RegisterOneActivity.this)) {
				// The checkbox is read at click time, so no request is sent unless it is ticked
				// when the button is pressed.
				is_agree = is_agree_cb.isChecked();
				if (is_agree) {
					phone = phone_et.getText().toString();
					get_code_type = "1";
					type = "1";
					// Checks run in order (empty, then format), and only the first failure shows a
					// toast. get_code_type and type were just set to "1", so the last branch is
					// always taken once the phone passes.
					if (StringUtil.isEmpty(phone)) {
						Toast.makeText(RegisterOneActivity.this, "请输入手机号!",
								Toast.LENGTH_SHORT).show();
					} else if (!StringUtil.isMobileNum(phone)) {
						Toast.makeText(RegisterOneActivity.this, "请输入正确的手机号!",
								Toast.LENGTH_SHORT).show();
					} else if (!StringUtil.isEmpty(get_code_type)
							&& !StringUtil.isEmpty(type)) {
						mGetCodeRequestId = mRequestManager.loginGetCode(phone,
								get_code_type, type);
					}
				} else {
					Toast.makeText(RegisterOneActivity.this,
							"请选择是否已阅读并同意以上协议和条款！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(RegisterOneActivity.this, "请选择检查网络！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

}
