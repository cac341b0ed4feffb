/*
 * Holds key constants for a code request; userType is the only camel-case key value here.
 */
package com.obbero.bean;

/**
 * 验证码实体类 发送数据
 *
 */
public class LoginGetCodeBean {
	public static final String KEY_PHONE="phone";
	public static final String KEY_TYPE="type";//1表示注册用户,2登录用户,3找回密码
	public static final String KEY_USERTYPE="userType";//2表示商家
}
