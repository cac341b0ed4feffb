/*
 * Holds two key constants, "type" and "versions", for version check data.
 */
package com.obbero.bean;

/**
 * 检查版本接口实体类 json字段
 *
 */
public class LoginVersionsBean {
	public static final String KEY_TYPE ="type";
	public static final String KEY_VERSIONS ="versions";
}
