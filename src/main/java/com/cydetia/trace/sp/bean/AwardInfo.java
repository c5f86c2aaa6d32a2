/*
 * Describes one prize tier of an activity: its level number, the prize name and how many prizes
 * exist, read back through plain accessors.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 奖信息
 * 
 * 
 */
public class AwardInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int rewardLevel;// 奖项level
	private String prizeName;// 奖品名称
	/**
	 * Primitive int, so an unset count reads as 0 rather than null.
	 */
	private int prizeCount;// 奖品数量

	public void setRewardLevel(int rewardLevel) {
		this.rewardLevel = rewardLevel;
	}

	public int getRewardLevel() {
		return this.rewardLevel;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	public String getPrizeName() {
		return this.prizeName;
	}

	public void setPrizeCount(int prizeCount) {
		this.prizeCount = prizeCount;
	}

	public int getPrizeCount() {
		return this.prizeCount;
	}

}
