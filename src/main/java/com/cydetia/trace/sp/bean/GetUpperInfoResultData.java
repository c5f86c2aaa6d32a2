/*
 * Upstream supplier details: three text fields plus two lists. lstQualification holds QualityInfo
 * beans, the type that ImagePagerActivity turns into image URLs for the upstream gallery. Neither
 * list is initialized here, so both are null until filled.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 上游企业信息
 */
public class GetUpperInfoResultData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 上游名称 */
	private String name;

	/** 货物类型 */
	private String goodsType;

	/** 产地 */
	private String origin;

	/** 其他属性 */
	private List<UpperPropertyInfo> propertyInfoList;

	/** 资质集合 */
	private List<QualityInfo> lstQualification;

	public String getName() {
		return name;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public String getOrigin() {
		return origin;
	}

	public List<UpperPropertyInfo> getPropertyInfoList() {
		return propertyInfoList;
	}

	public List<QualityInfo> getLstQualification() {
		return lstQualification;
	}
}
