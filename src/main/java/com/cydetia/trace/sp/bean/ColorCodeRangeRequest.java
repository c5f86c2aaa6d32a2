/*
 * Carries the inputs for fetching color code ranges: a company id, and a request time held as a
 * long that reads 0 until setRequestTime is called.
 */
package com.cydetia.trace.sp.bean;

/**
 * 彩码范围获取 请求 bean
 * 
 * 
 */
public class ColorCodeRangeRequest {

	private String companyId;// 品牌ID

	private long requestTime;// 请求时间

	@Override
	public String toString() {
		return "ColorCodeRangeRequest [companyId=" + companyId + ", requestTime=" + requestTime + "]";
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}
}
