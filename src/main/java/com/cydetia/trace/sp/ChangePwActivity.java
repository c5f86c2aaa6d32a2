/*
 * Lets a member change their password: three fields are checked on the device, then the old and
 * new passwords are posted as JSON along with the stored card number, and the outcome is shown as
 * a toast. The click listener set up from onCreate runs the checks in a fixed order and calls
 * upDateNewPw only when all of them pass. upDateNewPw opens a progress dialog and posts
 * asynchronously. Its HTTP callbacks never touch the UI themselves; each sends one of three
 * message codes to mhandler, which shows the result, finishes the screen on success, and always
 * closes the dialog.
 */
package com.cydetia.trace.sp;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.MemberResponse;
import com.cydetia.trace.sp.bean.MessageStatus;
import com.cydetia.trace.sp.bean.UpdMemberPasswordRequest;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AppManager;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.common.utils.StringUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * @ClassName ChangePwActivity
 * @Description 修改密码
 */
public class ChangePwActivity extends BaseActivity {

	/**
	 * Message codes for mhandler; the callbacks send exactly one of them per request.
	 */
	protected static final int ChangePw_Failure = 0;
	protected static final int ChangePw_Success = 1;
	protected static final int ChangePw_Error = 2;
	private static final String TAG = ChangePwActivity.class.getSimpleName();
	private EditText et_old_pw;
	private Resources resources;
	private EditText et_new_pw;
	private EditText et_confirm_pw;
	private View view;
	private MessageStatus resultStatus = null;
	private String vipCardNo;
	private MemberResponse memberResponse = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		// Must be set before settingTitile and the click listener, since both read strings through
		// it.
		resources = getResources();
		// Read once, under key "member_cardno" with an empty-string default, and reused for every
		// request from this screen.
		vipCardNo = Cfg.loadStr(this, "member_cardno", "");
		settingTitile();
		saveNewPw();
	}

	/** 设置标题 */
	private void settingTitile() {
		TextView title = (TextView) findViewById(R.id.title);
		LinearLayout left = (LinearLayout) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		title.setText(resources.getString(R.string.changePw));
	}

	/**
	 * 保存新密码
	 */
	private void saveNewPw() {
		Button save_new_pw = (Button) findViewById(R.id.save_new_pw);
		et_old_pw = (EditText) findViewById(R.id.et_old_pw);
		et_new_pw = (EditText) findViewById(R.id.et_new_pw);
		et_confirm_pw = (EditText) findViewById(R.id.et_confirm_pw);
		save_new_pw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPwdStr = et_old_pw.getText().toString();
				String newPwdStr = et_new_pw.getText().toString();
				String newPwdSecStr = et_confirm_pw.getText().toString();
				// Checks run in order: old is non-empty, old differs from new, new is non-empty,
				// new is 6 to 16 characters, and the confirmation matches. The first failing check
				// shows its toast and stops. For old "abc" and new "abc", the same-password toast
				// appears before any length check.
				if (!oldPwdStr.equals("")) {
					if (oldPwdStr.equals(newPwdStr)) {
						MyToast.showLong(getApplicationContext(),resources.getString(R.string.original_password_and_news_pass));
					} else {
						if (!newPwdStr.isEmpty()) {
							// Both bounds are inclusive: "123456" and a 16-character value pass,
							// "12345" and a 17-character value fail.
							if (newPwdStr.length() < 6|| newPwdStr.length() > 16) {
								MyToast.showLong(getApplicationContext(),resources.getString(R.string.please_input_six_sixteen_password));
							} else {
								if (!newPwdSecStr.equals(newPwdStr)) {
									MyToast.showLong(getApplicationContext(),resources.getString(R.string.two_input_news_password_donot_agree));
								} else {
									upDateNewPw(oldPwdStr, newPwdStr);
								}
							}
						} else {
							MyToast.showLong(getApplicationContext(), resources.getString(R.string.please_input_news_password));
						}
					}
				} else {
					MyToast.showLong(getApplicationContext(), resources.getString(R.string.please_input_original_password));
				}
			}
		});
	}

	/**
	 * 服务器修改密码
	 */
	private void upDateNewPw(final String oldPwdStr, final String newPwdStr) {
		// This dialog is closed only in mhandler, so every callback path below must send a
		// message.
		DialogHelper.showProgressDialog(ChangePwActivity.this,resources.getString(R.string.conmmitNewPw));
		BaseService bs = new BaseService(ChangePwActivity.this);
		String url = FinalConstant.CHANGE_PW_URL;
		UpdMemberPasswordRequest userPw = new UpdMemberPasswordRequest();
		userPw.setVipCardNo(vipCardNo);
		// Both passwords go through StringUtils.digestByMD5 before being serialized, so the typed
		// text itself is not placed in the request.
		userPw.setOldPassword(StringUtils.digestByMD5(oldPwdStr));
		userPw.setNewPassword(StringUtils.digestByMD5(newPwdStr));
		AsyncHttpWrappe.post(ChangePwActivity.this, url, AbJsonUtil.toJson(userPw),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Lg.i(TAG, "statusCode=" + statusCode + "\n content=" + response.toString());
						// A callback can reach onSuccess with a code other than 200; that case is
						// reported as a general error, not as a wrong password.
						if (statusCode == HttpStatus.SC_OK) {
							memberResponse = AbJsonUtil.fromJson(response.toString(), MemberResponse.class);
							resultStatus = memberResponse.getResultMessage();
							if (resultStatus != null) {
								// Only status "0" counts as success. Any other status is shown to
								// the user as a wrong original password.
								if (resultStatus.getStatus().equals("0")) {
									mhandler.sendEmptyMessage(ChangePw_Success);
									Lg.i(TAG, "新密码上传服务器成功!");
								} else {
									Lg.i(TAG, resultStatus.getMessageText());
									mhandler.sendEmptyMessage(ChangePw_Failure);
								}
							} else {
								mhandler.sendEmptyMessage(ChangePw_Error);
							}
						} else {
							mhandler.sendEmptyMessage(ChangePw_Error);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Lg.i(TAG, "Throwable=" + throwable
								+ "\n errorResponse=" + errorResponse);
						Lg.i(TAG, "服务器连接异常!");
						mhandler.sendEmptyMessage(ChangePw_Error);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// The plain-text failure variant forwards to the JSON variant with a null
						// body, so every failure ends in ChangePw_Error.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}

				});
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ChangePw_Success:
				MyToast.showShort(getApplicationContext(), resources.getString(R.string.password_upadte_success));
				// The screen is closed through AppManager rather than by calling finish directly.
				AppManager.getAppManager().finishActivity(ChangePwActivity.this);
				break;

			case ChangePw_Failure:
				MyToast.showShort(getApplicationContext(), resources.getString(R.string.original_password_input_error));
				break;
			case ChangePw_Error:
				MyToast.showShort(getApplicationContext(), resources.getString(R.string.ERR005));
				break;
			default:
				break;
			}
			// Runs after every code, including unknown ones, so the dialog from upDateNewPw is
			// always dismissed.
			DialogHelper.closeProgressDialog();
		}
	};
}
