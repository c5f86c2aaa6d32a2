/*
 * Paging request for news. categoryId is a boxed Long, so it can be left null, while pageNo and
 * pageSize are ints that stay 0 if never set.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 资讯列表请求
 */
public class GetNewsListRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 分类ID */
	private Long categoryId;

	/** 页码 */
	private int pageNo;

	/** 每页条数 */
	private int pageSize;

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
