/*
 * Wraps a single bills number for a request; it is null until set.
 */
package com.cydetia.trace.sp.bean;

public class SuccessCodeListRequest {
	private String billsNo;

	public String getBillsNo() {
		return billsNo;
	}

	public void setBillsNo(String billsNo) {
		this.billsNo = billsNo;
	}
}
