/*
 * Phone-book contact. phones keeps every number in one comma-separated string, while phoneInfos
 * holds them as separate PhoneInfo entries; the class does not keep the two in step, so whoever
 * sets one must set the other. id has a getter but no setter.
 */
package com.cydetia.trace.sp.bean;

import java.util.List;

/**
 * 通讯录联系人
 */
public class ContactsInfo {

	/** 联系人ID */
	private String id;

	/** 姓名 */
	private String name;

	/** 已有号码，逗号分隔 */
	private String phones;

	/** 邮箱 */
	private String email;

	/** 号码及类型 */
	private List<PhoneInfo> phoneInfos;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhones() {
		return phones;
	}

	public void setPhones(String phones) {
		this.phones = phones;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public List<PhoneInfo> getPhoneInfos() {
		return phoneInfos;
	}

	public void setPhoneInfos(List<PhoneInfo> phoneInfos) {
		this.phoneInfos = phoneInfos;
	}
}
