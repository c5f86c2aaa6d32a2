/*
 * Stand-in for UmengUpdateAgent of the Umeng update SDK (com.umeng.update), which is not served
 * here. Plain: update() tells the listener, on the main thread, that there is no update (status 1)
 * and shows nothing; the settings are kept but change nothing.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** Status for "no update", as the SDK reports it. */
	private static final int STATUS_NO_UPDATE = 1;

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
	 * Answers like a check that found nothing newer.
	 */
	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}

	/**
	 * Never called with an update here, since update() finds none; shows nothing.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
