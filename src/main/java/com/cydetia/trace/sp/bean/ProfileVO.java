/*
 * Read-only company profile. Every field starts as an empty string and has only a getter, so
 * callers get empty text instead of null for missing values unless null is set explicitly.
 */
package com.cydetia.trace.sp.bean;

/**
 * 企业简介
 */
public class ProfileVO {

	/** 地址 */
	private String adress = "";

	/** 电话 */
	private String telephone = "";

	/** 传真 */
	private String faxNumber = "";

	/** 网址 */
	private String website = "";

	/** 简介 */
	private String profile = "";

	public String getAdress() {
		return adress;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public String getWebsite() {
		return website;
	}

	public String getProfile() {
		return profile;
	}
}
