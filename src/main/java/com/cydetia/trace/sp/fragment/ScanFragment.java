/*
 * Turns live camera scans and gallery images into navigation. A code scanner and a bitmap decoder
 * both hand decoded JSON to one callback, which parses it, drops repeat decodes through the shared
 * scanFlag gate, and routes the result by process and code type. Some color codes and some public
 * contents go to a category request; its reply opens an external browser, an in-app web page, an
 * image list or a category list, or starts a goods-detail request. That request's goods are sent
 * to the host activity's handler and stored in the local database. The scanner runs between
 * onResume and onStop, and the beep and vibrate settings are read once in onCreate.
 */
package com.cydetia.trace.sp.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.ImageListActivity;
import com.cydetia.trace.sp.MainActivity;
import com.cydetia.trace.sp.MemberInformationActivity;
import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.ScanResultContentActivity;
import com.cydetia.trace.sp.TraceInfoActivity;
import com.cydetia.trace.sp.base.BaseFragment;
import com.cydetia.trace.sp.bean.CcNoCategoryResponse;
import com.cydetia.trace.sp.bean.CcNoCategoryResultData;
import com.cydetia.trace.sp.bean.CompanyEntity;
import com.cydetia.trace.sp.bean.GetMemberInfoFewRequest;
import com.cydetia.trace.sp.bean.GetMemberInfoFewResponse;
import com.cydetia.trace.sp.bean.Goods;
import com.cydetia.trace.sp.bean.GoodsRequest;
import com.cydetia.trace.sp.bean.GoodsResultData;
import com.cydetia.trace.sp.bean.GoodsTraceResponse;
import com.cydetia.trace.sp.bean.MemberInfoFew;
import com.cydetia.trace.sp.bean.MessageStatus;
import com.cydetia.trace.sp.bean.scan.Ccinfo;
import com.cydetia.trace.sp.bean.scan.DecodeResult;
import com.cydetia.trace.sp.bean.scan.Scaninfo;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.ACache;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.DateUtils;
import com.cydetia.trace.sp.common.utils.JFileKit;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.cydetia.trace.sp.view.ProgressWheel;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pritadex.mdccode.MDCCode;
import com.pritadex.mdccode.scanner.MDCCodeScanner;
import com.pritadex.mdccode.scanner.decode.BitmapDecoder;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * 描述:获得扫描结果Fragment
 */

