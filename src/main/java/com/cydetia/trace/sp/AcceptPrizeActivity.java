/*
 * Shows a prize the user has won, which arrives in the launch intent, then asks the server for
 * that prize's claim status and picks which inputs and button to show. onCreate reads the stored
 * member card number, binds the views, and initPrizeData copies the WinningInfo into fields before
 * calling obtainPrizeDetialData. That request's success handler stores getPrizeFlgInfo and routes
 * through initAcceptData to alreadyLogin or notLogin, which set the status text and hide or lock
 * the input block. A button click runs checkClick, then either posts the claim through
 * sendPrizeDetialData or opens LoginActivity for a result, after which onActivityResult reloads
 * the card number. On an accepted reply code, the entered details are copied into getPrizeFlgInfo,
 * the local record may be marked claimed, and AcceptPrizeResultActivity is started.
 */
package com.cydetia.trace.sp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.application.ExitAplication;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.AcceptPrizeInfoVO;
import com.cydetia.trace.sp.bean.AcceptPrizeResultData;
import com.cydetia.trace.sp.bean.AcceptPrizeResultVO;
import com.cydetia.trace.sp.bean.GetPrizeInfo;
import com.cydetia.trace.sp.bean.MessageStatus;
import com.cydetia.trace.sp.bean.ObtainPrizeInfoRequestVO;
import com.cydetia.trace.sp.bean.SendPrizeInfoRequestVO;
import com.cydetia.trace.sp.bean.WinningInfo;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.CommonReg;
import com.cydetia.trace.sp.common.utils.CommonUtil;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.JFileKit;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * 领奖信息界面.
 */
