/*
 * Holds two key constants, "uid" and "page", for the paged order list.
 */
package com.obbero.bean;

/**
 * 我的订单实体类 key
 *
 */
public class ServerMyOrderBean {
	public static final String KEY_UID = "uid";
	public static final String KEY_PAGE = "page";
}
