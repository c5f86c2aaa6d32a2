/*
 * Describes one range of color code numbers by its start ccNoFrom, its end ccNoTo and a deleteFlg
 * text, all Strings. It can be filled through the three-argument constructor or through the empty
 * one plus setters. Nothing here checks that the start comes before the end or what values the
 * flag takes.
 */
package com.cydetia.trace.sp.bean;

/**
 * 彩码范围子项
 * 
 * 
 */
public class ColorCodeRangeEntity {

	/**
	 * range start
	 */
	private String ccNoFrom;

	/**
	 * range to
	 */
	private String ccNoTo;

	private String deleteFlg;

	public ColorCodeRangeEntity() {
	}

	public ColorCodeRangeEntity(String ccNoFrom, String ccNoTo, String deleteFlg) {
		super();
		this.ccNoFrom = ccNoFrom;
		this.ccNoTo = ccNoTo;
		this.deleteFlg = deleteFlg;
	}
	
	@Override
	public String toString() {
		return "ColorCodeRangeEntity [ccNoFrom=" + ccNoFrom + ", ccNoTo=" + ccNoTo + ", deleteFlg=" + deleteFlg + "]";
	}

	public String getCcNoFrom() {
		return ccNoFrom;
	}

	public void setCcNoFrom(String ccNoFrom) {
		this.ccNoFrom = ccNoFrom;
	}

	public String getCcNoTo() {
		return ccNoTo;
	}

	public void setCcNoTo(String ccNoTo) {
		this.ccNoTo = ccNoTo;
	}

	public String getDeleteFlg() {
		return deleteFlg;
	}

	public void setDeleteFlg(String deleteFlg) {
		this.deleteFlg = deleteFlg;
	}
}