public class AcceptPrizeActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Tag passed to every Lg.i call in this class.
	 */
	private static final String TAG = AcceptPrizeActivity.class.getSimpleName();

	/**
	 * Intent extra name shared by actionStart, which writes the WinningInfo, and initPrizeData,
	 * which reads it back, so both must use this same string.
	 */
	private static final String KEY = "WinningInfo";

	private Activity mActivity;
	private Resources resources;
	private DisplayImageOptions options;

	private ImageView mGoodsImage;
	private TextView mGoodsNameTV;
	private TextView mGoodsPriceTV;
	private TextView mYuanTV;
	private TextView mGoodsOriginalPriceTV;
	private TextView mGoodsDescribeTV;

	private LinearLayout mInputAcceptPrizePersonLL;
	private TextView mPersonNameTitleTV;
	private EditText mPersonName;
	private TextView mPersonPhoneTitleTV;
	private EditText mPersonPhone;
	private TextView mPersonAddressTitleTV;
	private EditText mPersonAddress;
	private Button mAcceptPrizeBtn;

	// 查询需要的数据
	private String activityId;
	/**
	 * Together with activityId, identifies the prize in both the status query and the claim
	 * request; both are copied from the WinningInfo in initPrizeData.
	 */
	private String ccNo;

	// 中奖信息
	private WinningInfo winningInfo;

	// 领奖状态
	private TextView mPrizeStateTV;

	// 领取方式
	private int prizeMode;

	// 输入文本框内容
	private String name;
	/**
	 * name, phone and address are filled by checkClick from the trimmed inputs and later read by
	 * sendPrizeDetialData and perfectPrizeData, so checkClick must run before either.
	 */
	private String phone;
	private String address;

	private AcceptPrizeInfoVO acceptPrizeInfoVO;
	private AcceptPrizeResultVO acceptPrizeResultVO;

	/**
	 * Claim status returned by the status query; null until that reply carries it. alreadyLogin,
	 * notLogin, notAcceptPrize and changeEditText read it without a null check, so they are only
	 * reached from the success handler after it is set.
	 */
	private GetPrizeInfo getPrizeFlgInfo;

	/**
	 * An empty string means no member is logged in; initAcceptData and onClick both branch on
	 * comparing it with "".
	 */
	private String vipCardNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accept_prize_activity);
		mActivity = this;
		resources = getResources();

		// One drawable serves as the placeholder while loading, for an empty URI and on failure;
		// loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_picture_1_1)
				.showImageForEmptyUri(R.drawable.default_picture_1_1)
				.showImageOnFail(R.drawable.default_picture_1_1)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();

		// Read before the status query so that initAcceptData can choose between the logged-in and
		// not-logged-in branches when the reply arrives.
		vipCardNo = Cfg.loadStr(mActivity, "member_cardno", "");

		initView();
		initPrizeData();

	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		LinearLayout left = (LinearLayout) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		title.setText(resources.getString(R.string.prize_information));
		title.setVisibility(View.VISIBLE);

		// The prize image is made a square as wide as the screen, e.g. a 1080 px wide display
		// gives a 1080 x 1080 image.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int mScreenWidth = outMetrics.widthPixels;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mScreenWidth, mScreenWidth);

		mGoodsImage = (ImageView) findViewById(R.id.goods_image);
		mGoodsImage.setLayoutParams(params);
		mGoodsNameTV = (TextView) findViewById(R.id.goods_name);
		mGoodsPriceTV = (TextView) findViewById(R.id.goods_price);
		mYuanTV = (TextView) findViewById(R.id.yuang);
		// setFlags replaces the paint's whole flag set, so this view keeps only strike-through,
		// while the original-price view below adds anti-aliasing back explicitly.
		mYuanTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mGoodsOriginalPriceTV = (TextView) findViewById(R.id.goods_original_price);
		mGoodsOriginalPriceTV.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		mGoodsDescribeTV = (TextView) findViewById(R.id.goods_describe);

		mPrizeStateTV = (TextView) findViewById(R.id.prize_state);

		mInputAcceptPrizePersonLL = (LinearLayout) findViewById(R.id.input_accept_prize_person);
		mPersonNameTitleTV = (TextView) findViewById(R.id.accept_prize_person_name_title);
		mPersonName = (EditText) findViewById(R.id.accept_prize_person_name);
		mPersonPhoneTitleTV = (TextView) findViewById(R.id.accept_prize_person_phone_title);
		mPersonPhone = (EditText) findViewById(R.id.accept_prize_person_phone);
		mPersonAddressTitleTV = (TextView) findViewById(R.id.accept_prize_person_address_title);
		mPersonAddress = (EditText) findViewById(R.id.accept_prize_person_address);

		mAcceptPrizeBtn = (Button) findViewById(R.id.accept_prize_btn);
		mAcceptPrizeBtn.setOnClickListener(this);

	}

	private void initPrizeData() {
		// If the extra is missing, no fields are filled and no status request is sent, so the
		// layout keeps its default content.
		winningInfo = (WinningInfo) this.getIntent().getSerializableExtra(KEY);

		if (winningInfo != null) {
			activityId = winningInfo.getActivityId();
			ccNo = winningInfo.getCc_no();
			prizeMode = winningInfo.getGetPrizeMode();

			ExitAplication.imageLoader.displayImage(
					winningInfo.getSimpleImgUrl(), mGoodsImage, options);

			String goodsName = winningInfo.getPrizeName();
			// A non-empty level text is put in front of the prize name in parentheses, e.g. level
			// text "L" and name "N" display as "(L)N"; an empty level text leaves the name
			// unchanged.
			String firstName = CommonUtil.goodsLevel(mActivity,
					winningInfo.getRewardLevel());
			if (!"".equals(firstName)) {
				goodsName = "(" + firstName + ")" + goodsName;
			}

			mGoodsNameTV.setText(goodsName);
			mGoodsOriginalPriceTV.setText(winningInfo.getPrizePrice());
			mGoodsDescribeTV.setText(winningInfo.getPrizeExplain());

			obtainPrizeDetialData();
		}

	}

	/**
	 * 查看中奖数据
	 */
	private void initAcceptData(GetPrizeInfo getPrizeFlgInfo) {
		// Both branches read the field getPrizeFlgInfo, which the success handler assigns just
		// before calling this method.
		if (!"".equals(vipCardNo)) {// 已经登录
			alreadyLogin();
		} else {// 未登录
			notLogin();
		}
	}

	/**
	 * 已经登录
	 */
	private void alreadyLogin() {
		// A flag equal to GET_PRIZE_FLG_ZERO means unclaimed. If the claim belongs to this card,
		// mail mode shows the submitted details read-only and hides the button, and any other mode
		// shows the state text and hides both input block and button; a claim by a different card
		// shows the claimed-by-others state.
		if (getPrizeFlgInfo.getGetPrizeFlg() == FinalConstant.GET_PRIZE_FLG_ZERO) {// 未领奖
			notAcceptPrize();
		} else {// 被领取
			if (vipCardNo.equals(getPrizeFlgInfo.getVipCardNo())) {// 领取者为本人
				if (FinalConstant.GET_PRIZE_MODE_ONE == getPrizeFlgInfo.getGetPrizeMode()) {// 寄奖动（奖品由商家寄到用户手中）
					changeEditText();
					mAcceptPrizeBtn.setVisibility(View.GONE);
				} else {
					mPrizeStateTV.setText(resources
							.getString(R.string.accept_prize_state1));
					hideAcceptView();
				}
			} else {// 领取者不为本人
				alreadyAcceptPrizeByOthers();
			}
		}

	}

	/**
	 * 未登录
	 */
	private void notLogin() {
		// Without a card number the claimant cannot be matched to this user, so any claimed prize
		// is shown as claimed by others.
		if (getPrizeFlgInfo.getGetPrizeFlg() == FinalConstant.GET_PRIZE_FLG_ZERO) {// 未领取
			notAcceptPrize();
		} else {// 被领取
			alreadyAcceptPrizeByOthers();
		}
	}

	/**
	 * 未领取
	 */
	private void notAcceptPrize() {
		// In mail mode the recipient inputs stay visible for entry; in any other mode they are
		// hidden, which matches checkClick validating them only in mail mode.
		if (FinalConstant.GET_PRIZE_MODE_ONE == getPrizeFlgInfo.getGetPrizeMode()) {// 寄奖动（奖品由商家寄到用户手中）
			mAcceptPrizeBtn.setText(resources.getString(R.string.accept_prize));
		} else {
			mInputAcceptPrizePersonLL.setVisibility(View.GONE);
			mAcceptPrizeBtn.setText(resources
					.getString(R.string.get_prize_zero));
		}
	}

	/**
	 * 被其他人领取
	 */
	private void alreadyAcceptPrizeByOthers() {
		// Status text plus a colour change, then the input block and button are hidden so no claim
		// can be sent from this state.
		mPrizeStateTV.setText(resources.getString(R.string.accept_prize_state2));
		mPrizeStateTV.setTextColor(resources
				.getColor(R.color.accept_prize_free_color));
		hideAcceptView();

	}

	/**
	 * 输入栏状态转换
	 */
	private void changeEditText() {
		// Fills the inputs with the details the server holds and makes each one non-focusable so
		// they are shown but cannot be edited.
		mPrizeStateTV.setText(resources.getString(R.string.accept_prize_state1));
		mPersonNameTitleTV.setTextColor(resources
				.getColor(R.color.accept_prize_person_color_state2));
		mPersonName.setText(getPrizeFlgInfo.getHonoreeName());
		mPersonName.setTextColor(resources
				.getColor(R.color.accept_prize_person_color_state1));
		mPersonName.setFocusable(false);
		mPersonPhoneTitleTV.setTextColor(resources
				.getColor(R.color.accept_prize_person_color_state2));
		mPersonPhone.setText(getPrizeFlgInfo.getHonoreePhoneNo());
		mPersonPhone.setTextColor(resources
				.getColor(R.color.accept_prize_person_color_state1));
		mPersonPhone.setFocusable(false);
		mPersonAddressTitleTV.setTextColor(resources
				.getColor(R.color.accept_prize_person_color_state2));
		mPersonAddress.setText(getPrizeFlgInfo.getHonoreeAddress());
		mPersonAddress.setTextColor(resources
				.getColor(R.color.accept_prize_person_color_state1));
		mPersonAddress.setFocusable(false);
	}

	/**
	 * 获取领奖信息
	 */
	private void obtainPrizeDetialData() {
		// Without a network connection only the ERR004 toast appears; no progress dialog is opened
		// and no request is made.
		if (CheckNetwork.isNetworkConnected(mActivity)) {
			String url = FinalConstant.GETWINNINGINFO;

			ObtainPrizeInfoRequestVO obtainPrizeInfoRequestVO = new ObtainPrizeInfoRequestVO();
			obtainPrizeInfoRequestVO.setActivityId(activityId);
			obtainPrizeInfoRequestVO.setCcNo(ccNo);

			// The request body is the JSON form of a VO holding only activityId and ccNo.
			final String msg_jsonStr = AbJsonUtil
					.toJson(obtainPrizeInfoRequestVO);

			Lg.i(TAG, "获取领奖信息请求JSON：" + msg_jsonStr);

			// Opened before the post and closed in both onSuccess and onFailure, so every
			// completed request dismisses it.
			DialogHelper.showProgressDialog(mActivity,
					resources.getString(R.string.loading));

			BaseService baseService = new BaseService(
					mActivity.getApplicationContext());
			AsyncHttpWrappe.post(mActivity, url, msg_jsonStr,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Lg.i(TAG, "获取领奖信息返回JSON：" + response.toString());

							// Only HTTP 200 is parsed; inside the body a status of "0" marks
							// success, and any other status has its message code turned into text
							// through JFileKit.
							if (statusCode == HttpStatus.SC_OK) {// 访问接口成功
								acceptPrizeInfoVO = AbJsonUtil.fromJson(
										response.toString(),
										AcceptPrizeInfoVO.class);
								if (acceptPrizeInfoVO != null) {// 解析正确
									MessageStatus messageStatus = acceptPrizeInfoVO
											.getResultMessage();
									if (messageStatus != null) {// 解析正确
										if ("0".equals(messageStatus
												.getStatus())) {// 获取数据成功
											AcceptPrizeResultData resultData = acceptPrizeInfoVO
													.getResultData();
											if (resultData != null) {
												getPrizeFlgInfo = resultData
														.getGetPrizeInfo();
												if (getPrizeFlgInfo != null) {
													initAcceptData(getPrizeFlgInfo);
												} else {
													MyToast.showShort(
															mActivity,
															resources.getString(R.string.data_loading_failure));
												}
											}

										} else {// 获取数据失败
											String messageCode = messageStatus
													.getMessageCode();

											String messageText = JFileKit
													.getMessageTextByCode(messageCode);
											// Concatenating with "" turns a null lookup result
											// into the text "null" rather than passing null to the
											// toast.
											MyToast.showShort(mActivity, ""
													+ messageText);

										}
									} else {
										MyToast.showShort(mActivity, resources
												.getString(R.string.connect_service_error));
									}
								}

							} else {
								MyToast.showShort(mActivity, resources
										.getString(R.string.connect_service_error));
							}
							// Reached after every branch of this handler, so the dialog closes
							// whether the data was usable or not.
							DialogHelper.closeProgressDialog();
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Lg.i(TAG, "Throwable=" + throwable
									+ "\n errorResponse=" + errorResponse);

							DialogHelper.closeProgressDialog();
							MyToast.showShort(mActivity, resources
									.getString(R.string.connect_service_error));
						}

					});

		} else {
			MyToast.showShort(mActivity, R.string.ERR004);
		}
	}

	/**
	 * 隐藏领奖信息输入栏和领奖栏
	 */
	private void hideAcceptView() {
		mInputAcceptPrizePersonLL.setVisibility(View.GONE);
		mAcceptPrizeBtn.setVisibility(View.GONE);
	}

	/**
	 * 显示领奖信息输入栏和领奖栏
	 */
	private void showAcceptView() {
		mInputAcceptPrizePersonLL.setVisibility(View.VISIBLE);
		mAcceptPrizeBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 提交领奖信息
	 */
	private void sendPrizeDetialData() {
		// Follows the same network check, progress dialog and post pattern as
		// obtainPrizeDetialData, but with the claim endpoint.
		if (CheckNetwork.isNetworkConnected(mActivity)) {
			String url = FinalConstant.ACCEPTPRIZE;

			SendPrizeInfoRequestVO sendPrizeInfoRequestVO = new SendPrizeInfoRequestVO();
			sendPrizeInfoRequestVO.setActivityId(activityId);
			sendPrizeInfoRequestVO.setCcNo(ccNo);
			// prizeMode was refreshed by checkClick from the server status when that loaded,
			// otherwise it still holds the value from WinningInfo.
			sendPrizeInfoRequestVO.setGetPrizeMode(prizeMode);
			sendPrizeInfoRequestVO.setHonoreeAddress(address);
			sendPrizeInfoRequestVO.setHonoreeName(name);
			sendPrizeInfoRequestVO.setHonoreePhoneNo(phone);
			sendPrizeInfoRequestVO.setVipCardNo(vipCardNo);

			final String msg_jsonStr = AbJsonUtil
					.toJson(sendPrizeInfoRequestVO);

			Lg.i(TAG, "发送领奖信息请求JSON：" + msg_jsonStr);

			DialogHelper.showProgressDialog(mActivity,
					resources.getString(R.string.INF003));

			BaseService baseService = new BaseService(
					mActivity.getApplicationContext());
			AsyncHttpWrappe.post(mActivity, url, msg_jsonStr,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Lg.i(TAG, "发送领奖信息返回JSON：" + response.toString());

							if (statusCode == HttpStatus.SC_OK) {// 访问接口成功
								acceptPrizeResultVO = AbJsonUtil.fromJson(
										response.toString(),
										AcceptPrizeResultVO.class);
								if (acceptPrizeResultVO != null) {// 解析正确
									MessageStatus messageStatus = acceptPrizeResultVO
											.getResultMessage();
									if (messageStatus != null) {// 解析正确
										String messageCode = messageStatus
												.getMessageCode();
										// Codes "0000", "CJ001" and "CJ002" move on to the result
										// screen; only "0000" and "CJ002" also mark the local
										// record as claimed, so "CJ001" proceeds without the
										// database write.
										if (isStartNextActivity(messageCode)) {// 领取成功
											// Runs before actionStart so the result screen
											// receives the card number and recipient details just
											// submitted.
											perfectPrizeData();

											if (isUpdateWinningInfoData(messageCode)) {
												// 是否需要更新数据
												updateWinningInfoData();
											}

											AcceptPrizeResultActivity
													.actionStart(mActivity,
															getPrizeFlgInfo,
															messageCode);
										} else {

											String messageText = JFileKit
													.getMessageTextByCode(messageCode);
											MyToast.showShort(mActivity, ""
													+ messageText);

										}
									} else {
										MyToast.showShort(mActivity, resources
												.getString(R.string.connect_service_error));
									}
								} else {
									MyToast.showShort(mActivity, resources
											.getString(R.string.connect_service_error));
								}

							} else {
								MyToast.showShort(mActivity, resources
										.getString(R.string.connect_service_error));
							}
							DialogHelper.closeProgressDialog();
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Lg.i(TAG, "Throwable=" + throwable
									+ "\n errorResponse=" + errorResponse);

							DialogHelper.closeProgressDialog();
							MyToast.showShort(mActivity, resources
									.getString(R.string.connect_service_error));
						}

					});

		} else {
			MyToast.showShort(mActivity, R.string.ERR004);
		}
	}

	/**
	 * 完善领奖信息
	 */
	private void perfectPrizeData() {
		// If the status query never delivered data the field is still null, so a new object is
		// made to carry the submitted details forward.
		if (getPrizeFlgInfo == null) {
			getPrizeFlgInfo = new GetPrizeInfo();
		}

		getPrizeFlgInfo.setVipCardNo(vipCardNo);
		getPrizeFlgInfo.setHonoreeName(name);
		getPrizeFlgInfo.setHonoreePhoneNo(phone);
		getPrizeFlgInfo.setHonoreeAddress(address);
	}

	/**
	 * 是否可以进入下一个页面
	 */
	private boolean isStartNextActivity(String messageCode) {
		// Example: "CJ001" returns true here but false in isUpdateWinningInfoData; any other code,
		// including null, returns false.
		if ("0000".equals(messageCode) || "CJ001".equals(messageCode)
				|| "CJ002".equals(messageCode)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否更新中奖数据
	 */
	private boolean isUpdateWinningInfoData(String messageCode) {
		if ("0000".equals(messageCode) || "CJ002".equals(messageCode)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 更新中奖数据
	 */
	private void updateWinningInfoData() {
		// Sets the claimed flag on the intent's WinningInfo and writes that object through
		// DbAdapter.insertWinningInfoData.
		winningInfo.setGetPrizeFlg(FinalConstant.GET_PRIZE_FLG_ONE);
		DbAdapter.getInstance(mActivity).insertWinningInfoData(winningInfo);
	}

	/**
	 * Stores the WinningInfo as a Serializable extra under KEY, matching the getSerializableExtra
	 * call in initPrizeData.
	 */
	public static void actionStart(Context mContext, WinningInfo winningInfo) {
		Intent intent = new Intent(mContext, AcceptPrizeActivity.class);
		intent.putExtra(KEY, winningInfo);
		mContext.startActivity(intent);

	}

	/**
	 * 获取从返回界面传回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回上一界面时隐藏输入法
		hideSoftWindow();
		// Reloads the card number after returning from LoginActivity, whatever the request or
		// result code; the status is not queried again, so the display branch chosen before login
		// stays on screen.
		vipCardNo = Cfg.loadStr(mActivity, "member_cardno", "");
	}

	private void hideSoftWindow() {
		// Hides the soft keyboard once for each of the three recipient inputs.
		CommonUtil.hideSoftWindow(mPersonName, mActivity);
		CommonUtil.hideSoftWindow(mPersonPhone, mActivity);
		CommonUtil.hideSoftWindow(mPersonAddress, mActivity);
	}

	/**
	 * 检查领取内容
	 */
	private boolean checkClick() {
		boolean flag = false;
		// Trimming makes input of only spaces count as empty in the checks below.
		name = mPersonName.getText().toString().trim();
		phone = mPersonPhone.getText().toString().trim();
		address = mPersonAddress.getText().toString().trim();

		// The server's mode overrides the one from WinningInfo whenever the status reply has been
		// stored.
		if (getPrizeFlgInfo != null) {
			prizeMode = getPrizeFlgInfo.getGetPrizeMode();
		}

		// In any mode other than mail this returns true without checking the inputs, so empty
		// fields pass.
		if (FinalConstant.GET_PRIZE_MODE_ONE == prizeMode) {// 设置了寄送动才需要检查内容
			if ("".equals(name)) {
				MyToast.showShort(mActivity, R.string.please_input_name);
				return flag;
			}

			if ("".equals(phone)) {
				MyToast.showShort(mActivity, R.string.please_input_phone);
				return flag;
			}

			// Checked only after the empty test above, so the empty case gets its own message
			// before the format rule is applied.
			if (!CommonReg.matchCNMobileNumber(phone)) {
				MyToast.showShort(mActivity, R.string.please_input_correct_phone);
				return flag;
			}

			if ("".equals(address)) {
				MyToast.showShort(mActivity, R.string.please_input_address);
				return flag;
			}
		}

		flag = true;
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accept_prize_btn:// 领取

			if (checkClick()) {
				// A logged-in user submits at once; otherwise LoginActivity opens with request
				// code 1, and the entered values stay in the inputs for the next click.
				if (!"".equals(vipCardNo)) {// 已登录
					sendPrizeDetialData();
				} else {
					MyToast.showLong(mActivity, R.string.please_login_first);

					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivityForResult(intent, 1);
				}
			}

			break;

		}
	}
}
