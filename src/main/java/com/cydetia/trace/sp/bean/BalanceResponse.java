/*
 * Pairs a BalanceMessageStatus in resultMessage with a BalanceResultData in resultData to form the
 * balance reply; its message part uses BalanceMessageStatus, not the MessageStatus type that the
 * other responses here use.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 余额返回接口
 * 
 * 
 */
public class BalanceResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private BalanceMessageStatus resultMessage;
	private BalanceResultData resultData;

	public BalanceMessageStatus getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(BalanceMessageStatus resultMessage) {
		this.resultMessage = resultMessage;
	}

	public BalanceResultData getResultData() {
		return resultData;
	}

	public void setResultData(BalanceResultData resultData) {
		this.resultData = resultData;
	}
	

}
