/*
 * Holds five key constants for the info completion data; each value is the lowercase form of its
 * name's suffix.
 */
package com.obbero.bean;

/**
 * 完善信息实体类 数据
 */
public class OrderPerfectInfoBean {
	public static final String KEY_UID = "uid";
	public static final String KEY_COMPANY = "company";
	public static final String KEY_LICENSE = "license";
	public static final String KEY_LEGAL = "legal";
	public static final String KEY_FUND = "fund";
}
