/*
 * Paging request for point records. pageNo and pageSize default to 0, and vipCardNo and
 * requestTime to null, so each must be set before sending; requestTime keeps whatever text format
 * the caller writes.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 订单积分列表请求
 */
public class GetPointListRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 页码 */
	private int pageNo;

	/** 每页条数 */
	private int pageSize;

	/** 会员卡号 */
	private String vipCardNo;

	/** 请求时间 */
	private String requestTime;

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setVipCardNo(String vipCardNo) {
		this.vipCardNo = vipCardNo;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}
}
