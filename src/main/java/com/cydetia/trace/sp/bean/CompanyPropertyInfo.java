/*
 * Reuses the key and value fields of GoodPropertyInfo unchanged; only the type and
 * serialVersionUID differ.
 */
package com.cydetia.trace.sp.bean;

/**
 * 企业属性：属性名和属性值，与商品属性相同
 */
public class CompanyPropertyInfo extends GoodPropertyInfo {

	private static final long serialVersionUID = 1L;
}
