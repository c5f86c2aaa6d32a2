/*
 * Decrypts Base64 DES text back to UTF-8: decode the Base64, make a key from the key string, run
 * the cipher in decrypt mode and turn the plaintext bytes into a string. Each call builds its own
 * key and cipher, so calls share no state.
 */
package com.cydetia.trace.sp.common.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES解密：服务器返回的邮箱验证码是 DES(ECB/PKCS5Padding) 加密后再Base64编码的，
 * 密钥取字符串UTF-8字节的前8个字节，明文为UTF-8。
 */
public class DESUtil {
	
	private static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
	private static final String CHARSET = "UTF-8";

	/**
	 * 解密
	 * @param data Base64编码的密文
	 * @param key 密钥（至少8个字节）
	 * @return 明文
	 * @throws Exception 密钥不足8字节、密文不是Base64或解不开时
	 */
	public static String decode(String data, String key) throws Exception {
		byte[] bytes = Base64.decode(data, Base64.DEFAULT);
		// DESKeySpec reads only the first 8 bytes of the UTF-8 key, so two keys that share those 8
		// bytes decrypt alike.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes(CHARSET));
		SecretKey secretKey = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		return new String(cipher.doFinal(bytes), CHARSET);
	}
}
