/*
 * Stand-in for UmengUpdateAgent of the Umeng update SDK (com.umeng.update), which is not served
 * here. update() asks the stand-in trace server (at the system property trace.host) for its latest
 * release and compares it with the installed versionCode. The listener hears, on the main thread,
 * 0 with that release when it is newer, 1 when it is not, 3 when the server cannot be reached.
 * showUpdateDialog shows the release in a plain dialog; nothing is downloaded or installed. The
 * other settings are kept but change nothing.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UmengUpdateAgent {

	/** Statuses as the SDK reports them. */
	private static final int STATUS_UPDATE = 0;
	private static final int STATUS_NO_UPDATE = 1;
	private static final int STATUS_TIME_OUT = 3;

	private static UmengUpdateListener updateListener;

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * Checks for a newer release off the main thread and tells the listener, if one is set.
	 */
	public static void update(final Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UpdateResponse response = new UpdateResponse();
				final int status = check(context, response);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onUpdateReturned(status, status == STATUS_UPDATE ? response : null);
					}
				});
			}
		}).start();
	}

	/** Fills the response with the server's latest release and says whether it is newer. */
	private static int check(Context context, UpdateResponse response) {
		HttpURLConnection conn = null;
		try {
			int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			URL url = new URL(System.getProperty("trace.host") + "/rest/external/base/getLatestVersionInfo");
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
			OutputStream out = conn.getOutputStream();
			out.write(new JSONObject().put("date", date).toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return STATUS_TIME_OUT;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			JSONObject answer = new JSONObject(body.toString("UTF-8"));
			JSONObject release = answer.optJSONObject("resultData") == null ? null
					: answer.getJSONObject("resultData").optJSONObject("appVersionInfo");
			if (release == null || release.optInt("publish_no") <= installed) {
				return STATUS_NO_UPDATE;
			}
			response.versionName = release.optString("ver_no");
			response.notes = release.optString("upd_content");
			return STATUS_UPDATE;
		} catch (Exception e) {
			return STATUS_TIME_OUT;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Shows the release's version and notes with a button that closes the dialog.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + updateInfo.versionName)
				.setMessage(updateInfo.notes).setPositiveButton("关闭", null).show();
	}
}
