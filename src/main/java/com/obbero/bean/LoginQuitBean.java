/*
 * Holds a single key constant, "id", used in the logout data.
 */
package com.obbero.bean;

/**
 * 退出登录接口json数据
 *
 */
public class LoginQuitBean {
	public static final String KEY_ID="id";
}
