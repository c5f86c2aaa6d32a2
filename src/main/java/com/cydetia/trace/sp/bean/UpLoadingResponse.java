/*
 * Reply to an image upload: read resultMessage for the outcome first, then read resultData as the
 * stored image path.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 图片上传接口返回，resultData 为图片路径
 */
public class UpLoadingResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 消息返回实体 */
	private MessageStatus resultMessage;

	/** 上传后的图片路径 */
	private String resultData;

	public MessageStatus getResultMessage() {
		return resultMessage;
	}

	public String getResultData() {
		return resultData;
	}
}
