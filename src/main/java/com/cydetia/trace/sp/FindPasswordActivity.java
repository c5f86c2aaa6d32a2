/*
 * Runs a two-step password recovery screen. On the first panel the user gives a phone number or
 * email address and asks for a verification code; the second panel takes the new password twice,
 * then the account, an MD5 digest of the new password, the mode and the code are posted to the
 * server. The mode lives in type ("0" phone, "1" email) and drives hints, input type, validation
 * and both requests. isNextPage records which panel is showing; checkInfo and back navigation both
 * read it. After a phone code is sent, a background countdown locks the code button and the email
 * option until it runs out.
 */
package com.cydetia.trace.sp;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.application.ExitAplication;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.FindMemberPaswdRequest;
import com.cydetia.trace.sp.bean.FindMemberPaswdResponse;
import com.cydetia.trace.sp.bean.GetAuthCodeRequest;
import com.cydetia.trace.sp.bean.MemberResponse;
import com.cydetia.trace.sp.bean.MessageStatus;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AppManager;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.CommonReg;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.JFileKit;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.common.utils.StringUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * 找回密码
 * 
 */
public class FindPasswordActivity extends BaseActivity {
	private static final String TAG = FindPasswordActivity.class.getSimpleName();
	private Resources resources;
	private LinearLayout mBackBtn;
	private Button mNextStepBtn;
	private TextView mTitleTV;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioEmailRB;
	private RadioButton mRadioPhoneRB;
	private EditText mUsernameET;
	private EditText mCheckCodeET;
	private TextView mGetCheckCodeTV;
	private LinearLayout mUpdatepwdOneLL;
	private LinearLayout mUpdatepwdTwoLL;
	private EditText mNewpwdET;
	private EditText mConfirmationNewpwdET;
	private Button mConfirmationBtn;
	/**
	 * Account mode sent with both requests: "0" means phone, "1" means email. It starts as phone
	 * and is changed by the language check and by the radio buttons.
	 */
	private String type = "0";
	private ImageView mUsernamePic;
	private TextView mHintTV;
	/**
	 * True while the new-password panel is shown. checkInfo only validates password fields when
	 * this is set, and back navigation uses it to decide between returning to the first panel and
	 * finishing.
	 */
	private boolean isNextPage = false;
	/**
	 * Seconds left on the phone-code countdown. The background thread decrements it and the UI
	 * thread reads it for the button label, then resets it to the constant when the countdown
	 * ends.
	 */
	private int lose_efficacy_time = FinalConstant.LOSE_EFFICACY_TIME;// 倒计时
	private Context mContext;
	/**
	 * Holds the parsed reply of the last password reset request.
	 */
	private FindMemberPaswdResponse findMemberPaswdResponse;
	/**
	 * Holds the parsed reply of the last verification code request.
	 */
	private MemberResponse mMemberResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resources must be set before initView, because hiddenMobilePhoneInfo and the validation
		// toasts read strings through this field.
		resources = getResources();
		setContentView(R.layout.find_password);
		mContext = this;
		initView();
		// Listeners are attached after initView, since they need the views it looks up.
		setListener();
	}

	private void initView() {
		mBackBtn = (LinearLayout) findViewById(R.id.left);
		mNextStepBtn = (Button) findViewById(R.id.next_step);
		mTitleTV = (TextView) findViewById(R.id.title);
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		mRadioEmailRB = (RadioButton) findViewById(R.id.radio_email_button);
		mRadioPhoneRB = (RadioButton) findViewById(R.id.radio_phone_button);
		mUsernameET = (EditText) findViewById(R.id.userName);
		mCheckCodeET = (EditText) findViewById(R.id.check_code);
		mGetCheckCodeTV = (TextView) findViewById(R.id.get_check_code);
		mUpdatepwdOneLL = (LinearLayout) findViewById(R.id.updatepwdOne);
		mUpdatepwdTwoLL = (LinearLayout) findViewById(R.id.updatePwdTwo);
		mNewpwdET = (EditText) findViewById(R.id.newpwd);
		mConfirmationNewpwdET = (EditText) findViewById(R.id.confirmation_newpwd);
		mConfirmationBtn = (Button) findViewById(R.id.confirmation);
		mUsernamePic = (ImageView) findViewById(R.id.username_pic);
		mHintTV=(TextView) findViewById(R.id.hint);
		mBackBtn.setVisibility(View.VISIBLE);
		mTitleTV.setVisibility(View.VISIBLE);
		mTitleTV.setText(R.string.find_password);
		// Phone mode is the default state; hiddenMobilePhoneInfo may switch it to email just
		// below.
		mRadioPhoneRB.setChecked(true);//手机号选项默认被选
		mUsernameET.setInputType(InputType.TYPE_CLASS_PHONE);
		mUsernameET.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Runs last so that its email settings override the phone defaults applied above.
		hiddenMobilePhoneInfo();
	}
	
	private void hiddenMobilePhoneInfo(){
		// 如果是中文显示手机号
		String language = ExitAplication.language;
		// Any language other than exactly "zh-CN", including a null value, forces email mode. For
		// example, "en-US" hides the radio group, sets the email hint and input type, and sets
		// type to "1". From then on every check and request treats the account as an email
		// address, and the user has no way back to phone mode.
		if(!"zh-CN".equals(language)){
			mRadioGroup.setVisibility(View.GONE);
			mUsernameET.setHint(resources.getString(
					R.string.email));
			mUsernameET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			type = "1";
			mUsernamePic
			.setBackgroundResource(R.drawable.ic_email_img);
		} else {
			mUsernamePic
			.setBackgroundResource(R.drawable.ic_phone_img);
		}
	}

	private void setListener() {
		mBackBtn.setOnClickListener(mClickListener);
		mGetCheckCodeTV.setOnClickListener(mClickListener);
		mNextStepBtn.setOnClickListener(mClickListener);
		mConfirmationBtn.setOnClickListener(mClickListener);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both branches keep type, the hint text, the icon and the input type in step. The
				// phone hint line is only shown in phone mode.
				int checkId = group.getCheckedRadioButtonId();
				/** 切换输入框 **/
				if (R.id.radio_phone_button == checkId) {
					mUsernameET.setInputType(InputType.TYPE_CLASS_PHONE);
					mUsernameET.setInputType(InputType.TYPE_CLASS_NUMBER);
					mUsernameET.setHint(R.string.phone_num);
					type = "0";
					mHintTV.setVisibility(View.VISIBLE);
					mUsernamePic.setBackgroundResource(R.drawable.ic_phone_img);
				} else if (R.id.radio_email_button == checkId) {
					mUsernamePic
							.setBackgroundResource(R.drawable.ic_email_img);
					mUsernameET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					mUsernameET.setHint(R.string.email);
					type = "1";
					mHintTV.setVisibility(View.GONE);
					// The email path needs no countdown, so the code button is enabled again here.
					// The email option is disabled during a phone countdown, so this branch cannot
					// run while that countdown is active.
					mGetCheckCodeTV.setEnabled(true);
				}
			}
		});
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.left:
				closeCurrentpage();
				break;
			case R.id.get_check_code:
				// Checks run in order on the trimmed account: empty, then the phone pattern in
				// phone mode, then the email pattern in email mode. Only the first failure is
				// shown.
				if (StringUtils.isEmpty(mUsernameET.getText().toString().trim())) {
					if (type.equals("0")) {
						MyToast.showShort(mContext, resources
								.getString(R.string.please_input_mobile_phone_no));
					} else if (type.equals("1")) {
						MyToast.showShort(mContext, resources
								.getString(R.string.please_input_email_address));
					}
				} else if ((!isEmail() && !CommonReg
						.matchCNMobileNumber(mUsernameET
								.getText().toString().trim()))) {
					MyToast.showShort(mContext, resources
							.getString(R.string.please_input_correct_phone1));
				} else if ((isEmail() && !CommonReg
						.matchEmail(mUsernameET.getText().toString().trim()))) {
					MyToast.showShort(mContext, resources
							.getString(R.string.please_input_correct_email_address));
				} else {
					if (CheckNetwork.isNetworkConnected(mContext)) {
						// 获取验证码
						mGetCheckCodeTV.setEnabled(false);
						getCheckCode();
					} else {
						MyToast.showShort(mContext, R.string.network_none);
					}
				}
				break;
			case R.id.next_step:
				// isNextPage is false at this point, so checkInfo stops after the account and code
				// checks. A code of "12345" fails the six-character rule and the user stays on the
				// first panel.
				if (checkInfo()) {
					mUpdatepwdOneLL.setVisibility(View.GONE);
					mUpdatepwdTwoLL.setVisibility(View.VISIBLE);
					isNextPage = true;
					mTitleTV.setText(resources
							.getString(R.string.setting_password));
				}
				break;
			case R.id.confirmation:
				// isNextPage is true on this panel, so checkInfo also runs the password checks
				// before anything is sent.
				if (checkInfo()) {
					// 连接网络正常才执行下一步操作
					if (CheckNetwork.isNetworkConnected(mContext)) {
						findPassword();
					} else {
						MyToast.showShort(mContext, R.string.network_none);
					}

				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 检查输入信息
	 */
	private boolean checkInfo() {
		// Tests run in a fixed order and stop at the first failure, which sets valid to false and
		// shows one toast. The result is true only when every check that applies passes.
		boolean valid = true;
		String userName = mUsernameET.getText().toString();
		String checkCode = mCheckCodeET.getText().toString();
		String newspwd = mNewpwdET.getText().toString();
		String confirmationNewpwd = mConfirmationNewpwdET.getText().toString();

		if (StringUtils.isEmpty(userName)) {
			valid = false;
			if (!isEmail()) {
				MyToast.showShort(mContext, resources
						.getString(R.string.please_input_mobile_phone_no));
			} else {
				MyToast.showShort(mContext, resources
						.getString(R.string.please_input_email_address));
			}
		} else if ((!isEmail() && !CommonReg
				.matchCNMobileNumber(userName))) {
			valid = false;
			MyToast.showShort(mContext, resources
					.getString(R.string.please_input_correct_phone1));
		} else if ((isEmail() && !CommonReg.matchEmail(userName))) {
			valid = false;
			MyToast.showShort(mContext, resources
					.getString(R.string.please_input_correct_email_address));
		}
		else if(StringUtils.isEmpty(checkCode)){
			valid = false;
			MyToast.showShort(mContext, resources.getString(R.string.please_input_verification_code));
		}
		else if(checkCode.length() != 6){
			valid = false;
			MyToast.showShort(mContext, resources
					.getString(R.string.please_input_six_verification_code));
		}
		else if(!isNextPage){
			// 第一步只校验帐号和验证码，新密码在第二步填写
		}
		else if(StringUtils.isEmpty(newspwd)){
			valid = false;
			MyToast.showShort(mContext, resources.getString(R.string.please_input_news_password));
		}
		else if(!StringUtils.checkLongth(mContext, newspwd)){
			valid = false;
			MyToast.showShort(mContext, resources.getString(R.string.please_input_six_sixteen_password));
		}
		else if(StringUtils.isEmpty(confirmationNewpwd)){
			valid = false;
			MyToast.showShort(mContext, resources.getString(R.string.please_input_confirm_news_password));
		}
		else if(!confirmationNewpwd.equals(newspwd)){
			valid = false;
			MyToast.showShort(mContext, resources.getString(R.string.two_input_news_password_donot_agree));
		}
		return valid;
	}

	private boolean isEmail() {
		// Any value of type other than "1" counts as phone mode.
		if ("1".equals(type)) {
			return true;
		} else if ("0".equals(type)) {
			return false;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		closeCurrentpage();
	}

	private void closeCurrentpage() {
		// On the password panel, back returns to the first panel and keeps whatever was typed. On
		// the first panel, the activity is finished through AppManager.
		if (isNextPage) {
			mUpdatepwdOneLL.setVisibility(View.VISIBLE);
			mUpdatepwdTwoLL.setVisibility(View.GONE);
			isNextPage = false;
			mTitleTV.setText(resources.getString(R.string.find_password));
		} else {
			AppManager.getAppManager().finishActivity(this);
		}
	}

	/**
	 * Applies the same new-password rules, in the same order, as the end of checkInfo, without the
	 * account and code checks.
	 */
	private boolean checkNewPassword() {
		boolean valid = true;
		String newspwd = mNewpwdET.getText().toString();
		String confirmationNewpwd = mConfirmationNewpwdET.getText().toString();
		if(StringUtils.isEmpty(newspwd)){
			valid = false;
			MyToast.showShort(mContext, resources.getString(R.string.please_input_news_password));
		}
		else if(!StringUtils.checkLongth(mContext, newspwd)){
			valid = false;
			MyToast.showShort(mContext, resources.getString(R.string.please_input_six_sixteen_password));
		}
		else if(StringUtils.isEmpty(confirmationNewpwd)){
			valid = false;
			MyToast.showShort(mContext, resources.getString(R.string.please_input_confirm_news_password));
		}
		else if(!confirmationNewpwd.equals(newspwd)){
			valid = false;
			MyToast.showShort(mContext, resources.getString(R.string.two_input_news_password_donot_agree));
		}
		return valid;
	}

	/**
	 * 找回密码请求
	 */
	private void findPassword() {
		// The progress dialog opened here is closed in the failure handler and at the end of the
		// success handler.
		DialogHelper.showProgressDialog(mContext, resources
				.getString(R.string.is_change_the_password));
		FindMemberPaswdRequest findMemberPaswdRequest = new FindMemberPaswdRequest();
		findMemberPaswdRequest.setAccount(mUsernameET.getText().toString()
				.trim());
		// Only the MD5 digest of the trimmed new password is put in the request, never the typed
		// text.
		findMemberPaswdRequest.setNewPassword(StringUtils.digestByMD5(mNewpwdET
				.getText().toString().trim()));
		findMemberPaswdRequest.setType(type);
		findMemberPaswdRequest.setAuthCode(mCheckCodeET.getText().toString()
				.trim());
		String param = AbJsonUtil.toJson(findMemberPaswdRequest);
		new BaseService(
				mContext.getApplicationContext());
		// Posts the request as a JSON body. The handler callbacks update the UI with the result.
		AsyncHttpWrappe.post(mContext,FinalConstant.FINDPASSWORD_MEMBER_URL, param,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Lg.i(TAG, "Throwable=" + throwable + "\n errorResponse="
								+ errorResponse);
						MyToast.showShort(mContext, R.string.connect_service_error);
						DialogHelper.closeProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// Sends string-body failures to the JSONObject overload, so the error
						// toast and dialog closing are handled in one place.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Lg.i(TAG, "statusCode=" + statusCode + "\n response=" + response.toString());
						// Status "0" in the result message means success: a toast is shown and the
						// screen is finished. Status "1" shows the text that JFileKit maps from
						// the message code. A reply that cannot be parsed shows a generic failure.
						// Other HTTP codes only close the dialog.
						if (statusCode == HttpStatus.SC_OK) {
							findMemberPaswdResponse = AbJsonUtil.fromJson(response.toString(), FindMemberPaswdResponse.class);
							if (null != findMemberPaswdResponse) {
								if ("0".equals(findMemberPaswdResponse.getResultMessage().getStatus())) {
									MyToast.showShort(mContext, resources.getString(R.string.find_password_success));
									AppManager.getAppManager().finishActivity(FindPasswordActivity.this);
								} else if ("1".equals(findMemberPaswdResponse.getResultMessage().getStatus())) {
									String messageText = JFileKit.getMessageTextByCode(findMemberPaswdResponse.getResultMessage().getMessageCode());
									Lg.i(TAG, "找回密码失败==" + messageText + "时间" + findMemberPaswdResponse.getResultMessage().getServertime());
									MyToast.showShort(mContext, messageText + "");
								}
							} else {
								MyToast.showShort(mContext, resources.getString(R.string.find_password_failure));
							}
						}
						DialogHelper.closeProgressDialog();
					}
				});
	}

	/**
	 * 获取验证码接口
	 */
	private void getCheckCode() {
		new BaseService(mContext.getApplicationContext());
		GetAuthCodeRequest authCodeRequest = new GetAuthCodeRequest();
		authCodeRequest.setAccount(mUsernameET.getText().toString().trim());
		authCodeRequest.setType(type);
		// The account and type come from the same fields checkInfo validates, so the code is tied
		// to the account shown at request time.
		authCodeRequest.setMailResultFlg("1");
		String param = AbJsonUtil.toJson(authCodeRequest);
		Lg.i(TAG, "找回密码时获取验证码请求参数" + param);
		AsyncHttpWrappe.post(mContext,FinalConstant.GET_CHECK_CODE_URL, param,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Lg.i(TAG, "Throwable=" + throwable + "\n errorResponse="
								+ errorResponse);
						MyToast.showShort(mContext, R.string.connect_service_error);
						mGetCheckCodeTV.setEnabled(true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// Same delegation as in findPassword, so every failure ends up enabling
						// the code button again.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Lg.i(TAG, "statusCode=" + statusCode + "\n response="
								+ response.toString());
						if (statusCode == HttpStatus.SC_OK) {
							mMemberResponse = AbJsonUtil.fromJson(
									response.toString(), MemberResponse.class);
							if (null != mMemberResponse) {
								MessageStatus messageStatus = mMemberResponse
										.getResultMessage();
								if (null != messageStatus) {
									// Success in phone mode locks the email option and the code
									// button, greys the button and starts the countdown. Success
									// in email mode enables the button again at once and starts no
									// countdown.
									if ("0".equals(messageStatus.getStatus())) {
										// 手机号码
										if ("0".equals(type)) {
											mRadioEmailRB.setEnabled(false);
											mGetCheckCodeTV.setEnabled(false);
											// 背景
											mGetCheckCodeTV
													.setBackgroundResource(R.drawable.get_check_num_f);
											// 字体颜色
											mGetCheckCodeTV
													.setTextColor(getResources()
															.getColor(
																	R.color.login_hint_color));
											MyToast.showLong(mContext,
													R.string.phone_checkcode_prompt);
											new Thread(new CountDownRunnable())
													.start();
											// 邮箱
										} else if ("1".equals(type)) {
											mGetCheckCodeTV.setEnabled(true);
											MyToast.showShort(
													mContext,
													resources
															.getString(R.string.get_verification_code_send));
										}

										// 获取验证码失败
									} else if ("1".equals(mMemberResponse
											.getResultMessage().getStatus())) {
										// On failure the button is enabled again. Codes "0012"
										// (phone) and "0009" (email) show a local not-registered
										// message; any other code shows the text JFileKit finds
										// for it.
										mGetCheckCodeTV.setEnabled(true);
										Lg.i(TAG, "获取验证码失败=="
												+ mMemberResponse
												.getResultMessage()
												.getMessageText()
												+ "时间"
												+ mMemberResponse
												.getResultMessage()
												.getServertime());
										String messageText = JFileKit.getMessageTextByCode(messageStatus.getMessageCode());
										// 手机号码
										if ("0".equals(type)) {
											// 如果返回message状态码为0012表示该账号尚未注册过(新)
											if ("0012".equals(messageStatus.getMessageCode())) {
												MyToast.showShort(mContext, 
														resources.getString(R.string.mobile_phone_no_unregistered));
											}
											// 获取原messageText
											else {
												MyToast.showShort(mContext, messageText+"");
											}
										} else if ("1".equals(type)) {
											// 如果返回message状态码为0009表示该账号尚未注册过(新)
											if ("0009".equals(messageStatus.getMessageCode())) {
												MyToast.showShort(mContext, 
														resources.getString(R.string.email_unregistered));
											}
											// 获取原messageText
											else {
												MyToast.showShort(mContext, messageText+"");
											}
										}
									}
								} else {
									// A reply with no result message just lets the user try again.
									mGetCheckCodeTV.setEnabled(true);
								}
							} else {
								mGetCheckCodeTV.setEnabled(true);
								MyToast.showShort(
										mContext,
										resources
												.getString(R.string.get_verificationcode_failure));
							}
						}
					}
				});
	}

	/**
	 * Runs on its own thread. It loops until the counter reaches zero and pushes each UI change to
	 * mHandler, because views may only be touched on the main thread.
	 */
	class CountDownRunnable implements Runnable {
		@Override
		public void run() {
			// Each pass takes one off the counter, posts the new label, then sleeps one second. If
			// the constant were 60, the labels would read 59 down to 0, over about 60 seconds.
			while (lose_efficacy_time > 0) {
				lose_efficacy_time--;
				mHandler.post(new Runnable() {
					public void run() {
						mGetCheckCodeTV.setText(lose_efficacy_time + resources.getString(R.string.to_obtain));
						mGetCheckCodeTV.setTextColor(getResources().getColor(
								R.color.white));
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// 将UI设置回原样
			mHandler.post(new Runnable() {
				public void run() {
					lose_efficacy_time = FinalConstant.LOSE_EFFICACY_TIME;
					mGetCheckCodeTV.setText(R.string.get_verification_code);
					mGetCheckCodeTV.setEnabled(true);
					mRadioEmailRB.setEnabled(true);
					mGetCheckCodeTV
							.setBackgroundResource(R.drawable.get_check_num_bg);
					mGetCheckCodeTV
							.setTextColor(getResources().getColor(R.color.white));
				}
			});
		}
	}

	/**
	 * Made during instance construction, which happens on the main thread, so it posts to the main
	 * thread's Looper. That is what lets CountDownRunnable update views.
	 */
	private Handler mHandler = new Handler();
}
