/*
 * Image URL plus its pixel size; imgUrl starts as an empty string rather than null, and width and
 * height stay 0 unless filled.
 */
package com.cydetia.trace.sp.bean;

/**
 * 批次码图片
 */
public class BatchCcImgInfoEntity {

	/** 图片地址 */
	private String imgUrl = "";

	/** 图片宽 */
	private int imgWidth;

	/** 图片高 */
	private int imgHeight;

	public String getImgUrl() {
		return imgUrl;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public int getImgHeight() {
		return imgHeight;
	}
}
