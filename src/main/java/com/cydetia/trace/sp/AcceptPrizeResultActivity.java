/*
 * Shows the outcome of a prize claim that another screen reports through `actionStart`. The code
 * reads the prize details and a result code from the launching intent. It then fills in one of two
 * layouts: on success, the claim method (plus recipient details for mode one); on failure, a red
 * failure message with a reason looked up from the code. Tapping the button closes this screen and
 * the claim screen, then broadcasts the result code.
 */
package com.cydetia.trace.sp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.GetPrizeInfo;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AppManager;
import com.cydetia.trace.sp.common.utils.JFileKit;
import com.cydetia.trace.sp.common.utils.Lg;

public class AcceptPrizeResultActivity extends BaseActivity {

	private static final String TAG = AcceptPrizeResultActivity.class
			.getSimpleName();

	/**
	 * Extra key for the serialized `GetPrizeInfo`; `actionStart` writes it and `initData` reads
	 * it, so both must use this same constant.
	 */
	private static final String KEY = "GetPrizeFlgInfo";

	/**
	 * Extra key for the result code, shared by `actionStart` and `initData` in the same way.
	 */
	private static final String KEY_MESSAGECODE = "messageCode";

	/**
	 * 领奖结果
	 */
	private TextView mAcceptPrizeResultTV;

	/**
	 * 领奖失败原因
	 */
	private TextView mAcceptPrizeFailedDescribeTV;

	/**
	 * 领奖结果成功时，显示领奖方式、领取人
	 */
	private LinearLayout mShowTopLinear;
	/**
	 * 领奖方式
	 */
	private TextView mAcceptPrizeWay;

	/**
	 * 领奖方式为1时，显示领取人信息
	 */
	private LinearLayout mShowBottomLinear;
	/**
	 * 领取人
	 */
	private TextView mPersonName;
	/**
	 * 领取人电话
	 */
	private TextView mPersonPhone;
	/**
	 * 领取人地址
	 */
	private TextView mPersonAddress;

	/**
	 * 知道按钮
	 */
	private Button mKnownBtn;

	private String messageCode;

	private String messageText;

	private String getPrizeMode;

	private String acceptFailedDescribe;

	private GetPrizeInfo getPrizeFlgInfo;

	private Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accept_prize_result_activity);
		Lg.i(TAG, "领奖结果页面");
		resources = getResources();
		initView();
		initData();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		LinearLayout left = (LinearLayout) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		title.setText(resources.getString(R.string.accept_prize_result));
		title.setVisibility(View.VISIBLE);
		mAcceptPrizeResultTV = (TextView) findViewById(R.id.accept_prize_result);
		mAcceptPrizeFailedDescribeTV = (TextView) findViewById(R.id.accept_prize_failed_describe);
		mShowTopLinear = (LinearLayout) findViewById(R.id.show_top_linear);
		mAcceptPrizeWay = (TextView) findViewById(R.id.accept_prize_way);
		mShowBottomLinear = (LinearLayout) findViewById(R.id.show_bottom_linear);
		mPersonName = (TextView) findViewById(R.id.accept_prize_person_name);
		mPersonPhone = (TextView) findViewById(R.id.accept_prize_person_phone);
		mPersonAddress = (TextView) findViewById(R.id.accept_prize_person_address);
		mKnownBtn = (Button) findViewById(R.id.accept_prize_known_btn);
		onClickListener();
	}

	private void initData() {
		// Both values come only from the intent built in `actionStart`; the prize info is read
		// before the code is checked but is used only on the success branch.
		getPrizeFlgInfo = (GetPrizeInfo) getIntent().getSerializableExtra(KEY);
		messageCode = getIntent().getStringExtra(KEY_MESSAGECODE);
		// Only the exact code "0000" counts as success; any other value, including null, takes the
		// failure branch.
		if ("0000".equals(messageCode)) {
			messageText = resources.getString(R.string.accept_prize_successful);
			mAcceptPrizeResultTV.setText(messageText);
			// Claim mode one keeps the bottom block and fills the recipient's name, phone and
			// address; every other mode shows only the method text and hides that block.
			if (FinalConstant.GET_PRIZE_MODE_ONE == getPrizeFlgInfo.getGetPrizeMode()) {
				getPrizeMode = resources.getString(R.string.get_prize_one);
				mAcceptPrizeWay.setText(getPrizeMode);
				mPersonName.setText(getPrizeFlgInfo.getHonoreeName());
				mPersonPhone.setText(getPrizeFlgInfo.getHonoreePhoneNo());
				mPersonAddress.setText(getPrizeFlgInfo.getHonoreeAddress());
			} else {
				getPrizeMode = resources.getString(R.string.get_prize_zero);
				mAcceptPrizeWay.setText(getPrizeMode);
				mShowBottomLinear.setVisibility(View.GONE);
			}
		} else {
			messageText = resources.getString(R.string.accept_prize_failed);
			mAcceptPrizeResultTV.setText(messageText);
			mAcceptPrizeResultTV.setTextColor(resources
					.getColor(R.color.prize_accept_failed));
			// The failure reason text is resolved from the result code itself, so a code such as
			// "1001" shows whatever text `JFileKit` maps to it.
			acceptFailedDescribe = JFileKit.getMessageTextByCode(messageCode);
			mAcceptPrizeFailedDescribeTV.setText(acceptFailedDescribe);
			mAcceptPrizeFailedDescribeTV.setVisibility(View.VISIBLE);
			// Failure hides the whole success area (method and recipient), leaving only the result
			// and reason visible.
			mShowTopLinear.setVisibility(View.GONE);
		}
	}

	/**
	 * Single entry point for this screen; the caller passes the claim details and the server
	 * result code that decide which layout is shown.
	 */
	public static void actionStart(Context mContext,GetPrizeInfo getPrizeFlgInfo,String messageCode) {
		Intent intent = new Intent(mContext, AcceptPrizeResultActivity.class);
		intent.putExtra(KEY, getPrizeFlgInfo);
		intent.putExtra(KEY_MESSAGECODE, messageCode);
		mContext.startActivity(intent);
	}

	private void onClickListener() {
		mKnownBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes this screen and then the claim screen, so the user returns past both. The
				// result code is broadcast afterwards so other listeners learn the outcome.
				finish();
				AppManager.getAppManager().finishActivity(
						AcceptPrizeActivity.class);
				sendBroadcast(messageCode);
			}
		});
	}

	// 广播领奖结果码
	private void sendBroadcast(String messageCode) {
		// Sends the result code under the extra "name" with a fixed action string.
		// `FLAG_INCLUDE_STOPPED_PACKAGES` lets receivers in stopped apps receive it too.
		Intent intent = new Intent();
		intent.setAction("com.gov.trace.sp");
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra("name", messageCode);
		sendBroadcast(intent);

	}

}
