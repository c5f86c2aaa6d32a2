/*
 * One record of a destroy or activate batch, with counts of total, successful and failed codes.
 * The no-argument constructor leaves the numbers at 0 and billsNo null, to be filled through the
 * setters; the six-argument one builds a full record in a single call.
 */
package com.cydetia.trace.sp.bean;

/**
 * 消码/激活历史记录
 */
public class DestoryActivateHistoryEntity {

	/** 操作时间 */
	private long time;

	/** 单号 */
	private String billsNo;

	/** 总数 */
	private int totalNum;

	/** 成功数 */
	private int successNum;

	/** 失败数 */
	private int failNum;

	/** 0 成功，1 有失败 */
	private int isSuccessFail;

	public DestoryActivateHistoryEntity() {
	}

	/**
	 * Arguments follow the DestoryCode_History column order: time, billsNo, totalNum, successNum,
	 * failNum, isSuccessFail.
	 */
	public DestoryActivateHistoryEntity(long time, String billsNo, int totalNum, int successNum, int failNum,
			int isSuccessFail) {
		// Values are stored as given, with no check that successNum + failNum equals totalNum or
		// that isSuccessFail agrees with failNum; for 10 codes with 2 failures, a caller passes
		// 10, 8, 2 and 1.
		this.time = time;
		this.billsNo = billsNo;
		this.totalNum = totalNum;
		this.successNum = successNum;
		this.failNum = failNum;
		this.isSuccessFail = isSuccessFail;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getBillsNo() {
		return billsNo;
	}

	public void setBillsNo(String billsNo) {
		this.billsNo = billsNo;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getSuccessNum() {
		return successNum;
	}

	public void setSuccessNum(int successNum) {
		this.successNum = successNum;
	}

	public int getFailNum() {
		return failNum;
	}

	public void setFailNum(int failNum) {
		this.failNum = failNum;
	}

	public int getIsSuccessFail() {
		return isSuccessFail;
	}

	public void setIsSuccessFail(int isSuccessFail) {
		this.isSuccessFail = isSuccessFail;
	}
}
