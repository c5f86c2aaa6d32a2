/*
 * Read-only result of one scan: the code type, code value and process flag, all text that stays
 * null when absent.
 */
package com.cydetia.trace.sp.bean.scan;

/**
 * 识读信息
 */
public class Scaninfo {

	/** 码制 */
	private String codetype;

	/** 码值 */
	private String codevalue;

	/** public 或 private */
	private String process;

	public String getCodetype() {
		return codetype;
	}

	public String getCodevalue() {
		return codevalue;
	}

	public String getProcess() {
		return process;
	}
}
