/*
 * Holds four key constants for an info edit; "fund" and "legal" match keys in
 * OrderPerfectInfoBean.
 */
package com.obbero.bean;

/**
 * 修改信息实体类
 */
public class ServerInfoEditBean {
	public static final String KEY_TOKEN = "token";
	public static final String KEY_UID = "uid";
	public static final String KEY_FUND = "fund";
	public static final String KEY_LEGAL = "legal";
}
