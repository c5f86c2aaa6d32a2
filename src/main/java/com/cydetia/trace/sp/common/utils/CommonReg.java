/*
 * Precompiled patterns that check phone, email and integer strings; null input returns false.
 */
package com.cydetia.trace.sp.common.utils;

import java.util.regex.Pattern;

/**
 * 常用正则校验
 */
public class CommonReg {
	
	/** 大陆手机号：1开头，第二位3到9，共11位 */
	private static final Pattern CN_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	
	/** 邮箱：用户名@域名，域名至少有一个点 */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");
	
	/** 整数：可带正负号，至少一位数字 */
	private static final Pattern INTEGER = Pattern.compile("^[-+]?\\d+$");

	/**
	 * 是否是大陆手机号
	 */
	public static boolean matchCNMobileNumber(String mobile) {
		// 13812345678 matches, while 12812345678 fails on its second digit.
		return mobile != null && CN_MOBILE.matcher(mobile).matches();
	}

	/**
	 * 是否是邮箱地址
	 */
	public static boolean matchEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 是否全是数字（整数），长度不限，不会溢出
	 */
	public static boolean isInteger(String str) {
		// "+007" matches, while "1.5" and "" do not.
		return str != null && INTEGER.matcher(str).matches();
	}
}
