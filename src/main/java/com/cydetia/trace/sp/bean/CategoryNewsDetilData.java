/*
 * Holds one page of news data: the paging counters, the selected category id, the category names,
 * the detail list, a top list and the server time. The setters for totalPage, currentPage and
 * categoryId turn null into 0, and those fields start at 0, so their getters never return null.
 * The lists and requestTime have no such guard and stay null until set.
 */
package com.cydetia.trace.sp.bean;

import java.util.List;

/**
 * 资讯详情bean
 * 
 * 
 */
public class CategoryNewsDetilData {

	private Integer totalPage = 0; // 总页数
	private Integer currentPage = 0; // 当前页码
	private Long categoryId = new Long(0); // 分类id
	private List<NewsCategoryEntity> lstCategory;// 资讯分类名称
	private List<NewsEntity> lstDetail; // 资讯列表
	private Long requestTime;// 服务器时间
	private List<NewsEntity> topDetail; // 资讯列表

	public Integer getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(Integer totalPage) {
		// Null maps to 0, so setTotalPage(null) followed by getTotalPage() gives 0, while
		// setTotalPage(5) gives 5; setCurrentPage and setCategoryId apply the same rule.
		if (null == totalPage) {
			this.totalPage = 0;
		} else {
			this.totalPage = totalPage;
		}
	}

	public Integer getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(Integer currentPage) {
		if (null == currentPage) {
			this.currentPage = 0;
		} else {
			this.currentPage = currentPage;
		}
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		if (null == categoryId) {
			this.categoryId = new Long(0);
		} else {
			this.categoryId = categoryId;
		}
	}

	public List<NewsCategoryEntity> getLstCategory() {
		return lstCategory;
	}

	public void setLstCategory(List<NewsCategoryEntity> lstCategory) {
		this.lstCategory = lstCategory;
	}

	public List<NewsEntity> getLstDetail() {
		return lstDetail;
	}

	public void setLstDetail(List<NewsEntity> lstDetail) {
		this.lstDetail = lstDetail;
	}

	public Long getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(Long requestTime) {
		this.requestTime = requestTime;
	}

	public List<NewsEntity> getTopDetail() {
		return topDetail;
	}

	public void setTopDetail(List<NewsEntity> topDetail) {
		this.topDetail = topDetail;
	}

}
