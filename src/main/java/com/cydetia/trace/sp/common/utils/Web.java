/*
 * Opens the URL with ACTION_VIEW and lets Android pick the app; with no app for it, startActivity
 * throws ActivityNotFoundException.
 */
package com.cydetia.trace.sp.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 用系统浏览器打开网页
 */
public class Web {

	public static void accessWeb(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}
}
