/*
 * Lets the user edit a nickname passed in by the caller and returns the accepted value as the
 * activity result. onCreate builds the views, and showNickName fills the field from the "nickname"
 * extra. The title-bar edit button runs saveNickName, which measures the trimmed text in GBK bytes
 * and passes that length to checkuse for validation. The field name keeps the original value so
 * checkuse can tell whether anything changed, while nickname holds the latest trimmed input.
 */
package com.cydetia.trace.sp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.common.utils.AppManager;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.Lg;

import java.io.UnsupportedEncodingException;

public class SettingNickNameActivity extends BaseActivity {
	private TextView edit;
	private Resources resources;
	private Context mContext;
	private EditText editNickname;
	private ImageView nicknameDelete;
	private String nickname;
	private LinearLayout left;
	private Intent intent;
	/**
	 * Original nickname from the launching intent, compared against the edited value so an
	 * unchanged name skips validation.
	 */
	private String name;
	private String vipCardNo;
	private String TAG = SettingNickNameActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		setContentView(R.layout.activity_setting_nickname);
		mContext = this;
		vipCardNo = Cfg.loadStr(this, "member_cardno", "");
		initView();
	}

	private void initView() {
		left = (LinearLayout) findViewById(R.id.changge_nickname_left);
		edit = (TextView) findViewById(R.id.changge_nickname_edit);
		editNickname = (EditText) findViewById(R.id.et_nickname);
		nicknameDelete = (ImageView) findViewById(R.id.nickname_delete);
		left.setOnClickListener(aClickListener);
		edit.setOnClickListener(aClickListener);
		nicknameDelete.setOnClickListener(aClickListener);
		showNickName();
	}

	private void showNickName() {
		intent = getIntent();
		name = intent.getStringExtra("nickname");
		Lg.i(TAG, "账户管理页面传递过来的性别值,sex===" + name);
		// An empty incoming nickname leaves the field empty and hides the clear button, since
		// there is nothing to delete.
		if (name.equals("")) {
			nicknameDelete.setVisibility(View.GONE);
		} else {
			editNickname.setText(name);
			// Puts the cursor after the last character so typing appends to the existing nickname.
			editNickname.setSelection(name.length());
			nicknameDelete.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 校验并保存输入的昵称
	 */
	private void saveNickName() {
		nickname = editNickname.getText().toString().trim();
		try {
			// 返回指定字符集的字节长度
			int leng = nickname.getBytes("GBK").length;
			// GBK encodes each Chinese character as two bytes and each ASCII character as one, so
			// "ab中文" measures 6. This byte count, not the character count, is what checkuse
			// compares against 4 and 20.
			checkuse(leng);

		} catch (UnsupportedEncodingException e) {
			// Reached only if GBK is unavailable; then no validation runs and the page stays open.
			e.printStackTrace();
		}
	}

	/**
	 * Checks in this order: unchanged input just closes with no result, more than 20 or fewer than
	 * 4 bytes shows the length prompt, and otherwise the text must match 4 to 20 Chinese
	 * characters, letters, digits, hyphens or underscores. The pattern counts characters while the
	 * limits count bytes, so "中文" (4 bytes, 2 characters) passes the byte check but fails the
	 * pattern and shows the format error.
	 */
	private void checkuse(int leng) {
		if (!name.equals(nickname)) {
			if (leng <= 20) {
				if (leng < 4) {
					Lg.i(TAG, "输入的昵称字符个数小于4~");
					new AlertDialog.Builder(mContext).setMessage(resources.getString(R.string.update_nickname_prompt))
							.setNegativeButton(resources.getString(R.string.dialog_confirm), null).show();
				} else if (nickname.matches("[\\u4e00-\\u9fa5a-zA-Z0-9-_]{4,20}")) {
					Lg.i(TAG, "nickname===" + nickname);
					Intent intent = new Intent();
					intent.putExtra("nickname", nickname);
					// The caller receives result code 1 with the "nickname" extra. Leaving through
					// the back button or with an unchanged name sets no result.
					setResult(1, intent);
					AppManager.getAppManager().finishActivity(SettingNickNameActivity.this);
				} else {
					new AlertDialog.Builder(mContext).setMessage(resources.getString(R.string.nickname_format_error))
							.setNegativeButton(resources.getString(R.string.dialog_confirm), null).show();
					Lg.i(TAG, "输入的昵称格式不满足要求~");
				}
			} else {
				Lg.i(TAG, "输入的昵称格式大于20~");
				new AlertDialog.Builder(mContext).setMessage(resources.getString(R.string.update_nickname_prompt))
						.setNegativeButton(resources.getString(R.string.dialog_confirm), null).show();
			}
		} else {
			Lg.i(TAG, "昵称没有修改");
			AppManager.getAppManager().finishActivity(SettingNickNameActivity.this);
		}
	}

	// 监听点击事件，右上角编辑和左上角返回的按钮
	private View.OnClickListener aClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 左上角的返回按钮，关闭当前页面
			case R.id.changge_nickname_left:
				AppManager.getAppManager().finishActivity(SettingNickNameActivity.this);
				break;

			// 设置右上角编辑按钮，将昵称保存下来，到上一个页面
			case R.id.changge_nickname_edit:
				saveNickName();
				break;

			// 设置昵称内容删除按钮，将昵称清空
			case R.id.nickname_delete:
				// Clearing the field also hides this button, and only showNickName makes it
				// visible again.
				nicknameDelete.setVisibility(View.GONE);
				editNickname.setText("");
				break;
			}
		}
	};

}
