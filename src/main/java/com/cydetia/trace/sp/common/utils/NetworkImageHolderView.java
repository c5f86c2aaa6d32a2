/*
 * One page of the banner, showing an image loaded from a URL. createView makes the ImageView and
 * keeps it in the field, and UpdateUI loads the page's URL into it through the shared
 * ExitAplication.imageLoader, so createView must run first.
 */
package com.cydetia.trace.sp.common.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.cydetia.trace.sp.application.ExitAplication;

/**
 * 轮播图的一页：显示网络图片
 */
public class NetworkImageHolderView implements CBPageAdapter.Holder<String> {
	
	private ImageView imageView;

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);
		// FIT_XY stretches the picture to fill the page and does not keep its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int position, String data) {
		ExitAplication.imageLoader.displayImage(data, imageView);
	}
}
