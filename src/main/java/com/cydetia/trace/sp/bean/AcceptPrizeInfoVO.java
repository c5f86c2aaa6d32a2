/*
 * Holds the reply to a prize-acceptance request in two parts, a MessageStatus in resultMessage and
 * an AcceptPrizeResultData in resultData, each set and read through plain accessors with no
 * checks.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 接收领奖相关信息
 * 
 */
public class AcceptPrizeInfoVO implements Serializable{
	private static final long serialVersionUID = 1L;
	private MessageStatus resultMessage;
	private AcceptPrizeResultData resultData;
	public MessageStatus getResultMessage() {
		return resultMessage;
	}
	public void setResultMessage(MessageStatus resultMessage) {
		this.resultMessage = resultMessage;
	}
	public AcceptPrizeResultData getResultData() {
		return resultData;
	}
	public void setResultData(AcceptPrizeResultData resultData) {
		this.resultData = resultData;
	}
	
}
