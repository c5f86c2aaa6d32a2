/*
 * Adds nothing to GoodPropertyInfo; it only gives upstream properties their own type.
 */
package com.cydetia.trace.sp.bean;

/**
 * 上游属性：属性名和属性值，与商品属性相同
 */
public class UpperPropertyInfo extends GoodPropertyInfo {

	private static final long serialVersionUID = 1L;
}
