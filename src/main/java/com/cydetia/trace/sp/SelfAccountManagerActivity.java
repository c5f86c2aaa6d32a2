/*
 * Shows the signed-in member's nickname, gender and birthday from the local database and lets the
 * user edit them. Nickname and gender are edited on child pages whose results come back through
 * onActivityResult, and the birthday is edited in a date picker dialog; all three land in
 * on-screen labels. On back or the title arrow, updateMemberInfo compares the labels with the
 * stored row. If they match, the page closes. If they differ, the new values are posted to the
 * server, and mhandler either writes them to the database and preferences and closes, or offers a
 * retry.
 */
package com.cydetia.trace.sp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.Member;
import com.cydetia.trace.sp.bean.MemberResponse;
import com.cydetia.trace.sp.bean.MessageStatus;
import com.cydetia.trace.sp.bean.UpdMemberRequest;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AppManager;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.common.utils.StringUtils;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Calendar;

import org.apache.http.HttpStatus;

public class SelfAccountManagerActivity extends BaseActivity {

	private static final String TAG = SelfAccountManagerActivity.class
			.getSimpleName();
	private static final int DATA_PICKER_ID = 1;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DATE_DIALOG = 3;
    //设置公用变量
    private RelativeLayout settingNickname, settingGender,settingBirthday;
    //语言资源
	private Resources resources;
	private Context mContext;
	
	private TextView BirthdayText, nick_nameText, genderText;
	private LinearLayout left;
	/**
	 * vipCardNo identifies the member for both the database lookup and the upload request.
	 */
	private String vipCardNo, birthdate, name, sex, sexuality;
	private Intent intent;
	private DbAdapter db;
	private RelativeLayout rl_change_pw;// 修改密码
	/**
	 * Filled by infoChanged from the labels and then read by upLoadService and the success branch
	 * of mhandler, so a check must run before any upload.
	 */
	private String nickName, birthday, gender;
	/**
	 * Initial date for the picker, with a zero-based month as Calendar uses; set from the stored
	 * birthdate in setAccountInfo or from today in onCreate.
	 */
	private int year, month, day;
	
	/**
	 * Message codes handled in mhandler; upLoadService and its HTTP callbacks post them.
	 */
	protected static final int Update_Success = 1;
	protected static final int Update_Failure = 0;
	protected static final int STOP = 0;
	protected static final int NO_NETWORK = 2;
	
	// Resultstatus的对象  相应结果的解析后的对象
	private MessageStatus resultStatus = null;
	// 相应结果解析到的实体对象
	private MemberResponse memberResponse = null;
	
