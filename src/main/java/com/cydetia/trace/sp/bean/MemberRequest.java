/*
 * Registration payload filled only through setters. Besides the account and password, it carries
 * the code the user entered and, for the email route, the key that code was requested with. Any
 * field left unset stays null.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 注册会员请求
 */
public class MemberRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 账号 */
	private String account;

	/** 密码（MD5） */
	private String password;

	/** 验证码 */
	private String authCode;

	/** 邮箱注册时取验证码所用的设备标识 */
	private String verifyKey;

	/** 0 手机，1 邮箱 */
	private String type;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setVerifyKey(String verifyKey) {
		this.verifyKey = verifyKey;
	}

	public void setType(String type) {
		this.type = type;
	}
}
