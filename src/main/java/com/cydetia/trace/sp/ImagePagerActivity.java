/*
 * Shows a full-screen, swipeable gallery of images that another screen passes in as a list of
 * beans. actionStart packs the start position, a type code and the list into the Intent. onCreate
 * unpacks them and turns each bean into a URL with imageUrl, keyed by the type, so the pager deals
 * only with strings. ImagePagerAdapter inflates a new page per position and loads its URL through
 * the shared ExitAplication.imageLoader, while showIndicator keeps the current/total text in step
 * with page changes.
 */
package com.cydetia.trace.sp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.trace.sp.application.ExitAplication;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.QualificationVO;
import com.cydetia.trace.sp.bean.QualityInfo;
import com.cydetia.trace.sp.bean.QuarantineInfo;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：左右翻看企业资质（215）、商品检验报告（216）或上游企业资质（218）的图片，
 * 从点中的那一张开始。
 */
public class ImagePagerActivity extends BaseActivity {

	/**
	 * Intent extra keys shared by actionStart and onCreate; both sides must use the same names.
	 */
	private static final String POSITION = "position";
	private static final String TYPE = "type";
	private static final String IMAGES = "images";

	private ViewPager mPager;
	/** 当前页/总页数 */
	private TextView mIndicator;
	private List<String> mImageUrls = new ArrayList<String>();
	/**
	 * Built in onCreate before the adapter exists. Empty and failed URLs both show fail_qua, and
	 * loaded images are cached in memory and on disc.
	 */
	private DisplayImageOptions options;

	/**
	 * @param context  上下文
	 * @param position 先显示的图片
	 * @param type     FinalConstant.image_pager_com、image_pager_good 或 upstreadmimage_pager_good
	 * @param list     QualificationVO、QuarantineInfo 或 QualityInfo 的列表
	 */
	public static void actionStart(Context context, int position, int type,
			List<? extends Serializable> list) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra(POSITION, position);
		intent.putExtra(TYPE, type);
		// List is not itself a Serializable type, so the elements are copied into an ArrayList,
		// which is; each element must also be a bean of the class that type selects.
		intent.putExtra(IMAGES, new ArrayList<Serializable>(list));
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.fail_qua)
				.showImageOnFail(R.drawable.fail_qua).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

		Intent intent = getIntent();
		int position = intent.getIntExtra(POSITION, 0);
		// With no extras the gallery opens at the first image and falls back to
		// FinalConstant.image_pager_com.
		int type = intent.getIntExtra(TYPE, FinalConstant.image_pager_com);
		List<?> images = (List<?>) intent.getSerializableExtra(IMAGES);
		// A missing list leaves mImageUrls empty, so the pager has no pages and the indicator
		// reads 1/0.
		if (images != null) {
			for (Object image : images) {
				// Each element's class must match type, otherwise the cast in imageUrl throws
				// ClassCastException.
				mImageUrls.add(imageUrl(type, image));
			}
		}

		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (TextView) findViewById(R.id.indicator);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// ViewPager keeps the item inside the page range, and the indicator is then read from
		// getCurrentItem rather than from the raw extra, so it shows the page actually selected;
		// for example, position 2 of 5 images shows 3/5.
		mPager.setCurrentItem(position);
		showIndicator(mPager.getCurrentItem());
	}

	/** The same image the list shows for the row. */
	private static String imageUrl(int type, Object image) {
		// Any type other than the two matched codes is read as a QualificationVO list.
		switch (type) {
		case FinalConstant.image_pager_good:
			return ((QuarantineInfo) image).getQurntnCompImgURL();
		case FinalConstant.upstreadmimage_pager_good:
			return ((QualityInfo) image).getImgFullUrlByOrigin();
		default:
			return ((QualificationVO) image).getImgFullUrlByOrigin();
		}
	}

	private void showIndicator(int position) {
		// Page numbers start at 1, so position 0 of 4 images reads 1/4.
		mIndicator.setText((position + 1) + "/" + mImageUrls.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Unlike GuidanceActivity, a page is inflated anew each time the pager instantiates a
			// position, and destroyItem drops it.
			View page = LayoutInflater.from(ImagePagerActivity.this).inflate(
					R.layout.item_pager_image1, container, false);
			ImageView imageView = (ImageView) page.findViewById(R.id.image_pager_image);
			final ProgressBar waitBar = (ProgressBar) page.findViewById(R.id.image_pager_wait_bar);
			// The wait bar is shown when loading starts and hidden on both failure and completion,
			// so it goes away whether the image arrives or not.
			ExitAplication.imageLoader.displayImage(mImageUrls.get(position), imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							waitBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							waitBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							waitBar.setVisibility(View.GONE);
						}
					});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
