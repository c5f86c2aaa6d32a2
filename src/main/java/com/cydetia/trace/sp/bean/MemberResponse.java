/*
 * Envelope for member calls: resultMessage holds the outcome and resultData the payload, and
 * either one is null when the reply omits it.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 会员相关接口（注册、验证码、修改信息和密码）返回
 */
public class MemberResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 消息返回实体 */
	private MessageStatus resultMessage;

	/** 数据体 */
	private ResultData resultData;

	public MessageStatus getResultMessage() {
		return resultMessage;
	}

	public ResultData getResultData() {
		return resultData;
	}
}
