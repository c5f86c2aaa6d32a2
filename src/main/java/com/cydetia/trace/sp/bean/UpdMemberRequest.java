/*
 * Profile-update payload keyed by card number, carrying the same nickname, birth date and sex
 * fields that Member can set. All values are strings, unset fields stay null, and no format checks
 * happen here.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 修改会员信息请求
 */
public class UpdMemberRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 会员卡号 */
	private String vipCardNo;

	/** 昵称 */
	private String nickName;

	/** 生日 */
	private String birthdate;

	/** 性别 */
	private String sex;

	public void setVipCardNo(String vipCardNo) {
		this.vipCardNo = vipCardNo;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
