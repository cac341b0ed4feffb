/*
 * Holds two key constants, "uid" and "token", for the message list data.
 */
package com.obbero.bean;

/**
 * 消息列表实体类
 *
 */
public class LoginMyInformationBean {
	public static final String KEY_UID = "uid";
	public static final String KEY_TOKEN = "token";
}
