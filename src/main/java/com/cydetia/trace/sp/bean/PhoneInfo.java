/*
 * Mutable pair of a phone number and its numeric type code. The type defaults to 0 and the number
 * stays null until set.
 */
package com.cydetia.trace.sp.bean;

/**
 * 联系人号码
 */
public class PhoneInfo {

	/** 号码 */
	private String phone;

	/** 号码类型 */
	private int phoneType;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}
}
