/*
 * Wraps a single GetPrizeInfo so it can serve as the resultData of AcceptPrizeInfoVO; the field
 * stays null until setGetPrizeInfo is called.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 接收领奖数据集合
 * 
 * 
 */
public class AcceptPrizeResultData implements Serializable {
	private static final long serialVersionUID = 1L;
	private GetPrizeInfo getPrizeInfo;
	public GetPrizeInfo getGetPrizeInfo() {
		return getPrizeInfo;
	}
	public void setGetPrizeInfo(GetPrizeInfo getPrizeInfo) {
		this.getPrizeInfo = getPrizeInfo;
	}
	
}
