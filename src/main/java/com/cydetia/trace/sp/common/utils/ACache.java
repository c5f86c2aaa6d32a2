/*
 * Keeps small strings on disk, one file per key, inside a named folder under the app cache
 * directory. get returns one shared instance per folder path, and each instance writes, reads,
 * deletes or wipes files in that folder. The folder itself is created on first file access.
 */
package com.cydetia.trace.sp.common.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的文件缓存：每个key存成缓存目录下的一个文件，内容是字符串
 * （新闻列表的JSON、消码失败的码列表等）
 */
public class ACache {

	/**
	 * Keyed by absolute folder path, so repeated get calls with the same name share one instance.
	 */
	private static Map<String, ACache> mInstanceMap = new HashMap<String, ACache>();
	private File cacheDir;

	/**
	 * 取得缓存
	 * @param ctx 上下文
	 * @param cacheName 缓存目录，放在应用缓存目录下
	 */
	public static ACache get(Context ctx, String cacheName) {
		File f = new File(ctx.getCacheDir(), cacheName);
		ACache manager = mInstanceMap.get(f.getAbsolutePath());
		if (manager == null) {
			manager = new ACache(f);
			mInstanceMap.put(f.getAbsolutePath(), manager);
		}
		return manager;
	}

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}
	
	/**
	 * Creates the folder if needed, so even remove and getAsString make it exist. The file name is
	 * the key's hash code in decimal and may be negative, for example "-1523".
	 */
	private File newFile(String key) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// key可能是网址，用hashCode作文件名
		return new File(cacheDir, key.hashCode() + "");
	}

	/**
	 * 保存字符串
	 */
	public void put(String key, String value) {
		File file = newFile(key);
		Writer out = null;
		try {
			// The file opens without append, so put replaces the whole previous value; write
			// errors are only logged.
			out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			out.write(value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(out);
		}
	}

	/**
	 * 读取字符串，没有缓存时返回null
	 */
	public String getAsString(String key) {
		// Returns null both when nothing was stored and when reading fails, so callers cannot tell
		// the two cases apart.
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				sb.append(buffer, 0, len);
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			FileUtils.close(in);
		}
	}

	/**
	 * 删除一项缓存
	 */
	public boolean remove(String key) {
		// Returns false when no file existed for the key or when deletion failed.
		return newFile(key).delete();
	}

	/**
	 * 清空所有缓存
	 */
	public void clear() {
		// listFiles returns null if the folder was never created. Only files directly in the
		// folder are removed.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
