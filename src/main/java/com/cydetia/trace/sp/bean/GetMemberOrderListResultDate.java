/*
 * Wraps the member's order list; memberOrderList has no initializer and is null until filled.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 会员消费记录返回数据
 */
public class GetMemberOrderListResultDate implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 订单列表 */
	private List<MemberOrder> memberOrderList;

	public List<MemberOrder> getMemberOrderList() {
		return memberOrderList;
	}
}
