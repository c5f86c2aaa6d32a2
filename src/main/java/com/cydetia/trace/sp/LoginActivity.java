/*
 * Signs a member in: the account and password are checked locally, the account is classed as
 * phone, email or 16-digit number, and both are posted as JSON to FinalConstant.LOGIN_MEMBER_URL
 * with the password MD5-digested. check() must run before login() because it sets the type field
 * that the request carries. On a success status, any company data and the member are written to
 * Cfg preferences and the local database. An optional complaints screen is then opened, and the
 * activity finishes with result 1. The Goods object and complaints flag arrive as intent extras in
 * onCreate and are used only after a successful login.
 */
package com.cydetia.trace.sp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.application.ExitAplication;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.Goods;
import com.cydetia.trace.sp.bean.Member;
import com.cydetia.trace.sp.bean.MemberLoginRequest;
import com.cydetia.trace.sp.bean.MemberLoginResponse;
import com.cydetia.trace.sp.bean.ResultData;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AppManager;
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
import com.cydetia.trace.sp.common.utils.StringUtils;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * 功能：登陆界面
 */
public class LoginActivity extends BaseActivity {

	private static final String TAG = LoginActivity.class.getSimpleName();
	private LinearLayout mBackBtn;
	private Button mLoginBtn;
	private TextView mTitleTV;
	private Goods mGoods;
	private TextView mFindPwdTV;
	private TextView mImmediatelyRegisterTV;
	private EditText mUserNameET;
	private EditText mUserPawET;

	Resources resources;
	private Activity mContext;

	/**
	 * Set from the "isclickcomplaints" extra; only the value "1" makes a successful login open
	 * ComplaintsActivity with mGoods.
	 */
	private String isClickComplaints = "";
	/**
	 * Kept as a field so saveCompanyInfo can read the server time from the same response that
	 * onSuccess parsed.
	 */
	private MemberLoginResponse loginResponse;

	/**
	 * Account kind chosen by check(): "0" phone, "1" email, "2" 16-digit number; login() sends it
	 * unchanged, so it always reflects the last validation.
	 */
	private String type;

	private BaseService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		resources = getResources();

		this.mContext = this;
		mGoods = (Goods) getIntent().getSerializableExtra("good");
		isClickComplaints = getIntent().getStringExtra("isclickcomplaints");

