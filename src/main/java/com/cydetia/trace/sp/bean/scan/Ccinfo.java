/*
 * Holds nine text values for a decoded code and the page linked to it, set and read only through
 * plain getters and setters; DecodeResult carries one as its ccinfo. rows and cols are strings as
 * well, so any arithmetic on them needs parsing first.
 */
package com.cydetia.trace.sp.bean.scan;

public class Ccinfo {
	private String rstype;
	private String ccid;
	private String rows;
	private String cols;
	private String purl;
	private String pageurl;
	private String scanname;
	private String scanimg;
	private String pagecontent;
	public String getRstype() {
		return rstype;
	}
	public void setRstype(String rstype) {
		this.rstype = rstype;
	}
	public String getCcid() {
		return ccid;
	}
	public void setCcid(String ccid) {
		this.ccid = ccid;
	}
	public String getRows() {
		return rows;
	}
	public void setRows(String rows) {
		this.rows = rows;
	}
	public String getCols() {
		return cols;
	}
	public void setCols(String cols) {
		this.cols = cols;
	}
	public String getPurl() {
		return purl;
	}
	public void setPurl(String purl) {
		this.purl = purl;
	}
	public String getPageurl() {
		return pageurl;
	}
	public void setPageurl(String pageurl) {
		this.pageurl = pageurl;
	}
	public String getScanname() {
		return scanname;
	}
	public void setScanname(String scanname) {
		this.scanname = scanname;
	}
	public String getScanimg() {
		return scanimg;
	}
	public void setScanimg(String scanimg) {
		this.scanimg = scanimg;
	}
	public String getPagecontent() {
		return pagecontent;
	}
	public void setPagecontent(String pagecontent) {
		this.pagecontent = pagecontent;
	}	
}
