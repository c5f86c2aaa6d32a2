/*
 * Pairs a MessageStatus with a ColorCodeRangeBean that holds the range list and server time;
 * toString prints both parts and shows "null" for any part still unset.
 */
package com.cydetia.trace.sp.bean;

/**
 * 彩码范围获取 返回bean
 * 
 * 
 */
public class ColorCodeRangeResponse {

	private MessageStatus resultMessage;

	private ColorCodeRangeBean resultData;

	@Override
	public String toString() {
		return "ColorCodeRangeResponse [resultMessage=" + resultMessage + ", resultData=" + resultData + "]";
	}

	public MessageStatus getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(MessageStatus resultMessage) {
		this.resultMessage = resultMessage;
	}

	public ColorCodeRangeBean getResultData() {
		return resultData;
	}

	public void setResultData(ColorCodeRangeBean resultData) {
		this.resultData = resultData;
	}
}
