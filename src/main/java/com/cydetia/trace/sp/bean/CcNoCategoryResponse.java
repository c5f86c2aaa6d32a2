/*
 * Pairs a MessageStatus with a CcNoCategoryResultData as the category reply and can print both
 * parts through toString.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 商品分类接口dto
 * 
 * 
 */
public class CcNoCategoryResponse implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes streams written with the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = -7742200129561823307L;

	private MessageStatus resultMessage;

	private CcNoCategoryResultData resultData;

	@Override
	public String toString() {
		// Builds the text from each part's own toString, so a part that was never set prints as
		// "null".
		return "CategoryResponse [resultMessage=" + resultMessage + ", resultData=" + resultData + "]";
	}

	public MessageStatus getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(MessageStatus resultMessage) {
		this.resultMessage = resultMessage;
	}

	public CcNoCategoryResultData getResultData() {
		return resultData;
	}

	public void setResultData(CcNoCategoryResultData resultData) {
		this.resultData = resultData;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
