/*
 * A picker page that marks the member's current gender, taken from the label the account page
 * passes in, and returns the user's choice. Tapping a row switches the tick, then saveGender sets
 * result code 2 with "male" or "female" and finishes right away, so a single tap is the selection.
 * The account page checks that result code and turns the value back into a label.
 */
package com.cydetia.trace.sp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.common.utils.AppManager;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.Lg;

public class SettingGenderActivity extends BaseActivity {
	private RelativeLayout man, women;
	private ImageView imMan, imWomen;
	private Resources resources;
	private String gender, vipCardNo;
	private Intent intent;
	private Context mContext;
	private String TAG = SettingGenderActivity.class.getSimpleName();
	
	private View.OnClickListener aClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.rel_man:
				// Only one tick shows at a time; the tick is also set in showGender when the page
				// opens.
				imWomen.setVisibility(View.GONE);
				imMan.setVisibility(View.VISIBLE);
				saveGender("male");
				break;
			case R.id.rel_women:
				imWomen.setVisibility(View.VISIBLE);
				imMan.setVisibility(View.GONE);
				saveGender("female");
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		setContentView(R.layout.activity_setting_gender);
		mContext = this;
		// 从sharedPreferences读取用户信息 :
		//获取sp
		vipCardNo = Cfg.loadStr(this,"member_cardno","");
		// initView must run before showGender, since showGender shows the image views that
		// initView looks up.
		initView();
		settingTitile();
        showGender();
	}

    private void initView(){
		man = (RelativeLayout) findViewById(R.id.rel_man);
		women = (RelativeLayout) findViewById(R.id.rel_women);

		imMan = (ImageView) findViewById(R.id.im_man);
		imWomen = (ImageView) findViewById(R.id.im_women);
		man.setOnClickListener(aClickListener);
		women.setOnClickListener(aClickListener);
    }

	private void showGender() {
		intent = getIntent();
		String gender = intent.getStringExtra("gender");
		Lg.i(TAG,"账户管理页面传递过来的性别值,sex===" + gender);
		// Only the women label selects women; any other value, including a missing or empty extra,
		// ticks men.
		if (resources.getString(R.string.women).equals(gender)) {
			imWomen.setVisibility(View.VISIBLE);
		} else {
			imMan.setVisibility(View.VISIBLE);
		}
	}

	private void saveGender(String gender) {
		
		Lg.i(TAG, "gender===" + gender);
		
		//把选择的性别传回账户管理页面
		intent = new Intent();
		// The result code 2 set below is the value the account page's case 2 requires before it
		// reads this extra.
		intent.putExtra("gender", gender);
		//这里的2表示修改性别后的返回值  
		setResult(2, intent);
		Lg.i(TAG,"intent传值给账户管理页面,gender===" + gender);
		// Finishing right after setResult delivers the choice; pressing back instead returns no
		// gender result.
		AppManager.getAppManager().finishActivity(SettingGenderActivity.this);
	}
	
	private void settingTitile(){
		// title
		TextView title = (TextView) findViewById(R.id.title);
		LinearLayout left = (LinearLayout) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		title.setText(resources.getString(R.string.change_gender));
		title.setVisibility(View.VISIBLE);
	}
}
