/*
 * Holds a color code number and the id of the category it belongs to as two Strings, both null
 * after the empty constructor until they are set.
 */
package com.cydetia.trace.sp.bean;

/**
 * 商品列表信息
 * 
 * 
 */
public class ColorCode {

	private String codenum; // 彩色编号
	private String mCategoryId; // 所属分类

	public ColorCode() {
	}

	public String getCodenum() {
		return codenum;
	}

	public void setCodenum(String codenum) {
		this.codenum = codenum;
	}

	public String getmCategoryId() {
		return mCategoryId;
	}

	public void setmCategoryId(String mCategoryId) {
		this.mCategoryId = mCategoryId;
	}

}
