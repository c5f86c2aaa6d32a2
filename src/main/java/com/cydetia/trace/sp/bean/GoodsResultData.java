/*
 * Holds one trace lookup result: the goods, the companies along its chain and any winning record.
 * Only the goods has a setter. The company list and the winning info are read-only to callers and
 * stay null when no value was supplied.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品追溯返回数据：商品、追溯企业及中奖信息
 */
public class GoodsResultData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 商品 */
	private Goods goods;

	/** 追溯链上的企业，按 levelNo 排列 */
	private List<Company> lstCompany;

	/** 中奖信息 */
	private WinningInfo winningInfo;

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public List<Company> getLstCompany() {
		return lstCompany;
	}

	public WinningInfo getWinningInfo() {
		return winningInfo;
	}
}
