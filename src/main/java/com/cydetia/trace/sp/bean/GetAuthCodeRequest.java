/*
 * Request for a verification code. type and mailResultFlg are separate flags, one for the delivery
 * channel and one for the purpose, so a password reset by email sets both to "1".
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 获取验证码请求
 */
public class GetAuthCodeRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 手机号、邮箱或设备标识 */
	private String account;

	/** 0 手机，1 邮箱 */
	private String type;

	/** 0 注册，1 找回密码 */
	private String mailResultFlg;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMailResultFlg(String mailResultFlg) {
		this.mailResultFlg = mailResultFlg;
	}
}
