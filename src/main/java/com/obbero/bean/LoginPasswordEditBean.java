/*
 * Holds four key constants for a password change; the new password is sent under "newpass", apart
 * from "password".
 */
package com.obbero.bean;

/**
 * 修改密码实体类
 *
 */
public class LoginPasswordEditBean {
	public static final String KEY_TOKEN = "token";
	public static final String KEY_ID = "id";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_NEWPASS = "newpass";
}
