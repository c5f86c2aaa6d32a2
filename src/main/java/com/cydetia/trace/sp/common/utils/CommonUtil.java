/*
 * Small UI and media helpers: density conversion, screen width, reward-level names, keyboard
 * hiding, and resolving a picked image Uri to a file path.
 */
package com.cydetia.trace.sp.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.common.constant.FinalConstant;

/**
 * 通用工具类
 */
public class CommonUtil {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}

	/**
	 * 奖项等级的名称（0到4），其他等级返回空串
	 */
	public static String goodsLevel(Context context, int rewardLevel) {
		// Case labels must be compile-time constants, so the FinalConstant level values have to
		// stay constant expressions.
		switch (rewardLevel) {
		case FinalConstant.LEVEL_ZERO:
			return context.getResources().getString(R.string.LEVEL_ZERO);
		case FinalConstant.LEVEL_ONE:
			return context.getResources().getString(R.string.LEVEL_ONE);
		case FinalConstant.LEVEL_TWO:
			return context.getResources().getString(R.string.LEVEL_TWO);
		case FinalConstant.LEVEL_THREE:
			return context.getResources().getString(R.string.LEVEL_THREE);
		case FinalConstant.LEVEL_FOUR:
			return context.getResources().getString(R.string.LEVEL_FOUR);
		default:
			return "";
		}
	}

	/**
	 * 隐藏输入框的软键盘
	 */
	public static void hideSoftWindow(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only the view's window token is used, so any view in the window works.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 从相册返回的Uri得到图片文件路径，找不到时返回空串
	 */
	public static String uri2filePath(Context context, Uri uri) {
		String path = "";
		// A file Uri already holds the path, so no query is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		if (isKitKat && DocumentsContract.isDocumentUri(context, uri)
				&& DocumentsContract.getDocumentId(uri).contains(":")) {
			// 文档Uri的id形如 "image:123"，冒号后面是图片表的_ID；没有冒号的id（下载）按其他Uri直接查
			String wholeID = DocumentsContract.getDocumentId(uri);
			// For "image:123" this yields "123". The prefix is not checked, and the id is always
			// looked up in the external images table.
			String id = wholeID.split(":")[1];
			String[] column = { MediaStore.Images.Media.DATA };
			String sel = MediaStore.Images.Media._ID + "=?";
			Cursor cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
					new String[] { id }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndex(column[0]));
				}
				cursor.close();
			}
		} else {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				// getColumnIndex returns -1 when the provider has no data column, so the path
				// stays empty instead of reading a missing column.
				if (cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0 && cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				cursor.close();
			}
		}
		// Returns an empty string when no row or column matched.
		return path;
	}
}
