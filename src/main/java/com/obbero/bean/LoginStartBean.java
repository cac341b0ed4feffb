package com.obbero.bean;

/**
 * 获取轮播图 json key
 *
 */
public class LoginStartBean {
	/**
	 * Same "type" key as the agreement bean, but only codes 1 and 2 are listed.
	 */
	public static final String KEY_TYPE ="type";//整型 (1表示用户,2表示商家)
}
