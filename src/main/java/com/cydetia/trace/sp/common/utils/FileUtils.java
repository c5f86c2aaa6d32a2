/*
 * Two small file helpers: the external storage root path, and closing a stream without throwing.
 */
package com.cydetia.trace.sp.common.utils;

import android.os.Environment;

import java.io.Closeable;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * SD卡根目录。和 JFileKit.getDiskCacheDir 一样，SD卡已挂载或者是不可移除的内置存储时可用，
	 * 否则返回空串。
	 */
	public static String getSDPath() {
		// Non-removable storage counts as usable here even when its state is not MEDIA_MOUNTED.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		// Callers get an empty string rather than null, and must check for it before building a
		// path on it.
		return "";
	}

	/**
	 * 关闭流，出错只打印，用于finally中
	 */
	public static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
