/*
 * One ordered item. Unit price and subtotal are strings that default to empty text, while the
 * quantity is an int that defaults to 0. Nothing here checks that the subtotal equals price times
 * count.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 订单商品明细
 */
public class MemberOrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 商品ID */
	private String goodsId = "";

	/** 商品名称 */
	private String goodsName = "";

	/** 单价 */
	private String goodsPrice = "";

	/** 数量 */
	private int count;

	/** 小计 */
	private String buyingPrice = "";

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public int getCount() {
		return count;
	}

	public String getBuyingPrice() {
		return buyingPrice;
	}
}
