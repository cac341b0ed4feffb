/*
 * Holds a single key constant, "id", for the message detail data.
 */
package com.obbero.bean;

/**
 * 消息详情
 *
 */
public class LoginInformationDetailBean {
	public static final String KEY_ID="id";
}
