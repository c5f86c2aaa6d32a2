/*
 * Result of classifying a scanned code. All four fields are Strings with no setters and no
 * initializers, so each starts null, and codes such as resultType and specialFlag are compared as
 * text.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 彩码分类返回数据：类型码、品类及特殊码标识
 */
public class CcNoCategoryResultData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 类型：0 商品，1 企业码，2 会员码，3 产品分类列表 */
	private String resultType;

	/** 品类ID */
	private String categoryId;

	/** 特殊码标识：1 外部浏览器打开，2 应用内打开 */
	private String specialFlag;

	/** 特殊码跳转地址 */
	private String specialUrl;

	public String getResultType() {
		return resultType;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getSpecialFlag() {
		return specialFlag;
	}

	public String getSpecialUrl() {
		return specialUrl;
	}
}
