/*
 * Binds promotional activity entries to rows showing a banner image, the activity name, and start
 * and end dates passed through DateUtils.getGapDate with the yyyy-MM-dd pattern. The banner is
 * sized only when a row is first inflated: its width is the screen width minus twice a padding
 * value, and its height is one third of the screen width. Recycled rows keep that size and only
 * get new content. Data, inflater and activity are inherited from ZSABaseAdapter.
 */
package com.cydetia.trace.sp.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.application.ExitAplication;
import com.cydetia.trace.sp.bean.ActivityListVO;
import com.cydetia.trace.sp.common.utils.CommonUtil;
import com.cydetia.trace.sp.common.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class PopularActivityAdapter extends ZSABaseAdapter<ActivityListVO> {
	private DisplayImageOptions options;

	public PopularActivityAdapter(Activity activity, List<ActivityListVO> datas) {
		super(activity, datas);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_picture_3_1)
				.showImageForEmptyUri(R.drawable.default_picture_3_1)
				.showImageOnFail(R.drawable.default_picture_3_1).cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.popular_activity_item,
					null);
			holder.mActivitiesImage = (ImageView) convertView
					.findViewById(R.id.activities_image);
			
			 //获取宽度
			 DisplayMetrics metric = new DisplayMetrics();
			 // Example: if dip2px(activity, 10) returns 30 on a 1080-pixel-wide screen, the banner
			 // is 1080 - 60 = 1020 wide and 360 high.
			 activity.getWindowManager().getDefaultDisplay()    
			                      .getMetrics(metric);	
			 int paddingWidth = CommonUtil.dip2px(activity, 10);
			 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metric.widthPixels-paddingWidth*2, metric.widthPixels/3);
			 holder.mActivitiesImage.setLayoutParams(params);

			holder.mActivitiesTitleTV = (TextView) convertView
					.findViewById(R.id.activities_title);
			holder.mActivitiesStartTimeTV = (TextView) convertView
					.findViewById(R.id.activity_start_time);
			
			holder.mActivitiesEndTimeTV = (TextView) convertView
					.findViewById(R.id.activity_end_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Image, title and both dates are set on every bind, replacing whatever a recycled row
		// showed.
		ActivityListVO activityInfoVO = datas.get(position);
		// 获取活动图片地址
		ExitAplication.imageLoader.displayImage(activityInfoVO.getImgUrl(),
				holder.mActivitiesImage, options);

		holder.mActivitiesTitleTV.setText(activityInfoVO.getActivityName());
		// Start and end dates go through the same getGapDate call and pattern, so both columns are
		// formatted alike.
		holder.mActivitiesStartTimeTV.setText(DateUtils.getGapDate("yyyy-MM-dd", activityInfoVO.getStartDate()));
		holder.mActivitiesEndTimeTV.setText(DateUtils.getGapDate("yyyy-MM-dd", activityInfoVO.getEndDate()));

		return convertView;
	}

	public static class ViewHolder {
		ImageView mActivitiesImage;
		TextView mActivitiesTitleTV;
		TextView mActivitiesStartTimeTV;
		TextView mActivitiesEndTimeTV;
	}
}
