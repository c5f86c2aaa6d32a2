/*
 * Wraps android.util.Log so that each call also writes a formatted line to a log file when
 * OUTPUT_TO_FILE is true. As set, that flag is false, so the static setup and file writes are
 * skipped and only Logcat receives messages. Each level method returns the result of the matching
 * Log call.
 */
package com.cydetia.trace.sp.common.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 日志工具类
 */
public class Lg {
	
	private static final String D = "DEBUG";
	private static final String E = "ERROR";
	private static final String I = "INFO";
	private static final String W = "WARN";
	
	private static boolean OUTPUT_TO_FILE = false;//是否输出log到文件
	private static String path = FileUtils.getSDPath()+"/com.cydetia.trace.sp";
	private static String fileName = "mcts";
	private static String extension = "txt";
	private static File file = null;
	private static FileWriter fw = null;
	private static PrintWriter writer = null;
	
	static {
		if(OUTPUT_TO_FILE) {
		
			File filePath = new File(path);
			if(!filePath.exists()) {
				filePath.mkdirs();
			}
			// One file per process start, named with the start timestamp and opened in append
			// mode.
			file = new File(path, fileName+DateUtils.getNowDate("yyyyMMddHHmmss")+"."+extension);
			try {
				if(!file.exists()) {
					file.createNewFile();
				}
				fw = new FileWriter(file, true);
				writer = new PrintWriter(fw);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static int d(String tag, String msg) {
		print(D, tag, msg);
		return Log.d(tag, msg);
	}
	
	public static int i(String tag, String msg) {
		print(I, tag, msg);
		return Log.i(tag, msg);
	}
	
	public static int w(String tag, String msg) {
		print(W, tag, msg);
		return Log.w(tag, msg);
	}
	
	public static int e(String tag, String msg) {
		print(E, tag, msg);
		return Log.e(tag, msg);
	}
	
	private static void print(String level, String tag, String msg) {
		if(OUTPUT_TO_FILE) {
			// Each line has the form [level][MM-dd HH:mm:ss.SSS][pid][tid][tag] msg, for example
			// [INFO][…][…][…][ContactUtil] update success.
			print("["+level+"]"
					+"["+DateUtils.getNowDate("MM-dd HH:mm:ss.SSS")+"]"
					+"["+android.os.Process.myPid()+"]"
					+"["+android.os.Process.myTid()+"]"
					+"["+tag+"] " + msg + "\n");
		}
	}
	
	private static void print(String string) {
		writer.print(string);
		// Flushing after every line keeps entries on disk if the process dies.
		writer.flush();
	}
	
}
