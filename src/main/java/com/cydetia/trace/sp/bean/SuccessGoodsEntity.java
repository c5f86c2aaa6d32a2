/*
 * Read-only record of one goods item from an activation or consume result. All four values are
 * strings, including the count held in number.
 */
package com.cydetia.trace.sp.bean;

/**
 * 激活/消码成功的商品
 */
public class SuccessGoodsEntity {

	/** 商品名称 */
	private String goodsName;

	/** 码类型：0 显示规格和数量，1 不显示 */
	private String ccType;

	/** 规格 */
	private String spec;

	/** 数量 */
	private String number;

	public String getGoodsName() {
		return goodsName;
	}

	public String getCcType() {
		return ccType;
	}

	public String getSpec() {
		return spec;
	}

	public String getNumber() {
		return number;
	}
}
