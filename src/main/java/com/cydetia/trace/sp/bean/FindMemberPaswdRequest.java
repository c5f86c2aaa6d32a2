/*
 * Password reset request built through setters only. All four values are Strings with no defaults,
 * so any field the caller skips stays null in the request.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 找回密码请求
 */
public class FindMemberPaswdRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 账号 */
	private String account;

	/** 新密码（MD5） */
	private String newPassword;

	/** 验证码 */
	private String authCode;

	/** 0 手机，1 邮箱 */
	private String type;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setType(String type) {
		this.type = type;
	}
}
