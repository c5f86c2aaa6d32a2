/*
 * Write-only login payload: callers set the account, password and type, and nothing in the class
 * reads them back, so the values matter only once serialized.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 会员登录请求
 */
public class MemberLoginRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 账号 */
	private String account;

	/** 密码（MD5） */
	private String password;

	/** 0 手机，1 邮箱 */
	private String type;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setType(String type) {
		this.type = type;
	}
}
