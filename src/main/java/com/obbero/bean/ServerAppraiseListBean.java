/*
 * Holds two key constants, "uid" and "page", for the paged review list.
 */
package com.obbero.bean;

/**
 * 评论列表实体类 json key
 */
public class ServerAppraiseListBean {
	public static final String KEY_UID = "uid";
	public static final String KEY_PAGE = "page";
}
