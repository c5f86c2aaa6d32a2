/*
 * Describes one 彩码 record: its id, number, product name, pick date, a list of BatchCcImgInfoEntity
 * image entries, and insert and update times. ccNo, productName and pickDate start as empty
 * strings, so they can be read without a null check until a setter stores null. id and imgInfoList
 * start as null, and both times are primitive longs.
 */
package com.cydetia.trace.sp.bean;

import java.util.List;

/**
 * 获取彩码信息
 * 
 * 
 */
public class BatchCcInfoEntity {

	private String id;

	private String ccNo = "";

	private String productName = "";

	/**
	 * ImageUrl 集合
	 */
	private List<BatchCcImgInfoEntity> imgInfoList = null;

	private String pickDate = "";

	/**
	 * Insert Date
	 */
	private long insertDateByLong;

	/**
	 * Update Date
	 */
	private long updateDateByLong;

	public String getCcNo() {
		return ccNo;
	}

	public void setCcNo(String ccNo) {
		this.ccNo = ccNo;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPickDate() {
		return pickDate;
	}

	public void setPickDate(String pickDate) {
		this.pickDate = pickDate;
	}

	public long getInsertDateByLong() {
		return insertDateByLong;
	}

	public void setInsertDateByLong(long insertDateByLong) {
		this.insertDateByLong = insertDateByLong;
	}

	public long getUpdateDateByLong() {
		return updateDateByLong;
	}

	public void setUpdateDateByLong(long updateDateByLong) {
		this.updateDateByLong = updateDateByLong;
	}

	public List<BatchCcImgInfoEntity> getImgInfoList() {
		return imgInfoList;
	}

	public void setImgInfoList(List<BatchCcImgInfoEntity> imgInfoList) {
		this.imgInfoList = imgInfoList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
