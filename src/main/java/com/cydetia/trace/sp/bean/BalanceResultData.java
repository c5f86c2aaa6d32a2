/*
 * Holds the balance payload for one member as three Strings: the member code, a text flag telling
 * whether a payment password exists, and the balance itself; none of them is parsed or checked.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 余额返回数据接口
 * 
 * 
 */
public class BalanceResultData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String memberCode;// 会员code
	private String paymentPasswordFlag;// 支付密码是否存在标志
	private String balance;// 余额
	public String getMemberCode() {
		return memberCode;
	}
	public void setMemberCode(String memberCode) {
		this.memberCode = memberCode;
	}
	public String getPaymentPasswordFlag() {
		return paymentPasswordFlag;
	}
	public void setPaymentPasswordFlag(String paymentPasswordFlag) {
		this.paymentPasswordFlag = paymentPasswordFlag;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	
}
