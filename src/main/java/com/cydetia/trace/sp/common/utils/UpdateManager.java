/*
 * Checks a server for a newer app version, asks the user, downloads the APK and opens the
 * installer. checkUpdateInfo starts a worker thread that reads the installed versionCode and runs
 * CheakTask, which posts a dated JSON request to FinalConstant.VERSION_URL and parses the reply
 * into a VersionInfo. onPostExecute compares publish_no with versionCode and sends a code to
 * checkHandler, which shows the notice dialog, a toast, or nothing. Accepting the notice opens a
 * progress dialog and starts downApkRunnable, which streams the file to saveFileName and reports
 * through handler; DOWN_OVER calls installApk. Fields such as downloadUrl, versionCode, progress
 * and userStarted are written on background threads and read by the handlers.
 */
package com.cydetia.trace.sp.common.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.bean.CheckUpdateRequest;
import com.cydetia.trace.sp.bean.CheckUpdateResponse;
import com.cydetia.trace.sp.bean.VersionInfo;
import com.cydetia.trace.sp.common.constant.FinalConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 客户端更新升级管理
 */
public class UpdateManager {
	private static final String TAG = UpdateManager.class.getSimpleName();
	/**
	 * Static, so the URL set by CheakTask is what downApkRunnable later downloads, shared across
	 * all instances.
	 */
	private static String downloadUrl = "";
	/**
	 * Message codes understood by handler for download progress, completion and failure.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	public static final String saveFileName = FinalConstant.APK_UPDATE + FinalConstant.APK_NAME;// 本地保存路径

	private Context context;
	/**
	 * When true, the download loop stops after writing the current chunk.
	 */
	private boolean interceptFlag = false;
	/**
	 * Installed version code, 0 when the package lookup fails, so any positive publish_no then
	 * counts as newer.
	 */
	private int versionCode = 0;
	private int progress;
	private VersionInfo versionInfo;
	private ProgressDialog mProgressDialog;
	/**
	 * True for a user-requested check: a checking dialog is shown and the "latest version" and
	 * failure toasts appear. Automatic checks stay silent unless an update exists.
	 */
	boolean userStarted = false;

	private String savePath = FinalConstant.APK_UPDATE;// 保存路径

	private String mNewCurVersion = "";
	private String mCurVersionName = "";
	private Dialog noticeDialog;
	private ProgressDialog checkingDialog;

	public UpdateManager(Context context) {
		this.context = context;
	}

