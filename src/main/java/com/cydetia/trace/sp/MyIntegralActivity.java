/*
 * Shows a member's points screen: a header with point totals, level badges, a progress bar and an
 * image banner, above a list of order point records. onCreate reads the Member passed in by
 * actionStart and builds the views and header from it. When the network is up, it then fires two
 * independent POST requests that share one progress dialog. The list response feeds initData,
 * which wraps the records in an adapter, and the image response feeds initpictureData, which fills
 * the banner. Both handlers turn status "0" into display and status "1" into a toast whose text is
 * looked up by message code.
 */
package com.cydetia.trace.sp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.cydetia.trace.sp.adapter.MyIntegralAdapter;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.GetPointImgRequest;
import com.cydetia.trace.sp.bean.GetPointImgResponse;
import com.cydetia.trace.sp.bean.GetPointListRequest;
import com.cydetia.trace.sp.bean.GetPointListResponse;
import com.cydetia.trace.sp.bean.Member;
import com.cydetia.trace.sp.bean.OrderPointInfo;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.JFileKit;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.common.utils.NetworkImageHolderView;
import com.cydetia.trace.sp.common.utils.StringUtils;
import com.cydetia.trace.sp.view.AbPullToRefreshView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * 我的积分
 */
public class MyIntegralActivity extends BaseActivity {
	private static final String TAG = MyIntegralActivity.class.getSimpleName();
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mConsumptionListView;
	private TextView mTitleTv;
	private TextView mSumPointTV;
	private TextView mIntegralTV;
	private ImageView mVipLevelIV;
	private ImageView mNextVipLevelIV;
	private TextView mUsePointTV;
	private TextView mTermUsePointTv;
	private LinearLayout mBackLL;
	/**
	 * Page number sent by requestPurchaseRecordsData; starts at the first page.
	 */
	private int currentPage = 1;
	private MyIntegralAdapter myIntegralAdapter;
	private GetPointListResponse getPointListResponse;
	private GetPointImgResponse getPointImgResponse;
	private Activity mContext;
	private Resources resources;
	private Member member;
	private BaseService service;
	/**
	 * Sent as the request time of the list request; nothing in this class assigns it another
	 * value.
	 */
	private String requestTime = "";
	private View mHeaderView;
	private ConvenientBanner<String> convenientBanner;
	private SeekBar seekBar;
	/**
	 * Records from the last successful list response; initData hands them to the adapter.
	 */
	private List<OrderPointInfo> orderPointList;
	private List<String> networkImages;
	private String[] images = new String[] {
			"https://test.interface.membercenter.example/upload/pointImg/00.jpg",
			"https://test.interface.membercenter.example/upload/pointImg/11.jpg",
			"http://d.3987.com/sqmy_131219/001.jpg",
			"http://img2.3lian.com/2014/f2/37/d/39.jpg",
			"http://www.8kmm.com/UploadFiles/2012/8/201208140920132659.jpg",
			"http://f.hiphotos.baidu.com/image/h%3D200/sign=1478eb74d5a20cf45990f9df460b4b0c/d058ccbf6c81800a5422e5fdb43533fa838b4779.jpg",
			"http://f.hiphotos.baidu.com/image/pic/item/09fa513d269759ee50f1971ab6fb43166c22dfba.jpg" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field so the asynchronous response handlers can show toasts and dialogs
		// against this activity.
		mContext = this;
		setContentView(R.layout.my_integral);
		resources = getResources();
		// The member must be read before initView, because addHeader fills the header from it and
		// both requests take its card number.
		Intent data = getIntent();
		if (data != null) {
			member = (Member) data.getSerializableExtra("member");
		}
		// Views and header exist before checkNetwork starts any request, so the response handlers
		// always have views to fill.
		initView();
		setListener();
		checkNetwork();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mConsumptionListView = (ListView) findViewById(R.id.mConsumptionListView);
		mTitleTv = (TextView) findViewById(R.id.title);
		mBackLL = (LinearLayout) findViewById(R.id.left);
		mBackLL.setVisibility(View.VISIBLE);
		mTitleTv.setVisibility(View.VISIBLE);
		mTitleTv.setText(getResources().getString(R.string.my_integral));
		// Pull-down refresh is off; only the footer pull is wired, in setListener.
		mAbPullToRefreshView.setPullRefreshEnable(false);
		// The header is built here, before any response arrives, so it shows the member's stored
		// values straight away.
		addHeader();
		// The global image loader is set up before initpictureData can hand any banner URLs to it.
		initImageLoader();
	}

	/**
	 * 检查网络
	 */
	private void checkNetwork() {
		// Without a connection only a toast appears: no dialog is opened and both requests are
		// skipped, so the list stays empty and the banner has no pages.
		if (CheckNetwork.isNetworkConnected(mContext)) {
			DialogHelper.showProgressDialog(mContext,
					resources.getString(R.string.loading));
			// Both requests run concurrently under the one dialog opened above; each handler calls
			// closeProgressDialog when it finishes, whatever the outcome.
			requestPurchaseRecordsData();
			requestPictureData();
		} else {
			MyToast.showShort(mContext, R.string.network_none);
		}
	}

