/*
 * Hosts the app's main screen: a bottom radio group swaps one fragment at a time into a single
 * center container. A static handler, reached through getHandler, lets other code ask for the
 * crop, scan, history and trace screens. Every switch looks for a fragment already in the manager
 * under its tag, creates one if none is found, replaces the container content and records the
 * result in currentFragment, which onRestart and the back key consult. A picked image comes back
 * through onActivityResult; its path is kept in selectFileDir for getselectFileDir, and a handler
 * message then moves to the crop screen.
 */
package com.cydetia.trace.sp;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.base.BaseFragment;
import com.cydetia.trace.sp.bean.GoodsResultData;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AppManager;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.CommonUtil;
import com.cydetia.trace.sp.common.utils.FileUtils;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.fragment.CutImageFragment;
import com.cydetia.trace.sp.fragment.HistoryFragment;
import com.cydetia.trace.sp.fragment.NewsMainFragment;
import com.cydetia.trace.sp.fragment.ScanFragment;
import com.cydetia.trace.sp.fragment.SelfFragment;
import com.cydetia.trace.sp.fragment.TraceFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class MainActivity extends BaseActivity {

	/**
	 * Set by every switch method to the fragment it placed; onRestart and onKeyDown compare it by
	 * reference against the cached fragment fields to decide what to do.
	 */
	private BaseFragment currentFragment;// 当前选中的fragment

	private CutImageFragment mCutImageFragment;
	private HistoryFragment mHistoryFragment;
	private ScanFragment mScanFragment;
	private SelfFragment mSelfFragment;

	private NewsMainFragment mainFragment;
	private TraceFragment mTraceFragment;

	private RadioGroup bottomRG;
	private RadioButton newsRB;
	private RadioButton historyRB;
	private RadioButton scanRB;

	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	private FrameLayout mFrameLayout;

	/**
	 * Tags under which fragments are added, so findFragmentByTag can reuse an instance the manager
	 * already holds instead of building a new one.
	 */
	private final String NEWS = "news";
	private final String HISTORY = "history";
	private final String SCAN = "scan";
	private final String ENTERPRISEMESSAGE = "enterprisemessage";
	private final String COMPLAINTS = "complaints";
	private final String SELF = "self";
	private final String CUTIMAGE = "cutimage";
	private final String GOOD_DETAILED = "good_detailed";
	private final String TRACE_GOODS = "trace_goods"; // 商品的溯源主页面
	private final String MAINNEWS = "mainnews";// 点击新闻按钮进入的主页面mainfragmnet

	/**
	 * Overwritten on each image pick with whatever uri2filePath returns, null or empty included,
	 * and read back through getselectFileDir.
	 */
	private String selectFileDir;

	/**
	 * Assigned in onCreate; getSelectDirFromIntent uses it for the path lookup and onKeyDown uses
	 * it to read the saved flag.
	 */
	public static Context mContext;

	/**
	 * Replaced in every onCreate, so getHandler returns null until the first onCreate has
	 * finished.
	 */
	private static ControHandler mControHandler;

	/**
	 * Dispatches by msg.what; the trace case requires msg.obj to be a GoodsResultData, and unknown
	 * codes are ignored.
	 */
	public class ControHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FinalConstant.handler_toCutImageFragMent:
				toCutImageFragment();
				break;
			case FinalConstant.handler_toScanFragMent:
				toScanFragment();
				break;
			case FinalConstant.handler_TracetoScanFragMent:
				toTracetoScanFragment();
				break;
			// 跳转到溯源详情
			case FinalConstant.handler_ScantoTraceFragMent:
				GoodsResultData goodsResultData = (GoodsResultData) msg.obj;
				scantoTrace(goodsResultData);
				break;
			case FinalConstant.handler_traceToScanFragment1:
				// If the scan tab was not yet checked, setChecked fires the group listener, which
				// commits its own scan transaction before toScanFragment commits another.
				settingScanRBChecked();
				toScanFragment();
				break;

			default:
				break;
			}

		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("MainTrace", "--MainActiity--onRestart()" + scanRB.isChecked());
		// Rebuilds the scan screen on return only when it is both the recorded fragment and the
		// checked tab; any other screen is left as it was.
		if (currentFragment == mScanFragment && scanRB.isChecked()) {
			Log.d("MainTrace", "--MainActiity--onRestart()--ture");
			// Clears the container's views before the new scan fragment is attached.
			mFrameLayout.removeAllViews();
			mScanFragment = new ScanFragment();
			mFragmentTransaction = mFragmentManager.beginTransaction();
			mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			mFragmentTransaction.replace(R.id.center_fragmnt, mScanFragment, SCAN);
			// findFragmentByTag runs before this transaction commits, so it resolves to the
			// instance added earlier under SCAN, not the new one added just above.
			mFragmentTransaction.remove(mFragmentManager.findFragmentByTag(SCAN));
			mFragmentTransaction.commitAllowingStateLoss();
			currentFragment = mScanFragment;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;

		/**
		 * 只有有网络时才进行检查app是否有更新
		 */
		if (CheckNetwork.isNetworkConnected(this)) {
			// Reached only when a network is connected; setUpdateOnlyWifi(false) lets the update
			// check run over mobile data as well.
			UmengUpdateAgent.setUpdateCheckConfig(false);
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
		}

		mFragmentManager = getSupportFragmentManager();

		// Must follow the fragment manager assignment, because initBottomTab clicks the news tab
		// and that starts a transaction at once.
		initBottomTab();

		// Created after initBottomTab, so the first tab setup runs while getHandler still returns
		// null.
		mControHandler = new ControHandler();
	}

	/**
	 * 底部选择tab
	 */
	private void initBottomTab() {
		mFrameLayout = (FrameLayout) findViewById(R.id.center_fragmnt);
		bottomRG = (RadioGroup) findViewById(R.id.buttom_rg);
		newsRB = (RadioButton) findViewById(R.id.news_rb);
		historyRB = (RadioButton) findViewById(R.id.history_rb);
		scanRB = (RadioButton) findViewById(R.id.scan_rb);

		// Each checked change opens one transaction, fills it for the chosen tab and commits it
		// once at the end; an id outside the four cases commits an empty transaction.
		bottomRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mFragmentTransaction = mFragmentManager.beginTransaction();
				switch (checkedId) {
				case R.id.news_rb:
					mainFragment = (NewsMainFragment) mFragmentManager.findFragmentByTag(MAINNEWS);// 点击了新闻页面,跳到主页面
					if (mainFragment == null) {
						mainFragment = new NewsMainFragment();
					}
					mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					// The fragment added is a new instance built from the class name; the
					// looked-up or created mainFragment only supplies that name and is what
					// currentFragment records.
					mFragmentTransaction.replace(R.id.center_fragmnt,
							Fragment.instantiate(MainActivity.this, mainFragment.getClass().getName()), MAINNEWS);
					currentFragment = mainFragment;

					break;

				case R.id.history_rb:
					// 点击了历史，就从这里面拿到它内含的fragment
					mHistoryFragment = (HistoryFragment) mFragmentManager.findFragmentByTag(HISTORY);

					if (mHistoryFragment == null) {
						mHistoryFragment = new HistoryFragment();
					}
					mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					mFragmentTransaction.replace(R.id.center_fragmnt, mHistoryFragment, HISTORY);
					currentFragment = mHistoryFragment;
					break;

				case R.id.scan_rb:
					mScanFragment = (ScanFragment) mFragmentManager.findFragmentByTag(SCAN);

					if (mScanFragment == null) {
						mScanFragment = new ScanFragment();
					}
					mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					mFragmentTransaction.replace(R.id.center_fragmnt, mScanFragment, SCAN);
					currentFragment = mScanFragment;
					break;

				case R.id.self_rb:
					mSelfFragment = (SelfFragment) mFragmentManager.findFragmentByTag(SELF);

					if (mSelfFragment == null) {
						mSelfFragment = new SelfFragment();
					}
					mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					mFragmentTransaction.replace(R.id.center_fragmnt, mSelfFragment, SELF);
					currentFragment = mSelfFragment;
					break;

				}
				mFragmentTransaction.commitAllowingStateLoss();

			}
		});

		// Checking the news tab fires the listener above, so the news screen is the first one
		// shown.
		newsRB.performClick();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Lg.d("MainTrace", "--onActivityResult--requestCode:" + requestCode + " resultCode:" + resultCode);

		// Only RESULT_OK is handled; request code 11 is only logged, and both image codes read the
		// path, but only IMAGE_CODE goes on to the crop screen.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 11) {
				Lg.d("MainDebug", "requestCode == HISTORY_REQUEST_CODE");
			} else if (requestCode == FinalConstant.IMAGE_CODE) {// 选择图片回来的，跳转到cutImageFragment
				getSelectDirFromIntent(data, requestCode);
			} else if (requestCode == FinalConstant.PHOTO_REQUEST_CUT) {
				getSelectDirFromIntent(data, requestCode);
			}

		}
	}

	// 获取从本地选取的图片的文件路径
	private void getSelectDirFromIntent(Intent data, int imageCode) {
		Uri selectedImage = data.getData();
		ContentResolver cr = this.getContentResolver();
		InputStream in = null;
		// Only FileNotFoundException is caught; the finally block closes the stream whether or not
		// opening succeeded.
		try {
			in = cr.openInputStream(selectedImage);
			BitmapFactory.decodeStream(in);

		} catch (FileNotFoundException e) {
			Log.e("Exception", e.getMessage(), e);
		} finally {
			FileUtils.close(in);
		}
		// The path comes from the URI itself, not from the decoded stream.
		selectFileDir = CommonUtil.uri2filePath(mContext, selectedImage);
		Lg.d("MainTrace", "selectFileDir " + selectFileDir);
		if (imageCode == FinalConstant.IMAGE_CODE) {
			// A null or empty path skips the crop screen; a valid one is switched to through the
			// handler, so the change runs as a later message, not inside onActivityResult.
			if (selectFileDir != null && selectFileDir.length() > 0) {
				mControHandler.sendEmptyMessage(FinalConstant.handler_toCutImageFragMent);
			}

		}

	}

	public String getselectFileDir() {
		return selectFileDir;
	}

	private void settingScanRBChecked() {
		if (scanRB != null) {
			scanRB.setChecked(true);
		}

	}

	// 点击返回判断当前，跳转到历史页面
	public void toTracetoScanFragment() {
		// Shows the history fragment without checking the history tab, so the tab selection is
		// left as it was.
		mFragmentTransaction = mFragmentManager.beginTransaction();
		mHistoryFragment = (HistoryFragment) mFragmentManager.findFragmentByTag(HISTORY);

		if (mHistoryFragment == null) {
			mHistoryFragment = new HistoryFragment();
		}
		mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		mFragmentTransaction.replace(R.id.center_fragmnt, mHistoryFragment, HISTORY);
		mFragmentTransaction.commitAllowingStateLoss();
		currentFragment = mHistoryFragment;

	}

	// 跳转到图片裁剪
	public void toCutImageFragment() {
		mFragmentTransaction = mFragmentManager.beginTransaction();
		mCutImageFragment = (CutImageFragment) mFragmentManager.findFragmentByTag(CUTIMAGE);
		Log.d("MainDebug", "CutImageFragment null :" + (mCutImageFragment == null));
		if (mCutImageFragment == null) {
			mCutImageFragment = new CutImageFragment();
		}
		// Takes the decode handler from mScanFragment, so a scan fragment must have been looked up
		// or created earlier in this activity; currentFragment is not updated here.
		mCutImageFragment.setDecodeHander(mScanFragment.getDecodeHander());
		mFragmentTransaction.replace(R.id.center_fragmnt, mCutImageFragment, CUTIMAGE);
		mFragmentTransaction.commitAllowingStateLoss();
	}

	// 跳转到扫描
	public void toScanFragment() {
		mFragmentTransaction = mFragmentManager.beginTransaction();
		mScanFragment = (ScanFragment) mFragmentManager.findFragmentByTag(SCAN);

		if (mScanFragment == null) {
			mScanFragment = new ScanFragment();
		}
		mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		mFragmentTransaction.replace(R.id.center_fragmnt, mScanFragment, SCAN);
		mFragmentTransaction.commitAllowingStateLoss();
		currentFragment = mScanFragment;
	}

	// 跳转到溯源 带参数的
	public void scantoTrace(GoodsResultData goodsResultData) {
		// Hides the bottom tabs while the trace screen is shown.
		if (bottomRG != null) {
			bottomRG.setVisibility(View.GONE);
		}
		mFragmentTransaction = mFragmentManager.beginTransaction();
		mTraceFragment = (TraceFragment) mFragmentManager.findFragmentByTag(TRACE_GOODS);
		// The goods data is used only when no TRACE_GOODS fragment exists; an existing one is
		// reused with whatever it was built with.
		if (mTraceFragment == null) {
			mTraceFragment = new TraceFragment(goodsResultData);
		}
		mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		mFragmentTransaction.replace(R.id.center_fragmnt, mTraceFragment, TRACE_GOODS);
		mFragmentTransaction.commitAllowingStateLoss();
		currentFragment = mTraceFragment;
	}

	// 跳转到溯源 不带参数的
	public void scantoTrace() {
		if (bottomRG != null) {
			bottomRG.setVisibility(View.GONE);
		}
		// Same switch as the overload above, but a new fragment is created without goods data.
		mFragmentTransaction = mFragmentManager.beginTransaction();
		mTraceFragment = (TraceFragment) mFragmentManager.findFragmentByTag(TRACE_GOODS);
		if (mTraceFragment == null) {
			mTraceFragment = new TraceFragment();
		}
		mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		mFragmentTransaction.replace(R.id.center_fragmnt, mTraceFragment, TRACE_GOODS);
		mFragmentTransaction.commitAllowingStateLoss();
		currentFragment = mTraceFragment;
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static ControHandler getHandler() {

		return mControHandler;
	}

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long time;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果keyCode代表你按了back键的话 那么可以做如下操作
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back presses are handled in priority order: news popup, self popup, history cancel
			// mode, trace screen, and only then the exit logic.
			if (NewsMainFragment.mPopupWindow != null && NewsMainFragment.mPopupWindow.isShowing()) {

				NewsMainFragment.mPopupWindow.dismiss();

			} else if (SelfFragment.selfPopupWindow != null && SelfFragment.selfPopupWindow.isShowing()) {
				SelfFragment.selfPopupWindow.dismiss();
			} else if (historyRB.isChecked() && mHistoryFragment != null && mHistoryFragment.isCancelFlag()) {
				mHistoryFragment.cancel();
			} else if (currentFragment != null && currentFragment == mTraceFragment) {
				// A saved flag equal to SCAN_TRACE returns to the scan tab; any other value, the
				// default empty string included, returns to history.
				String flag = Cfg.loadStr(mContext, FinalConstant.FLAG, "");
				if (FinalConstant.SCAN_TRACE.equals(flag)) {
					settingScanRBChecked();
					toScanFragment();
				} else {
					toTracetoScanFragment();
				}

			}

			// 点击两次返回键退出程序
			else if ((System.currentTimeMillis() - time) > 2000) {
				// Example: a press at 10000 ms shows the toast and stores 10000; a second press at
				// 11500 ms is within 2000 ms and exits, while one at 12500 ms shows the toast
				// again.
				MyToast.showLong(MainActivity.this, getResources().getString(R.string.exit_app));
				time = System.currentTimeMillis();
			} else {

				AppManager.getAppManager().AppExit(getApplicationContext());

			}

		}

		// Returns false for every key, handled back presses included, and super.onKeyDown is never
		// called.
		return false;
	}

	private static final String TAG = MainActivity.class.getSimpleName();

	@Override
	public void onResume() {
		super.onResume();

		// Pairs with MobclickAgent.onPause below so the analytics session covers only the time
		// this screen is in the foreground.
		MobclickAgent.onResume(this);
		Lg.i(TAG, "MobclickAgent.onResume");
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
		Lg.i(TAG, "MobclickAgent.onPause");
	}
}
