/*
 * Read-only scan status; code is text, so success is tested by string comparison.
 */
package com.cydetia.trace.sp.bean.scan;

/**
 * 识读状态
 */
public class Status {

	/** 0000 为成功 */
	private String code;

	/** 说明 */
	private String info;

	public String getCode() {
		return code;
	}

	public String getInfo() {
		return info;
	}
}
