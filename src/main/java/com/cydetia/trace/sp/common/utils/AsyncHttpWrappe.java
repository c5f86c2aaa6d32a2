/*
 * Sends POST requests with a raw string body through one shared client that has a 30 second
 * timeout. post and postTextplain differ only in content type. Both go through send, which encodes
 * the body as UTF-8 and tags the request with a fresh random sn header.
 */
package com.cydetia.trace.sp.common.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.apache.http.entity.ByteArrayEntity;

/**
 * 异步网络请求的封装（loopj AsyncHttpClient），回调在发起请求的线程上执行
 */
public class AsyncHttpWrappe {
	
	private static final String TAG = AsyncHttpWrappe.class.getSimpleName();
	private static AsyncHttpClient client = new AsyncHttpClient();
	static{
		client.setTimeout(30 * 1000);
	}

	/**
	 * 以 application/json 发送POST请求
	 * @param context 上下文
	 * @param url 请求地址
	 * @param params JSON字符串
	 * @param handler 回调
	 */
	public static void post(Context context, String url, String params, AsyncHttpResponseHandler handler) {
		Lg.i(TAG, "post:" + url);
		send(context, url, params, "application/json", handler);
	}

	/**
	 * 以 text/plain 发送POST请求（请求体是普通文本，例如彩码号）
	 * @param context 上下文
	 * @param url 请求地址
	 * @param params 文本
	 * @param handler 回调
	 */
	public static void postTextplain(Context context, String url, String params, AsyncHttpResponseHandler handler) {
		Lg.i(TAG, "postTextplain:" + url);
		send(context, url, params, "text/plain", handler);
	}

	private static void send(Context context, String url, String params, String contentType,
			AsyncHttpResponseHandler handler) {
		try {
			//生成安全串号
			String sn = UUID.randomUUID().toString();
			ByteArrayEntity entity = new ByteArrayEntity(params.getBytes("UTF-8"));
			// The header is set on the shared client, which loopj adds to every request it sends,
			// so each call replaces the previous sn value.
			client.addHeader("sn", sn);
			client.post(context, url, entity, contentType, handler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
