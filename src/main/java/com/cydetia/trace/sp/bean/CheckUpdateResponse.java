/*
 * Pairs a MessageStatus with a CheckUpdateRequestData as the version-check reply; toString joins
 * the text of both parts and prints "null" for any part not yet set.
 */
package com.cydetia.trace.sp.bean;

/**
 * 版本检测返回
 * 
 * 
 */
public class CheckUpdateResponse {

	private MessageStatus resultMessage;

	private CheckUpdateRequestData resultData;

	@Override
	public String toString() {
		return "CheckUpdateResponse [resultMessage=" + resultMessage + ", resultData=" + resultData + "]";
	}

	public MessageStatus getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(MessageStatus resultMessage) {
		this.resultMessage = resultMessage;
	}

	public CheckUpdateRequestData getResultData() {
		return resultData;
	}

	public void setResultData(CheckUpdateRequestData resultData) {
		this.resultData = resultData;
	}

}
