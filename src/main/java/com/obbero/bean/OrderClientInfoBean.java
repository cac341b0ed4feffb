/*
 * Holds a single key constant, "id", for the client information data.
 */
package com.obbero.bean;

/**
 * 获取客户信息 实体类
 *
 */
public class OrderClientInfoBean {
	public static final String KEY_ID = "id";
}
