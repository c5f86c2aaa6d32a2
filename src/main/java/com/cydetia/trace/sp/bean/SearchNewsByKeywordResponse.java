/*
 * Pairs a status message with a list of news entries for a keyword search. Both fields start null,
 * so callers must check them before use. No toString is defined, so an instance prints in Object's
 * default form.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;
import java.util.List;

public class SearchNewsByKeywordResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 返回信息实体
	 */
	private MessageStatus resultStatus;

	/**
	 * 新闻list
	 */
	private List<NewsEntity> resultData;

	public MessageStatus getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(MessageStatus resultStatus) {
		this.resultStatus = resultStatus;
	}

	public List<NewsEntity> getResultData() {
		return resultData;
	}

	public void setResultData(List<NewsEntity> resultData) {
		this.resultData = resultData;
	}

}
