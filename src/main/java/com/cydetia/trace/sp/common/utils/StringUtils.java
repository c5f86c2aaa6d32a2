/*
 * Helpers for strings: blank checks, password length, MD5 hex, lenient int parsing, two-decimal
 * money text and left zero padding. All methods are static and keep no state.
 */
package com.cydetia.trace.sp.common.utils;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

/**
 * 字符串工具类
 */
public class StringUtils {
	
	/** 密码最短长度 */
	private static final int PASSWORD_MIN_LENGTH = 6;
	/** 密码最长长度 */
	private static final int PASSWORD_MAX_LENGTH = 16;

	/**
	 * 判断字符串是否为空：null、空串或只有空白都算空
	 */
	public static boolean isEmpty(String str) {
		// Only whitespace, so "  " counts as empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 检查密码长度是否在6到16位之间（包括6和16）
	 * @param context 上下文
	 * @param password 密码
	 * @return true 长度合法
	 */
	public static boolean checkLongth(Context context, String password) {
		if (password == null) {
			return false;
		}
		// length() counts UTF-16 units, so a character outside the BMP counts as two.
		int length = password.length();
		return length >= PASSWORD_MIN_LENGTH && length <= PASSWORD_MAX_LENGTH;
	}

	/**
	 * MD5摘要，返回32位小写十六进制字符串
	 */
	public static String digestByMD5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// & 0xff drops the sign, so byte -1 gives "ff" rather than "ffffffff".
				String hex = Integer.toHexString(b & 0xff);
				// Single-digit bytes get a leading 0, e.g. 0x0a gives "0a", which keeps every
				// result 32 characters long.
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Returns an empty string on failure, where MD5Util.MD5 returns null.
		return "";
	}

	/**
	 * 字符串转整数，不是整数时返回0
	 */
	public static int toInt(String str) {
		if (isEmpty(str)) {
			return 0;
		}
		try {
			// Surrounding spaces are trimmed, e.g. " 42 " gives 42; a value beyond int range such
			// as "3000000000" throws and gives 0.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 金额保留两位小数，例如 12.5 显示为 12.50
	 */
	public static String convert(float money) {
		// Uses DecimalFormat's default half-even rounding and the default locale's decimal
		// separator, so 0 gives "0.00".
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(money);
	}

	/**
	 * 左边补0到指定长度，例如 (5, "12") 得到 "00012"；已经够长的原样返回
	 */
	public static String addLeftZeroStringFromat(int length, String str) {
		StringBuilder sb = new StringBuilder();
		if (str == null) {
			str = "";
		}
		// The loop does not run when str is already long enough, and a longer string is kept
		// whole, so (2, "123") gives "123".
		for (int i = str.length(); i < length; i++) {
			sb.append('0');
		}
		return sb.append(str).toString();
	}
}
