/*
 * Carries a list of ColorCodeRangeEntity ranges together with returnTime, the server time as a
 * long that reads 0 until set; toString prints both, with the list printing each entity through
 * its own toString.
 */
package com.cydetia.trace.sp.bean;

import java.util.List;

/**
 * 彩码范围信息
 * 
 * 
 */
public class ColorCodeRangeBean {

	private long returnTime; // 服务器现在时间

	private List<ColorCodeRangeEntity> ccSectionList;

	@Override
	public String toString() {
		return "ColorCodeRangeBean [returnTime=" + returnTime + ", ccSectionList="
				+ ccSectionList + "]";
	}

	public long getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(long returnTime) {
		this.returnTime = returnTime;
	}

	public List<ColorCodeRangeEntity> getCcSectionList() {
		return ccSectionList;
	}

	public void setCcSectionList(List<ColorCodeRangeEntity> ccSectionList) {
		this.ccSectionList = ccSectionList;
	}
}
