package com.cydetia.trace.sp.bean;

/**
 * 企业属性
 */
public class CompanyPropertyInfo {

	/** 属性名 */
	private String propertyKey = "";

	/** 属性值 */
	private String propertyValue = "";

	public String getPropertyKey() {
		return propertyKey;
	}

	public void setPropertyKey(String propertyKey) {
		this.propertyKey = propertyKey;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}
}
