/*
 * Outcome part of each reply. All four values are text, so callers compare status as a string
 * rather than a number, and servertime must be parsed with the stated pattern before it can be
 * used as a date.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 接口返回的消息实体
 * status "0" 为成功，"1" 为失败；失败时 messageCode 对应 property 文件中的提示文字。
 */
public class MessageStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 状态：0 成功，1 失败 */
	private String status;

	/** 消息码 */
	private String messageCode;

	/** 消息文字 */
	private String messageText;

	/** 服务器时间，格式 yyyy-MM-dd HH:mm:ss */
	private String servertime;

	public String getStatus() {
		return status;
	}

	public String getMessageCode() {
		return messageCode;
	}

	public String getMessageText() {
		return messageText;
	}

	public String getServertime() {
		return servertime;
	}
}
