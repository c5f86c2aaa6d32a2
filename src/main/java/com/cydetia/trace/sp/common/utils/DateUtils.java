/*
 * Formats the current time or a millisecond count, and parses text, with a pattern given on each
 * call. A new SimpleDateFormat is made every time, so calls share no state, and the default locale
 * and time zone apply.
 */
package com.cydetia.trace.sp.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

	/**
	 * 按格式取当前时间，例如 getNowDate("yyyyMMdd") 得到 "20240301"
	 */
	public static String getNowDate(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date());
	}

	/**
	 * 按格式解析日期字符串，解析不了（包括null）时返回null
	 */
	public static Date getDate(String format, String date) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			return sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 把距1970-01-01的毫秒数按格式转成日期字符串
	 */
	public static String getGapDate(String format, long time) {
		// The zone is the device default, so 0 with "yyyyMMdd" gives "19700101" east of UTC and
		// "19691231" west of it.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(time));
	}
}
