/*
 * Write-only request body: the setters fill memberId and accountType, and with no getters the
 * fields are read only through reflection or serialization.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 会员余额请求
 */
public class BalanceRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 会员ID */
	private String memberId;

	/** 账户类型 */
	private String accountType;

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
}
