/*
 * Carries one activity's display data: id, name, start and end times, sponsor full and short
 * names, image address, explanation, process and declaration texts, and a list of AwardInfo
 * entries giving each prize level, name and count. Every accessor stores or returns the value as
 * is with no checks, so the strings and the award list stay null until set. The start and end
 * times are primitive longs, so an unset time reads as 0 rather than null.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取活动列表信息
 * 
 */
public class ActivityListVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// 活动Id
	private String activityName;// 活动名称
	/**
	 * No unit conversion happens in this class; getStartDate returns exactly what setStartDate
	 * stored, or 0 if it was never called.
	 */
	private long startDate;// 开始时间
	private long endDate;// 结束时间
	private String sponsorCompanyName;// 活动商标全称
	private String sponsorCompanySimpleName;// 活动商标简称
	private String imgUrl;// 活动图片地址
	private String activityExplain;// 活动说明
	private String activityProcess;// 活动流程
	private String declaration;// 活动申明
	/** 奖项数量和名称信息 */
	private List<AwardInfo> awardInfos;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityName() {
		return this.activityName;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	/**
	 * The parameter name differs from the field, but the value is stored in sponsorCompanyName
	 * unchanged.
	 */
	public void setSponsorCompanyName(String companyName) {
		this.sponsorCompanyName = companyName;
	}

	public String getSponsorCompanyName() {
		return this.sponsorCompanyName;
	}

	public void setSponsorCompanySimpleName(String sponsorCompanySimpleName) {
		this.sponsorCompanySimpleName = sponsorCompanySimpleName;
	}

	public String getSponsorCompanySimpleName() {
		return this.sponsorCompanySimpleName;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setActivityExplain(String activityExplain) {
		this.activityExplain = activityExplain;
	}

	public String getActivityExplain() {
		return activityExplain;
	}

	public void setActivityProcess(String activityProcess) {
		this.activityProcess = activityProcess;
	}

	public String getActivityProcess() {
		return activityProcess;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public String getDeclaration() {
		return declaration;
	}

	/**
	 * Returns the stored list reference itself rather than a copy, so changes the caller makes to
	 * the list are seen through this object.
	 */
	public List<AwardInfo> getAwardInfos() {
		return awardInfos;
	}

	public void setAwardInfos(List<AwardInfo> awardInfos) {
		this.awardInfos = awardInfos;
	}
	
	


}
