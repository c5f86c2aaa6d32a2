/*
 * Read-only points record for one purchase. The outlet, points and time are all text defaulting to
 * empty, so no numeric or date parsing happens here.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 订单积分
 */
public class OrderPointInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 店铺名称 */
	private String outletName = "";

	/** 实得积分 */
	private String realGainPoint = "";

	/** 购买时间 */
	private String buyTime = "";

	public String getOutletName() {
		return outletName;
	}

	public String getRealGainPoint() {
		return realGainPoint;
	}

	public String getBuyTime() {
		return buyTime;
	}
}
