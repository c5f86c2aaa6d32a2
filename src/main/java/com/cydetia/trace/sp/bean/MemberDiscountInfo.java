/*
 * Declares no fields, so an instance carries no data beyond its type and version id.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 订单优惠信息
 */
public class MemberDiscountInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
