/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 uppercase hex
 * characters. StringUtils.digestByMD5 gives lowercase, so the two results for the same input
 * differ in case and are not interchangeable.
 */
package com.cydetia.trace.sp.common.utils;

import java.security.MessageDigest;

/**
 * MD5加密（消码/激活请求的签名用）
 */
public class MD5Util {

	/**
	 * MD5摘要，返回32位大写十六进制字符串，出错时返回null
	 */
	public final static String MD5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			// A null s throws here and is caught below, so the result is null.
			byte[] btInput = s.getBytes("UTF-8");
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			char str[] = new char[md.length * 2];
			int k = 0;
			for (int i = 0; i < md.length; i++) {
				byte byte0 = md[i];
				// The byte is widened with its sign, then >>> 4 & 0xf keeps the high nibble: 0xAB
				// is -85, 0xFFFFFFAB, then 0x0FFFFFFA, then 0xA, so 'A'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
