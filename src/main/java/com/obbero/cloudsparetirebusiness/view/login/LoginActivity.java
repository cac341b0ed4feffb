/*
 * Signs a user in with phone and password and shows a loading dialog while the request runs. On
 * success it copies the full user record from the reply into UserInfoBean's static fields and into
 * saveUserinfo, then opens the home page. The screen also links to registration and password
 * recovery. A static instance field, set in initView, lets later sign-up screens finish this one.
 * Like the other screens, it adds itself as a request listener in onResume and removes itself in
 * onDestroy.
 */
package com.obbero.cloudsparetirebusiness.view.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obbero.cloudsparetirebusiness.R;
import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.cloudsparetirebusiness.view.homepage.HomePageActivity;
import com.obbero.cloudsparetirebusiness.view.model.UserInfoBean;
import com.obbero.cloudsparetirebusiness.view.myview.MyDialog;
import com.obbero.cloudsparetirebusiness.view.util.StringUtil;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.netError.NetworkErrorLog;

public class LoginActivity extends Activity implements OnClickListener,OnRequestFinishedListener {

	private Button back_btn, login_btn, register_btn, find_password_btn;
	private EditText phone_et, password_et;
	private String phone, password;
	private PoCRequestManager mRequestManager;
	/**
	 * Replaced on every showDialog call; dismissDialog takes the dialog as a parameter instead of
	 * reading this field.
	 */
	private MyDialog myDialog;
	/**
	 * Holds the most recently created LoginActivity; it is set in initView and never cleared here.
	 */
	public static LoginActivity instance;// 用于登录成功的销毁登录页面
	/**
	 * Id returned by loginDoLogin; onRequestFinished acts on a reply only when its id matches this
	 * one.
	 */
	private int mRequestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		initView();
		setLinstener();
	}

	private void initView() {
		mRequestManager=PoCRequestManager.from(this);
		instance = this;
		back_btn = (Button) findViewById(R.id.back_btn);
		login_btn = (Button) findViewById(R.id.login_btn);
		register_btn = (Button) findViewById(R.id.register_btn);
		find_password_btn = (Button) findViewById(R.id.find_password_btn);
		phone_et = (EditText) findViewById(R.id.phone_et);
		password_et = (EditText) findViewById(R.id.password_et);
	}

	private void setLinstener() {
		back_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		find_password_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.register_btn:
			intent = new Intent(LoginActivity.this, RegisterOneActivity.class);
			startActivity(intent);
			break;
		case R.id.find_password_btn:
			intent = new Intent(LoginActivity.this,
					FindPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.login_btn:
			if(!StringUtil.isNetworkConnected(this))
			{
				Toast.makeText(this, "请检查网络!", Toast.LENGTH_SHORT).show();
				break;
			}
			phone = phone_et.getText().toString();
			password = password_et.getText().toString();
			// The checks run in order: phone present, phone format valid, then password present.
			// The first failure shows its message and stops.
			if (StringUtil.isEmpty(phone)) {
				Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!StringUtil.isMobileNum(phone)) {
				Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtil.isEmpty(password)) {
				Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show();
				break;
			}
			// The dialog is shown before the request starts, so it is already up when any reply
			// arrives and closes it.
			showDialog();
			// Http请求
			mRequestId=mRequestManager.loginDoLogin(phone,password,"1");
			break;
		}
	}

	public void showDialog() {
		// The dialog is built on the application context at 200 by 140 with the loading layout.
		// That context has no activity window token, so the window type is set to a system alert
		// to let the dialog appear.
		myDialog = new MyDialog(getApplicationContext(), 200, 140,
				R.layout.loading, R.style.Theme_dialog);
		myDialog.getWindow().setType(
				(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
		myDialog.show();
	}
	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	public void dismissDialog(MyDialog myDialog) {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}
	
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// Dismissed for every reply, including failures and replies carrying other request ids.
		dismissDialog(myDialog);
		if(resultCode!=-1)
		{
			if(mRequestId==requestId)
			{
				int state=payload.getInt("state");
				
				if(state==1)
				{
					//保存登录的用户信息
					String uid=payload.getString("uid");
					String token=payload.getString("token");				
					String phone=payload.getString("phone");
					String balance=payload.getString("balance");
					String type=payload.getString("type");
					String lock=payload.getString("lock");
					String company=payload.getString("company");
					String license=payload.getString("license");
					String legal=payload.getString("legal");
					String fund=payload.getString("fund");
					String grade=payload.getString("grade");
					String address=payload.getString("address");
					String approve=payload.getString("approve");
					String intro=payload.getString("intro");
					
					// The static fields expose the session to other screens. The saveUserinfo call
					// takes uid, token, company, license, fund, legal and then the eight remaining
					// fields, the same order FillInMessageActivity uses.
					UserInfoBean.uid=uid;
					UserInfoBean.token=token;
					UserInfoBean.phone=phone;
					UserInfoBean.balance=balance;
					UserInfoBean.type=type;
					UserInfoBean.lock=lock;
					UserInfoBean.company=company;
					UserInfoBean.license=license;
					UserInfoBean.legal=legal;
					UserInfoBean.fund=fund;
					UserInfoBean.grade=grade;
					UserInfoBean.address=address;
					UserInfoBean.approve=approve;
					UserInfoBean.intro=intro;
					UserInfoBean.saveUserinfo(this, uid, token, company, license, fund, legal,phone, balance, type, lock, grade, address, approve, intro);
					
					//登录成功，跳转至首页
					Intent intent=new Intent(LoginActivity.this,HomePageActivity.class);
					startActivity(intent);
					// Finishing here removes the login screen from the back stack, so Back from
					// the home page leaves the app flow rather than returning to it.
					finish();
				}else
				{
					String message=payload.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
				
			}
		}else
		{
			// Falls back to -1 when the error-type extra is absent; NetworkErrorLog decides how to
			// report it, and a null payload gets a generic server-error message.
			if (payload != null)
			{
				int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),errorType);
			} else
			{
				Toast.makeText(LoginActivity.this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
