/*
 * Wraps one VersionInfo in appVersionInfo; CheckUpdateResponse also uses this type as its
 * resultData, so the same class carries the reply payload.
 */
package com.cydetia.trace.sp.bean;

/**
 * 版本更新需要的数据
 * 
 * 
 */
public class CheckUpdateRequestData {
	private VersionInfo appVersionInfo;

	@Override
	public String toString() {
		return "CheckUpdateRequestData [appVersionInfo=" + appVersionInfo + "]";
	}

	public VersionInfo getAppVersionInfo() {
		return appVersionInfo;
	}

	public void setAppVersionInfo(VersionInfo appVersionInfo) {
		this.appVersionInfo = appVersionInfo;
	}
}
