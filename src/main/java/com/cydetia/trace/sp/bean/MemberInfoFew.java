/*
 * Read-only brief member record whose fields all start as empty strings, so getters return empty
 * text rather than null unless a null is assigned explicitly.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 会员码对应的会员简要信息
 */
public class MemberInfoFew implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 会员卡号 */
	private String vipCardNo = "";

	/** 发卡单位 */
	private String issueCompany = "";

	/** 真实姓名 */
	private String realName = "";

	/** 手机号 */
	private String mobileNo = "";

	/** 邮箱 */
	private String email = "";

	public String getVipCardNo() {
		return vipCardNo;
	}

	public String getIssueCompany() {
		return issueCompany;
	}

	public String getRealName() {
		return realName;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getEmail() {
		return email;
	}
}
