/*
 * Holds three string key constants for feedback data and has no instance state.
 */
package com.obbero.bean;

/**
 *意见反馈 实体类
 */
public class LoginAdviceBean {
	public static final String  KEY_TOKEN = "token";
	public static final String  KEY_CONTENT = "content";
	public static final String  KEY_ID = "id";
}
