/*
 * Basic goods data: the name defaults to empty text, while goodsExt stays null when absent, so
 * callers check it before reading extension fields.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 商品基本信息
 */
public class TraceGoodsEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 商品名称 */
	private String name = "";

	/** 商品扩展信息 */
	private TraceGoodsExt goodsExt;

	public String getName() {
		return name;
	}

	public TraceGoodsExt getGoodsExt() {
		return goodsExt;
	}
}
