package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 上游属性
 */
public class UpperPropertyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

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
