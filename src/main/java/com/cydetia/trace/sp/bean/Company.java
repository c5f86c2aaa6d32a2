/*
 * One company on the trace chain. Every String field starts as an empty string rather than null,
 * while lstProcessesInfo has no initializer and stays null until filled. levelNo is a three-digit
 * String code, so it is compared as text, for example "002".
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 追溯链上的企业（生产者、加工商、各级代理、零售终端等）
 */
public class Company implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 企业ID */
	private String id = "";

	/** 企业名称 */
	private String name = "";

	/** 环节：000 上游，001 总代理，002 生产者，003 加工商，004 各级代理，005 物流，006 零售终端 */
	private String levelNo = "";

	/** 码状态 */
	private String ccStatus = "";

	/** 企业简介 */
	private String profile = "";

	/** 进货日期 */
	private String purchaseDate = "";

	/** 出货日期 */
	private String shippingDate = "";

	/** 工序 */
	private List<ProcessesInfo> lstProcessesInfo;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLevelNo() {
		return levelNo;
	}

	public String getCcStatus() {
		return ccStatus;
	}

	public String getProfile() {
		return profile;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public String getShippingDate() {
		return shippingDate;
	}

	public List<ProcessesInfo> getLstProcessesInfo() {
		return lstProcessesInfo;
	}
}
