/*
 * Request that carries only the scanned member code, set through its single setter.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 会员码查询会员信息请求
 */
public class GetMemberInfoFewRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 会员码 */
	private String codeId;

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}
}
