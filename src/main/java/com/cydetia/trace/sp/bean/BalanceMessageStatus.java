/*
 * Read-only status holder for balance replies; status is a String, so a success check compares
 * text, not a number.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 会员余额相关接口返回的消息实体
 */
public class BalanceMessageStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 状态：0 成功 */
	private String status;

	/** 消息码 */
	private String messageCode;

	public String getStatus() {
		return status;
	}

	public String getMessageCode() {
		return messageCode;
	}
}
