/*
 * If the device has a network and an id was passed, onCreate asks PoCRequestManager for the
 * customer details and keeps the returned request id. onRequestFinished then fills the text views
 * from the result Bundle, or shows the server's message or a network error instead.
 */
package com.obbero.cloudsparetirebusiness.view.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cloudsparetirebusiness.R;
import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.cloudsparetirebusiness.view.util.StringUtil;
import com.obbero.cloudsparetirebusiness.view.util.ToastUtil;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.netError.NetworkErrorLog;

/**
 * Shows the customer of one order, identified by the "id" extra.
 */
public class CustomerInformationActivity extends Activity implements View.OnClickListener,
		PoCRequestManager.OnRequestFinishedListener {
	private Button back_btn;
	private PoCRequestManager mRequestManager;
	/**
	 * Id of the request sent in onCreate; a result carrying any other id is ignored.
	 */
	private int mRequestId;
	private String id;
	private TextView name_tv, phone_tv, vehicle_number_tv, address_tv, service_tv, reason_tv,
			pay_way_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_information);
		// initView also reads the id extra and creates mRequestManager, so it must run before the
		// check below.
		initView();
		setLinstener();
		//检查网络
		if (StringUtil.isNetworkConnected(this)) {
			// With no id, no request is sent and every field stays empty.
			if (!StringUtil.isEmpty(id)) {
				mRequestId = mRequestManager.orderClientInfo(id);
			}
		} else {
			ToastUtil.show(this, "请检查网络");
		}
	}

	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		id = getIntent().getStringExtra("id");
		back_btn = (Button) findViewById(R.id.back_btn);
		name_tv = (TextView) findViewById(R.id.name_tv);
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		vehicle_number_tv = (TextView) findViewById(R.id.vehicle_number_tv);
		address_tv = (TextView) findViewById(R.id.address_tv);
		service_tv = (TextView) findViewById(R.id.service_tv);
		reason_tv = (TextView) findViewById(R.id.reason_tv);
		pay_way_tv = (TextView) findViewById(R.id.pay_way_tv);
	}

	private void setLinstener() {
		back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		// Results reach this screen only while this listener is registered; it is removed again in
		// onDestroy.
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// -1 为请求出错
		if (resultCode != -1) {
			// Only the result whose id matches the one saved in onCreate updates the screen.
			if (mRequestId == requestId) {
				int state = payload.getInt("state");
				// State 1 is treated as success; any other state shows the server's "message" as a
				// toast.
				if (state == 1) {
					name_tv.setText(payload.getString("name"));
					phone_tv.setText(payload.getString("phone"));
					vehicle_number_tv.setText(payload.getString("vehicle_number"));
					address_tv.setText(payload.getString("address"));
					service_tv.setText(payload.getString("service"));
					reason_tv.setText(payload.getString("reason"));
					String pay_way = payload.getString("pay_way");
					// Pay way "0" and "1" map to the two labels; any other value, or none, leaves
					// the view unchanged.
					if ("0".equals(pay_way)) {
						pay_way_tv.setText("系统付费");
					} else if ("1".equals(pay_way)) {
						pay_way_tv.setText("车主付费");
					}
				} else {
					Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			if (payload != null) {
				// Reads the error type that WorkerService attaches to failures (1 for connection,
				// 2 for data), or -1 if the key is absent.
				int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorType);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
