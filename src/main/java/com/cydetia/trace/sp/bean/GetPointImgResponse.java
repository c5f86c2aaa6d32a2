/*
 * resultData is a plain String array of image addresses, so its length is the image count; it is
 * null while unset.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 积分轮播图片接口返回，resultData 为图片地址数组
 */
public class GetPointImgResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 消息返回实体 */
	private MessageStatus resultMessage;

	/** 图片地址 */
	private String[] resultData;

	public MessageStatus getResultMessage() {
		return resultMessage;
	}

	public String[] getResultData() {
		return resultData;
	}
}
