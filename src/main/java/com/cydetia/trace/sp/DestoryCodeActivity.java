/*
 * Scans colour codes with the camera or from a gallery image, checks each against the company's
 * stored code ranges, gathers the distinct ones and submits them as one bill either to the vanish
 * (destroy) endpoint or to the activate endpoint. A decoded code closes the scan gate and starts a
 * background range lookup, which posts add_code to mIsHandler; that handler adds the code to
 * mCodeList and updates the badge. The submit button stamps a new billsNo and time and calls
 * VanishCodeRequest. The response posts success or fail back to mIsHandler, which shows the result
 * dialog, writes history rows and caches a failed destroy bill so that it can be retried. The mode
 * flag, taken from the "into_flag" extra, picks the titles, endpoint, request type and history
 * table throughout.
 */
package com.cydetia.trace.sp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.ColorCodeRangeEntity;
import com.cydetia.trace.sp.bean.DestoryActivateHistoryEntity;
import com.cydetia.trace.sp.bean.VanishActicateCodeResponse;
import com.cydetia.trace.sp.bean.VanishActivateCodeRequest;
import com.cydetia.trace.sp.bean.VanishCodeRequestBean;
import com.cydetia.trace.sp.bean.scan.DecodeResult;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.ACache;
import com.cydetia.trace.sp.common.utils.AppManager;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.CommonUtil;
import com.cydetia.trace.sp.common.utils.DateUtils;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.cydetia.trace.sp.view.CircleView;
import com.cydetia.trace.sp.view.ProgressWheel;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pritadex.mdccode.MDCCode;
import com.pritadex.mdccode.scanner.MDCCodeScanner;
import com.pritadex.mdccode.scanner.common.BitmapUtils;
import com.pritadex.mdccode.scanner.decode.BitmapDecoder;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class DestoryCodeActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = DestoryCodeActivity.class.getSimpleName();

	private static final long VIBRATE_DURATION = 200; // 震动的时间
	private static final float BEEP_VOLUME = 0.10f; // 蜂鸣器的音量

	private ViewGroup captureView;
	private MDCCodeScanner scanner;
	private Bitmap img;

	/**
	 * Message codes for mIsHandler. success and fail come from the submit and response path, and
	 * add_code comes from the range-lookup thread.
	 */
	private final int success = 0, fail = 1, add_code = 2;
	private boolean playBeep;
	private boolean vibrate;

	private Context mContext;
	private Resources resources;
	private RelativeLayout mDestoryCode, mClear;
	private TextView mTitleTV, mDestoryCodeTV;
	private LinearLayout mBack;
	private Bitmap imageBitmap;
	private String codenum;
	private TextView mSum, mSuccessNum, mFailNum, mConfirm, mLookDetails,
			mMessage;
	private String selectFileDir, imagePath;
	private View mDialogView;
	private AlertDialog mDialog;
	private AlertDialog.Builder builder;
	private ImageView mIvIcon, openLocal, torchControl;
	private ImageView tagImageView;
	private CircleView mBadgeView;
	private ProgressWheel mProgressWheel;

	private List<ColorCodeRangeEntity> mList;
	private ArrayList<String> mCodeList;
	/**
	 * Number of stored range rows matching the latest codenum. The lookup thread writes it and the
	 * add_code branch reads it, so 0 means the code belongs to no range of this company.
	 */
	private int count = 0;
	/**
	 * flag is true in destroy mode. isAgain marks the current request as a retry from the failure
	 * dialog. isRepeatScan is the scan gate. torhStatus is flipped by each successful torch tap
	 * and chooses which torch branch runs next.
	 */
	private boolean torhStatus, flag = true, isAgain = false,
			isRepeatScan = true;
	private String vipCardNo = null, companyId = null, tokenId = null;

	/**
	 * Read from the "into_flag" extra with 108 as the default, so a caller that sends no extra
	 * gets destroy mode.
	 */
	private int into_falg;
	/** 上传的特权码账单参数bean **/
	private VanishCodeRequestBean mBean;
	/**
	 * 监听扫描图片
	 **/
	MDCCode.DecodeCallback mDecodeCallback = new MDCCode.DecodeCallback() {
		@Override
		public void onDecodeFinish(JSONObject ccData) {
			String strccData = ccData.toString();
			Lg.i(TAG, "彩码认证返回：" + strccData);

			DecodeResult decodeResult = AbJsonUtil.fromJson(strccData,
					DecodeResult.class);
			// Only a decode whose status code is "0000" goes on; any other result is dropped
			// without feedback and leaves the gate as it was.
			if (decodeResult == null || !"0000".equals(decodeResult.getStatus().getCode())) {
				return;
			}

			// Only one scan is handled at a time: a colour code closes this gate and every branch of the
			// add_code message reopens it, so frames decoded while the range lookup runs are
			// dropped rather than added twice.
			if (!isRepeatScan)
				return;

			// Other code types are ignored and leave the gate open, so only a colour code triggers
			// a lookup.
			if ("MDCCode".equals(decodeResult.getScaninfo().getCodetype())) {
				isRepeatScan = false;
				codenum = decodeResult.getCcinfo().getCcid();
				new Thread() {
					@Override
					public void run() {
						// The lookup runs off the main thread. The key is "1" joined to the code
						// and parsed as a long, so leading zeros still count: codenum "000123"
						// becomes 1000123, not 123.
						count = DbAdapter.getInstance(mContext)
								.selectCodeIsReange(
										"ColorCode_Range",
										Long.parseLong("1" + codenum),
										companyId);
						// count and codenum are read by the handler on the main thread, which also
						// owns the views and mCodeList.
						mIsHandler.sendEmptyMessage(add_code);
					}
				}.start();
				Lg.d(TAG, "-----彩码号----" + codenum);
			}
		}
	};

	private Handler mDecodeHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;
			return false;
		}
	});

	/**
	 * Cache under FAIL_COLORCODE_PATH that keys a failed destroy bill's code list, as JSON, by its
	 * billsNo.
	 */
	private ACache mACache;
	/** 点击确定再一次提交的账单号 **/
	private String billsNo;
	/** 时间点 **/
	private long time;
	private VanishActicateCodeResponse mResponse;
	/**
	 * Endpoint chosen per request from flag, either VANISHCODE or ACTIVATECODE.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must come before initdialog because the dialog builder uses mContext. The
		// content view itself is not set here; onResume sets it through initView.
		super.onCreate(savedInstanceState);

		resources = getResources();
		initData();
		initdialog();
		updatePrefs();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
		// The layout and the scanner are rebuilt on every resume, and onPause stops the scanner.
		// The badge is redrawn from mCodeList, so scanned codes survive a pause.
		initView();
		setListener();
		// 恢复，扫描器在 initView 中创建
		scanner.start();
	}

	@Override
	protected void onStop() {
		// onPause has already stopped the scanner by this point, and this stops it again.
		scanner.stop();
		super.onStop();
	}

	@Override
	public void onPause() {
		scanner.stop();
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}

	private void initData() {
		// The scanning library is initialised on every create, before initView builds any
		// MDCCodeScanner.
		MDCCode.init("YOUR_MDCCODE_APP_KEY", "private");
		MDCCode.setExtension("YUEFTE");

		mContext = this;
		// companyId scopes the range lookup, the history rows and the request body.
		companyId = Cfg.loadStr(mContext, "commpanyid", "");
		mCodeList = new ArrayList<String>();
		mACache = ACache.get(mContext, FinalConstant.FAIL_COLORCODE_PATH);
		into_falg = this.getIntent().getIntExtra("into_flag", 108);
		// 108 selects destroy mode and any other value selects activate mode.
		if (into_falg == 108) {
			flag = true;
		} else {
			flag = false;
		}
	}

	private void initView() {
		// Each call replaces the layout, so every view field is looked up again and setListener
		// must run afterwards to rebind the clicks.
		setContentView(R.layout.activity_destory_code);
		mTitleTV = (TextView) findViewById(R.id.title);
		mTitleTV.setVisibility(View.VISIBLE);
		mTitleTV.setText(R.string.destory_code);

		mBack = (LinearLayout) findViewById(R.id.left);
		mBack.setOnClickListener(this);
		mBack.setVisibility(View.VISIBLE);

		mDestoryCode = (RelativeLayout) findViewById(R.id.destorycode_rl);
		mDestoryCodeTV = (TextView) findViewById(R.id.destorycode_tv);
		mClear = (RelativeLayout) findViewById(R.id.destorycode_clear_rl);
		torchControl = (ImageView) findViewById(R.id.destorycode_iv_torch_control);
		tagImageView = (ImageView) findViewById(R.id.destorycode_iv);
		openLocal = (ImageView) findViewById(R.id.destorycode_iv_open_local);
		mProgressWheel = (ProgressWheel) findViewById(R.id.vanish_progressbar);
		// 可创建并配置 Scanner
		initScanner();
		// The torch button is shown only on devices that report a camera flash.
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)) {
			torchControl.setVisibility(View.VISIBLE);
		} else {
			torchControl.setVisibility(View.GONE);
		}

		mBadgeView = (CircleView) findViewById(R.id.destorycode_circletv);
		mBadgeView.setBackgroundColor(Color.RED);
		// The badge is rebuilt from mCodeList, so codes scanned before a pause stay counted; an
		// empty list hides it.
		if (mCodeList.size() == 0) {
			mBadgeView.setVisibility(View.GONE);
		} else {
			mBadgeView.setVisibility(View.VISIBLE);
		}
		mBadgeView.setText("" + mCodeList.size());

		// The mode overrides the title set earlier and picks the button label and tag image.
		if (flag) {
			mTitleTV.setText(R.string.destory_code);
			mDestoryCodeTV.setText(R.string.destory_code);
			tagImageView.setBackgroundResource(R.drawable.vanish_iv);
		} else {
			mTitleTV.setText(R.string.activate);
			mDestoryCodeTV.setText(R.string.activate);
			tagImageView.setBackgroundResource(R.drawable.activate_iv);
		}
	}

	/**
	 * 初始化Scanner视图
	 */
	private void initScanner() {
		captureView = (ViewGroup) findViewById(R.id.capture_view);
		// A new scanner is created on every resume and attached to capture_view. All decodes go to
		// mDecodeCallback.
		scanner = new MDCCodeScanner(this, captureView);
		scanner.setCallback(mDecodeCallback);
		
		//获取背景图片和边框图片并进行关联
		Bitmap lineTop = ((BitmapDrawable)(getResources().getDrawable(R.drawable.scan_laser))).getBitmap();
		Bitmap frameBg = ((BitmapDrawable)(getResources().getDrawable(R.drawable.scan_frame))).getBitmap();
		
		//获取屏幕方向
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			scanner.setScreenOrientation(MDCCodeScanner.ORIENTATION_LANDSCAPE);// 横屏
			scanner.createViewfinder(new Rect(50, 120, 50, 120), frameBg, lineTop, Color.parseColor("#b0000000"));
		} else {
			scanner.createViewfinder(new Rect(50, 120, 50, 120), frameBg, lineTop, Color.parseColor("#b0000000"));
		}
	}

	/**
	 * The result dialog is inflated once for the activity's lifetime, so its text views stay valid
	 * across the layout rebuilds in onResume.
	 */
	private void initdialog() {
		mDialogView = getLayoutInflater().inflate(R.layout.dialog_destotycode,
				null);
		mSum = (TextView) mDialogView.findViewById(R.id.dialog_destorycode_num);
		mSuccessNum = (TextView) mDialogView
				.findViewById(R.id.dialog_destorycode_success);
		mFailNum = (TextView) mDialogView
				.findViewById(R.id.dialog_destorycode_fail);
		mConfirm = (TextView) mDialogView
				.findViewById(R.id.dialog_destorycode_confirm);
		mLookDetails = (TextView) mDialogView
				.findViewById(R.id.dialog_destorycode_looketails);
		mMessage = (TextView) mDialogView
				.findViewById(R.id.dialog_destorycode_message);
		mIvIcon = (ImageView) mDialogView.findViewById(R.id.dialog_destorycode_icon);

		builder = new AlertDialog.Builder(mContext);
		// With setCancelable(false), back and outside touches do not cancel it. The cancel
		// listener performs the same reset as the confirm button: it re-enables the buttons,
		// clears the list and hides the badge.
		builder.setCancelable(false);
		builder.setView(mDialogView);
		mDialog = builder.create();
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mDestoryCode.setEnabled(true);
				mClear.setEnabled(true);
				mDialog.dismiss();
				mCodeList.clear();
				mBadgeView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Runs after each initView because those views are new. mConfirm and mLookDetails belong to
	 * the dialog view and keep their listener.
	 */
	private void setListener() {
		torchControl.setOnClickListener(this);
		openLocal.setOnClickListener(this);
		mDestoryCode.setOnClickListener(this);
		mClear.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mLookDetails.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left: { // 返回
			backManage();

		}
			break;
		case R.id.destorycode_rl: { // 提交消码/激活
			// An empty list only shows a hint, worded for the current mode, and nothing is sent.
			if (mCodeList.size() > 0) {
				isAgain = false;
				// Submit and clear stay disabled while the request runs; confirm, cancel,
				// view-details or a network error re-enables them.
				mDestoryCode.setEnabled(false);
				mClear.setEnabled(false);
				mProgressWheel.setVisibility(View.VISIBLE);
				if (flag) {
					mProgressWheel.setText(resources
							.getString(R.string.code_elimination));
				} else {
					mProgressWheel.setText(resources
							.getString(R.string.cancel_code_elimination));
				}
				mProgressWheel.spin();
				// Each new submit gets a fresh bill number. time is the local clock plus the
				// stored server offset "difference": for example, 1,000,000 ms local plus -2,000
				// gives 998,000.
				billsNo = UUID.randomUUID().toString();
				time = System.currentTimeMillis()
						+ Cfg.loadLong(mContext, "difference", 0L);
				Lg.e(TAG, "--billsNo--" + billsNo + "--上传服务器时间--"
						+ DateUtils.getGapDate("yyyy-MM-dd HH:mm:ss", time));
				if (CheckNetwork.isNetworkConnected(mContext)) {
					VanishCodeRequest();
				} else {
					// Without a network the request is not sent, and the fail branch runs as if
					// the server had refused, including the first-failure history row and cache
					// entry.
					mIsHandler.sendEmptyMessage(fail);
				}
			} else {
				if (flag) {
					MyToast.showLong(mContext, resources
							.getString(R.string.please_scanning_goods_code_elimination));
				} else {
					MyToast.showLong(mContext, resources
							.getString(R.string.please_scanning_goods_cancel_code_elimination));
				}

			}
		}
			break;
		case R.id.dialog_destorycode_confirm: { // 确定
			mDestoryCode.setEnabled(true);
			mClear.setEnabled(true);
			mDialog.dismiss();
			mCodeList.clear();
			mBadgeView.setVisibility(View.GONE);
		}
			break;
		// One button plays two roles. When its text equals check_the_details it opens the bill's
		// details; otherwise it retries the submit.
		case R.id.dialog_destorycode_looketails: {// 查看详情/重试
			mDialog.dismiss();
			if (mLookDetails.getText().equals(
					resources.getString(R.string.check_the_details))) {
				mDestoryCode.setEnabled(true);
				mClear.setEnabled(true);
				Intent intent = new Intent(mContext,
						DestoryCodeGoodsActivity.class);
				if (flag) {
					// 101 opens destroy details and 102 opens activate details. Either way the
					// bill number written to history is passed along.
					intent.putExtra("into_dcg_flag", 101);
					intent.putExtra("billsNo", billsNo);
				} else {
					intent.putExtra("into_dcg_flag", 102);
					intent.putExtra("billsNo", billsNo);
				}
				mCodeList.clear();
				startActivity(intent);
			} else {
				// A retry keeps the same billsNo, time and mCodeList, and isAgain makes the
				// success branch update the existing history row instead of inserting another.
				mProgressWheel.setVisibility(View.VISIBLE);
				mProgressWheel.spin();
				isAgain = true;
				if (CheckNetwork.isNetworkConnected(mContext)) {
					VanishCodeRequest();
				} else {
					mIsHandler.sendEmptyMessage(fail);
				}
			}

		}
			break;

		case R.id.destorycode_iv_torch_control: { // 手电筒
			// The icon and torhStatus change only when opTorch reports success, so a thrown error
			// leaves the button state as it was.
			if (torhStatus) {
				Log.d(TAG, "----openTorch----");
				if (opTorch(true)) {
					torchControl.setImageResource(R.drawable.close_torch);
					torhStatus = !torhStatus;
					scanner.setTorch(0); // 闪光灯 0开 1关
				}
			} else {
				if (opTorch(false)) {
					torchControl.setImageResource(R.drawable.open_torch);
					torhStatus = !torhStatus;
					scanner.setTorch(1); // 闪光灯 0开 1关
				}
			}
		}
			break;
		case R.id.destorycode_iv_open_local: { // 打开系统相册
			// The button shows its pressed icon and stays disabled until openLocalFile has
			// launched the picker.
			openLocal.setImageResource(R.drawable.decode_local_on);
			openLocal.setEnabled(false);
			Log.d(TAG, "----openLocalPic----");
			openLocalFile();
		}
			break;
		case R.id.destorycode_clear_rl: { // 清空列表
			// Clears only the pending codes; the badge is hidden and its number is redrawn on the
			// next added code or resume.
			mCodeList.clear();
			mBadgeView.setVisibility(View.GONE);
		}

			break;

		default:
			break;
		}
	}

	/**
	 * When unsubmitted codes exist, leaving needs confirmation and the list is discarded; with
	 * none, the screen is finished at once through AppManager.
	 */
	private void backManage() {
		if (mCodeList.size() >= 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(resources.getString(R.string.helpful_hints));
			builder.setMessage(resources
					.getString(R.string.confirm_cancel_scaning));
			builder.setCancelable(false);
			builder.setPositiveButton(
					resources.getString(R.string.dialog_confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mCodeList.clear();
							mBadgeView.setText(String.valueOf(0));
							AppManager.getAppManager().finishActivity(
									DestoryCodeActivity.this);
						}
					});
			builder.setNegativeButton(
					resources.getString(R.string.dialog_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else
			AppManager.getAppManager().finishActivity(
					DestoryCodeActivity.this);
	}

	/**
	 * Created during field initialisation on the main thread, so it runs there and can touch views
	 * whether a message comes from the lookup thread or the HTTP callback.
	 */
	private Handler mIsHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			DestoryActivateHistoryEntity mHistoryEntity = new DestoryActivateHistoryEntity();
			switch (msg.what) {
			// Success counts every code in the list as succeeded, so total equals success and fail
			// is 0. IsSuccessFail 0 marks success.
			case success: {
				mProgressWheel.setVisibility(View.GONE);
				mMessage.setText(R.string.destorycode_success_hint);
				mIvIcon.setImageResource(R.drawable.vanish_sucess);
				mLookDetails.setText(R.string.look_detail);
				mMessage.setText(R.string.destorycode_success_hint);
				mSum.setText(String.valueOf(mCodeList.size()));
				mSuccessNum.setText(String.valueOf(mCodeList.size()));
				mFailNum.setText("0");
				mDialog.show();
				mHistoryEntity.setIsSuccessFail(0);
				mHistoryEntity.setBillsNo(billsNo);
				mHistoryEntity.setTime(time);
				mHistoryEntity.setTotalNum(mCodeList.size());
				mHistoryEntity.setSuccessNum(mCodeList.size());
				mHistoryEntity.setFailNum(0);
				if (flag) {
					// In destroy mode a successful retry drops the cached bill and updates its
					// existing row, while a first success inserts a new one. Activate mode always
					// inserts into ActiateCode_History.
					if (isAgain) {
						mACache.remove(billsNo);
						DbAdapter.getInstance(mContext).updateVanishHistory(
								"DestoryCode_History",
								mHistoryEntity);
					} else {
						DbAdapter.getInstance(mContext)
								.insertVanishActivateHistory(
										"DestoryCode_History",
										mHistoryEntity, companyId);
					}
				} else {
					DbAdapter.getInstance(mContext)
							.insertVanishActivateHistory(
									"ActiateCode_History",
									mHistoryEntity, companyId);
				}
			}
				break;
			case fail:// 失败；首次消码失败时将账单放入缓存并添加记录到数据库中
			{
				mProgressWheel.setVisibility(View.GONE);
				mMessage.setText(R.string.destorycode_fail);
				mIvIcon.setImageResource(R.drawable.vanish_fail);
				mLookDetails.setText(R.string.again);
				mSum.setText(String.valueOf(mCodeList.size()));
				mFailNum.setText(String.valueOf(mCodeList.size()));
				mSuccessNum.setText("0");
				mDialog.show();
				// Only a first failure in destroy mode is written, with IsSuccessFail 1. A failed
				// retry leaves the earlier row and cache entry untouched, and activate failures
				// are shown but not stored.
				if (!isAgain && flag) {
					Lg.i(TAG, "----" + isAgain + "====" + flag);
					mHistoryEntity.setIsSuccessFail(1);
					mHistoryEntity.setBillsNo(billsNo);
					mHistoryEntity.setTime(time);
					mHistoryEntity.setTotalNum(mCodeList.size());
					mHistoryEntity.setFailNum(mCodeList.size());
					mHistoryEntity.setSuccessNum(0);
					DbAdapter.getInstance(mContext)
							.insertVanishActivateHistory(
									"DestoryCode_History",
									mHistoryEntity, companyId);
					// The cached entry is the JSON of the code list keyed by billsNo, the same key
					// a later successful retry removes.
					mACache.put(billsNo, AbJsonUtil.toJson(mCodeList));
				}
			}
				break;
			case add_code: {
				// Beep and vibration follow every lookup result, whether the code is new, a
				// duplicate or out of range.
				if (playBeep && mediaPlayer != null) {
					// 发出提示音
					mediaPlayer.start();
				}
				if (vibrate) {
					Vibrator vibrator = (Vibrator) mContext
							.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(VIBRATE_DURATION);
				}
				// Every branch reopens the scan gate. The contains check keeps mCodeList free of
				// duplicates, so the badge counts distinct codes.
				if (count >= 1) {
					if (!mCodeList.contains(codenum)) {
						mCodeList.add(codenum);
						mBadgeView.setVisibility(View.VISIBLE);
						mBadgeView.setText(String.valueOf(mCodeList.size()));
						isRepeatScan = true;
					} else {
						isRepeatScan = true;
						MyToast.showShort(mContext, resources
								.getString(R.string.has_been_scanning));
					}
				} else {
					isRepeatScan = true;
					MyToast.showShort(mContext,
							resources.getString(R.string.no_such_goods));
				}
			}
				break;
			}
		}
	};

	/**
	 * 消码、激活请求
	 **/
	private void VanishCodeRequest() {
		new BaseService(mContext);
		// The body always carries one bill: billsNo, member card, company, time and all scanned
		// codes. The member card and token are reloaded from Cfg on each call.
		mBean = new VanishCodeRequestBean();

		List<VanishActivateCodeRequest> mVanishCodeList = new ArrayList<VanishActivateCodeRequest>();
		VanishActivateCodeRequest mRequest = new VanishActivateCodeRequest();
		mRequest.setBillsNo(billsNo);
		vipCardNo = Cfg.loadStr(mContext, "member_cardno", "");
		mRequest.setVipCardNo(vipCardNo);
		mRequest.setCompanyId(companyId);
		mRequest.setCreateTime(time);
		mRequest.setCcNos(mCodeList);
		tokenId = Cfg.loadStr(mContext, "tokenId", "");

		// Request type "1" means destroy and "2" means activate, paired with the endpoint chosen
		// here.
		if (flag) {
			url = FinalConstant.VANISHCODE;
			mRequest.setType("1");
			Lg.d(TAG, "---请求消码url---" +url);
		} else {
			url = FinalConstant.ACTIVATECODE;
			mRequest.setType("2");
			Lg.d(TAG, "---请求激活url---" +url);
		}

		mVanishCodeList.add(mRequest);
		mBean.setBillses(mVanishCodeList);
		String params = AbJsonUtil.toJson(mBean);
		if (flag) {
			Lg.d(TAG, "--消码参数---" + params);
		} else {
			Lg.d(TAG, "--激活参数---" + params);
		}
		// The outcome is routed as follows. HTTP 200 with result status "0" means success. Message
		// code "AUTH001" prompts a new login. Any other result code means fail. A non-200 response
		// or a transport failure only toasts ERR005 and re-enables the buttons, with no history
		// row.
		AsyncHttpWrappe.post(mContext, url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (statusCode == HttpStatus.SC_OK) {
							mResponse = AbJsonUtil
									.fromJson(response.toString(),
											VanishActicateCodeResponse.class);
							Lg.d(TAG, "---请求消码、激活返回的结果--"
									+ String.valueOf(mResponse));
							if (mResponse.getResultMessage()
									.getStatus()
									.equals("0")) {
								mIsHandler.sendEmptyMessage(success);
							} else if (mResponse.getResultMessage()
									.getMessageCode()
									.equals("AUTH001")) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										mContext);
								builder.setTitle(resources
										.getString(R.string.helpful_hints));
								builder.setMessage(resources
										.getString(R.string.log_back_in));
								// Confirming opens LoginActivity on top of this screen.
								builder.setPositiveButton(
										resources.getString(R.string.dialog_confirm),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog, int which) {
												Intent intent = new Intent(
														DestoryCodeActivity.this,
														LoginActivity.class);
												startActivity(intent);
											}
										});
								builder.create().show();
							} else {
								// 处理消码、激活中的各种返回码
								mIsHandler.sendEmptyMessage(fail);
							}
						} else {
							mProgressWheel.setVisibility(View.GONE);
							mDestoryCode.setEnabled(true);
							mClear.setEnabled(true);
							MyToast.showLong(mContext,
									resources.getString(R.string.ERR005));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Lg.i(TAG, "Throwable=" + throwable + "\n errorResponse="
								+ errorResponse);
						mProgressWheel.setVisibility(View.GONE);
						mDestoryCode.setEnabled(true);
						mClear.setEnabled(true);
						MyToast.showLong(mContext,
								resources.getString(R.string.ERR005));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A body that is not JSON, such as an error page, is handled the same way.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
	}

	/**
	 * 获取图片路径 响应startActivityForResult
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// IMAGE_CODE is the gallery pick sent by openLocalFile and PHOTO_REQUEST_CUT is the crop
		// sent by crop. A picked image is decoded through the same callback as the camera, so it
		// goes through the same scan gate and range check.
		if (requestCode == FinalConstant.IMAGE_CODE) {
			// 外部相册选择成功后返回的结果调用的方法
			if (data != null) { // 选择完或者几聚完后，返回结果
				// The path is resolved from the picked URI, compressed and decoded off the camera.
				// The system crop screen is then launched for the same image, and its result
				// returns here as PHOTO_REQUEST_CUT.
				Uri uri = data.getData();
				imagePath = CommonUtil.uri2filePath(mContext, uri);
				imageBitmap = BitmapUtils.getCompressedBitmap(imagePath);
				BitmapDecoder decoder = new BitmapDecoder(mDecodeCallback);
				decoder.decodeWithImage(imageBitmap);
				crop(uri);
			}
		} else if (requestCode == FinalConstant.PHOTO_REQUEST_CUT) {
			// 裁剪完成后返回的结果
			if (data != null) {

				Bundle extras = data.getExtras();
				Bitmap bitmap = extras.getParcelable("data");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void crop(Uri uri) { // 裁剪图片
		// Asks the system crop activity for a square 250x250 JPEG returned inside the result
		// intent ("return-data"), without face detection.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 是否可裁剪
		intent.putExtra("crop", "true");
		// 宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 输出图片的宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		// 输出结果
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, FinalConstant.PHOTO_REQUEST_CUT);
	}

	/************************************************* 手电筒开关 *****************************************************/
	protected boolean opTorch(boolean isOpen) {
		// Returns true unless open or close throws. In that case it shows ERR002 and returns
		// false, so the caller keeps its icon and state.
		boolean succces = true;
		try {
			if (isOpen) {
				open();
			} else {
				close();
			}

		} catch (Exception e) {
			succces = false;
			Toast.makeText(mContext, R.string.ERR002, Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
		return succces;
	}

	// 打开
	private void open() throws Exception {

		// The scanner may not exist yet because it is built in onResume; code 0 turns the flash
		// on.
		if (scanner != null) {
			scanner.setTorch(0); // 闪光灯 0开 1关
		}
	}

	// 关闭手电筒
	private void close() throws Exception {
		// Code 1 turns the flash off.
		if (scanner != null) {
			scanner.setTorch(1);
		}
	}

	// 打开本地相册
	private void openLocalFile() {
		Log.d("TAG", "---tuku ---");

		// Picks any image through the system picker, and the result arrives in onActivityResult as
		// IMAGE_CODE.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		try {
			startActivityForResult(intent, FinalConstant.IMAGE_CODE);
			// The button is restored as soon as the picker starts, not when it returns.
			openLocal.setEnabled(true);
			openLocal.setImageResource(R.drawable.decode_local_off);
		} catch (ActivityNotFoundException ex) {
			// With no picker app, ERR001 is shown.
			Toast.makeText(mContext, R.string.ERR001, Toast.LENGTH_SHORT)
					.show();
		}

	}

	private void updatePrefs() {

		// Reads "user_setting": the sound depends on "play_sound" (default true) and the ringer
		// mode, and vibration on "play_vibrate" (default false).
		SharedPreferences prefs = this.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
		playBeep = shouldBeep(prefs, this.mContext);
		vibrate = prefs.getBoolean("play_vibrate", false);
		// 打开音乐
		if (playBeep && mediaPlayer == null) {
			// 指定系统扬声器音量
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = buildMediaPlayer(mContext);
		}

		Log.d(TAG, "playBeep:" + playBeep + " vibrate:" + vibrate);
	}

	/**
	 * A stored true is overridden whenever the ringer is silent or on vibrate, so beeps play only
	 * in normal ringer mode.
	 */
	private static boolean shouldBeep(SharedPreferences prefs, Context activity) {
		boolean shouldPlayBeep = prefs.getBoolean("play_sound", true);
		Log.d(TAG, "shouldBeep read:" + shouldPlayBeep);
		if (shouldPlayBeep) {
			// See if sound settings overrides this
			AudioManager audioService = (AudioManager) activity
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				shouldPlayBeep = false;
			}
		}
		return shouldPlayBeep;
	}

	private MediaPlayer mediaPlayer;

	/**
	 * Loads the raw beep resource at BEEP_VOLUME on the music stream and prepares it
	 * synchronously. An IOException is logged and null is returned.
	 */
	private static MediaPlayer buildMediaPlayer(Context activity) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// When the beep has finished playing, rewind to queue up another one.
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mediaPlayer) {
						mediaPlayer.seekTo(0);
					}
				});

		AssetFileDescriptor file = activity.getResources()
				.openRawResourceFd(R.raw.beep);
		try {
			// The raw resource is addressed by descriptor, offset and length because it sits
			// inside the package file; the descriptor is closed once the player holds the data.
			mediaPlayer.setDataSource(file.getFileDescriptor(),
					file.getStartOffset(), file.getLength());
			file.close();
			mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			mediaPlayer.prepare();
		} catch (IOException ioe) {
			Log.w(TAG, ioe.toString());
			mediaPlayer = null;
		}
		return mediaPlayer;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// backManage finishes the screen or asks first, so the default back is not run.
			backManage();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
