/*
 * Holds a single key constant, "id", for the order confirmation data.
 */
package com.obbero.bean;

/**
 * 确认订单实体类
 */
public class ServerNotarizeOrderBean {
	public static final String KEY_ID = "id";
}