	/**
	 * 会员订单积分列表接口
	 */
	private void requestPurchaseRecordsData() {
		GetPointListRequest getPointListRequest = new GetPointListRequest();
		getPointListRequest.setPageNo(currentPage);
		// Asks for 15 records of page currentPage for this member's card.
		getPointListRequest.setPageSize(15);
		getPointListRequest.setVipCardNo(member.getVipCardNo());
		getPointListRequest.setRequestTime(requestTime);
		String params = AbJsonUtil.toJson(getPointListRequest);
		Lg.i(TAG, "会员订单积分列表请求参数" + params);
		service = new BaseService(mContext.getApplicationContext());
		String url = FinalConstant.INTEGRAL_THE_ORDER;
		Lg.i(TAG, "会员订单积分列表url" + url);
		AsyncHttpWrappe.post(mContext, url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						Lg.i(TAG, "会员订单积分列表请求失败Throwable=" + errorResponse + "\n arg1="
								+ errorResponse);
						MyToast.showShort(mContext, R.string.integral_failure);
						DialogHelper.closeProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// Failures with a non-JSON body are routed to the JSON overload with a
						// null body, so they get the same log, toast and dialog close.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Lg.i(TAG, "statusCode=" + statusCode + "\n content="
								+ response.toString());
						// Only HTTP 200 is parsed; any other success code just closes the dialog.
						if (statusCode == HttpStatus.SC_OK) {
							getPointListResponse = AbJsonUtil.fromJson(
									response.toString(),
									GetPointListResponse.class);
							if (getPointListResponse != null) {
								// Status "0" means success: the record list is taken from the
								// result data and shown through initData.
								if ("0".equals(getPointListResponse
										.getResultMessage().getStatus())) {
									orderPointList = getPointListResponse
											.getResultData().getOrderPointList();
									initData();
								} else if ("1".equals(getPointListResponse
										.getResultMessage().getStatus())) {
									// Status "1" is a server-side error whose message code is
									// turned into display text by JFileKit; any other status shows
									// nothing and only closes the dialog.
									String messageCode = getPointListResponse
											.getResultMessage().getMessageCode();
									String strError = JFileKit
											.getMessageTextByCode(messageCode);
									MyToast.showShort(mContext, "" + strError);
									Lg.i(TAG,
											"会员订单积分列表请求失败=="
													+ getPointListResponse
															.getResultMessage()
															.getMessageText()
													+ "时间"
													+ getPointListResponse
															.getResultMessage()
															.getServertime());
								}
							} else {
								// A body that does not parse into the response type gets the
								// generic failure toast.
								MyToast.showShort(mContext, R.string.integral_failure);
							}
						}
						DialogHelper.closeProgressDialog();
					}
				});
	}

	/**
	 * 图片请求
	 */
	private void requestPictureData() {
		GetPointImgRequest getPointImgRequest = new GetPointImgRequest();
		getPointImgRequest.setVipCardNo(member.getVipCardNo());
		String params = AbJsonUtil.toJson(getPointImgRequest);
		Lg.i(TAG, "轮播图片请求参数" + params);
		service = new BaseService(mContext.getApplicationContext());
		String url = FinalConstant.BY_THE_PICTURE;
		Lg.i(TAG, "轮播图片url" + url);
		AsyncHttpWrappe.post(mContext, url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						Lg.i(TAG, "throwable=" + throwable + "\n errorResponse="
								+ errorResponse);
						MyToast.showShort(mContext, R.string.picture_failure);
						DialogHelper.closeProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// Same delegation as in the list request, so every failure shows the
						// picture failure toast and closes the dialog.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Lg.i(TAG, "statusCode=" + statusCode + "\n content="
								+ response.toString());
						if (statusCode == HttpStatus.SC_OK) {
							getPointImgResponse = AbJsonUtil.fromJson(
									response.toString(),
									GetPointImgResponse.class);
							if (getPointImgResponse != null) {
								// Status "0" fills the banner; status "1" toasts the text for the
								// message code, mirroring the list handler.
								if ("0".equals(getPointImgResponse
										.getResultMessage().getStatus())) {
									// 图片展示
									initpictureData();
								} else if ("1".equals(getPointImgResponse
										.getResultMessage().getStatus())) {
									String messageCode = getPointImgResponse
											.getResultMessage().getMessageCode();
									String strError = JFileKit
											.getMessageTextByCode(messageCode);
									MyToast.showShort(mContext, "" + strError);
									Lg.i(TAG,
											"轮播图片请求失败=="
													+ getPointImgResponse
															.getResultMessage()
															.getMessageText()
													+ "时间"
													+ getPointImgResponse
															.getResultMessage()
															.getServertime());
								}
							} else {
								MyToast.showShort(mContext, R.string.picture_failure);
							}
						}
						DialogHelper.closeProgressDialog();
					}
				});
	}

	/**
	 * 添加头部
	 */
	private void addHeader() {
		// Inflated without a parent so that it can be attached as a ListView header at the end of
		// this method.
		mHeaderView = LayoutInflater.from(mContext).inflate(
				R.layout.my_integral_header, null);
		convenientBanner = (ConvenientBanner<String>) mHeaderView
				.findViewById(R.id.convenientBanner);
		seekBar = (SeekBar) mHeaderView.findViewById(R.id.seekBar);
		// Disabled so the bar only displays progress and cannot be dragged by the user.
		seekBar.setEnabled(false);
		mSumPointTV = (TextView) mHeaderView.findViewById(R.id.sumPoint);
		mVipLevelIV = (ImageView) mHeaderView.findViewById(R.id.vipLevel);
		mIntegralTV = (TextView) mHeaderView.findViewById(R.id.integral_tv);
		mNextVipLevelIV = (ImageView) mHeaderView
				.findViewById(R.id.nextVipLevel);
		mUsePointTV = (TextView) mHeaderView.findViewById(R.id.usePoint);
		mTermUsePointTv = (TextView) mHeaderView.findViewById(R.id.termUsePoint);
		// With no member, the header keeps the layout's default texts and images and the bar keeps
		// its default range.
		if (member != null) {
			mSumPointTV.setText(member.getSumPoint()
					+ resources.getString(R.string.integral_));
			mUsePointTV.setText(resources.getString(R.string.usable)
					+ member.getUsePoint()
					+ resources.getString(R.string.integral_));
			mTermUsePointTv.setText(resources.getString(R.string.time_to_use)
					+ member.getTermUsePoint()
					+ resources.getString(R.string.integral_));
			// Both badges use judgeMemberLevel, so the current and next level codes map to the
			// same copper, silver and gold images.
			mVipLevelIV.setBackgroundResource(judgeMemberLevel(member
					.getVipLevel()));
			mNextVipLevelIV.setBackgroundResource(judgeMemberLevel(member
					.getNextVipLevel()));
			mIntegralTV.setText(resources.getString(R.string.integral_vm)
					+ StringUtils.toInt(member.getNextLevelPoint())
					+ resources.getString(R.string.integral_));
			// The bar measures points held against points held plus points still needed: sumPoint
			// "300" and nextLevelPoint "200" give max 500 and progress 300, so the bar is 60%
			// full.
			int progress = StringUtils.toInt(member.getSumPoint());
			int max = StringUtils.toInt(member.getSumPoint())
					+ StringUtils.toInt(member.getNextLevelPoint());
			seekBar.setMax(max);
			seekBar.setProgress(progress);
		}

		// Runs from initView, so the header is attached before initData sets the adapter, the
		// order older ListView versions require.
		mConsumptionListView.addHeaderView(mHeaderView);
	}

	/**
	 * 判断会员等级
	 * 
	 * @param levelNo
	 * @return
	 */
	private int judgeMemberLevel(String levelNo) {
		// Copper is the fallback. Empty, null and unknown codes, along with "000" and "003", all
		// give copper; "001" gives silver and "002" gold.
		int levelRes = R.drawable.ic_copper_img;
		if (!"".equals(levelNo)) {
			if ("000".equals(levelNo))
				levelRes = R.drawable.ic_copper_img;
			else if ("001".equals(levelNo))
				levelRes = R.drawable.ic_silver_img;
			else if ("002".equals(levelNo))
				levelRes = R.drawable.ic_gold_img;
			else if ("003".equals(levelNo))
				levelRes = R.drawable.ic_copper_img;
		}
		return levelRes;
	};

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A null list leaves the ListView without an adapter; otherwise each successful response
		// builds a new adapter that replaces the previous one.
		if (orderPointList != null) {
			myIntegralAdapter = new MyIntegralAdapter(mContext, orderPointList);
			mConsumptionListView.setAdapter(myIntegralAdapter);
		}

	}

	/**
	 * 加载图片
	 */
	private void initpictureData() {
		// Arrays.asList turns the result data into the list of image URLs handed to the banner;
		// each page is built by a new NetworkImageHolderView.
		if (getPointImgResponse.getResultData() != null) {
			// 图片展示
			networkImages = Arrays.asList(getPointImgResponse.getResultData());
			convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
				@Override
				public NetworkImageHolderView createHolder() {
					return new NetworkImageHolderView();
				}
			}, networkImages);
		}
	}

	/**
	 * Initialises the app-wide ImageLoader singleton: images are cached in memory and on disk, an
	 * empty URI shows the fail_qua drawable, and only one size per image is kept in memory. Loader
	 * threads run below normal priority, and the LIFO queue serves the newest requests first.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.fail_qua).cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	private void setListener() {
		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						// Ends the footer-load state at once so its indicator does not stay
						// visible; no further page is requested here.
						mAbPullToRefreshView.onFooterLoadFinish();
					}
				});
	}

	/**
	 * 页面之间的跳转
	 * 
	 * @param mContext
	 * @param member
	 */
	public static void actionStart(Context mContext, Member member) {
		// Puts the member under the "member" key that onCreate reads back with
		// getSerializableExtra.
		Intent intent = new Intent(mContext, MyIntegralActivity.class);
		intent.putExtra("member", member);
		mContext.startActivity(intent);
	}

}
