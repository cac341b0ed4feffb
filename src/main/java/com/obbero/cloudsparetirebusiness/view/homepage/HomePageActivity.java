/*
 * Landing screen that registers itself with MyApplication, wires five layout areas to their
 * screens and starts two background services when it is created. Each tap opens a new activity on
 * top of this one. The services are started from onCreate only, so they keep running whichever
 * screen is shown afterwards.
 */
package com.obbero.cloudsparetirebusiness.view.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.obbero.cloudsparetirebusiness.R;
import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.cloudsparetirebusiness.grabsingle.GrabsingleActivity;
import com.obbero.cloudsparetirebusiness.service.GetOrderService;
import com.obbero.cloudsparetirebusiness.service.QuitService;
import com.obbero.cloudsparetirebusiness.view.mine.MessageCenterActivity;
import com.obbero.cloudsparetirebusiness.view.mine.MessageSettingActivity;
import com.obbero.cloudsparetirebusiness.view.mine.MyCommentActivity;
import com.obbero.cloudsparetirebusiness.view.mine.MyOrderActivity;

/**
 * Home page: one entry to each of the merchant's screens. It starts the new-order poller and the
 * quit service.
 */
public class HomePageActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// Must run before setContentView, because Android rejects window features once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_page);
		initView();
		// Set before startService, so the shared flag is already true when GetOrderService handles
		// this start.
		MyApplication.isFreshGetOrder = true;
		// If the activity is recreated, these calls reach the services that are already running
		// instead of creating second instances.
		startService(new Intent(this, GetOrderService.class));
		startService(new Intent(this, QuitService.class));
	}

	private void initView() {
		findViewById(R.id.tab1_layout).setOnClickListener(this);
		findViewById(R.id.my_order_layout).setOnClickListener(this);
		findViewById(R.id.my_comment_layout).setOnClickListener(this);
		findViewById(R.id.message_center_layout).setOnClickListener(this);
		findViewById(R.id.message_setting_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An id not listed here falls through, and nothing opens.
		switch (v.getId()) {
		case R.id.tab1_layout:// 抢单
			startActivity(new Intent(this, GrabsingleActivity.class));
			break;
		case R.id.my_order_layout:// 我的订单
			startActivity(new Intent(this, MyOrderActivity.class));
			break;
		case R.id.my_comment_layout:// 我的评价
			startActivity(new Intent(this, MyCommentActivity.class));
			break;
		case R.id.message_center_layout:// 消息中心
			startActivity(new Intent(this, MessageCenterActivity.class));
			break;
		case R.id.message_setting_layout:// 消息设置
			startActivity(new Intent(this, MessageSettingActivity.class));
			break;
		}
	}
}
