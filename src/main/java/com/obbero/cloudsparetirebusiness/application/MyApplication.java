package com.obbero.cloudsparetirebusiness.application;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: keeps the app's activities and the values its screens and services share.
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	// 最近一次定位的坐标
	public static String lat;
	public static String lng;
	// 抢单列表第一条订单的id，用于判断是否有新订单
	public static String FristOrderId;
	// GetOrderService 是否刷新订单
	public static boolean isFreshGetOrder;
	public static Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
