/*
 * Wraps a balance-detail list reply: a status entity plus a list of untyped items, so callers must
 * cast each element before reading its fields.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 余额明细列表接口返回
 * resultData 的每一项由 Gson 解析为 Map。
 */
public class InterfaceListResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 消息返回实体 */
	private BalanceMessageStatus resultMessage;

	/** 余额明细列表 */
	private List<Object> resultData;

	public BalanceMessageStatus getResultMessage() {
		return resultMessage;
	}

	public List<Object> getResultData() {
		return resultData;
	}
}
