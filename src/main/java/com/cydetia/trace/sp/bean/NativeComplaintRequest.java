/*
 * Complaint payload filled only by setters. It carries the member, purchase place, description,
 * complainant contact, product details, a type code and an optional picture as Base64 text. Unset
 * strings stay null, and complaintType stays 0 when not set, which equals the first listed type.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 投诉请求
 */
public class NativeComplaintRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 会员卡号 */
	private String memberinfoId;

	/** 购买地点 */
	private String buyPlace;

	/** 详细描述 */
	private String complaintInfo;

	/** 投诉人 */
	private String complaintMan;

	/** 联系方式 */
	private String mobileNo;

	/** 邮箱 */
	private String email;

	/** 产品名 */
	private String goodsName;

	/** 生产日期 */
	private String releaseDate;

	/** 产地 */
	private String origin;

	/** 0 质量问题，1 健康问题 */
	private int complaintType;

	/** 图片 Base64 */
	private String encoadImageStr;

	public void setMemberinfoId(String memberinfoId) {
		this.memberinfoId = memberinfoId;
	}

	public void setBuyPlace(String buyPlace) {
		this.buyPlace = buyPlace;
	}

	public void setComplaintInfo(String complaintInfo) {
		this.complaintInfo = complaintInfo;
	}

	public void setComplaintMan(String complaintMan) {
		this.complaintMan = complaintMan;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setComplaintType(int complaintType) {
		this.complaintType = complaintType;
	}

	/**
	 * The picture travels inline as Base64 text, which is about a third longer than the raw bytes,
	 * so compressing it first with BitmapTools keeps the payload smaller.
	 */
	public void setEncoadImageStr(String encoadImageStr) {
		this.encoadImageStr = encoadImageStr;
	}
}
