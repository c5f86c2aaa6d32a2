/*
 * Payload shared by member replies. All four fields are read-only and independent of each other,
 * so a caller checks each one for null before using it.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 会员接口返回的数据体
 */
public class ResultData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 会员信息 */
	private Member member;

	/** 商户信息，非商户为空 */
	private CompanyEntity company;

	/** 令牌 */
	private String tokenId;

	/** 验证码（邮箱方式时 DES 加密） */
	private String authCode;

	public Member getMember() {
		return member;
	}

	public CompanyEntity getCompany() {
		return company;
	}

	public String getTokenId() {
		return tokenId;
	}

	public String getAuthCode() {
		return authCode;
	}
}
