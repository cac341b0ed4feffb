/*
 * Holds a single key constant, "uid", for the my-info data.
 */
package com.obbero.bean;

/**
 * 我的信息实体类 key
 *
 */
public class ServerMyInfoBean {
	public static final String KEY_UID = "uid";
}
