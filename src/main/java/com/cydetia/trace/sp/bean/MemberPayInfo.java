/*
 * One payment line: the method name defaults to empty, and the amount is a float defaulting to 0,
 * so values like 0.1 are held only approximately.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 订单支付信息
 */
public class MemberPayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 支付方式 */
	private String payName = "";

	/** 支付金额 */
	private float payMoney;

	public String getPayName() {
		return payName;
	}

	public float getPayMoney() {
		return payMoney;
	}
}
