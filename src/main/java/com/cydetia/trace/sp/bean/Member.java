/*
 * Carries a member's profile, contact, identity and points data as plain strings, all null by
 * default. Every field has a getter. Setters exist only for the card number, nickname, type,
 * level, sex, birth date and the points and next-level fields, so the other fields are never set
 * through this class's own API.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 会员信息
 */
public class Member implements Serializable {

	/**
	 * Java deserialization rejects stored instances whose version id differs, so this stays 1
	 * while the field set remains compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 会员卡号 */
	private String vipCardNo;

	/** 会员码 */
	private String codeId;

	/** 用户名 */
	private String userName;

	/** 昵称 */
	private String nickName;

	/** 真实姓名 */
	private String realName;

	/** 会员类型 */
	private String vipType;

	/** 会员等级 */
	private String vipLevel;

	/** 状态 */
	private String status;

	/** 有效期 */
	private String validity;

	/** 性别 */
	private String sex;

	/** 生日 */
	private String birthdate;

	/** 职业 */
	private String profession;

	/** 手机号 */
	private String mobileNo;

	/** 电话 */
	private String telephone;

	/** 邮箱 */
	private String email;

	/** 邮箱状态 */
	private String emailStatus;

	/** 审核状态 */
	private String checkStatus;

	/** 证件类型 */
	private String identityType;

	/** 证件号 */
	private String identityCard;

	/** 地址 */
	private String address;

	/** 备注 */
	private String remark;

	/** 会员码图片 */
	private String codeImg;

	/** 创建时间 */
	private String createTime;

	/** 注册类型 */
	private String regType;

	/** 下一等级 */
	private String nextVipLevel;

	/** 升级所需积分 */
	private String nextLevelPoint;

	/** 累计积分 */
	private String sumPoint;

	/** 可用积分 */
	private String usePoint;

	/** 即将到期积分 */
	private String termUsePoint;

	/** 积分规则 */
	private String conPointRule;

	/**
	 * The card number is one of the few settable identity values, and the same card number field
	 * also appears on the profile-update and password-change requests in this package.
	 */
	public String getVipCardNo() {
		return vipCardNo;
	}

	public void setVipCardNo(String vipCardNo) {
		this.vipCardNo = vipCardNo;
	}

	public String getCodeId() {
		return codeId;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * Nickname, sex and birth date can be set here and are also the fields that UpdMemberRequest
	 * carries.
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public String getVipType() {
		return vipType;
	}

	public void setVipType(String vipType) {
		this.vipType = vipType;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getStatus() {
		return status;
	}

	public String getValidity() {
		return validity;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * The birth date is kept as free text with no format enforced, so any parsing must tolerate
	 * null or unexpected strings.
	 */
	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public String getProfession() {
		return profession;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getEmail() {
		return email;
	}

	public String getEmailStatus() {
		return emailStatus;
	}

	public String getCheckStatus() {
		return checkStatus;
	}

	public String getIdentityType() {
		return identityType;
	}

	public String getIdentityCard() {
		return identityCard;
	}

	public String getAddress() {
		return address;
	}

	public String getRemark() {
		return remark;
	}

	public String getCodeImg() {
		return codeImg;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getRegType() {
		return regType;
	}

	public String getNextVipLevel() {
		return nextVipLevel;
	}

	public void setNextVipLevel(String nextVipLevel) {
		this.nextVipLevel = nextVipLevel;
	}

	/**
	 * Points and thresholds are strings rather than numbers, so comparing or adding them requires
	 * parsing first and handling null or non-numeric text.
	 */
	public String getNextLevelPoint() {
		return nextLevelPoint;
	}

	public void setNextLevelPoint(String nextLevelPoint) {
		this.nextLevelPoint = nextLevelPoint;
	}

	public String getSumPoint() {
		return sumPoint;
	}

	public void setSumPoint(String sumPoint) {
		this.sumPoint = sumPoint;
	}

	public String getUsePoint() {
		return usePoint;
	}

	public void setUsePoint(String usePoint) {
		this.usePoint = usePoint;
	}

	public String getTermUsePoint() {
		return termUsePoint;
	}

	public void setTermUsePoint(String termUsePoint) {
		this.termUsePoint = termUsePoint;
	}

	public String getConPointRule() {
		return conPointRule;
	}

	public void setConPointRule(String conPointRule) {
		this.conPointRule = conPointRule;
	}
}
