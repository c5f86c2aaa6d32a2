/*
 * A goods row from scan history. The constructor fills the five base columns; goodsExt is attached
 * afterwards through setGoodsExt and stays null until then. id and commentNum are stored but have
 * no getters, and commentNum is a String, not a number.
 */
package com.cydetia.trace.sp.bean;

/**
 * 扫描历史中的商品
 */
public class GoodsEntity {

	/** 彩码编号 */
	private String ccNo;

	/** 扫描日期 */
	private String scanDate;

	/** 商品ID */
	private String id;

	/** 商品名称 */
	private String name;

	/** 评论数 */
	private String commentNum;

	/** 商品扩展信息 */
	private GoodsExt goodsExt;

	/**
	 * Arguments follow the HISTORY_GOODS column order: ccNo, scanDate, goodsId, goodsName, commentNum.
	 */
	public GoodsEntity(String ccNo, String scanDate, String id, String name, String commentNum) {
		this.ccNo = ccNo;
		this.scanDate = scanDate;
		this.id = id;
		this.name = name;
		this.commentNum = commentNum;
	}

	public String getCcNo() {
		return ccNo;
	}

	public String getScanDate() {
		return scanDate;
	}

	public String getName() {
		return name;
	}

	public GoodsExt getGoodsExt() {
		return goodsExt;
	}

	public void setGoodsExt(GoodsExt goodsExt) {
		this.goodsExt = goodsExt;
	}
}
