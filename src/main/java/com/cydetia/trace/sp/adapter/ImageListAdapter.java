/*
 * Shows a vertical list of images loaded through the shared image loader, each stretched to the
 * full screen width with a height that keeps the entry's stated aspect ratio. The list, inflater
 * and activity are inherited from ZSABaseAdapter, and addImageItem appends to that same list.
 */
package com.cydetia.trace.sp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.application.ExitAplication;
import com.cydetia.trace.sp.bean.BatchCcImgInfoEntity;
import com.cydetia.trace.sp.common.utils.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ImageListAdapter extends ZSABaseAdapter<BatchCcImgInfoEntity> {

	private DisplayImageOptions options;

	public ImageListAdapter(Activity activity, List<BatchCcImgInfoEntity> datas) {
		super(activity, datas);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.fail_qua)
				.showImageForEmptyUri(R.drawable.fail_qua)
				.showImageOnFail(R.drawable.fail_qua).cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.build();
	}
	/**
	 * Static, so every instance shares it; it is overwritten with the screen width on each bind.
	 */
	private static int width;
	private static int height;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = layoutInflater.inflate(R.layout.image_list_item, null);
			holderView.mImage = (ImageView) convertView.findViewById(R.id.imageList);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();

		}
		// Height is width times imgHeight divided by imgWidth in integer math, e.g. a 1080-pixel
		// screen and an 800x600 image give 810; an imgWidth of zero throws ArithmeticException.
		width = CommonUtil.getScreenWidth(activity);
		int scaledHeight = (width * datas.get(position).getImgHeight())
				/ datas.get(position).getImgWidth();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, scaledHeight);
		// New layout params are set on every bind because a recycled row still carries the
		// previous image's height.
		holderView.mImage.setLayoutParams(lp);
		ExitAplication.imageLoader.displayImage(datas.get(position).getImgUrl(),
				holderView.mImage, options);
		return convertView;
	}

	/**
	 * Appends to the inherited list; the new rows appear only once notifyDataSetChanged is called.
	 */
	public void addImageItem(List<BatchCcImgInfoEntity> entities) {
		datas.addAll(entities);

	}

	private class HolderView {
		ImageView mImage;
	}

}
