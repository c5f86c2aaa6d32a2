/*
 * Request body for an update check, carrying only the request time as a String that the caller
 * sets.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 版本更新请求
 */
public class CheckUpdateRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 请求时间 */
	private String date;

	public void setDate(String date) {
		this.date = date;
	}
}
