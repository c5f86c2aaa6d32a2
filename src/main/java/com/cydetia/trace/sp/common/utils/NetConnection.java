/*
 * Sends one blocking POST with a JSON body and an sn header, then reads the whole reply as a JSON
 * object. The call waits for the network, so it must run off the main thread. Every failure the
 * code catches, and any status other than 200, gives null.
 */
package com.cydetia.trace.sp.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步的网络请求（在后台线程中调用）
 */
public class NetConnection {
	
	private static final String TAG = NetConnection.class.getSimpleName();
	/**
	 * Applied separately to connecting and to reading, so one call can wait up to about 60
	 * seconds.
	 */
	private static final int TIMEOUT = 30 * 1000;

	/**
	 * 以JSON请求体发POST请求，返回服务器的JSON；网络出错、状态码不是200或返回的不是JSON时返回null
	 * @param url 请求地址
	 * @param sn 安全串号，放在请求头中
	 * @param param JSON格式的请求参数
	 */
	public static JSONObject excutePost(String url, String sn, String param) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("sn", sn);
			OutputStream os = conn.getOutputStream();
			// A null param throws NullPointerException, which is not caught here and reaches the
			// caller.
			os.write(param.getBytes("UTF-8"));
			// The body must be written before getResponseCode, which sends the request and waits
			// for the reply.
			os.close();
			int code = conn.getResponseCode();
			Lg.d(TAG, "--excutePost--" + url + "--code--" + code);
			if (code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			// readLine drops line breaks; JSON allows no raw line breaks inside strings, so
			// joining the lines keeps the document valid.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();
			return new JSONObject(sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return for a non-200 code.
				conn.disconnect();
			}
		}
		return null;
	}
}
