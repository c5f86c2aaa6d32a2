/*
 * Holds version details for an update check as four plain strings. It offers a no-argument
 * constructor for filling through setters and a four-argument one that sets every field at once.
 * With the first constructor, all fields stay null until set.
 */
package com.cydetia.trace.sp.bean;

/**
 * 版本信息实体
 */
public class VersionInfo {
    /**
     * 版本号
     */
	private String ver_no;
	/**
	 * 发布号
	 */
	private String publish_no;
	/**
	 * 更新内容
	 */
	private String upd_content;
	/**
	 * 版本地址
	 */
	private String url;
	
	public VersionInfo() {
		super();
	}
    
	/**
	 * The arguments are assigned in the order shown. Since both numbers are strings, swapping the
	 * first two arguments would silently swap the stored version and publish numbers.
	 */
	public VersionInfo(String ver_no, String publish_no, String upd_content, String url) {
		super();
		this.ver_no = ver_no;
		this.publish_no = publish_no;
		this.upd_content = upd_content;
		this.url = url;
	}
	@Override
	public String toString() {
		return "VersionInfo [ver_no=" + ver_no + ", publish_no="
				+ publish_no + ", upd_content=" + upd_content + ", url=" + url
				+ "]";
	}

	public String getVer_no() {
		return ver_no;
	}
	public void setVer_no(String ver_no) {
		this.ver_no = ver_no;
	}
	public String getPublish_no() {
		return publish_no;
	}
	public void setPublish_no(String publish_no) {
		this.publish_no = publish_no;
	}
	public String getUpd_content() {
		return upd_content;
	}
	public void setUpd_content(String upd_content) {
		this.upd_content = upd_content;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	

}
