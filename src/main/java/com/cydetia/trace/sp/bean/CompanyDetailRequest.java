/*
 * Carries a company detail request as four Strings: the company id, a color code number, a
 * dataType code choosing which part of the company data is wanted, and a goodsCount amount.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 企业信息画面请求数据
 * 
 */
public class CompanyDetailRequest implements Serializable {
	private static final long serialVersionUID = 3301868303927582503L;
	private String id; // 企业ID
	private String ccNo;
	/**
	 * Held as text, so a code such as "2" must be compared as a string; nothing here rejects codes
	 * outside 0 to 3.
	 */
	private String dataType; // 0：获取企业简介数据, 1：获取企业资质数据, 2：获取商品列表数据, 3:仅获取企业基本信息
	private String goodsCount; // 数据量

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getCcNo() {
		return ccNo;
	}

	public void setCcNo(String ccNo) {
		this.ccNo = ccNo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "彩码编号：" + ccNo + ", 企业ID：" + id + ", 请求数据类型[0：获取企业简介数据,1：获取企业资质数据,2：获取商品列表数据,3: 仅获取企业基本信息]：" + dataType
				+ ", 企业商品列表=" + goodsCount + "]";
	}
}
