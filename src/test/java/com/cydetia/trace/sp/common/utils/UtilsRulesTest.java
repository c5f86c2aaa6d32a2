/*
 * Pins down the checks and conversions in CommonReg, StringUtils, DESUtil and DateUtils that other
 * screens depend on. It covers mobile, e-mail and all-digit account matching, password length
 * bounds, DES decoding of what the platform's own DES/ECB/PKCS5Padding cipher with Base64
 * produced, and parsing and formatting of dates. Each test calls the static methods directly, with
 * inputs on both sides of each rule.
 */
package com.cydetia.trace.sp.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Base64;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the login, register, password and history jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

	/** Login tells phone, e-mail and 16-digit card accounts apart with these matchers. */
	@Test
	public void accountMatchers() {
		assertTrue(CommonReg.matchCNMobileNumber("13812345678"));
		// Eleven digits starting with 1 are not enough: a second digit of 2 is rejected, and so
		// are 10 and 12 digits.
		assertFalse(CommonReg.matchCNMobileNumber("12812345678"));
		assertFalse(CommonReg.matchCNMobileNumber("1381234567"));
		assertFalse(CommonReg.matchCNMobileNumber("138123456789"));
		assertTrue(CommonReg.matchEmail("li.ming@example.com"));
		assertFalse(CommonReg.matchEmail("li.ming@example"));
		assertFalse(CommonReg.matchEmail("li.ming.example.com"));
		assertTrue(CommonReg.isInteger("1234567890123456"));
		assertFalse(CommonReg.isInteger("12345a"));
		// The empty string does not count as an integer.
		assertFalse(CommonReg.isInteger(""));
	}

	/** Register and find-password accept passwords of 6 to 16 characters only. */
	@Test
	public void passwordLengthIsSixToSixteen() {
		assertFalse(StringUtils.checkLongth(null, "12345"));
		// Bounds are inclusive, so 6 and 16 characters pass while 5 and 17 fail. The first
		// argument is null throughout.
		assertTrue(StringUtils.checkLongth(null, "123456"));
		assertTrue(StringUtils.checkLongth(null, "1234567890123456"));
		assertFalse(StringUtils.checkLongth(null, "12345678901234567"));
	}

	/** The e-mail register path shows the auth code the server DES-encoded with the app's key. */
	@Test
	public void desDecodesWhatAStandardEncoderProduced() throws Exception {
		String key = "DES_KEY_PLACEHOLDER";
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// The key's UTF-8 bytes form the DES key, so DESUtil.decode must derive its key the same
		// way to read this.
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		String encoded = Base64.getEncoder().encodeToString(cipher.doFinal("A7x9Q2".getBytes("UTF-8")));

		assertEquals("A7x9Q2", DESUtil.decode(encoded, key));
		try {
			// Plain text is not valid Base64 cipher text of a whole block, so decoding it must
			// throw.
			DESUtil.decode("A7x9Q2", key);
			fail("a code that was never encoded must not decode");
		} catch (Exception expected) {
			// RegisterActivity catches this and leaves the code field empty.
		}
	}

	/** History and prize expiry compare parsed days; list rows show stored millis as dates. */
	@Test
	public void datesParseAndFormatMillis() {
		Date shelfLife = DateUtils.getDate("yyyy-MM-dd", "2024-02-29");
		Date today = DateUtils.getDate("yyyy-MM-dd", "2024-03-01");
		// A leap day parses and comes before the day after it, while the same day is not before
		// itself.
		assertTrue(shelfLife.before(today));
		assertFalse(today.before(DateUtils.getDate("yyyy-MM-dd", "2024-03-01")));
		// A text in another format and a null text both give null rather than throwing.
		assertNull(DateUtils.getDate("yyyy-MM-dd", "29.02.2024"));
		assertNull(DateUtils.getDate("yyyy-MM-dd", null));

		Calendar calendar = Calendar.getInstance();
		// clear zeroes the milliseconds, so the round trip below can compare exact millis. Both
		// directions use the default time zone.
		calendar.clear();
		calendar.set(2024, Calendar.MARCH, 1, 8, 5, 9);
		long time = calendar.getTimeInMillis();
		assertEquals("2024-03-01 08:05:09", DateUtils.getGapDate("yyyy-MM-dd HH:mm:ss", time));
		assertEquals(time, DateUtils.getDate("yyyy-MM-dd HH:mm:ss", "2024-03-01 08:05:09").getTime());
	}
}
