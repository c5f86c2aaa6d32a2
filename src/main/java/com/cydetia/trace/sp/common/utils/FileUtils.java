package com.cydetia.trace.sp.common.utils;

import android.os.Environment;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * SD卡根目录。和 JFileKit.getDiskCacheDir 一样，SD卡已挂载或者是不可移除的内置存储时可用，
	 * 否则返回空串。
	 */
	public static String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return "";
	}
}