public class ScanFragment extends BaseFragment implements View.OnClickListener {
	/** 日志标识 **/
	private static final String TAG = ScanFragment.class.getSimpleName();
	/**
	 * Cast from the host in onCreate, so every later use expects the fragment to sit in a
	 * MainActivity.
	 */
	private MainActivity mActivity;
	private MemberInfoFew memberInfoFew;
	private Resources resources;
	/* 扫码识别布局 */
	private ViewGroup captureView;
	/**
	 * Built in initScanner during onCreateView; onResume and onStop call it without a null check.
	 */
	private MDCCodeScanner scanner;
	/** 蜂鸣声音板块 */
	private boolean playBeep;// 是否开启蜂鸣
	private MediaPlayer mediaPlayer;
	private boolean vibrate;// 是否开启震动
	private ImageView torchControl;// 手电筒
	private ImageView openLocal;// 打开本地相册
	private boolean torhStatus;// 手电筒状态
	/**
	 * Shared gate between the decode callback and the HTTP replies: while false, onDecodeFinish
	 * logs each decode and drops it, so one code triggers at most one routing at a time.
	 */
	private boolean scanFlag = true;// 扫描标识 true:识别完成，可以开始下次识别false:正在识别中
	private ProgressWheel mProgressWheel;
	/** 解码本地相册选中的图片 */
	private Handler mDecodeHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// 14 matches the request code in openLocalFile. The message must carry the cropped
			// bitmap under "cropImage".
			case FinalConstant.IMAGE_CODE:
				img = msg.getData().getParcelable("cropImage");
				// The decoder reports through the same mDecodeCallback as the live scanner, so
				// gallery images pass the same gate and routing.
				BitmapDecoder decoder = new BitmapDecoder(mDecodeCallback);
				decoder.decodeWithImage(img);
				break;
			default:
				break;
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// here.
			return false;
		}
	});
	private Goods mGoods;
	private GoodsResultData goodsResultData;
	private ACache mACache;
	private Bitmap img;
	/**
	 * Applied to both the left and right channels of the beep player in buildMediaPlayer.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Set from the category reply, then split on ':' by actionStart into a root code and a type
	 * code.
	 */
	private String mCategoryId = "";// 类型码
	private CcNoCategoryResultData mCategoryResultData;
	private CompanyEntity mCompany;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (MainActivity) this.getActivity();
		resources = getResources();
		/** MDCCode SDK 初始化 */
		MDCCode.init("YOUR_MDCCODE_APP_KEY", "private");
		MDCCode.setExtension("YUEFTE");
		scanFlag = true;
		// Clears the screen marker; fragmentCallActivity writes SCAN_TRACE into it when goods are
		// handed to the activity.
		Cfg.saveStr(mActivity, FinalConstant.FLAG, "");
		// Reads the beep and vibrate settings once; later changes to them take effect only when
		// the fragment is created again.
		updatePrefs();

	}

	/**
	 * 功能描述:Fragment 跟Acitivity通信
	 * 
	 * @param handlerType
	 */
	public void fragmentCallActivity(int handlerType) {
		/* 记录当前界面标识 */
		Cfg.saveStr(mActivity, FinalConstant.FLAG, FinalConstant.SCAN_TRACE);
		// The handler comes from a static getter and may be null; then the goods data is silently
		// not delivered.
		MainActivity.ControHandler handler = MainActivity.getHandler();
		/* 将要传递的数据封装进Message */
		if (handler != null) {
			// Sends goodsResultData as the message object, so it must be set first, as
			// reqestDetilData does before calling this.
			Message msg = Message.obtain(handler, handlerType, goodsResultData);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Lg.d(TAG, "---ScanFragemnt: onStart()---");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Lg.d(TAG, "---ScanFragemnt: onCreateView()---");
		View view = inflater
				.inflate(R.layout.fragment_scan, container, false);
		// Makes the host's bottom bar visible again whenever this view is built.
		mActivity.findViewById(R.id.buttom_rg).setVisibility(View.VISIBLE);
		mACache = ACache.get(mActivity, FinalConstant.FAIL_COLORCODE_PATH);
		initView(view);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initView(View view) {
		mProgressWheel = (ProgressWheel) view.findViewById(R.id.progressbar);
		boolean hasFlash = getActivity().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
		torchControl = (ImageView) view.findViewById(R.id.iv_torch_control);
		openLocal = (ImageView) view.findViewById(R.id.iv_open_local);
		torchControl.setOnClickListener(this);
		openLocal.setOnClickListener(this);
		// Devices without a camera flash get no torch button.
		if (hasFlash) {
			torchControl.setVisibility(View.VISIBLE);
		} else {
			torchControl.setVisibility(View.GONE);
		}
		initScanner(view);
	}

	private void initScanner(View view) {
		captureView = (ViewGroup) view.findViewById(R.id.capture_view);
		scanner = new MDCCodeScanner(mActivity, captureView);
		// Live decodes arrive at mDecodeCallback, the same object used for gallery images.
		scanner.setCallback(mDecodeCallback);
		Bitmap laser = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.scan_laser)).getBitmap();
		Bitmap frame = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.scan_frame)).getBitmap();

		// Landscape only changes the scanner's orientation; both branches draw the same viewfinder
		// insets, frame, laser and translucent black mask.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			scanner.setScreenOrientation(MDCCodeScanner.ORIENTATION_LANDSCAPE);
			scanner.createViewfinder(new Rect(50, 120, 50, 120), frame, laser,
					Color.parseColor("#b0000000"));
		} else {
			scanner.createViewfinder(new Rect(50, 120, 50, 120), frame, laser,
					Color.parseColor("#b0000000"));
		}
	}
	/**
	 * 功能描述:扫描识别码内容处理类型 参数描述:
	 * 
	 * @param decodeResult
	 */
	private void scanType(DecodeResult decodeResult) {
		String result_type;
		String codenum;
		// Code type decides the path: MDCCode uses ccinfo, while every other type uses scaninfo's
		// code value.
		result_type = decodeResult.getScaninfo().getCodetype();

		if ("MDCCode".equals(result_type)) {
			if (CheckNetwork.isNetworkConnected(mActivity)) {
				codenum = decodeResult.getCcinfo().getCcid();
				// The two values are joined as text, e.g. rows "5" and cols "8" give "58", the
				// only combination that starts a category request; other combinations do nothing
				// further and the gate stays open.
				String colorType = decodeResult.getCcinfo().getRows()
						+ decodeResult.getCcinfo().getCols();
				  if ("58".equals(colorType))
				{
					startSpinning();
					requestCategory(codenum);
				}
			} else {
				// Without a network the gate is reopened so the next scan is handled.
				Toast.makeText(mActivity, R.string.ERR004,
						Toast.LENGTH_LONG).show();
				scanFlag = true;
			}
		} else {
			codenum = decodeResult.getScaninfo().getCodevalue();
			if (("EAN-13".equals(result_type)) || "EAN-8".equals(result_type)) {
				actionStartTextResult(codenum);
				scanFlag = true;
			} else if ("QRCODE".equals(result_type)) {
				if (splitContent(codenum)) {
					accessWeb(codenum);
				} else {
					actionStartTextResult(codenum);
				}
				scanFlag = true;
			} else if ("COLORCODE".equals(result_type)) {
				scanFlag = true;
				MyToast.showShort(mActivity, R.string.color_type_info);
			} else {
				scanFlag = true;
				// Unrecognized types show the type name and the value on two lines.
				actionStartTextResult(result_type + "\n" + codenum);
			}
		}

	}

	/**
	 * Returns false only when the process is "public", which this method handles by itself; any
	 * other process, or a missing scaninfo, returns true and scanType runs next.
	 */
	private boolean isPublicOrPrivate(DecodeResult decodeResult) {
		Scaninfo scaninfo = decodeResult.getScaninfo();
		Ccinfo ccinfo = null;
		String process;
		boolean flag = true;
		// The gate reopens here, before scanType runs; a category request started below or in
		// scanType closes it again until its reply.
		scanFlag = true;
		if (scaninfo != null) {
			process = scaninfo.getProcess();
			if ("public".equals(process)) {
				flag = false;
				ccinfo = decodeResult.getCcinfo();
				if (ccinfo != null) {
					String rstype = null;
					String pagecontent = "";
					String content = "";
					rstype = ccinfo.getRstype();
					// For rstype "002", a decoded content whose trimmed length is exactly 18 goes
					// to the category request with the untrimmed text; e.g. 18 characters start a
					// request, 17 open the web page with that text.
					if ("002".equals(rstype)) {
						pagecontent = ccinfo.getPagecontent();//解码内容
						if (pagecontent.trim().length() == 18) {
							startSpinning();
							requestCategory(pagecontent);
						} else {
							actionStartWebPage(rstype, pagecontent, "");
						}
					} else if ("001".equals(rstype)) {
						content = ccinfo.getPageurl();
						actionStartWebPage(rstype, content, "");
					}
				}
			}
		}
		return flag;
	}

	public Handler getDecodeHander() {
		return mDecodeHandler;
	}

	/**
	 * 功能描述：
	 * @Description:请求类型码
	 * @param ccno 解码内容
	 */
	private void requestCategory(final String ccno) {
		// Closes the gate so decodes that arrive while the category reply is pending are dropped.
		scanFlag = false;
		new BaseService(mActivity);
		String url = FinalConstant.TRACE_COLORCODE_CATEGORY;
		Lg.d(TAG, "--请求彩码分类参数--" + ccno + "---请求彩码分类url---" + url);
		// The code text itself is the plain-text request body.
		AsyncHttpWrappe.postTextplain(mActivity, url, ccno,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Scanning goes on with the reply, unless reqestDetilData closes the gate again.
						scanFlag = true;
						Lg.d(TAG, "--彩码分类结果值--" + response.toString());
						// A reply is used only with HTTP 200, a parsed body and result status "0";
						// each other case reopens the gate, stops the spinner and shows an error
						// toast.
						if (statusCode == HttpStatus.SC_OK) {
							CcNoCategoryResponse mCcNoCategoryResponse = AbJsonUtil
									.fromJson(response.toString(),
											CcNoCategoryResponse.class);// 获取服务端返回的信息类型码及标识位
							if (mCcNoCategoryResponse != null) {
								if ("0"
										.equals(mCcNoCategoryResponse
												.getResultMessage().getStatus())) {
									mCategoryResultData = mCcNoCategoryResponse
											.getResultData();
									if (mCategoryResultData != null) {
										// specialFlag picks the route: "1" opens a non-empty url
										// in an outside browser, "2" opens it in-app as rstype
										// "001" or falls back to the image list for the code, and
										// any other value goes by category id.
										if ("1".equals(mCategoryResultData.getSpecialFlag())) {
											String url = mCategoryResultData.getSpecialUrl();
											if (!"".equals(url) && (url != null)) {
												Lg.i(TAG, "特殊码跳转到外部浏览器==>url" + url);
												accessWeb(url);
											}
										} else if ("2".equals(mCategoryResultData.getSpecialFlag())) {
											String url = mCategoryResultData.getSpecialUrl();
											if (!"".equals(url) && (url != null)) {
												Lg.i(TAG, "批次码跳转到应用内webView页面 ==>url" + url);
												actionStartWebPage("001", url,"");
											} else {
												ImageListActivity.actionStart(mActivity,
														ccno);
											}
										} else {
											mCategoryId = mCategoryResultData
													.getCategoryId();
											if (mCategoryId != null
													&& !"".equals(mCategoryId)) {
										/* 根据服务端返回的类型码及标识位的不同，让页面进行不同的处理 */
												{
													// With a non-empty category id, resultType "0"
													// fetches goods details, "3" opens the category
													// list, and "2" or "1" only show a toast; other
													// values do nothing.
													if ("0".equals(mCategoryResultData.getResultType())) {// 类型码不为空，为商品信息
														reqestDetilData(ccno, mCategoryId);
													} else if ("3".equals(mCategoryResultData.getResultType())) {// 加载产品分类列表页面
														actionStart(ccno);

													} else if ("2".equals(mCategoryResultData.getResultType())) {// 会员码
														MyToast.showShort(mActivity,resources.getString(R.string.none_member_code));
													} else if ("1".equals(mCategoryResultData.getResultType())) {// 企业码
														MyToast.showShort(mActivity, resources.getString(R.string.none_company_code));
													}
												}
											}
										}
									}
								}else {
									scanFlag = true;
									stopSpinning();
									MyToast.showShort(mActivity,R.string.ERR007);
								}
							} else {
								scanFlag = true;
								stopSpinning();
								MyToast.showShort(mActivity,R.string.ERR007);
							}
						} else {
							scanFlag = true;
							stopSpinning();
							MyToast.showShort(mActivity, R.string.ERR005);
						}
						// Runs on every success path, including after the goods-detail request has
						// been started.
						stopSpinning();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										   Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Lg.i(TAG, "Throwable=" + throwable + "\n errorResponse="
								+ errorResponse);
						// Network or parse failures reopen the gate so scanning goes on.
						scanFlag = true;
						stopSpinning();
						MyToast.showShort(mActivity,R.string.ERR005);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										   String responseString, Throwable throwable) {
						// A reply that is no JSON, such as a plain text error page, fails the same way.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
	}

	/**
	 * 功能描述：请求会员信息
	 */
	private void reqestMemberDetilData(final String ccno) {
		new BaseService(mActivity);
		String url = FinalConstant.MEMBERINFO;
		GetMemberInfoFewRequest request = new GetMemberInfoFewRequest();
		request.setCodeId(ccno);
		String json = AbJsonUtil.toJson(request);// 请求条件
		Lg.d(TAG, "--请求会员信息参数--" + ccno + "--请求会员信息URL--" + url);
		AsyncHttpWrappe.post(mActivity, url, json,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Lg.d(TAG, "--会员信息结果值--" + response.toString());
						if (statusCode == HttpStatus.SC_OK) {
							GetMemberInfoFewResponse memberInfoFewResponse = AbJsonUtil
									.fromJson(response.toString(),
											GetMemberInfoFewResponse.class);// 获取服务端返回的会员信息
							if (memberInfoFewResponse != null) {
								MessageStatus messageStatus = memberInfoFewResponse
										.getResultMessage();
								if (messageStatus != null) {
									String status = memberInfoFewResponse
											.getResultMessage().getStatus();
									if ("0".equals(status)) {
										memberInfoFew = memberInfoFewResponse
												.getResultData();
										if (memberInfoFew != null) {
											MemberInformationActivity
													.actionStart(mActivity,
															memberInfoFew);
										} else {
											MyToast.showShort(mActivity,resources
													.getString(R.string.no_member_information));
											Lg.d(TAG, "--会员信息为空--");
										}
									} else {
										MyToast.showShort(mActivity,resources
												.getString(R.string.no_member_information));
										Lg.d(TAG, "--没有查询到会员信息--");
									}
								}
							}
						}
						stopSpinning();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										   Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Lg.i(TAG, "Throwable=" + throwable + "\n errorResponse="
								+ errorResponse);
						stopSpinning();
						MyToast.showShort(mActivity,resources.getString(R.string.ERR005));
					}
				});
	}
	/**
	 * 功能描述：请求追溯详细数据
	 */
	private void reqestDetilData(final String ccNo, final String category) {
		// Closes the gate again; the category reply had reopened it just before this call.
		scanFlag = false;
		new BaseService(mActivity);
		String url = FinalConstant.TRACE_GOODSTRACEINFO;
		GoodsRequest request = new GoodsRequest();
		request.setCcNo(ccNo);
		AbJsonUtil.toJson(request);
		Lg.d(TAG, "--请求商品信息参数--" + ccNo + "--请求追溯商品信息URL--" + url);
		// As with the category request, the body is the raw code text rather than JSON.
		AsyncHttpWrappe.postTextplain(mActivity, url, ccNo,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Lg.d(TAG, "--商品基本信息结果值--" + response.toString());
						if (statusCode == HttpStatus.SC_OK) {
							GoodsTraceResponse mGoodsTraceResponse = AbJsonUtil
									.fromJson(response.toString(),
											GoodsTraceResponse.class);// 获取服务端返回的商品信息
							if (mGoodsTraceResponse != null) {
								MessageStatus messageStatus = mGoodsTraceResponse
										.getResultMessage();
								if (messageStatus != null) {
									String status = mGoodsTraceResponse
											.getResultMessage().getStatus();
									if ("0".equals(status)) {

										goodsResultData = mGoodsTraceResponse
												.getResultData();
										if (goodsResultData != null) {
											mGoods = goodsResultData.getGoods();
											// Goods are used only when present with a non-empty
											// name; they are stamped with the code, the current
											// time as yyyy-MM-dd HH:mm:ss, and the category id.
											if (mGoods != null
													&& !mGoods.getName()
															.equals("")) {
												mGoods.setCcNo(ccNo);// 商品二维码
												mGoods.setScanDate(DateUtils
														.getNowDate("yyyy-MM-dd HH:mm:ss"));// 扫描日期
												mGoods.setCategoryId(category);
												scanFlag = true;
												stopSpinning();
												// The winning info, when present, is tagged with the
												// same code before the data goes to the activity.
												if(goodsResultData.getWinningInfo() != null){
													goodsResultData.getWinningInfo().setCc_no(ccNo);
												}
												// The activity gets the data before the goods row is
												// inserted, and both use the same mGoods object.
												fragmentCallActivity(FinalConstant.handler_ScantoTraceFragMent);
												DbAdapter.getInstance(mActivity).insertData(mGoods);// 插入商品扫描详情
												Lg.d(TAG,
														"--商品基本详情插入数据库--"
																+ mGoods);
											}
										}

									} else {
										scanFlag = true;
										MyToast.showShort(mActivity,resources.getString(R.string.no_goods_information));
										Lg.d(TAG, "--没有查询到该商品基本信息--");
									}
								}
							}
						}
						// Reached on every success path, so the gate reopens even when goods are
						// missing or nameless, which shows no toast.
						scanFlag = true;
						stopSpinning();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										   Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Lg.i(TAG, "Throwable=" + throwable + "\n errorResponse="
								+ errorResponse);
						scanFlag = true;
						stopSpinning();
						MyToast.showShort(mActivity,resources.getString(R.string.no_goods_information));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										   String responseString, Throwable throwable) {
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
	}

	/**
	 * 功能描述：停止进度条
	 */
	private void stopSpinning() {
		mProgressWheel.setVisibility(View.GONE);
		mProgressWheel.stopSpinning();
	}
	/**
	 * 功能描述：开始进度条
	 */
	private void startSpinning() {
		mProgressWheel.setVisibility(View.VISIBLE);
		mProgressWheel.spin();
	}

	/**
	 * scanner 实现解码回调接口
	 */
	MDCCode.DecodeCallback mDecodeCallback = new MDCCode.DecodeCallback() {

		@Override
		public void onDecodeFinish(JSONObject decodeJson) {
			String jsonStr = decodeJson.toString();
			Lg.i(TAG, "彩码认证返回：" + jsonStr);
			// While a decode is in progress or a reply is pending, results are only logged.
			if (scanFlag) {
				if (playBeep) {
					// buildMediaPlayer returns null when the beep cannot be loaded, so that case
					// plays nothing.
					if (mediaPlayer != null) {
						mediaPlayer.start();
					}
				}
				if (vibrate) {
					Vibrator vibrator = (Vibrator) mActivity
							.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(VIBRATE_DURATION);
				}
				// Closed before parsing; each branch below either reopens it or leaves a request
				// to reopen it.
				scanFlag = false;
				DecodeResult decodeResult = AbJsonUtil.fromJson(jsonStr,
						DecodeResult.class);
				if (decodeResult != null) {
					// Status "0000" goes on to routing; "0002", "0403" and every other code reopen
					// the gate and show a toast.
					if ("0000".equals(decodeResult.getStatus().getCode())) {
						if (isPublicOrPrivate(decodeResult)) {
							scanType(decodeResult);
						}
					} else if ("0002".equals(decodeResult.getStatus().getCode())) {
						scanFlag = true;
						MyToast.showShort(mActivity,R.string.ERR004);
					} else if ("0403".equals(decodeResult.getStatus().getCode())) {
						scanFlag = true;
						MyToast.showShort(mActivity,R.string.ERR007);
					} else {
						scanFlag = true;
						// The toast text is looked up through JFileKit by code "9008".
						MyToast.showShort(mActivity,JFileKit.getMessageTextByCode("9008"));
						Lg.i(TAG,
								decodeResult.getStatus().getCode()
										+ "\n"
										+ decodeResult.getStatus()
												.getInfo());
					}
				} else {
					scanFlag = true;
					MyToast.showShort(mActivity,resources.getString(R.string.decode_code_failed));
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_open_local:
			// Shows the pressed image and disables the button while the picker is being launched.
			openLocal.setImageResource(R.drawable.decode_local_on);
			openLocal.setEnabled(false);
			Lg.d(TAG, "----打开本地相册----");
			openLocalFile();
			break;
		case R.id.iv_torch_control:
			// The icon and the state flip only when opTorch reports success.
			if (!torhStatus) {
				Lg.d(TAG, "----openTorch----");
				boolean success = opTorch(true);
				if (success) {
					torchControl.setImageResource(R.drawable.close_torch);
					torhStatus = !torhStatus;
				}
			} else {
				boolean success = opTorch(false);
				if (success) {
					torchControl.setImageResource(R.drawable.open_torch);
					torhStatus = !torhStatus;
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 功能描述：跳转至非彩码文本显示页面
	 * 
	 * @param content
	 *            解码内容
	 */
	private void actionStartTextResult(String content) {
		Lg.d(TAG, "----跳转至非彩码文本显示页面");
		ScanResultContentActivity.actionStart(mActivity, content);
	}
	/**
	 * 功能描述：WebView展示 跳转追溯页面
	 * 
	 * @param ccno
	 */
	private void actionStart(String ccno) {
		// Splits the category id on ':'; e.g. "A:B" gives rootCode "A" and typeCode "B", while "A"
		// gives typeCode "".
		String[] arr=mCategoryId.split(":");
		String rootCode=arr[0],typeCode="";
		if(arr.length>1)
			typeCode=arr[1];
		// Joined to GOODS_CATEGORY_LIST with '&', so that constant is used as a URL that already
		// carries a query string.
		String params="param.rootCode="+rootCode+"&param.typeCode="+typeCode+"&param.ccno="+ccno+"&param.isback=1";
		String url=FinalConstant.GOODS_CATEGORY_LIST+"&"+params;
		Lg.d("追溯Html===url", "----请求追溯WebViewURL"+url);
		//加载一个WebView 进行展示商品信息详细
		TraceInfoActivity.actionStart(mActivity, "001",
				url,
				resources.getString(R.string.goods_detailed));
	}
	/**
	 * 功能描述：
	 * @Description: 跳转至Webview页面
	 * @param rstype
	 * @param content
	 * @param txt
	 */
	private void actionStartWebPage(String rstype, String content, String txt) {
		TraceInfoActivity.actionStart(mActivity, rstype, content, txt);
	}

	/**
	 * 功能描述：开关手电筒
	 * @param on
	 * @return
	 */
	protected boolean opTorch(boolean on) {
		// Any exception from the scanner returns false and shows a toast, so onClick keeps the old
		// icon and state.
		boolean success = true;
		try {
			if (on) {
				open();
			} else {
				close();
			}
		} catch (Exception e) {
			success = false;
			Toast.makeText(getActivity(), R.string.ERR002, Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
		return success;
	}

	private void open() throws Exception {
		if (scanner != null) {
			// Opening passes 0 and closing passes 1 to setTorch; with no scanner both return
			// without error and count as success.
			scanner.setTorch(0);
		}

	}

	private void close() throws Exception {
		if (scanner != null) {
			scanner.setTorch(1);
		}
	}

	/**
	 * 打开本地文件
	 */
	private void openLocalFile() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		try {
			// Started on the host activity, so the picked image comes back to the activity's
			// onActivityResult with IMAGE_CODE, not to this fragment.
			getActivity().startActivityForResult(intent, FinalConstant.IMAGE_CODE);
			openLocal.setEnabled(true);
			openLocal.setImageResource(R.drawable.decode_local_off);
		} catch (ActivityNotFoundException e) {
			// If no app can pick an image, a toast is shown.
			Toast.makeText(getActivity(), R.string.ERR001, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void updatePrefs() {
		// Settings come from the private "user_setting" file; vibration defaults to off.
		SharedPreferences sharedPref = mActivity.getSharedPreferences(
				"user_setting", Context.MODE_PRIVATE);
		playBeep = shouldBeep(sharedPref, mActivity);
		vibrate = sharedPref.getBoolean("play_vibrate", false);
		// The player is built at most once and only when beeping is on.
		if (playBeep && mediaPlayer == null) {
			// Lets the hardware volume keys control the music stream that the beep uses.
			mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = buildMediaPlayer(mActivity);
		}
		Lg.d(TAG, "playBeep:" + playBeep + " vibrate:" + vibrate);
	}

	private static boolean shouldBeep(SharedPreferences sharedPref, Context mActivity) {
		// Defaults to on, but any ringer mode other than normal, such as silent or vibrate, turns
		// the beep off.
		boolean shouldPlayBeep = sharedPref.getBoolean("play_sound", true);
		Lg.d(TAG, "shouldBeep read:" + shouldPlayBeep);
		if (shouldPlayBeep) {
			AudioManager audioService = (AudioManager) mActivity
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				shouldPlayBeep = false;
			}
		}
		return shouldPlayBeep;
	}

	private static MediaPlayer buildMediaPlayer(Context mActivity) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						// Rewinds after each play so the next start plays the beep from the
						// beginning.
						mediaPlayer.seekTo(0);
					}
				});
		AssetFileDescriptor file = mActivity.getResources().openRawResourceFd(
				R.raw.beep);
		try {
			mediaPlayer.setDataSource(file.getFileDescriptor(),
					file.getStartOffset(), file.getLength());
			// The descriptor is closed right after being handed to the player.
			file.close();
			mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			mediaPlayer.prepare();
		} catch (IOException e) {
			Lg.d(TAG, e.toString());
			// A load or prepare failure yields null, which disables the beep in the decode
			// callback.
			mediaPlayer = null;
		}
		return mediaPlayer;
	}

	/**
	 * 是否是网址
	 */
	private boolean splitContent(String decodevalue) {
		return decodevalue.startsWith("http://")
				|| decodevalue.startsWith("https://");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void accessWeb(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// Hands the URL to any app that can view it; a URL without such an app fails here.
		mActivity.startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with scanner.stop in onStop, so the camera runs only while the fragment is
		// visible.
		scanner.start();
		// Page analytics start here and end in onPause.
		MobclickAgent.onPageStart(TAG);
		Lg.i(TAG,"MobclickAgent.onPageStart");
	}

	@Override
	public void onStop() {
		scanner.stop();
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		Lg.i(TAG,"MobclickAgent.onPageEnd");
	}
}
