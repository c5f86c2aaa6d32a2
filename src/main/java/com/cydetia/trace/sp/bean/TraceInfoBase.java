/*
 * Top-level trace response pairing a status message with a TraceResultData payload; both are null
 * until set.
 */
package com.cydetia.trace.sp.bean;

/**
 * 溯源信息
 */
public class TraceInfoBase {
	// 消息返回实体
	private MessageStatus resultMessage;
	// 溯源信息
	private TraceResultData resultData;

	@Override
	public String toString() {
		// Nests TraceResultData.toString, which in turn prints its goods and company entities.
		return "TraceInfoBase [resultMessage=" + resultMessage
				+ ", resultData=" + resultData + "]";
	}

	public MessageStatus getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(MessageStatus resultMessage) {
		this.resultMessage = resultMessage;
	}

	public TraceResultData getResultData() {
		return resultData;
	}

	public void setResultData(TraceResultData resultData) {
		this.resultData = resultData;
	}

}
