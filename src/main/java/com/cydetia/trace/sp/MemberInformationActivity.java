/*
 * Shows one member's card number, issuing company, name, phone and email, read from a
 * MemberInfoFew carried in the launching intent, which actionStart builds. An exactly empty name,
 * phone or email is replaced by the "none" string.
 */
package com.cydetia.trace.sp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.MemberInfoFew;

public class MemberInformationActivity extends BaseActivity {

	private TextView mCarNumberTV;
	private TextView mUserNameTV;
	private TextView mPhoneNumberTV;
	private TextView mEmailTV;
	private TextView mIssuingUnitTV;
	
	private LinearLayout mBackBtn;
	private TextView mTitleTV;
	
	private Context mContext;
	private MemberInfoFew memberInfoFew;
	private Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		resources = getResources();
		setContentView(R.layout.member_information);
		initView();
		// Runs after initView because intData writes into the views found there.
		intData();
	}

	private void initView() {

		mCarNumberTV = (TextView) findViewById(R.id.car_number);
		mUserNameTV = (TextView) findViewById(R.id.userName);
		mPhoneNumberTV = (TextView) findViewById(R.id.phone_number);
		mEmailTV = (TextView) findViewById(R.id.email);
		mIssuingUnitTV = (TextView) findViewById(R.id.issuing_unit);
		
		mBackBtn = (LinearLayout) findViewById(R.id.left);
		mBackBtn.setVisibility(View.VISIBLE);
		mTitleTV = (TextView) findViewById(R.id.title);
		mTitleTV.setVisibility(View.VISIBLE);
		mTitleTV.setText(R.string.member_info);
	}
	
	private void intData() {
		Intent data = getIntent();
		if (data != null) {
			// Requires the extra under "member_information", the same key actionStart writes;
			// launching through actionStart guarantees it is present.
			memberInfoFew = (MemberInfoFew) data.getSerializableExtra("member_information");

			// Card number and issuing company are shown as given, with no empty-string fallback.
			mCarNumberTV.setText(memberInfoFew.getVipCardNo());
			mIssuingUnitTV.setText(memberInfoFew.getIssueCompany());
			
			// Only an exactly empty string falls back to "none"; a null value fails the equals
			// check and is passed to setText, which shows empty text.
			if (!"".equals(memberInfoFew.getRealName())) {
				mUserNameTV.setText(memberInfoFew.getRealName());
			} else {
				mUserNameTV.setText(resources.getString(R.string.none));
			}
			
			if (!"".equals(memberInfoFew.getMobileNo())) {
				mPhoneNumberTV.setText(memberInfoFew.getMobileNo());
			} else {
				mPhoneNumberTV.setText(resources.getString(R.string.none));
			}
			
			if (!"".equals(memberInfoFew.getEmail())) {
				mEmailTV.setText(memberInfoFew.getEmail());
			} else {
				mEmailTV.setText(resources.getString(R.string.none));
			}
		}
	}
	
	 public static void actionStart(Context mContext, MemberInfoFew memberInfoFew) {
		 Intent intent = new Intent(mContext, MemberInformationActivity.class);
		 intent.putExtra("member_information", memberInfoFew);
		 mContext.startActivity(intent);
	 }
}