		initView();
		setListener();
	}

	private void initView() {
		String language = ExitAplication.language;
		mBackBtn = (LinearLayout) findViewById(R.id.left);
		mLoginBtn = (Button) findViewById(R.id.login);
		mTitleTV = (TextView) findViewById(R.id.title);
		mFindPwdTV = (TextView) findViewById(R.id.findpwd);
		mImmediatelyRegisterTV = (TextView) findViewById(R.id.immediately_register);

		mUserNameET = (EditText) findViewById(R.id.userName);
		mUserPawET = (EditText) findViewById(R.id.userpwd);

		mBackBtn.setVisibility(View.VISIBLE);
		mTitleTV.setVisibility(View.VISIBLE);

		mTitleTV.setText(R.string.login);

		// Any language other than zh-CN gets the alternative hint string emailorphoneorcar for the
		// account field.
		if (!"zh-CN".equals(language)) {
			mUserNameET.setHint(resources.getString(R.string.emailorphoneorcar));
		}
	}

	private void setListener() {
		mBackBtn.setOnClickListener(mClickListener);
		mLoginBtn.setOnClickListener(mClickListener);
		mImmediatelyRegisterTV.setOnClickListener(mClickListener);
		mFindPwdTV.setOnClickListener(mClickListener);
	}

	private void hideSoftWindow() {
		CommonUtil.hideSoftWindow(mUserNameET, mContext);
		CommonUtil.hideSoftWindow(mUserPawET, mContext);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left:
				AppManager.getAppManager().finishActivity(LoginActivity.this);
				break;
			case R.id.login:
				// Validation comes first so type is set before login() reads it; the network check
				// runs only for valid input, and the keyboard is hidden before the progress dialog
				// appears.
				if (check()) {
					if (CheckNetwork.isNetworkConnected(mContext)) {
						hideSoftWindow();
						login();
					} else {
						MyToast.showShort(mContext, R.string.network_none);
					}
				}
				break;
			case R.id.immediately_register:
				// Request code 1 is never checked; onActivityResult reacts only to result code 2.
				startActivityForResult(new Intent(mContext, RegisterActivity.class), 1);
				break;
			case R.id.findpwd:
				startActivity(new Intent(mContext, FindPasswordActivity.class));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 from any activity started for a result closes the login screen too; other
		// codes, such as a cancelled registration, leave it open.
		if (resultCode == 2) {
			AppManager.getAppManager().finishActivity(this);
		}
	}

	/**
	 * 功能：检查输入的用户名和密码
	 * 
	 * @return
	 */
	private boolean check() {
		boolean valid = true;
		String username = mUserNameET.getText().toString().trim();
		String pwd = mUserPawET.getText().toString().trim();
		if (StringUtils.isEmpty(username)) {
			MyToast.showShort(mContext, resources.getString(R.string.please_input_username));
			valid = false;
		} else if (StringUtils.isEmpty(pwd)) {
			MyToast.showShort(mContext, resources.getString(R.string.please_input_password));
			valid = false;
		} else if (username.length() <= 11 && CommonReg.isInteger(username)) {
			// 判断输入为11位及以下的数字为手机号
			type = "0";

			valid = checkusername(username);
		} else if (CommonReg.matchEmail(username)) {
			// 判断输入为邮箱帐号
			type = "1";
			valid = checkusername(username);
		} else if (16 == username.length() && CommonReg.isInteger(username)) {
			// 判断输入为车架号
			type = "2";
			valid = true;
		} else {
			MyToast.showShort(mContext, resources.getString(R.string.please_input_correct_account));
			valid = false;
		}
		return valid;
	}

	/**
	 * 功能：判断用户名类型
	 * 
	 * @param username
	 * @return
	 */
	private boolean checkusername(String username) {
		// Only types "0" and "1" are re-checked here; any other type returns true.
		boolean valid = true;
		if ("0".equals(type)) {
			if (!CommonReg.matchCNMobileNumber(username)) {
				MyToast.showShort(mContext, resources.getString(R.string.please_input_correct_account));
				valid = false;
			}
		} else if ("1".equals(type)) {
			if (!CommonReg.matchEmail(username)) {
				MyToast.showShort(mContext, resources.getString(R.string.please_input_correct_account));
				valid = false;
			}
		}
		return valid;
	}

	/**
	 * 功能：登陆
	 */
	private void login() {
		// The progress dialog opened here is closed on every callback path: in the failure handler
		// and at the end of onSuccess.
		MemberLoginRequest loginRequest = new MemberLoginRequest();
		DialogHelper.showProgressDialog(mContext, resources.getString(R.string.in_the_login));
		loginRequest.setAccount(mUserNameET.getText().toString().trim());
		// The trimmed password is sent only as its MD5 digest, never as typed.
		loginRequest.setPassword(StringUtils.digestByMD5(mUserPawET.getText().toString().trim()));
		loginRequest.setType(type);
		String param = AbJsonUtil.toJson(loginRequest);
		Lg.i(TAG, "登录会员请求参数 type=" + type);
		service = new BaseService(mContext.getApplicationContext());
		String url = FinalConstant.LOGIN_MEMBER_URL;
		Lg.i(TAG, "登录会员url" + url);
		AsyncHttpWrappe.post(this, url, param, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Lg.i(TAG, "Throwable=" + throwable + "\n errorResponse=" + errorResponse);
				MyToast.showShort(mContext, R.string.login_failure);
				DialogHelper.closeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failure with a string body is routed to the JSON overload with a null body, so
				// both kinds of failure show the same toast and close the dialog.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Lg.i(TAG, "statusCode=" + statusCode);
				// A success callback with any code other than 200 skips parsing and only closes
				// the dialog.
				if (statusCode == HttpStatus.SC_OK) {
					loginResponse = AbJsonUtil.fromJson(response.toString(),
							MemberLoginResponse.class);
					if (loginResponse != null) {
						// Status "0" is success, and "1" shows the server message looked up by its
						// code through JFileKit. Any other status only closes the dialog.
						if ("0".equals(loginResponse.getResultMessage().getStatus())) {
							Member member = loginResponse.getResultData().getMember();
							// 登陆判断是否为商户
							if (loginResponse.getResultData().getCompany() != null) {
								saveCompanyInfo(loginResponse.getResultData());
							}
							// Without a member the activity stays open, even on status "0".
							if (member != null) {
								saveSharedPreferences(member);
								DbAdapter.getInstance(mContext).insertMember(member);
								JFileKit.getMessageTextByCode(loginResponse.getResultMessage().getMessageCode());
								MyToast.showShort(mContext, resources.getString(R.string.login_success));
								if (!"".equals(isClickComplaints) && "1".equals(isClickComplaints)) {
									ComplaintsActivity.actionStart(mContext, mGoods);
								}

								// Result 1 tells a caller that started this screen for a result
								// that login succeeded. It must be set before finishing.
								setResult(1);

								AppManager.getAppManager().finishActivity(LoginActivity.this);
							}
						} else if ("1".equals(loginResponse.getResultMessage().getStatus())) {
							String msg = JFileKit.getMessageTextByCode(loginResponse.getResultMessage().getMessageCode());
							MyToast.showShort(mContext, "" + msg);
						}
					} else {
						MyToast.showShort(mContext, R.string.login_failure);
					}
				}
				DialogHelper.closeProgressDialog();
			}
		});
	}

	/**
	 * 功能：保存信息到ShardPreference中
	 * 
	 * @param member
	 */
	private void saveSharedPreferences(Member member) {
		// Other code may read these values back by key, so the key strings must stay as they are.
		// The nickname is skipped when null, so any earlier stored nickname remains.
		Cfg.saveStr(mContext, "member_cardno", member.getVipCardNo());
		Cfg.saveStr(mContext, "code_id", member.getCodeId());
		if (member.getNickName() != null) {
			Cfg.saveStr(mContext, "member_nickname", member.getNickName());
		}
		Cfg.saveStr(mContext, "vietype", member.getVipType() + "");
		Cfg.saveStr(mContext, "member_codimg", member.getCodeImg() + "");
		Cfg.saveStr(mContext, "member_level", member.getVipLevel());
		Cfg.saveStr(mContext, "phone_number", member.getMobileNo());
		Cfg.saveStr(mContext, "email", member.getEmail());
	}

	// 为发送消息提供 handler
	public void fragmentCallActivityWithGoods(int handlerType) {
		// Sends handlerType as the message's what and mGoods as its obj. When MainActivity has no
		// handler, the call does nothing.
		MainActivity.ControHandler handler = MainActivity.getHandler();
		if (null != handler) {
			Message msg = Message.obtain(handler, handlerType, mGoods);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 功能：判断是否是商户用户，并保存数据到ShardPreference中
	 * 
	 * @param resultData
	 */
	private void saveCompanyInfo(ResultData resultData) {
		if (resultData != null) {
			// The company id is stored, and the clock offset computed, only when the id is
			// non-empty.
			if (!"".equals(resultData.getCompany().getCompanyId()) && resultData.getCompany().getCompanyId() != null) {
				if (!"".equals(loginResponse.getResultMessage().getServertime())) {
					// The offset is server time minus device time in milliseconds, e.g. server
					// 12:00:05 against device 12:00:00 stores 5000. A time that is not in
					// yyyy-MM-dd HH:mm:ss form is only logged, and any earlier offset stays.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Long curLong = System.currentTimeMillis();
					try {
						Date date = simpleDateFormat.parse(loginResponse.getResultMessage().getServertime());
						Long serviceLong = date.getTime();
						Long difference = serviceLong - curLong;
						Cfg.saveLong(mContext, "difference", difference);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				Cfg.saveStr(mContext, "commpanyid", resultData.getCompany().getCompanyId());
			}
			if (!"".equals(resultData.getCompany().getAuthorityList())
					&& resultData.getCompany().getAuthorityList() != null) {
				// The permission list is saved as its toString() text.
				Cfg.saveStr(mContext, "user_permissions", resultData.getCompany().getAuthorityList().toString());
			}
			if (!"".equals(resultData.getTokenId()) && resultData.getTokenId() != null)
				Cfg.saveStr(mContext, "tokenId", resultData.getTokenId());
		}
	}

	/**
	 * 功能：入口
	 * 
	 * @param mActivity
	 * @param requestCode
	 */
	public static void actionStartForResult(Context mActivity, int requestCode) {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		// The context must be an AcceptPrizeActivity; any other Context makes this cast throw
		// ClassCastException.
		AcceptPrizeActivity acceptPrizeActivity = (AcceptPrizeActivity) mActivity;
		acceptPrizeActivity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 功能：入口
	 * 
	 * @param mActivity
	 */
	public static void actionStart(Activity mActivity) {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		mActivity.startActivity(intent);
	}

}
