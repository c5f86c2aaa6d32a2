/*
 * Shows the text of a scanned barcode or QR code that is not a URL. actionStart stores the text in
 * the intent under CONTENT, and onCreate reads it back before initView sets up the title bar and
 * fills the text view.
 */
package com.cydetia.trace.sp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.common.utils.Lg;

public class ScanResultContentActivity extends BaseActivity {
	/**日志TAG*/
	private static final String TAG = ScanResultContentActivity.class.getSimpleName();
	/**intent请求参数key*/
	private static final String CONTENT = "CONTENT";
	private Resources resources;
	/**解码时传过来的Content*/
	private String content;
	private TextView mNonColorCodeContentTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_result_content_activity);
		Lg.i(TAG, "条形码，及二维码非URL内容显示页面");
		content = getIntent().getStringExtra(CONTENT);
		resources = getResources();
		initView();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		LinearLayout left = (LinearLayout) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		title.setText(resources.getString(R.string.text_information));
		title.setVisibility(View.VISIBLE);
		mNonColorCodeContentTV = (TextView) findViewById(R.id.scan_result_content);
		// Without the extra, the text view keeps whatever the layout gives it.
		if(content != null){
			mNonColorCodeContentTV.setText(content);
		}
	}
	
	/**
	 * Callers start the screen through this method, so the extra key stays private to the class.
	 */
	public static void actionStart(Context mContext, String content){
		Intent intent = new Intent(mContext, ScanResultContentActivity.class);
		intent.putExtra(CONTENT, content);
		mContext.startActivity(intent);
	}
	
}