	/**
	 * 检测是否更新
	 */
	public void checkUpdateInfo(boolean flag) {
		userStarted = flag;
		if (flag) {
			showCheckDialog();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Prepares a Looper on this worker thread before isNeedUpdate runs the check from
				// it.
				Looper.prepare();
				isNeedUpdate();
			}
		}).start();
	}

	private void showCheckDialog() {
		checkingDialog = new ProgressDialog(context);
		checkingDialog.setMessage(context.getResources().getString(R.string.check_the_update));
		checkingDialog.setCanceledOnTouchOutside(false);
		checkingDialog.setCancelable(false);
		checkingDialog.show();
	}

	public VersionInfo getVersionInfo(String json) {
		// Returns the app version info only when the reply's status is "0" and resultData is
		// present; otherwise null.
		CheckUpdateResponse mCheckUpdateResponse = AbJsonUtil.fromJson(json, CheckUpdateResponse.class);
		if (mCheckUpdateResponse.getResultMessage().getStatus().equals("0")) {
			if (mCheckUpdateResponse.getResultData() != null) {
				return mCheckUpdateResponse.getResultData().getAppVersionInfo();
			}
		}
		return null;
	}

	/**
	 * 检查软件是否有更新版本
	 */
	private void isNeedUpdate() {
		// 获取当前软件版本
		versionCode = getVersionCode(context);
		Log.d("dxf", "--versionCode---" + versionCode);
		// 开始检测
		testVersion();

	}

	/**
	 * 获取软件版本号
	 */
	private int getVersionCode(Context context) {
		// Reads the version code of the fixed package name "com.cydetia.trace.sp", not of
		// context.getPackageName(); returns 0 if that package is not found.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo("com.cydetia.trace.sp", PackageManager.GET_ACTIVITIES).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private void testVersion() {
		Lg.d("版本更新", "----请求版本更新URL---" + FinalConstant.VERSION_URL);
		new CheakTask().execute(FinalConstant.VERSION_URL);
	}

	private void showNoticeDialog(String msg) {

		// The message joins the new version name, a label and the update notes. Both buttons
		// dismiss the dialog, and it cannot be cancelled by touch or back, so the user must pick
		// one.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.version_update));
		builder.setMessage(mCurVersionName + context.getResources().getString(R.string.version_of_the_new_features) + ":" + "\n\r" + msg);
		builder.setPositiveButton(context.getResources().getString(R.string.update_now), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 显示下载对话框
				showDowncheckingDialog();
			}
		});
		builder.setNegativeButton(context.getResources().getString(R.string.temporarily_not_update), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		noticeDialog = builder.create();
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.getWindow().setGravity(Gravity.CENTER);

		WindowManager.LayoutParams params = noticeDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// Sizes are in pixels and are set on the attributes object returned by getAttributes.
		params.width = 800;
		params.height = 500;
		noticeDialog.setCancelable(false);
		noticeDialog.show();
	}

	/**
	 * Codes from CheakTask: 0 shows the notice dialog with the update notes, 1 means already up to
	 * date, 2 means the check failed and toasts only for a user-started check. The checking dialog
	 * is dismissed first in every case.
	 */
	Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (checkingDialog != null) {
				checkingDialog.dismiss();
			}
			switch (msg.what) {
				case 0:
					showNoticeDialog(msg.obj.toString());
					break;
				case 1:
					// 最新版本
					Toast.makeText(context, context.getResources().getString(R.string.is_the_latest_version), Toast.LENGTH_LONG).show();
					break;
				case 2:
					if (userStarted) {
						Toast.makeText(context, context.getResources().getString(R.string.ERR005), Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}

	};

	class CheakTask extends AsyncTask<String, Void, VersionInfo> {

		@Override
		protected VersionInfo doInBackground(String... params) {
			VersionInfo info = null;
			// Waits one second before sending the request.
			SystemClock.sleep(1000);
			Log.d("dxf", "---doInBackground--CheakTask-" + params[0]);
			long time = System.currentTimeMillis();
			// 获取当前日期：格式：yyyymmdd
			String nowDate = DateUtils.getNowDate("yyyyMMdd");
			CheckUpdateRequest mCheckUpdateRequest = new CheckUpdateRequest();
			mCheckUpdateRequest.setDate(nowDate);
			String param = AbJsonUtil.toJson(mCheckUpdateRequest);
			Lg.d("版本更新", "--请求app更新参数--" + param);
			/** 执行Post请求 **/
			JSONObject response = NetConnection.excutePost(params[0], UUID.randomUUID().toString(), param);
			String result = "";
			if (response != null) {
				result = response.toString();
			}
			Log.d("TAG", "---doInBackground--excuteGet-" + result);
			// An empty or null reply returns null, which onPostExecute turns into code 2.
			if (result == null || result.length() <= 0) {
				Log.e("TAG", "--CheakTask--doInBackground--retuen null!!!");
				return null;
			} else {
				versionInfo = getVersionInfo(result);
				if (versionInfo != null) {
					time = System.currentTimeMillis();
					downloadUrl = versionInfo.getUrl();
					mCurVersionName = versionInfo.getVer_no();
					mNewCurVersion = versionInfo.getPublish_no();
					Lg.e("TAG", "--getVer_no--" + "\r\n" + versionInfo.getVer_no()
							 + "--getUpd_content-" + " \r\n" + versionInfo.getUpd_content()
							 + "--getUrl-" + "\r\n" + versionInfo.getUrl());

					info = versionInfo;
				}
			}
			return info;
		}

		@Override
		protected void onPostExecute(VersionInfo info) {

			Message message = Message.obtain();
			// For a publish_no of "12" and versionCode 11, 12 > 11 gives code 0 and the notice.
			// For "11", code 1 is sent only when userStarted. publish_no must be a decimal integer
			// string for parseInt.
			if (info == null || info.getPublish_no().equals("")) {
				message.what = 2;
				checkHandler.sendMessage(message);
			} else {
				if (Integer.parseInt(info.getPublish_no()) <= versionCode) {
					if (userStarted) {
						message.what = 1;
						message.obj = info.getUpd_content();
						checkHandler.sendMessage(message);
					}
				} else {
					downloadUrl = info.getUrl();
					message.what = 0;
					message.obj = info.getUpd_content();
					checkHandler.sendMessage(message);
					Log.d("dxf", "" + info.toString());
				}
			}

		}

	}

	/**
	 * 下载新版本对话框
	 */
	private void showDowncheckingDialog() {
		// 构造软件下载对话框
		mProgressDialog = new ProgressDialog(context);
		// Range 0 to 100 matches the percentage computed in the download loop.
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		mProgressDialog.setTitle(context.getString(R.string.is_downloading_please_wait_a_moment));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		// 下载文件
		downloadApk();

	}

	/**
	 * 下载apk
	 */

	private void downloadApk() {
		new Thread(downApkRunnable).start();
	}

	/**
	 * 下载apk的线程
	 */
	private Runnable downApkRunnable = new Runnable() {
		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			try {

				// Uses the static downloadUrl taken from the check reply.
				URL url = new URL(downloadUrl);

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				is = conn.getInputStream();

				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				// Any earlier file at saveFileName is deleted so each download starts from an
				// empty file.
				File ApkFile = new File(saveFileName);
				if (ApkFile.exists()) {
					ApkFile.delete();
				}
				ApkFile.createNewFile();
				fos = new FileOutputStream(ApkFile);
				int count = 0;
				byte[] buf = new byte[1024];

				do {
					int numread = is.read(buf);
					count += numread;
					// Float division keeps the fraction: 51200 of 102400 bytes gives 0.5 * 100 =
					// 50, where integer division would give 0.
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					handler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at end of stream; the progress message is sent first, then
					// DOWN_OVER ends the loop.
					if (numread <= 0) {
						// 下载完成通知安装
						handler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(DOWN_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(DOWN_FAIL);
			} finally {
				FileUtils.close(fos);
				FileUtils.close(is);
			}

		}
	};

	/**
	 * 安装APK
	 */
	private void installApk() {
		// Launches the installer only when the file exists and passes isSignedAsInstalledApp; a
		// failing file is deleted. NEW_TASK is set because startActivity from a non-Activity
		// context requires it.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		if (!isSignedAsInstalledApp(apkfile)) {
			Log.e(TAG, "downloaded apk does not match installed package");
			apkfile.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		context.startActivity(intent);
	};

	private boolean isSignedAsInstalledApp(File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// The archive must parse, carry signatures and have the running app's package name before
		// signatures are compared.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element, so count and
			// order must match.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Runs on the thread that created this Handler. DOWN_UPDATE pushes progress to the dialog,
	 * DOWN_OVER dismisses it and installs, and DOWN_FAIL dismisses it and shows the ERR005 toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWN_UPDATE:

					mProgressDialog.setProgress(progress);
					break;
				case DOWN_OVER:
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					installApk();
					break;
				case DOWN_FAIL:
					mProgressDialog.dismiss();
					Toast.makeText(context, context.getResources().getString(R.string.ERR005), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		};
	};

}
