/*
 * Holds a result type string together with a goods entity and a company entity. Nothing here ties
 * which entity is filled to the type value, so callers should check both for null.
 */
package com.cydetia.trace.sp.bean;

/**
 * 溯源类型和溯源信息
 */
public class TraceResultData {
	/**
	 * Free text; this class defines no set of allowed values for it.
	 */
	private String resultType;
	private GoodsEntity goodsEntity;
	private HistoryCompanys companyEntity;

	public String getResultType() {
		return resultType;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}

	public GoodsEntity getGoodsEntity() {
		return goodsEntity;
	}

	public void setGoodsEntity(GoodsEntity goodsEntity) {
		this.goodsEntity = goodsEntity;
	}

	public HistoryCompanys getCompanyEntity() {
		return companyEntity;
	}

	public void setCompanyEntity(HistoryCompanys companyEntity) {
		this.companyEntity = companyEntity;
	}

	/**
	 * Prints both entities through their own toString; an unset entity prints as null.
	 */
	@Override
	public String toString() {
		return "TraceResultData [resultType=" + resultType + ", goodsEntity="
				+ goodsEntity + ", companyEntity=" + companyEntity + "]";
	}

}
