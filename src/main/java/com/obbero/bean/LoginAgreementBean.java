package com.obbero.bean;

/**
 * 协议实体类
 *json接口需要发送的数据
 */
public class LoginAgreementBean {
	/**
	 * Sent as an integer; only codes 1 through 4 are listed.
	 */
	public static final String KEY_TYPE ="type";//整型 (1表示用户,2表示商家,3表示用户加油,4表示商家服务)
}
