/*
 * Registers an account by phone number or by email, and a shared `type` field ("0" phone, "1"
 * email) decides which path every later step takes. Requesting a code posts a GetAuthCodeRequest;
 * in phone mode a successful reply starts a ClassCut countdown that locks the code button and the
 * email radio until it ends. Registering first passes checkInfo, then posts a MemberRequest. On
 * success the member is stored in Cfg and in the DbAdapter database, and the screen finishes with
 * result 2.
 */
package com.cydetia.trace.sp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.application.ExitAplication;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.GetAuthCodeRequest;
import com.cydetia.trace.sp.bean.Member;
import com.cydetia.trace.sp.bean.MemberRequest;
import com.cydetia.trace.sp.bean.MemberResponse;
import com.cydetia.trace.sp.bean.MessageStatus;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AppManager;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.CommonReg;
import com.cydetia.trace.sp.common.utils.DESUtil;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.JFileKit;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.common.utils.StringUtils;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * @Description: 注册
 */
public class RegisterActivity extends BaseActivity {
	/**日志TAG*/
	private static final String TAG = RegisterActivity.class.getSimpleName();
	/**返回*/
	private LinearLayout mBackBtn;
	/**立即注册并登录*/
	private Button mRegisterAndLoginBtn;
	private TextView mTitleTV;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioEmailRB;
	private RadioButton mRadioPhoneRB;
	private EditText mUsernameET;
	private EditText mUserpwdET;
	private EditText mCheckCodeET;
	private CheckBox mCheckBox;
	private TextView mZsaAgreementTV;
	private TextView mGetCheckCodeTV;
	private Button getPhoneCheckCodeBtn;
	private Context mContext;
	/**
	 * Last parsed reply from either request; both the code callback and the register callback
	 * overwrite it.
	 */
	private MemberResponse mMemberResponse;
	/**数据传值0：标识手机,数据传值1：标识邮箱*/
	private String type = "0";
	/**
	 * Seconds left on the phone-code countdown. ClassCut lowers it once a second and resets it to
	 * FinalConstant.LOSE_EFFICACY_TIME when it reaches zero.
	 */
	private int lose_efficacy_time = FinalConstant.LOSE_EFFICACY_TIME;
	private Resources resources;
	private ImageView mUsernamePic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		resources = getResources();
		mContext = RegisterActivity.this;
		initView();
		setListener();
	}

	/**
	 * Finds the views and makes phone mode the default, with the phone radio checked and the
	 * agreement box ticked. hiddenMobilePhoneInfo runs last and may switch to email mode, so it
	 * needs every lookup done first.
	 */
	private void initView() {
		mBackBtn = (LinearLayout) findViewById(R.id.left);
		mRegisterAndLoginBtn = (Button) findViewById(R.id.registerandlogin);
		mTitleTV = (TextView) findViewById(R.id.title);
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		mRadioEmailRB= (RadioButton) findViewById(R.id.radio_email_button);
		mRadioPhoneRB = (RadioButton) findViewById(R.id.radio_phone_button);
		mUsernameET = (EditText) findViewById(R.id.userName);
		mUserpwdET = (EditText) findViewById(R.id.userpwd);
		mCheckCodeET = (EditText) findViewById(R.id.check_code);
		mCheckBox = (CheckBox) findViewById(R.id.checkbox);
		mZsaAgreementTV = (TextView) findViewById(R.id.zsa_agreement);
		mGetCheckCodeTV = (TextView) findViewById(R.id.get_check_code);
		getPhoneCheckCodeBtn = (Button) findViewById(R.id.get_phone_check_code);
		mUsernamePic = (ImageView) findViewById(R.id.username_pic);
		
		mBackBtn.setVisibility(View.VISIBLE);
		mTitleTV.setVisibility(View.VISIBLE);
		mTitleTV.setText(R.string.register);
		mRadioPhoneRB.setChecked(true);
		mCheckBox.setChecked(true);
		mUsernameET.setInputType(InputType.TYPE_CLASS_PHONE);
		mUsernameET.setInputType(InputType.TYPE_CLASS_NUMBER);
		//设置下划线
		mZsaAgreementTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		
		hiddenMobilePhoneInfo();
		
	}

	/**
	 * @describe 根据语言来显示或者隐藏手机号注册（非中文环境隐藏，只用邮箱注册）
	 */
	private void hiddenMobilePhoneInfo() {
		// Any language other than "zh-CN", including null, hides the radio group and forces email
		// registration.
		String language = ExitAplication.language;
		if(!"zh-CN".equals(language))
		{
			mRadioGroup.setVisibility(View.GONE);
			mUsernameET.setHint(resources.getString(R.string.email));
			mUsernameET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			type = "1";
			mGetCheckCodeTV.setVisibility(View.VISIBLE);
			getPhoneCheckCodeBtn.setVisibility(View.GONE);
			mUsernamePic.setBackgroundResource(R.drawable.ic_email_img);
			// In email mode a code is requested at once while the screen is still being created,
			// so the user does not have to tap first.
			getEmailCheckCode();
		}else{
			/*还原样式*/
			mUsernamePic.setBackgroundResource(R.drawable.ic_phone_img);
			mGetCheckCodeTV.setVisibility(View.GONE);
			getPhoneCheckCodeBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the request only when CheckNetwork reports a connection; otherwise it only shows a
	 * toast, so nothing is sent offline.
	 */
	private void getEmailCheckCode() {
		if(CheckNetwork.isNetworkConnected(mContext)){
			getCheckCode();
		}else{
			MyToast.showShort(mContext, R.string.network_none);
		}
	}
	
	private void setListener() {
		mGetCheckCodeTV.setOnClickListener(mClickListener);
		mZsaAgreementTV.setOnClickListener(mClickListener);
		mRegisterAndLoginBtn.setOnClickListener(mClickListener);
		getPhoneCheckCodeBtn.setOnClickListener(mClickListener);
		// Switching mode rewrites the input type, hint, icon and visible code control. It sets
		// `type` before any request, so getCheckCode builds the request for the new mode. Choosing
		// email also fires a code request straight away.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				if (R.id.radio_phone_button == radioButtonId) {
					mUsernameET.setInputType(InputType.TYPE_CLASS_PHONE);
					mUsernameET.setInputType(InputType.TYPE_CLASS_NUMBER);
					mUsernameET.setHint(R.string.phone_num);
					type = "0";
					mGetCheckCodeTV.setVisibility(View.GONE);
					getPhoneCheckCodeBtn.setVisibility(View.VISIBLE);
					mUsernamePic.setBackgroundResource(R.drawable.ic_phone_img);
				} else if (R.id.radio_email_button == radioButtonId) {
					mUsernamePic.setBackgroundResource(R.drawable.ic_email_img);
					mUsernameET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					mUsernameET.setHint(R.string.email);
					type = "1";
					mGetCheckCodeTV.setVisibility(View.VISIBLE);
					getPhoneCheckCodeBtn.setVisibility(View.GONE);
					if(CheckNetwork.isNetworkConnected(mContext)){
						getCheckCode();
					}else{
						MyToast.showShort(mContext, R.string.network_none);
					}
				}
				// Cleared on every switch so that a phone number is never carried into email mode,
				// or an address into phone mode.
				mUsernameET.setText("");
			}
		});
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.registerandlogin: //立即注册并登录
				if (checkInfo()) {
					if(CheckNetwork.isNetworkConnected(mContext)){
						registerMember();
					}else{
						MyToast.showShort(mContext, R.string.network_none);
					}
				}
				break;
			case R.id.zsa_agreement: //用户协议
				TraceInfoActivity.actionStart(mContext, "001",FinalConstant.ZSA_USER_PROTOCOL,resources.getString(R.string.user_agreement));
				break;
			case R.id.get_check_code: //获取验证码
				// Sets email type before the request, since this control is visible only in email
				// mode.
				type = "1";
				getEmailCheckCode();
				break;
            case R.id.get_phone_check_code:	//获取手机验证码
              // The phone number must be non-empty and must pass CommonReg.matchCNMobileNumber
              // before any network call; each failure only shows a toast.
              if (StringUtils.isEmpty(mUsernameET.getText().toString().trim())) {
            	  MyToast.showShort(mContext, resources.getString(R.string.please_input_mobile_phone_no));
              } else if (!CommonReg.matchCNMobileNumber(mUsernameET.getText().toString().trim())) {
            	  MyToast.showShort(mContext, resources.getString(R.string.please_input_correct_phone1));
              } else {
        		if(CheckNetwork.isNetworkConnected(mContext)){
        			getCheckCode();
        		}else{
					MyToast.showShort(mContext, R.string.network_none);
				}
              }
            	break;
			}
		}
	};
	
	/**
	 * Returns true only when every rule passes. The checks run in this order: username, password
	 * present, password length by StringUtils.checkLongth, code present, code exactly six
	 * characters. They stop at the first failure with one toast. For example, a five-character
	 * code fails at the length check, and the mode-specific checks are never reached.
	 */
	private boolean checkInfo() {
		boolean isValid = true;
		String username = mUsernameET.getText().toString().trim();
		String checkCode = mCheckCodeET.getText().toString().trim();
		String userpwd = mUserpwdET.getText().toString().trim();
		String check = mGetCheckCodeTV.getText().toString().trim();
		if (StringUtils.isEmpty(username)) {
			isValid = false;
			MyToast.showShort(mContext, resources.getString(R.string.please_input_username));
		} else if (StringUtils.isEmpty(userpwd)) {
			isValid = false;
			MyToast.showShort(mContext, resources.getString(R.string.please_input_password));
		} else if (!StringUtils.checkLongth(mContext, userpwd)){
			isValid = false;
			MyToast.showShort(mContext, resources.getString(R.string.please_input_six_sixteen_password));
		} else if(StringUtils.isEmpty(checkCode)){
			isValid = false;
			MyToast.showShort(mContext, resources.getString(R.string.please_input_verification_code));
		} else if(checkCode.length() != 6){
			isValid = false;
			MyToast.showShort(mContext, resources.getString(R.string.please_input_six_verification_code));
		} else if("0".equals(type)){	//手机号码
			if(!mCheckBox.isChecked()){
				isValid = false;
				MyToast.showShort(mContext, resources.getString(R.string.please_agreed_to_user_agreement));
			}
		} else {	//邮箱
			// In email mode these checks are not chained, so a bad address and a wrong code can
			// raise two toasts. The agreement check runs only if both passed.
			if(!CommonReg.matchEmail(username)){
				isValid = false;
				MyToast.showShort(mContext, resources.getString(R.string.please_input_correct_email_address));
			}
			if(!checkCode.equalsIgnoreCase(check)){
				isValid = false;
				MyToast.showShort(mContext, resources.getString(R.string.please_input_correct_verification_code));
			} 
			if(isValid && !mCheckBox.isChecked()){
				isValid = false;
				MyToast.showShort(mContext, resources.getString(R.string.please_agreed_to_user_agreement));
			}
		}
		return isValid;
	}
	
	/**
	 * 获取验证码
	 */
	private void getCheckCode() {
		new BaseService(mContext.getApplicationContext());
		GetAuthCodeRequest authCodeRequest = new GetAuthCodeRequest();
		if ("0".equals(type)) {
			// Disabled while the request is in flight. Both failure callbacks and a status "1"
			// reply enable it again, while a success keeps it off until the countdown ends.
			getPhoneCheckCodeBtn.setEnabled(false);
			authCodeRequest.setAccount(mUsernameET.getText().toString().trim()); 
		}else{
			// In email mode the account sent is a device id kept in Cfg under "uuid". The first
			// request creates it with UUID.randomUUID and saves it, and later requests reuse it.
			// registerMember sends the same value as its verify key.
			String uuid = Cfg.loadStr(mContext, "uuid", "");
			if(!"".equals(uuid)){
				authCodeRequest.setAccount(uuid);
			}else{
				// uuid is the empty string here, so the concatenation yields just the new random
				// id.
				uuid += UUID.randomUUID().toString();
				authCodeRequest.setAccount(uuid);
				Cfg.saveStr(mContext, "uuid", uuid);
			}
		}
		authCodeRequest.setType(type);
		authCodeRequest.setMailResultFlg("0");
		String param = AbJsonUtil.toJson(authCodeRequest);
		Lg.i(TAG,"注册时获取验证码请求参数"+param);
		String url = FinalConstant.GET_CHECK_CODE_URL;
		AsyncHttpWrappe.post(mContext, url,param,new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Lg.i(TAG,"Throwable="+throwable+"\n errorResponse="+errorResponse);
				MyToast.showShort(mContext, R.string.connect_service_error);
				getPhoneCheckCodeBtn.setEnabled(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The string-body failure delegates to the JSON variant with a null body, so both
				// kinds of failure share one toast and one button reset.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Lg.i(TAG,"statusCode="+statusCode+"\n content="+response.toString());
				// Only a 200 reply is parsed; any other success code ends here with no message and
				// no button change.
				if (statusCode == HttpStatus.SC_OK){
					mMemberResponse = AbJsonUtil.fromJson(response.toString(), MemberResponse.class);
					if(mMemberResponse != null){
						MessageStatus messageStatus = mMemberResponse.getResultMessage();
						if(messageStatus != null){
							// Status "0" means the code was issued. In phone mode the button and
							// the email radio stay locked and ClassCut runs on a new thread to
							// release them later.
							if("0".equals(messageStatus.getStatus())){
								if ("0".equals(type)) {
									getPhoneCheckCodeBtn.setEnabled(false);
									mRadioEmailRB.setEnabled(false);
									getPhoneCheckCodeBtn.setBackgroundResource(R.drawable.get_check_num_f);
									getPhoneCheckCodeBtn.setTextColor(getResources().getColor(R.color.login_hint_color));
									MyToast.showLong(mContext, R.string.phone_checkcode_prompt);
									new Thread(new ClassCut()).start();
								}
								else if("1".equals(type)){
									String authcode = mMemberResponse.getResultData().getAuthCode();
									if(!StringUtils.isEmpty(authcode)){
										try {
											mGetCheckCodeTV.setText(""
													+ DESUtil.decode(authcode, "DES_KEY_PLACEHOLDER"));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}else if("1".equals(mMemberResponse.getResultMessage().getStatus())){
								Lg.i(TAG, "获取验证码失败==" + mMemberResponse.getResultMessage().getMessageText() + "时间" + mMemberResponse.getResultMessage().getServertime());
								getPhoneCheckCodeBtn.setEnabled(true);
								String messageCode = messageStatus.getMessageCode();
								String text = JFileKit.getMessageTextByCode(messageCode);
								if("0".equals(type)){
									if("0004".equals(messageStatus.getMessageCode())){
										MyToast.showShort(mContext, resources.getString(R.string.mobile_phone_no_registered));
									}else{
										MyToast.showShort(mContext, ""+text);
									}
								}else if("1".equals(type)){	//邮箱
									if("0020".equals(messageStatus.getMessageCode())){
										MyToast.showShort(mContext, resources.getString(R.string.email_registered));
									}else{
										MyToast.showShort(mContext, ""+text);
									}
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Created along with the activity on the main thread, so the runnables ClassCut posts here
	 * update the views on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/** 验证码倒计时 */
	class ClassCut implements Runnable {
		@Override
		public void run() {
	        // Each pass either lowers the counter and posts the remaining seconds to the button,
	        // or, at zero, posts a reset and leaves the loop; the one-second sleep paces the
	        // passes. Starting from N, N passes show N-1 down to 0, and the pass after them resets
	        // the button.
	        while (true) {
				if(lose_efficacy_time<=0)
				{
					//恢复初始界面
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The counter is restored on the UI thread so that the next successful
							// request starts a full countdown.
							lose_efficacy_time=FinalConstant.LOSE_EFFICACY_TIME;
							getPhoneCheckCodeBtn.setText(R.string.get_verification_code);
							getPhoneCheckCodeBtn.setEnabled(true);
							mRadioEmailRB.setEnabled(true);
							//还原样式
							getPhoneCheckCodeBtn.setBackgroundResource(R.drawable.get_check_num_bg);
							getPhoneCheckCodeBtn.setTextColor(getResources().getColor(R.color.white));
						}
					});
					break;
			}else{
				lose_efficacy_time-=1;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						getPhoneCheckCodeBtn.setText(lose_efficacy_time+resources.getString(R.string.to_obtain));
						getPhoneCheckCodeBtn.setTextColor(getResources().getColor(R.color.white));
					}
				});
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		  }
		}
	}
	
	/**
	 * Shows a progress dialog and posts the registration; both callbacks close the dialog when
	 * they finish. The password is sent only as its StringUtils.digestByMD5 value. The verify key
	 * is the uuid saved by getCheckCode, or "" if none was ever made.
	 */
	private void registerMember() {
		DialogHelper.showProgressDialog(mContext, resources.getString(R.string.in_the_register));
		MemberRequest registerRequest = new MemberRequest();
		registerRequest.setAccount(mUsernameET.getText().toString().trim());
		registerRequest.setAuthCode(mCheckCodeET.getText().toString().trim());
		registerRequest.setPassword(StringUtils.digestByMD5(mUserpwdET.getText().toString().trim()));
		registerRequest.setVerifyKey(Cfg.loadStr(mContext, "uuid", ""));
		registerRequest.setType(type);
		String param = AbJsonUtil.toJson(registerRequest);
		Lg.i(TAG, "注册会员请求");
		new BaseService(mContext.getApplicationContext());
		String url = FinalConstant.REGISTER_MEMBER_URL;
		AsyncHttpWrappe.post(mContext, url,param,new JsonHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Lg.i(TAG,"Throwable="+throwable+"\n errorResponse="+errorResponse);
				MyToast.showShort(mContext, R.string.register_failure);
				DialogHelper.closeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Lg.i(TAG,"statusCode="+statusCode+"\n content="+response.toString());
				if (statusCode == HttpStatus.SC_OK){
					mMemberResponse = AbJsonUtil.fromJson(response.toString(),MemberResponse.class);
					if(mMemberResponse != null){
						// Status "0" with a member saves it and finishes the screen with result 2
						// for the caller; a null member leaves the screen open with no message.
						if("0".equals(mMemberResponse.getResultMessage().getStatus())){
							Member member = mMemberResponse.getResultData().getMember();
							if(member != null){
								//保存会员信息
								saveSharedPreferences(member);
								//加入SQLite数据库
								DbAdapter.getInstance(mContext).insertMember(member);
								MyToast.showShort(mContext, resources.getString(R.string.register_success_login));
								setResult(2);
								AppManager.getAppManager().finishActivity(RegisterActivity.this);
							}
						}else if("1".equals(mMemberResponse.getResultMessage().getStatus())){
							Lg.i(TAG, "注册失败==" + mMemberResponse.getResultMessage().getMessageText() + "时间" + mMemberResponse.getResultMessage().getServertime());
							// Appending "" turns a null message code into the string "null" before
							// the lookup.
							String messageCode = mMemberResponse.getResultMessage().getMessageCode()+"";
							String text = JFileKit.getMessageTextByCode(messageCode);
							MyToast.showShort(mContext, ""+text);
						}
					}else{
						MyToast.showShort(mContext, R.string.register_failure);
					}
				}
				DialogHelper.closeProgressDialog();
			}
		});
	}
	
	/**
	 * @Description 保存sharedPreferences
	 */
	private void saveSharedPreferences(Member member) {
		// Writes the member under fixed Cfg keys. The nickname is skipped when null, so an earlier
		// value stays. The vip type and code image are appended to "", so an absent value is saved
		// as "null".
		Cfg.saveStr(mContext, "member_cardno", member.getVipCardNo());
		if(member.getNickName() != null){
			Cfg.saveStr(mContext, "member_nickname", member.getNickName());
		}
		Cfg.saveStr(mContext, "vietype", member.getVipType()+"");
		Cfg.saveStr(mContext, "member_codimg", member.getCodeImg()+"");
		Cfg.saveStr(mContext, "phone_number", member.getMobileNo());
		Cfg.saveStr(mContext, "email", member.getEmail());
	}
	
}
