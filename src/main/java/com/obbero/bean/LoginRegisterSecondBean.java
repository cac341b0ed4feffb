/*
 * Holds three key constants for the second step of registration data.
 */
package com.obbero.bean;

/**
 * 注册 第二页 实体类
 *
 */
public class LoginRegisterSecondBean {
	public static final String KEY_ID="id";
	public static final String KEY_PASSWORD="password";
	public static final String KEY_CODE="code";
}
