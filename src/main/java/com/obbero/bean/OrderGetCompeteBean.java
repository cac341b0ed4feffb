/*
 * Holds three key constants, "uid", "token" and "id", for order grab data.
 */
package com.obbero.bean;

/**
 * 抢单数据实体类   发送字段
 */
public class OrderGetCompeteBean {
	public static final String KEY_UID = "uid";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_ID = "id";
}
