/*
 * Shares text through Android's chooser with an ACTION_SEND plain-text intent: the title becomes
 * the subject and the chooser's heading, and the body is the text followed by the link.
 */
package com.cydetia.trace.sp.common.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 分享：通过系统的分享界面把标题、内容和链接发给其他应用
 */
public class ShareUtils {

	/**
	 * 初始化分享。系统分享不需要注册应用，这里没有要做的事。
	 */
	public static void initShareSDK(Context context) {
	}

	/**
	 * 打开系统分享界面
	 * @param silent 系统分享总要用户选择目标应用，此参数不起作用
	 * @param title 标题
	 * @param titleUrl 标题链接
	 * @param text 分享内容
	 * @param imageUrl 图片地址，系统的文字分享不带图片，此参数不起作用
	 * @param url 网页链接
	 */
	public static void showShare(Context context, boolean silent, String title,
			String titleUrl, String text, String imageUrl, String url) {
		StringBuilder content = new StringBuilder();
		if (text != null) {
			content.append(text);
		}
		// The link follows the text after a space; trim then removes that space when text is null,
		// so a null text and link "u" give "u".
		if (url != null && url.length() > 0) {
			content.append(" ").append(url);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content.toString().trim());
		context.startActivity(Intent.createChooser(intent, title));
	}
}
