/*
 * Shows a toast for a short or long time from either text or a string resource id. Each call makes
 * and shows a new toast, and nothing is kept between calls.
 */
package com.cydetia.trace.sp.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示工具类
 */
public class MyToast {

	/**
	 * 短时间显示文字
	 */
	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 短时间显示字符串资源
	 */
	public static void showShort(Context context, int resId) {
		// The int overload treats the number as a resource id; a number that is not one makes
		// Resources throw NotFoundException.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示文字
	 */
	public static void showLong(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 长时间显示字符串资源
	 */
	public static void showLong(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
}
