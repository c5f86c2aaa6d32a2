/*
 * Records one entry of a member's balance history: member code, operation type, transaction
 * number, amount changed, balances before and after, terminal type, operation time and operator.
 * Every field, the money amounts and the time included, is held as a String and passed through the
 * setters and getters untouched. No arithmetic or parsing happens here, and a value that was never
 * set reads as null.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 余额明细
 * 
 * 
 */
public class BalanceDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String memberCode;// 会员code
	private String operationType;// 操作类型
	private String number;// 交易编号
	/**
	 * Kept as text rather than a number, so any check that beforeChangeMoney plus or minus
	 * changeMoney equals afterChangeMoney has to parse all three first.
	 */
	private String changeMoney;// 交易金额
	private String beforeChangeMoney;// 交易前余额
	private String afterChangeMoney;// 交易后余额
	private String terminalType;// 终端类型
	private String operationTime;// 操作时间
	private String operationPerson;// 操作人
	public String getMemberCode() {
		return memberCode;
	}
	public void setMemberCode(String memberCode) {
		this.memberCode = memberCode;
	}
	public String getOperationType() {
		return operationType;
	}
	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getChangeMoney() {
		return changeMoney;
	}
	public void setChangeMoney(String changeMoney) {
		this.changeMoney = changeMoney;
	}
	public String getBeforeChangeMoney() {
		return beforeChangeMoney;
	}
	public void setBeforeChangeMoney(String beforeChangeMoney) {
		this.beforeChangeMoney = beforeChangeMoney;
	}
	public String getAfterChangeMoney() {
		return afterChangeMoney;
	}
	public void setAfterChangeMoney(String afterChangeMoney) {
		this.afterChangeMoney = afterChangeMoney;
	}
	public String getTerminalType() {
		return terminalType;
	}
	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}
	public String getOperationTime() {
		return operationTime;
	}
	public void setOperationTime(String operationTime) {
		this.operationTime = operationTime;
	}
	public String getOperationPerson() {
		return operationPerson;
	}
	public void setOperationPerson(String operationPerson) {
		this.operationPerson = operationPerson;
	}
	
}
