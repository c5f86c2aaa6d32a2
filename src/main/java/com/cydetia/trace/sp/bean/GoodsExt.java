/*
 * Extra detail for a scan-history goods item, set once through an eleven-argument constructor with
 * no setters, so a change means building a new object. Only shelfLife, origin and compressImageUrl
 * have getters; the other eight values are stored but cannot be read from outside the class.
 * Prices are Strings and keep whatever text they were given.
 */
package com.cydetia.trace.sp.bean;

/**
 * 扫描历史中商品的扩展信息
 */
public class GoodsExt {

	/** 零售商id */
	private String terminalId;

	/** 零售商名称 */
	private String terminalName;

	/** 零售价 */
	private String salePrice;

	/** 指导价 */
	private String uniformPrice;

	/** 规格 */
	private String spec;

	/** 保质期 */
	private String shelfLife;

	/** 产地 */
	private String origin;

	/** 品牌 */
	private String brand;

	/** 图片url */
	private String imgUrl;

	/** 压缩图片url */
	private String compressImageUrl;

	/** 品类ID */
	private String categoryId;

	/**
	 * Arguments follow the HISTORY_GOODS column order from terminalId to categoryId.
	 */
	public GoodsExt(String terminalId, String terminalName, String salePrice, String uniformPrice, String spec,
			String shelfLife, String origin, String brand, String imgUrl, String compressImageUrl, String categoryId) {
		// Order matters: every parameter is a String, so two swapped arguments still compile and
		// quietly put data in the wrong fields.
		this.terminalId = terminalId;
		this.terminalName = terminalName;
		this.salePrice = salePrice;
		this.uniformPrice = uniformPrice;
		this.spec = spec;
		this.shelfLife = shelfLife;
		this.origin = origin;
		this.brand = brand;
		this.imgUrl = imgUrl;
		this.compressImageUrl = compressImageUrl;
		this.categoryId = categoryId;
	}

	public String getShelfLife() {
		return shelfLife;
	}

	public String getOrigin() {
		return origin;
	}

	public String getCompressImageUrl() {
		return compressImageUrl;
	}
}
