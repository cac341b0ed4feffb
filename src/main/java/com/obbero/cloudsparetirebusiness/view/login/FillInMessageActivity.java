/*
 * Collects a company's details for the user id passed in the launching intent and sends them
 * through the shared request manager. On a successful reply it stores the returned user data and
 * moves to the home page. onResume registers this screen as a request listener and onDestroy
 * removes it, so replies reach onRequestFinished only while that registration holds. onClick
 * records the request id in mRequestId, and the reply is matched against it. On success the login
 * and both registration screens are closed through their static instance fields before this one
 * finishes.
 */
package com.obbero.cloudsparetirebusiness.view.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obbero.cloudsparetirebusiness.R;
import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.cloudsparetirebusiness.view.homepage.HomePageActivity;
import com.obbero.cloudsparetirebusiness.view.model.UserInfoBean;
import com.obbero.cloudsparetirebusiness.view.util.StringUtil;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.netError.NetworkErrorLog;

public class FillInMessageActivity extends Activity implements OnClickListener,OnRequestFinishedListener{

	private Button back_btn,commit_btn;
	private EditText company_et,license_et,legal_et,fund_et;
	/**
	 * uid is read from the intent only when submit is tapped. If the extra is absent, uid keeps
	 * its earlier value, and a null or empty uid makes submit do nothing and show no message.
	 */
	private String  uid,company,license,legal,fund;
	private PoCRequestManager mRequestManager;
	private Intent get_intent;
	/**
	 * Id returned by orderPerfectInfo; replies carrying any other id are ignored.
	 */
	private int mRequestId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fill_in_message);
		initView();
		setLinstener();
	}
	private void initView() {
		get_intent=getIntent();
		mRequestManager = PoCRequestManager.from(this);
		back_btn = (Button) findViewById(R.id.back_btn);
		commit_btn = (Button) findViewById(R.id.commit_btn);
		company_et = (EditText) findViewById(R.id.company_et);
		license_et = (EditText) findViewById(R.id.license_et);
		legal_et = (EditText) findViewById(R.id.legal_et);
		fund_et = (EditText) findViewById(R.id.fund_et);
	}
	private void setLinstener() {
		back_btn.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		// Re-added on each resume; removal happens only in onDestroy.
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.back_btn:
				finish();
				break;
			case R.id.commit_btn:
				if(!StringUtil.isNetworkConnected(this))
				{
					Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
					break;
				}
				if(get_intent.hasExtra("uid"))
				{
					uid=get_intent.getStringExtra("uid");
				}
				company=company_et.getText().toString();
				license=license_et.getText().toString();
				legal=legal_et.getText().toString();
				fund=fund_et.getText().toString();
				// Only company and license are required; legal and fund may be empty and are sent
				// as typed.
				if(!StringUtil.isEmpty(uid))
				{
					if(StringUtil.isEmpty(company))
					{
						Toast.makeText(this, "请输入公司名!", Toast.LENGTH_SHORT).show();
						break;
					}
					if(StringUtil.isEmpty(license))
					{
						Toast.makeText(this, "请输入执照编码!", Toast.LENGTH_SHORT).show();
						break;
					}
					mRequestId = mRequestManager.orderPerfectInfo(uid, company, license, legal, fund);
				}
				break;
		}
		
	}
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// A resultCode of -1 marks a failed request, whose payload may hold an error type or be
		// null.
		if(resultCode!=-1)
		{
			if(mRequestId==requestId)
			{
				// A state of 1 means success; any other state shows the server-supplied message
				// instead.
				int state=payload.getInt("state");
				if(state==1)
				{
					//保存登录的用户信息
					String uid=payload.getString("uid");
					String company=payload.getString("company");
					String license=payload.getString("license");
					String fund=payload.getString("fund");
					String legal=payload.getString("legal");
					String token=payload.getString("token");
					
					UserInfoBean.uid=uid;
					UserInfoBean.token=token;
					UserInfoBean.company=company;
					UserInfoBean.license=license;
					UserInfoBean.fund=fund;
					UserInfoBean.legal=legal;
					// The eight empty strings fill phone, balance, type, lock, grade, address,
					// approve and intro, which this reply does not return, in the argument order
					// LoginActivity also uses.
					UserInfoBean.saveUserinfo(this, uid, token, company, license, fund, legal, "", "", "", "", "", "", "", "");
					
					//完善信息成功跳转至主页
					Intent intent=new Intent(FillInMessageActivity.this,HomePageActivity.class);
					startActivity(intent);
					// Finishing these earlier screens removes them from the back stack, so Back
					// from the home page cannot return into the sign-up flow.
					LoginActivity.instance.finish();
					RegisterOneActivity.instance.finish();
					RegisterTwoActivity.instance.finish();
					finish();
				}else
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
				Toast.makeText(FillInMessageActivity.this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
