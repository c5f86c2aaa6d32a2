/*
 * Response body that carries only resultMessage; it has no setter, so the message is exposed for
 * reading only.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 发送领奖信息接口返回，只带消息实体
 */
public class AcceptPrizeResultVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 消息返回实体 */
	private MessageStatus resultMessage;

	public MessageStatus getResultMessage() {
		return resultMessage;
	}
}
