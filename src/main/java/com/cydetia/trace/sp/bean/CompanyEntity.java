/*
 * Merchant of the logged-in member, with its permission names as strings; authorityList has no
 * initializer and is null until filled.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 登录会员所属的商户及其权限
 */
public class CompanyEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 企业ID */
	private String companyId;

	/** 权限列表，如 activecode、vanishcode */
	private List<String> authorityList;

	public String getCompanyId() {
		return companyId;
	}

	public List<String> getAuthorityList() {
		return authorityList;
	}
}
