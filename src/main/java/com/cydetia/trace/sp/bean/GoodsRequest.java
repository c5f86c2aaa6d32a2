/*
 * Request body carrying a single code number; it exposes only a setter, so a caller fills it
 * before sending and cannot read it back through the class.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 商品信息请求
 */
public class GoodsRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 彩码编号 */
	private String ccNo;

	public void setCcNo(String ccNo) {
		this.ccNo = ccNo;
	}
}
