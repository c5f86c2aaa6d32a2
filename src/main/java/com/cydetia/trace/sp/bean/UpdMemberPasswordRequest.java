/*
 * Password-change payload set only through setters. It identifies the member by card number and
 * pairs the current password with the new one, and unset values stay null.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 修改密码请求
 */
public class UpdMemberPasswordRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 会员卡号 */
	private String vipCardNo;

	/** 旧密码（MD5） */
	private String oldPassword;

	/** 新密码（MD5） */
	private String newPassword;

	public void setVipCardNo(String vipCardNo) {
		this.vipCardNo = vipCardNo;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
