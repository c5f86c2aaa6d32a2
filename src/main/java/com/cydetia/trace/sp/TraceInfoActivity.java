/*
 * Shows trace information in a WebView whose content arrives in the Intent from actionStart,
 * either as a URL or, when rstype is "002", as HTML markup. onCreate must run initView before
 * initWebView, because initWebView needs the views and extras that initView reads. Page changes
 * are animated: the old page is captured into an ImageView in the overlay ll while the next one
 * loads, and capturePicture then slides both, with the direction taken from the shared
 * JsToJava.isGoingBack flag. An image picked by the user comes back through onActivityResult, is
 * uploaded by UpLoadingAsyncTask off the UI thread, and its server path is passed to the page's
 * callUploadFile.
 */
package com.cydetia.trace.sp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.UpLoadingResponse;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AppManager;
import com.cydetia.trace.sp.common.utils.BitmapTools;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.js.JsToJava;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class TraceInfoActivity extends BaseActivity {

	/**
	 * A URL, or HTML markup when rstype is "002"; read from the Intent by initView.
	 */
	private String content = "";
	private String title = "";
	private String rstype = "";
	private WebView mWebView;
	private LinearLayout mProgressBar;
	private Resources resources;
	/**
	 * Stays false until the first page finishes, so the first load gets no capture and no slide
	 * animation.
	 */
	private boolean hasLoadedPage = false;
	/**
	 * Full-screen layer added over the activity's layout; it holds the capture of the previous
	 * page during a transition.
	 */
	private LinearLayout ll;
	/**
	 * Non-null only while a transition capture exists; onProgressChanged uses null to mean a new
	 * capture may be taken.
	 */
	private ImageView mImageView;
	/**
	 * Static, and written on the UI thread before the upload task starts, so doInBackground reads
	 * the path chosen last.
	 */
	private static String selectFileDir;

	private String TAG = TraceInfoActivity.class.getSimpleName();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traceinfo);
		resources = getResources();
		ll = new LinearLayout(this);
		// Added after setContentView, so views placed in ll are drawn above the WebView.
		addContentView(ll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		initView();
		initWebView();
	}

	private void initWebView() {

		WebSettings settings = mWebView.getSettings();
		Log.d("dxf", "---TraceInfoActivity: onCreate");
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(false);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		String dbPath = getDir("database", MODE_PRIVATE).getPath();
		settings.setDatabasePath(dbPath);
		settings.setAppCacheEnabled(true);
		settings.setAppCacheMaxSize(5 * 1024 * 1024);
		String appCaceDir = getDir("cache", MODE_PRIVATE).getPath();
		settings.setAppCachePath(appCaceDir);
		// Without a network, cached pages are used even when stale, so pages seen before can still
		// open.
		if (CheckNetwork.isOpenNetwork(this)) {
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		// 在UserAgent中附带屏幕分辨率和dpi
		DisplayMetrics dm = getApplication().getResources().getDisplayMetrics();
		final int heightPixels = dm.heightPixels;
		final int widthPixels = dm.widthPixels;
		final int densityDpi = dm.densityDpi;
		// Height comes before width: a 1920 by 1080 screen at 480 dpi appends
		// @{"resolution":"1920|1080","dpi":"480"} to the default agent.
		settings.setUserAgentString(settings.getUserAgentString() + "@{\"resolution\":\"" + heightPixels + "|" + widthPixels + "\",\"dpi\":\"" + densityDpi + "\"}");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error swaps in the error page named by the string resource.
				mWebView.loadUrl(resources.getString(R.string.error));
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
				// Only a page after the first gets the transition, because only then can a capture
				// exist.
				if (hasLoadedPage) {
					capturePicture(view);
				}
				// Resets the direction, so the next navigation slides forward unless the back key
				// sets the flag again.
				JsToJava.isGoingBack = false;
				hasLoadedPage = true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgressBar.setVisibility(View.VISIBLE);

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				mProgressBar.setVisibility(View.VISIBLE);
				Log.d("dxf", "--追溯里面的超链接--" + url);
				// Returning true means the WebView never loads a tapped link itself: query links
				// with "?open", and links outside the trace host, open in BusinessCardActivity,
				// and other links make the WebView step back in its history.
				if (url.contains("?open")) {
					mProgressBar.setVisibility(View.GONE);
					BusinessCardActivity.actionStart(TraceInfoActivity.this, url);
				} else if (!url.contains("http://trace.example")) {
					mProgressBar.setVisibility(View.GONE);
					BusinessCardActivity.actionStart(TraceInfoActivity.this, url);
				} else {
					mWebView.goBack();

				}

				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice what is asked; a 3 MB request gets a 6 MB quota.
				quotaUpdater.updateQuota(requiredStorage * 2);
			}

			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
				quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Log.d("dxf", "---" + hasLoadedPage);
				// Captures the current page once per navigation, when progress is below 100 and no
				// capture is on screen, so the old page stays visible over the new one while it
				// loads.
				if (hasLoadedPage) {
					if (mImageView == null) {
						if (newProgress < 100) {
							mImageView = new ImageView(TraceInfoActivity.this);
							// Clearing the cache first makes getDrawingCache render the page as it
							// is now, not an older frame.
							view.destroyDrawingCache();
							view.setDrawingCacheEnabled(true);
							Bitmap bitmap = view.getDrawingCache();
							if (bitmap != null) {
								// A copy is taken because the drawing cache bitmap belongs to the
								// view and can be reused.
								mImageView.setImageBitmap(Bitmap.createBitmap(bitmap));
							}
							ll.addView(mImageView);
						}
					}
				}
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				DialogHelper.deleteAll = false;
				DialogHelper.showDeleteDialog(TraceInfoActivity.this, new DialogHelper.DialogCallBack() {

					@Override
					public void setOnConfrimListener() {
						result.confirm();
					}

					@Override
					public void setOnCancelListener() {
						result.cancel();
					}

					@Override
					public void setOnBackListener() {
						result.cancel();
					}
				});
				return true;
			}
		});
		// 注册供JS调用的Java接口
		mWebView.addJavascriptInterface(new JsToJava(title, this), "application");

		if (CheckNetwork.isNetworkConnected(this)) {
			Lg.i("TraceInfoActivity", "----请求追溯信息URL---" + content);
			// For "002" the content is markup, not an address.
			if ("002".equals(rstype)) {
				initViewFromHtmlCode(content);
			} else {
				mWebView.loadUrl(content);
			}

		} else {
			// With no connection, the error page is shown and a toast explains why.
			mWebView.loadUrl(resources.getString(R.string.error));
			MyToast.showShort(this, resources.getString(R.string.ERR004));
		}
	}

	private void initViewFromHtmlCode(String htmlCode) {
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		// loadData would read the code as a URL, where "#" ends it and "%" starts an escape.
		mWebView.loadDataWithBaseURL(null, htmlCode, "text/html", "UTF-8", null);
	}

	private String fmtString(String str) {
		String notice = "";
		try {
			notice = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException ex) {
			Lg.e(TAG, "HTML代码格式化失败" + ex.toString());
		}
		return notice;
	}

	private void initView() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		rstype = intent.getStringExtra("rstype");
		mWebView = (WebView) findViewById(R.id.trace_info_webview);
		mProgressBar = (LinearLayout) findViewById(R.id.trace_info_progressbar);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Logs the size of the WebView history.
		Log.e("dxf", "--" + mWebView.copyBackForwardList().getSize());
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// While history remains, back stays inside the page: it closes a page dialog if
			// JsToJava.isCloseDialog is set, or otherwise goes back one page with isGoingBack set
			// so capturePicture slides the reverse way.
			if (mWebView.canGoBack()) {
				if (JsToJava.isCloseDialog) {
					closeDia();
					JsToJava.isCloseDialog = false;
				} else {
					JsToJava.isGoingBack = true;
					mWebView.goBack();
				}
				return true;
			} else {
				if (title.equals(resources.getString(R.string.goods_detailed))) {
					Lg.d("dxf", "-----返回到扫一扫界面");
					AppManager.getAppManager().finishActivity(this);
				} else {
					AppManager.getAppManager().finishActivity(this);
				}

			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("wyy", "--onActivityResult--requestCode:" + requestCode + " resultCode:" + resultCode);
		if (resultCode == RESULT_OK) {
			// Only an image pick returning RESULT_OK is handled; other results and request codes
			// are ignored.
			switch (requestCode) {
			case FinalConstant.IMAGE_CODE:
				getSelectDirFromIntent(data);
				break;
			}
		}
	}

	public void getSelectDirFromIntent(Intent data) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		// Without a cursor, a path column or a row there is no file: the upload then fails and says so.
		selectFileDir = null;
		if (cursor != null) {
			try {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (columnIndex >= 0 && cursor.moveToFirst()) {
					selectFileDir = cursor.getString(columnIndex);
				}
			} finally {
				cursor.close();
			}
		}
		// The upload always starts, even when no path was found; upLoadingPicture then yields no
		// data and the user sees the failure toast.
		new UpLoadingAsyncTask().execute(FinalConstant.UPLOADING_PICTURE);
	}

	public static void actionStart(Context mContext, String rstype, String content, String title) {
		Intent intent = new Intent(mContext, TraceInfoActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("title", title);
		intent.putExtra("rstype", rstype);
		mContext.startActivity(intent);
		// Clears the direction flag so the first transition in the new screen slides forward.
		JsToJava.isGoingBack = false;
	}

	/**
	 * 上传所选图片，返回服务端响应内容
	 * 
	 * @param url
	 * @return
	 */
	private String upLoadingPicture(String url) {
		// Runs on the background thread. The picked image goes through BitmapTools, is saved, and
		// is sent as the raw body with its name in a fileName header; the reply body is returned
		// only on HTTP 200, and null is returned on any other status, an IOException or an empty
		// saved path.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		InputStream is = null;
		String data = null;
		try {
			Bitmap bitmap = BitmapTools.getimage(selectFileDir);
			String path = BitmapTools.saveBitmapToSDcard(this, bitmap);
			File file = new File(path);
			if (path.equals(""))
				return null;
			is = new FileInputStream(file);
			// is.available() gives the length declared for the body.
			InputStreamEntity reqEntity = new InputStreamEntity(is, is.available());
			httppost.setHeader("Content-Type", "application/octet-stream");
			httppost.setHeader("fileName", file.getName());
			httppost.setEntity(reqEntity);
			HttpResponse response = httpclient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();
			Log.d("dxf", "---statusCode---" + statusCode);
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				data = EntityUtils.toString(resEntity);
				Log.d("dxf", "data---" + data);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	public class UpLoadingAsyncTask extends AsyncTask<String, Void, String> {

		private ProgressDialog mProgressDialog;

		public UpLoadingAsyncTask() {
		}

		// 方法1：onPreExecute（）
		// 作用：执行 线程任务前的操作
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 根据业务需求. 任务前的操作
			mProgressDialog = new ProgressDialog(TraceInfoActivity.this);
			mProgressDialog.setMessage(resources.getString(R.string.upload_picture));
			mProgressDialog.setCancelable(false);

			mProgressDialog.show();
		}

		// 方法2：doInBackground（）
		// 作用：接收输入参数、执行任务中的耗时操作、返回 线程任务执行的结果
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the upload address, FinalConstant.UPLOADING_PICTURE as passed by
			// getSelectDirFromIntent.
			return upLoadingPicture(params[0]);
		}

		// 方法3：onPostExecute（）
		// 作用：接收线程任务执行结果、将执行结果显示到UI组件
		@Override
		protected void onPostExecute(String data) {
			Log.d("dxf", "data---" + data);
			if (data != null) {
				UpLoadingResponse mUpLoadingResponse = AbJsonUtil.fromJson(data, UpLoadingResponse.class);
				Log.d("dxf", String.valueOf(mUpLoadingResponse));
				// A parsed reply with status "0" counts as success; every other outcome shows the
				// failure toast, and the progress dialog is dismissed on every path.
				if (mUpLoadingResponse != null && mUpLoadingResponse.getResultMessage().getStatus().equals("0")) {
					String returnStr = mUpLoadingResponse.getResultData();
					Log.d("dxf", "----returnStr" + returnStr);
					Lg.d("---uploading---", "----上传图片路径" + returnStr);
					// 转义后作为JS字符串参数传入
					String jsArg = String.valueOf(returnStr).replace("\\", "\\\\").replace("\"", "\\\"");
					mWebView.loadUrl("javascript:callUploadFile(\"" + jsArg + "\")");
					mProgressDialog.dismiss();
					MyToast.showLong(TraceInfoActivity.this, resources.getString(R.string.upload_picture_success));
				} else {
					mProgressDialog.dismiss();
					MyToast.showLong(TraceInfoActivity.this, resources.getString(R.string.upload_picture_failure));
				}
			} else {
				mProgressDialog.dismiss();
				MyToast.showLong(TraceInfoActivity.this, resources.getString(R.string.upload_picture_failure));
			}
		}
	}

	private Animation translate_out;
	private Animation translate_in;

	public void capturePicture(WebView mWebView) {
		if (mImageView != null)
			mImageView.setVisibility(View.GONE);
		// Back navigation uses the push_right_out and push_left_in pair; forward navigation uses
		// the mirrored pair.
		if (JsToJava.isGoingBack) {
			translate_out = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
			translate_in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		} else {
			translate_out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
			translate_in = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		}
		// 为WebView设置进入动画，截图视图设置退出动画
		translate_in.setFillAfter(true);
		translate_in.setDetachWallpaper(true);
		mWebView.setAnimation(translate_in);
		translate_out.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mImageView != null) {
					// When the capture's exit slide ends, it leaves the overlay and the field is
					// cleared, so the next navigation can take a new capture.
					ll.removeView(mImageView);
					mImageView = null;
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		translate_out.setFillAfter(true);
		translate_out.setDetachWallpaper(true);
		if (mImageView != null)
			mImageView.setAnimation(translate_out);
	}

	public void closeDia() {
		if (mWebView != null) {
			// Asks the page to close its own dialog by calling its backGo function.
			mWebView.loadUrl("javascript:backGo()");
		}

	}
}
