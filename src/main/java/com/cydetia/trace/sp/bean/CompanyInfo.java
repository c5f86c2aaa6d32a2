/*
 * Holds a company's detail: color code number, id, full name, two image addresses, a ProfileVO,
 * lists of CompanyPropertyInfo, GoodsVO and QualificationVO entries, a delete flag and a release
 * time. The String fields start empty and the int and long fields start at 0, while the profile
 * and the three lists stay null until their setters are called. Every accessor stores or returns
 * the value as is, so a list passed in stays shared with the caller.
 */
package com.cydetia.trace.sp.bean;

import java.util.List;

/**
 * 获取企业信息
 * 
 */
public class CompanyInfo {
	/**
	 * 彩码编号
	 */
	private String ccNo = "";

	/**
	 * 企业ID
	 */
	private String id = "";

	/**
	 * 企业名称（全名）
	 */
	private String name = "";

	/**
	 * 企业头像
	 */
	private String imgCompressUrl = "";

	/**
	 * 企业图片
	 */
	private String imgFullUrl = "";

	/**
	 * 企业简介
	 */
	private ProfileVO profile;

	/**
	 * 企业属性
	 */
	private List<CompanyPropertyInfo> propertyInfoList;

	/**
	 * 商品列表
	 */
	private List<CompanyDetailResponse.GoodsVO> lstGoods;

	/**
	 * 资质集合
	 */
	private List<QualificationVO> lstQualification;

	/**
	 * 删除标志
	 * 
	 * 注意 ：在画面上不显示
	 */
	private int delFlg;

	/**
	 * 发布时间 ：精确到毫秒
	 */
	private long releaseDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgCompressUrl() {
		return imgCompressUrl;
	}

	public void setImgCompressUrl(String imgCompressUrl) {
		this.imgCompressUrl = imgCompressUrl;
	}

	public String getImgFullUrl() {
		return imgFullUrl;
	}

	public void setImgFullUrl(String imgFullUrl) {
		this.imgFullUrl = imgFullUrl;
	}

	public ProfileVO getProfile() {
		return profile;
	}

	public void setProfile(ProfileVO profile) {
		this.profile = profile;
	}

	public List<CompanyPropertyInfo> getPropertyInfoList() {
		return propertyInfoList;
	}

	public void setPropertyInfoList(List<CompanyPropertyInfo> propertyInfoList) {
		this.propertyInfoList = propertyInfoList;
	}

	/**
	 * The list is typed with the nested CompanyDetailResponse.GoodsVO, so building entries for it
	 * needs a CompanyDetailResponse instance.
	 */
	public List<CompanyDetailResponse.GoodsVO> getLstGoods() {
		return lstGoods;
	}

	public void setLstGoods(List<CompanyDetailResponse.GoodsVO> lstGoods) {
		this.lstGoods = lstGoods;
	}

	public List<QualificationVO> getLstQualification() {
		return lstQualification;
	}

	public void setLstQualification(List<QualificationVO> lstQualification) {
		this.lstQualification = lstQualification;
	}

	public String getCcNo() {
		return ccNo;
	}

	public void setCcNo(String ccNo) {
		this.ccNo = ccNo;
	}

	public int getDelFlg() {
		return delFlg;
	}

	public void setDelFlg(int delFlg) {
		this.delFlg = delFlg;
	}

	public long getReleaseDate() {
		return releaseDate;
	}

	/**
	 * Stores the value without conversion, in milliseconds as the field's comment states; a
	 * release time that was never set reads as 0.
	 */
	public void setReleaseDate(long releaseDate) {
		this.releaseDate = releaseDate;
	}
}
