/*
 * Reads and writes typed values in one private preferences file. Each save uses commit, which
 * writes to disk synchronously before returning.
 */
package com.cydetia.trace.sp.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置（SharedPreferences）的读写：会员卡号、企业id、时间差等
 */
public class Cfg {
	
	/** 配置文件名 */
	private static final String PREFS_NAME = "mcts_cfg";
	
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A key saved with one type must be read with the same type; reading it as another type throws
	 * ClassCastException.
	 */
	public static void saveStr(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static String loadStr(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}
	
	/**
	 * 删除一项配置
	 */
	public static void deleteStr(Context context, String key) {
		// Removing a missing key has no effect, and later loads of that key return the caller's
		// default.
		getPrefs(context).edit().remove(key).commit();
	}

	public static void saveBool(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 未保存过时为 false
	 */
	public static boolean loadBool(Context context, String key) {
		return getPrefs(context).getBoolean(key, false);
	}

	public static void saveLong(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).commit();
	}

	public static long loadLong(Context context, String key, long defValue) {
		return getPrefs(context).getLong(key, defValue);
	}
}
