/*
 * News search payload. pageNo and pageSize are ints defaulting to 0, so leaving them unset sends
 * zeros, and the keyword stays null unless set.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 资讯搜索请求
 */
public class SearchNewsListRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 关键字 */
	private String keyword;

	/** 页码 */
	private int pageNo;

	/** 每页条数 */
	private int pageSize;

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
