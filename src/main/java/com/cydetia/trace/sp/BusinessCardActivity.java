/*
 * Shows a web page in a WebView; the page's address arrives in the "url" extra. A progress layout
 * is visible while each page loads. initWebView enables JavaScript and wide-viewport scaling, and
 * appends the screen size and dpi to the user agent. It then installs a client that keeps every
 * link navigation inside this view, and loads the address only when the network is open and the
 * scheme is http or https. The back key walks the WebView history before the activity is closed
 * through AppManager.
 */
package com.cydetia.trace.sp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.common.utils.AppManager;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.MyToast;

public class BusinessCardActivity extends BaseActivity {

    private LinearLayout mBack;
    private WebView mWebView;
    private LinearLayout mProgressBar;
    /**
     * Replaced in initView by the "url" extra, which is null when the extra is absent. isWebUrl
     * guards against that case.
     */
    private String url = "";
    private Resources resources;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businesscard);
        resources = getResources();

        initView();
        initWebView();
    }

    private void initView() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        mBack = (LinearLayout) findViewById(R.id.business_card_left);

        mWebView = (WebView) findViewById(R.id.business_card_webview);
        mProgressBar = (LinearLayout) findViewById(R.id.business_card_progressbar);
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // 设置js可用
        webSettings.setJavaScriptEnabled(true);
        // 允许文件访问
        webSettings.setAllowFileAccess(true);
        // Scripts in pages loaded from file URLs may not read other files or content from other
        // origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 使能内部缩放机制
        webSettings.setBuiltInZoomControls(true);
        // 设置编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 设置渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 打开自适应功能，这样图片才能自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        DisplayMetrics dm = getApplication().getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        int dpi = dm.densityDpi;

        String ua = webSettings.getUserAgentString();
        // Appends a JSON fragment with the height first, then the width. For example, a 1920×1080
        // screen at 480 dpi adds @{"resolution":"1920|1080","dpi":"480"}.
        String newUa = ua + "@{\"resolution\":\"" + screenHeight + "|" + screenWidth + "\",\"dpi\":\"" + dpi + "\"}";
        webSettings.setUserAgentString(newUa);
        mWebView.setWebViewClient(new WebViewClient() {
            // 转向后再连接
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // The progress layout is shown, and returning true after loadUrl keeps the
                // navigation in this view; onPageFinished hides the layout again.
                mProgressBar.setVisibility(View.VISIBLE);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // History is cleared, and the text of the string resource error1 is loaded as a
                // URL in place of the failed page.
                mWebView.clearHistory();
                mWebView.loadUrl(getResources().getString(R.string.error1));

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }
        });
        // With no network only a toast appears. A null or non-web URL loads nothing and leaves the
        // view blank.
        if (CheckNetwork.isOpenNetwork(this)) {
            if (isWebUrl(url)) {
                mWebView.loadUrl(url);
            }
        } else {
            MyToast.showShort(this, resources.getString(R.string.WRR009));
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public static void actionStart(Context mContext, String url) {
        Intent intent = new Intent(mContext, BusinessCardActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    //重写返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, Back goes to the previous page and consumes the event. Otherwise the
        // activity is finished through AppManager, and the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                AppManager.getAppManager().finishActivity(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
