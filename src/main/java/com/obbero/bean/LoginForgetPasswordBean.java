/*
 * Holds three key constants for password recovery, each value being its name's lowercase suffix.
 */
package com.obbero.bean;

/**
 * 找回密码实体类 字段
 *
 */
public class LoginForgetPasswordBean {
	public static final String KEY_PHONE = "phone";
	public static final String KEY_CODE = "code";
	public static final String KEY_PASSWORD = "password";
}
