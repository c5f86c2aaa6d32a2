/*
 * Shows a member's wallet balance and links to its detail screen. actionStart passes the member
 * card number as the "member_cardno" extra. onCreate builds the views, wires the click listener,
 * then initData reads that number and, if the network is up, opens a progress dialog and posts a
 * balance request. The response handler writes the balance into mBalanceTV or shows an error
 * toast, and tapping the balance row opens BalanceDetailActivity with the same card number.
 */
package com.cydetia.trace.sp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.BalanceMessageStatus;
import com.cydetia.trace.sp.bean.BalanceRequest;
import com.cydetia.trace.sp.bean.BalanceResponse;
import com.cydetia.trace.sp.bean.BalanceResultData;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * 我的钱包Activity
 */
public class MyWalletActivity extends BaseActivity {
	private static final String TAG = MyWalletActivity.class.getSimpleName();
	private RelativeLayout mBalanceDetailRL;
	private LinearLayout mBackBtn;
	private TextView mTitleTV;
	private TextView mBalanceTV;
	/**
	 * Card number from the "member_cardno" extra; sent as the member id of the balance request and
	 * passed on to the balance detail screen.
	 */
	private String memberId;
	private Context mContext;
	private Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_wallet);
		mContext = this;
		resources = getResources();
		initView();
		setListener();
		// initData runs last, after initView, because the balance response handler writes into
		// mBalanceTV.
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			memberId = intent.getStringExtra("member_cardno");
		}
		// Offline, only a toast appears and the balance text keeps its layout default.
		if (CheckNetwork.isNetworkConnected(mContext)) {
			DialogHelper.showProgressDialog(mContext, resources.getString(R.string.load_member_information));
			loadBalance();
		} else {
			MyToast.showShort(mContext, R.string.ERR004);
		}

	}

	private void initView() {
		mBackBtn = (LinearLayout) findViewById(R.id.left);
		mBackBtn.setVisibility(View.VISIBLE);
		mTitleTV = (TextView) findViewById(R.id.title);
		mTitleTV.setVisibility(View.VISIBLE);
		mBalanceDetailRL = (RelativeLayout) findViewById(R.id.balance_detail);
		mBalanceTV = (TextView) findViewById(R.id.balance);
		mTitleTV.setText(R.string.my_wallet);
	}

	private void setListener() {
		mBalanceDetailRL.setOnClickListener(mOnClickListener);
	}

	/**
	 * Created with the activity instance, so it already exists when onCreate calls setListener;
	 * memberId is read at click time, after initData has set it.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.balance_detail:
				BalanceDetailActivity.startAction(mContext, memberId);
				break;
			default:
				break;
			}
		}
	};

	public static void actionStart(Activity mActivity, String cardNo) {
		// Stores the card number under the key initData reads back.
		Intent intent = new Intent(mActivity, MyWalletActivity.class);
		intent.putExtra("member_cardno", cardNo);
		mActivity.startActivity(intent);
	}

	/**
	 * 加载会员余额
	 */
	private void loadBalance() {
		@SuppressWarnings("unused")
		BaseService memberService = new BaseService(mContext);

		String url = FinalConstant.MEMBERBALANCE;
		BalanceRequest balanceRequest = new BalanceRequest();
		balanceRequest.setMemberId(memberId);
		balanceRequest.setAccountType("1");
		String params = AbJsonUtil.toJson(balanceRequest);
		Lg.i(TAG, "会员余额请求参数" + params);
		AsyncHttpWrappe.post(mContext, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Lg.i(TAG, "statusCode=" + statusCode + "\n content=" + response.toString());
				// Only HTTP 200 is parsed; the dialog is closed on every path through this
				// handler, including other status codes.
				if (statusCode == HttpStatus.SC_OK) {
					BalanceResponse balanceResponse = AbJsonUtil.fromJson(response.toString(), BalanceResponse.class);
					if (balanceResponse != null) {
						BalanceMessageStatus bms = balanceResponse.getResultMessage();
						if (bms != null) {
							String status = bms.getStatus();
							// Status "0" with result data shows the balance after a yuan sign, for
							// example a balance of "12.50" displays as "￥12.50".
							if ("0".equals(status)) {
								BalanceResultData balanceResultData = balanceResponse.getResultData();
								if (balanceResultData != null) {
									mBalanceTV.setText("￥" + balanceResultData.getBalance());
								} else {
									MyToast.showShort(mContext, R.string.load_member_balance_error);
								}
							} else if (!"2007".equals(bms.getMessageCode())) {
								MyToast.showShort(mContext, R.string.load_member_balance_error);
							}
						} else {
							MyToast.showShort(mContext, R.string.load_member_balance_error);
						}
					} else {
						MyToast.showShort(mContext, R.string.load_member_balance_error);
					}
				}
				DialogHelper.closeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Lg.i(TAG, "throwable=" + throwable + "\n errorResponse=" + errorResponse);
				DialogHelper.closeProgressDialog();
				MyToast.showShort(mContext, R.string.load_member_balance_error);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Failures with a non-JSON body take the JSON overload with a null body, so they
				// also close the dialog and show the balance error toast.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});

	}
}
