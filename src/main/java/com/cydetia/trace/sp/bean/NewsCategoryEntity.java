/*
 * Read-only news category pairing an id with its display name; it has no setters.
 */
package com.cydetia.trace.sp.bean;

/**
 * 资讯分类
 */
public class NewsCategoryEntity {

	/** 分类ID */
	private String id;

	/** 分类名称 */
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
