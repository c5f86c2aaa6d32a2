/*
 * Shows one activity handed over by the list screen: a banner image, start and end dates, sponsor,
 * description, generated award rows, process text and a declaration. actionStart puts the
 * ActivityListVO into the Intent under KEY, and onCreate reads it back from the same key. initView
 * must run before initData, because initData writes into the views that initView looks up and
 * resizes. If the extra is absent, initData does nothing and the layout keeps its defaults.
 */
package com.cydetia.trace.sp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.trace.sp.application.ExitAplication;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.ActivityListVO;
import com.cydetia.trace.sp.bean.AwardInfo;
import com.cydetia.trace.sp.common.utils.CommonUtil;
import com.cydetia.trace.sp.common.utils.DateUtils;
import com.cydetia.trace.sp.common.utils.Lg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class PopularDetialsActivity extends BaseActivity {

	private static final String TAG = PopularDetialsActivity.class.getSimpleName();
	/**
	 * Writer and reader must use this same key, or the detail screen opens empty.
	 */
	private final static String KEY = "ActivityInfoVO";
	
	private Resources resources;
	private Activity mActivity;
	private ActivityListVO activityInfoVO;
	private ImageView mActivityDetailImage;
	private TextView mActivityStartTimeTV, mActivityEndTimeTV, mSponsorBusinessTV, mActivityDescriptionTV;//基本信息
	private LinearLayout mAwardSettingLL;//奖励设置
	private TextView mActivityProcessTV, mImportantNoteTV;//活动流程、重要声明
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popular_detials_activity);

		Lg.i(TAG, "活动详情页面");
		mActivity = PopularDetialsActivity.this;
		resources = getResources();
		activityInfoVO = (ActivityListVO) getIntent().getSerializableExtra(KEY);
		// The same placeholder shows while loading, for an empty URL and on failure; images are
		// cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_picture_3_1).showImageForEmptyUri(R.drawable.default_picture_3_1)
				.showImageOnFail(R.drawable.default_picture_3_1).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();

		initView();
		initData();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		LinearLayout left = (LinearLayout) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		title.setText(resources.getString(R.string.popular_details));
		title.setVisibility(View.VISIBLE);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		// The height is a third of the width, so a 1080-pixel-wide screen gives a 1080 x 360 image
		// box, a 3:1 frame whatever the picture's own size.
		int height = metric.widthPixels/3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		mActivityDetailImage = (ImageView) findViewById(R.id.activities_image);
		mActivityDetailImage.setLayoutParams(params);
		
		mActivityStartTimeTV = (TextView) findViewById(R.id.activity_start_time);
		mActivityEndTimeTV = (TextView) findViewById(R.id.activity_end_time);
		mSponsorBusinessTV = (TextView) findViewById(R.id.sponsorBusiness);
		mActivityDescriptionTV = (TextView) findViewById(R.id.activity_description);
		
		mAwardSettingLL = (LinearLayout) findViewById(R.id.award_setting);
		mActivityProcessTV = (TextView) findViewById(R.id.activity_process);
		mImportantNoteTV = (TextView) findViewById(R.id.important_note);
		
	}

	private void initData() {
		if (activityInfoVO != null) {
			ExitAplication.imageLoader.displayImage(activityInfoVO.getImgUrl(), mActivityDetailImage, options);
			mActivityStartTimeTV.setText(DateUtils.getGapDate("yyyy-MM-dd", activityInfoVO.getStartDate()));
			mActivityEndTimeTV.setText(DateUtils.getGapDate("yyyy-MM-dd", activityInfoVO.getEndDate()));
			mSponsorBusinessTV.setText(activityInfoVO.getSponsorCompanyName());
			mActivityDescriptionTV.setText(activityInfoVO.getActivityExplain());
			
			List<AwardInfo> awardInfos = activityInfoVO.getAwardInfos();
			// A null award list leaves the award section empty; awards are appended in list order,
			// and since initData runs once per onCreate the rows are not duplicated.
			if(awardInfos != null){
				for (AwardInfo awardInfo : awardInfos) {
					writeAwardInfo(awardInfo);
				}
			}
			
			mActivityProcessTV.setText(activityInfoVO.getActivityProcess());
			mImportantNoteTV.setText(activityInfoVO.getDeclaration());
		}
	}
	
	/**
	 * Adds two children to mAwardSettingLL per award: a row of level, count and unit, then a
	 * separate prize-name view. An award with count 3, for example, yields a row of its level
	 * text, 3 and the parts string.
	 */
	private void writeAwardInfo(AwardInfo awardInfo){
		TextView rewardLevelTV = new TextView(mActivity);
		rewardLevelTV.setText(CommonUtil.goodsLevel(mActivity, awardInfo.getRewardLevel()));
		// Only the level view gets 10 pixels of top padding, which spaces each award row from the
		// content above it.
		rewardLevelTV.setPadding(0, 10, 0, 0);
		rewardLevelTV.setTextAppearance(mActivity, R.style.acitivity_detailes_content);
		
		TextView prizeCountTV = new TextView(mActivity);
		// Appending an empty string turns the count into text, so a numeric count is not read by
		// setText(int) as a string resource id.
		prizeCountTV.setText(awardInfo.getPrizeCount()+"");
		prizeCountTV.setTextAppearance(mActivity, R.style.acitivity_detailes_content);
		
		TextView unitTV = new TextView(mActivity);
		unitTV.setText(resources.getString(R.string.parts));
		unitTV.setTextAppearance(mActivity, R.style.acitivity_detailes_content);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		// A new LinearLayout is horizontal by default, so the three views sit side by side.
		LinearLayout linear= new LinearLayout(mActivity);
		linear.setLayoutParams(params);
		
		linear.addView(rewardLevelTV);
		linear.addView(prizeCountTV);
		linear.addView(unitTV);
		mAwardSettingLL.addView(linear);
		
		LinearLayout.LayoutParams prizeNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView prizeNameTV = new TextView(mActivity);
		prizeNameTV.setText(awardInfo.getPrizeName());
		prizeNameTV.setLayoutParams(prizeNameParams);
		prizeNameTV.setTextAppearance(mActivity, R.style.acitivity_detailes_content);
		mAwardSettingLL.addView(prizeNameTV);
	}
	
	/**
	 * The selected entry travels as an Intent extra under KEY, which onCreate reads with
	 * getSerializableExtra.
	 */
	public static void actionStart(Context mContext,ActivityListVO activityInfoVO) {
		Intent intent = new Intent(mContext, PopularDetialsActivity.class);
		intent.putExtra(KEY, activityInfoVO);
		mContext.startActivity(intent);
	}
}
