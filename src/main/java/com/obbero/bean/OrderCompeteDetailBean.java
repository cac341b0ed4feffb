/*
 * Holds a single key constant, "id", for the order grab detail data.
 */
package com.obbero.bean;

/**
 * 抢单详情实体类
 */
public class OrderCompeteDetailBean {
	public static final String KEY_ID = "id";
}
