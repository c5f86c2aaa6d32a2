/*
 * A settings page with two actions: checking for an app update and clearing cached data. An update
 * check runs only when the network is connected. Clearing the cache asks for confirmation, then
 * deletes downloaded image files, clears the news cache and the image loader's disk and memory
 * caches, and empties the news_read table. All of this runs on the tap's thread, with a progress
 * dialog shown around it.
 */
package com.cydetia.trace.sp;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.trace.sp.application.ExitAplication;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.ACache;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.UpdateManager;
import com.cydetia.trace.sp.db.adapter.DbAdapter;

import java.io.File;

/**
 * 这个页面是个人设置界面（检测新版本、清除缓存）
 */
public class SelfSetttingActivity extends BaseActivity implements View.OnClickListener  {

	/**
	 * 返回键
	 */
	private LinearLayout mBack;
	/**
	 * mTitleTV 页面名称（在本页页面标题显示的内容）
	 */
	private TextView mTitleTV;
	/**
	 * mCheckUpdate检测新版本(从服务器获取版本是否更新)
	 */
	private TextView mCheckUpdate;
	private RelativeLayout mClearCache;
	/**
	 * mDbAdapter 数据库的适配器
	 */
	private DbAdapter mDbAdapter;
	
	private Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_setting);
		//获取资源对象
		resources = this.getResources();
		mDbAdapter = DbAdapter.getInstance(this);
		// 初始化控件
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mBack = (LinearLayout) findViewById(R.id.left);
		mBack.setVisibility(View.VISIBLE);
		
		mTitleTV = (TextView) findViewById(R.id.title);
		mTitleTV.setVisibility(View.VISIBLE);
		mTitleTV.setText(resources.getString(R.string.self_setting));
		
		mClearCache = (RelativeLayout) findViewById(R.id.setting_clear_cache);
		mCheckUpdate = (TextView) findViewById(R.id.setting_check_update);
		
		mCheckUpdate.setOnClickListener(this);
		mClearCache.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}
	/**
	 * 点击事件的监听事件的响应方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.setting_check_update:
			// With no connection, only a toast is shown and no update check is made.
			if ( CheckNetwork.isNetworkConnected(SelfSetttingActivity.this)) {
				UpdateManager updateManager = new UpdateManager(SelfSetttingActivity.this);
				updateManager.checkUpdateInfo(true);
			}else {
				Toast.makeText(this, R.string.ERR004, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.setting_clear_cache:
			DialogHelper.showConfirmDialog(this, "", resources.getString(R.string.clear_cache),
					new DialogHelper.CallBack() {

						@Override
						public void onPressButton(int buttonIndex) {
							// In this confirm dialog, button index 0 is taken as the confirmation.
							if (buttonIndex == 0) {
								ProgressDialog mProgressDialog = new ProgressDialog(
										SelfSetttingActivity.this);
								mProgressDialog.setMessage(
										resources.getString(R.string.is_clear_the_cache));
								mProgressDialog.show();
								
								deleteFilesByDirectory();
								
								mProgressDialog.dismiss();
								Toast.makeText(
										SelfSetttingActivity.this,
										resources.getString(R.string.clear_cache_success),
										Toast.LENGTH_LONG).show();
							}
						}
					});
			break;
		default:
			break;
		}
	}
	private void deleteFilesByDirectory() {

		// Deletes only the direct entries of this directory; File.delete does not remove a
		// subdirectory that still has contents.
		File directory = new File(FinalConstant.APK_IMG);
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}

		// The news cache is opened with the context held in MainActivity.mContext, not with this
		// activity.
		ACache mACache = ACache.get(MainActivity.mContext, FinalConstant.NEWS_CACHE_PATH);
		mACache.clear();
		
		ExitAplication.imageLoader.clearDiscCache();
		ExitAplication.imageLoader.clearMemoryCache();
		
		// Emptying news_read clears the record of which news items were read, along with the
		// cached files.
		mDbAdapter.deleteAll("news_read");
	}
	
}
