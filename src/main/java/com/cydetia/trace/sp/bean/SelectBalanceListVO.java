/*
 * Balance-detail query built only through setters. Unlike SearchNewsListRequest, its paging values
 * startPage and recordNum are strings, so numbers must be converted to text before setting them,
 * for example "1" and "20". Every unset field stays null.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 余额明细列表请求
 */
public class SelectBalanceListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 会员ID */
	private String memberId;

	/** 账户类型 */
	private String accountType;

	/** 操作类型 */
	private String operationType;

	/** 终端类型 */
	private String terminalType;

	/** 页码 */
	private String startPage;

	/** 每页条数 */
	private String recordNum;

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public void setStartPage(String startPage) {
		this.startPage = startPage;
	}

	public void setRecordNum(String recordNum) {
		this.recordNum = recordNum;
	}
}