	Calendar calendar=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_account_info);
		//获取资源对象
		resources = this.getResources();
		mContext = this;
		
		db = DbAdapter.getInstance(mContext).open();
		// Loaded before setAccountInfo runs, because that lookup queries by this card number.
		vipCardNo = Cfg.loadStr(mContext, "member_cardno", "");
		calendar = Calendar.getInstance();
		//初始化控件
		initView();
		//标题栏
		settingTitile();
		//显示账户信息
		setAccountInfo();
		//设置监听
		setListener();
		//修改密码
		changePw();
		
		// When no birthday is shown, the picker starts at today's date instead of the stored one.
		if("".equals(BirthdayText.getText())){
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}
		
	}

	private void initView(){
		settingNickname = (RelativeLayout) findViewById(R.id.rl_setting_nickname);
		settingGender = (RelativeLayout) findViewById(R.id.rel_setting_gender);
		settingBirthday = (RelativeLayout)findViewById(R.id.rel_setting_birthday);
		nick_nameText = (TextView) findViewById(R.id.nick_name);
		genderText = (TextView) findViewById(R.id.gender_tv);
		BirthdayText = (TextView) findViewById(R.id.setBirthday);
		
	}
	/**
	 * left is assigned in settingTitile, so onCreate must call that before this method.
	 */
	private void setListener(){
		left.setOnClickListener(mListener);
		settingNickname.setOnClickListener(mListener);
		settingGender.setOnClickListener(mListener);
		// Activity-managed dialogs call onCreateDialog only on the first showDialog for an id, so
		// the picker's seed and maximum date are set at the first opening.
		settingBirthday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG);
			}
		});
	}
	
	//更新用户信息:点击返回键或者“←”
	private void updateMemberInfo() {
		// Uploading leaves the page open; it closes later from mhandler on success, or from the
		// reminder dialog.
		if (infoChanged()) {
			upLoadService();
		} else {
			AppManager.getAppManager().finishActivity(SelfAccountManagerActivity.this);
		}
	}

	//密码管理
	private void changePw() {
		rl_change_pw = (RelativeLayout) findViewById(R.id.rl_change_pw);
		rl_change_pw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				Lg.i(TAG, "点击修改密码,进入修改密码界面");
				startActivity(new Intent(SelfAccountManagerActivity.this,ChangePwActivity.class));
			}
		});
	}
	
	// 判断用户是否改动过个人信息
	private Boolean infoChanged() {
		// Reads the labels as they are now, so edits from the picker and the child pages are all
		// included.
		nickName = nick_nameText.getText().toString().trim();
		birthday = BirthdayText.getText().toString().trim();
		gender = genderText.getText().toString().trim();
		
		// Maps the displayed label back to the stored value. An empty label, a gender never
		// chosen, stays empty.
		if (resources.getString(R.string.men).equals(gender)) {
			sex = "male";
		} else if (resources.getString(R.string.women).equals(gender)) {
			sex = "female";
		} else {
			sex = "";
		}

		// Compares against the stored row, not against the values shown when the page opened.
		Member member = db.getUserListByVipCardNo(vipCardNo);
		// Without a saved row the labels started empty, so any text in them is an edit.
		if (member == null) {
			return !"".equals(nickName + birthday + gender);
		}

		Lg.i(TAG, "从数据库拿出用户信息,跟用户修改后的信息进行对比"
				+ "member.getNickName()=" + member.getNickName()
				+ "member.getBirthdate()" + member.getBirthdate()
				+ "member.getSex()=" + member.getSex());
		// Example: the label shows the men string, so sex is "male"; if the stored row also has
		// "male" with the same nickname and birthdate, nothing changed and the page just closes.
		if (nickName.equals(member.getNickName())
				&& birthday.equals(member.getBirthdate())
				&& sex.equals(member.getSex())) {

			return false;
		}

		return true;
	}

	//提交用户信息到服务器
	private void upLoadService() {

        // Every message handled by mhandler closes this dialog first.
        DialogHelper.showProgressDialog(mContext, resources.getString(R.string.changes_in_the));

		UpdMemberRequest user = new UpdMemberRequest();

		user.setVipCardNo(vipCardNo);
		user.setNickName(nickName);
		user.setBirthdate(birthday);
		user.setSex(sex);

		Lg.i(TAG, "上传服务器的请求参数: vipCardNo=" + vipCardNo + "--nickName=" + nickName
				+ "--birthday=" + birthday + "--sex=" + sex);
		
		new BaseService(this);
		String url = FinalConstant.UPDATE_MEMBER_URL;
		// The server receives the request object serialized as JSON.
		String param = AbJsonUtil.toJson(user);
		Lg.i(TAG, "将修改后的个人信息提交到服务器!");
		//判断当前是否有网络连接
		if (!CheckNetwork.isOpenNetwork(mContext)) {
			// The handler shows a no-network toast and the page stays open with the edits kept.
			mhandler.sendEmptyMessage(NO_NETWORK);
		} else {
	        AsyncHttpWrappe.post(mContext, url,param, new JsonHttpResponseHandler()
	        {
	        	 @Override
	        	 public void onSuccess(int statusCode, org.apache.http.Header[] headers,
	        			 org.json.JSONObject response) {
		 					super.onSuccess(statusCode, headers, response);
		 					
				 Lg.i(TAG, "statusCode=" + statusCode + "\n response=" + response.toString());
							
				 // Only a 200 response is parsed; other codes that arrive here post no message.
				 if (statusCode == HttpStatus.SC_OK) {
						Lg.i(TAG, "连接服务器成功!~");
						//将Response请求得到的json字符串解析成对象
						memberResponse = AbJsonUtil.fromJson(response.toString(),MemberResponse.class);
						resultStatus = memberResponse.getResultMessage();
						
						if (resultStatus != null) {
							// A status of "0" counts as success; any other value, or a missing
							// status object, is treated as a failed update.
							if (resultStatus.getStatus().equals("0")) {
								mhandler.sendEmptyMessage(Update_Success);
								Lg.i(TAG, "成功提交用户信息到服务器!");
							} else {
								mhandler.sendEmptyMessage(Update_Failure);
								Lg.i(TAG,
									"成功访问服务器,但是返回结果中:resultStatus.getStatus()=1");
							}
						} else {
							mhandler.sendEmptyMessage(Update_Failure);
						}

					}
	        	 }
	        	 @Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
	        		 super.onFailure(statusCode, headers, throwable, errorResponse);
	        		 
		        		Lg.i(TAG, "Throwable=" + throwable + "\n errorResponse="  + errorResponse);
		        		mhandler.sendEmptyMessage(Update_Failure);
	        		    Lg.i(TAG, "无法访问到服务器~");
				 }
	        	 @Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
	        		 // Failures with a plain-text body are routed to the JSON overload with a null
	        		 // body, so both paths post Update_Failure.
	        		 onFailure(statusCode, headers, throwable, (org.json.JSONObject) null);
				 }
	        });
		}//if-else
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			calendar = Calendar.getInstance();
			// The maximum date is the current time, which blocks future birthdays; updateDate then
			// moves the picker from today to the seeded year, month and day.
			dialog = new DatePickerDialog(SelfAccountManagerActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {

							// month is zero-based here, so the log adds one; formattingDate does
							// the same shift.
							birthday = formattingDate(year, month, dayOfMonth);
							Lg.i(TAG, "用户选择的出生日期是:" + year + "年" + (month + 1) + "月 "
									+ dayOfMonth + "日");
							BirthdayText.setText(birthday);
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			// 限制视日期
			Log.i(TAG, "当前时间为:" + calendar.getTimeInMillis());
			((DatePickerDialog) dialog).getDatePicker().setMaxDate(
					calendar.getTimeInMillis());
			((DatePickerDialog) dialog).updateDate(year, month, day);
			break;
		default:
			break;
		}
		return dialog;
	}

	// 将日期格式化为 yyyy-MM-dd
	private String formattingDate(int year, int monthOfYear, int dayOfMonth) {

		// Example: year 1990, month 2, day 5 gives "1990-03-05"; values 9 or below get a leading
		// zero. The method also stores the result in the birthday field.
		monthOfYear = monthOfYear + 1;

		if (dayOfMonth <= 9) {
			if (monthOfYear <= 9) {
				birthday = (year + "-0" + monthOfYear + "-0" + dayOfMonth);
			} else {
				birthday = (year + "-" + monthOfYear + "-0" + dayOfMonth);
			}
		} else {
			if (monthOfYear <= 9) {
				birthday = (year + "-0" + monthOfYear + "-" + dayOfMonth);
			} else {
				birthday = (year + "-" + monthOfYear + "-" + dayOfMonth);
			}
		}
		
		return birthday;
	}
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Lg.i(TAG, "onActivityResult");
		// Request codes 1 and 2 match the startActivityForResult calls in mListener; each case
		// also checks its own result code.
		switch (requestCode) {
		//接收从设置昵称界面传回来的昵称信息
		case 1:
			if (resultCode == 1) {
				nick_nameText.setText(data.getStringExtra("nickname"));
				Lg.i(TAG, "昵称修改页传回修改后的昵称->nickname=="+ data.getStringExtra("nickname"));
			}
			break;
		//接收从设置性别界面传回来的性别信息
		case 2:
			// The gender page returns "male" or "female", and this branch turns that back into the
			// localized label that infoChanged later maps to sex.
			if(resultCode == 2) {
				String Sex = data.getStringExtra("gender");
				if ("male".equals(Sex)) {
					genderText.setText(R.string.men);
				} else if ("female".equals(Sex)) {
					genderText.setText(R.string.women);
				}
				Lg.i(TAG, "性别修改页传回修改后的性别->gender=="+ data.getStringExtra("gender"));
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	//显示到本地
	private void setAccountInfo() {
		Lg.i(TAG, "setAccountInfo() ");
		
		Member member = db.getUserListByVipCardNo(vipCardNo);
		
		//出生日期拆分为年、月、日
		if (member != null) {
			if (member != null) {
				String date = member.getBirthdate();
				// Example: "1990-03-05" splits into three parts, giving year 1990, month 2 and day
				// 5; with fewer than three parts the picker seed is left unchanged.
				String [] dateStr = date.split("-");
				if (dateStr.length > 2) {
					year = StringUtils.toInt(dateStr[0]);
					month = StringUtils.toInt(dateStr[1]) - 1;
					day= StringUtils.toInt(dateStr[2]);
				}
				
				nick_nameText.setText(member.getNickName());
				BirthdayText.setText(member.getBirthdate());

				// Only "male" and "female" change the label; any other non-empty value leaves the
				// label's current text.
				if (!"".equals(member.getSex())) {
					if (member.getSex().equals("male")) {
						genderText.setText(R.string.men);
					} else if (member.getSex().equals("female")) {
						genderText.setText(R.string.women);
					}
				} else {
					genderText.setText("");
				}
			}
		}
	}
	//提示框
	protected void showReminderDialog() {

        DialogHelper.showSaveDialog(mContext, resources.getString(R.string.helpful_hints),
                resources.getString(R.string.update_failure),
                new DialogHelper.CallBack() {

                    @Override
                    public void onPressButton(int buttonIndex) {
                        // Button 0 closes the page and discards the edits. Button 1 uploads again
                        // with the values from the last infoChanged call.
                        if (buttonIndex == 0) {
                            Lg.i(TAG, "取消");
                            AppManager.getAppManager().finishActivity(SelfAccountManagerActivity.this);
                        } else if (buttonIndex == 1) {
                            Lg.i(TAG, "保存");
                            upLoadService();
                        }
                    }
                });
	}
	
	//用Handler返回消息
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
            DialogHelper.closeProgressDialog();
			switch (msg.what) {
			case Update_Failure:
				showReminderDialog();

                MyToast.showShort(mContext, resources.getString(R.string.user_info_update_failure));
				break;
			// Only the success path writes the edits to the local database and to the saved
			// nickname preference, so a failed upload leaves the stored data unchanged.
			case Update_Success: 
				//更新users中用户的信息
				db.updateMemberInfo(vipCardNo, nickName, birthday, sex);
				
				//在Sp中修改用户的昵称
				Cfg.saveStr(mContext, "member_nickname", nickName);
				
				AppManager.getAppManager().finishActivity(SelfAccountManagerActivity.this);
				break;
			case NO_NETWORK:
				MyToast.showShort(mContext, R.string.ERR004);
				break;
			}
		};
	};

	/**
	 * Also assigns the left field that setListener uses.
	 */
	private void settingTitile(){
		// title
		TextView title = (TextView) findViewById(R.id.title);
		left = (LinearLayout) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		title.setText(resources.getString(R.string.my_account));
		title.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left:
				updateMemberInfo();
				break;
			case R.id.rl_setting_nickname:
				//跳转到更改昵称页
				intent = new Intent(mContext,SettingNickNameActivity.class);
				// The current label is passed to the nickname page; its result comes back as
				// request code 1.
				intent.putExtra("nickname", nick_nameText.getText().toString().trim());			
				startActivityForResult(intent, 1);
				break;
			case R.id.rel_setting_gender:
				//跳转到更改性别页
				intent = new Intent(mContext, SettingGenderActivity.class);
				// This passes the localized label, not "male"/"female"; the gender page compares
				// it with the women string.
				intent.putExtra("gender", genderText.getText().toString().trim());
				startActivityForResult(intent, 2);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the same save-or-close check as the title arrow and is not passed on, so the page
		// stays open while an upload is pending.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			updateMemberInfo();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
