/*
 * Inflates every layout in PAGES once, up front, into mPages, and GuidePagerAdapter hands those
 * same View objects to the ViewPager instead of inflating a page per position. Page changes and
 * the first call in onCreate both go through selectDot, so the dots in mDots follow the page on
 * screen. Only the start button on the last page leaves the guide: it opens MainActivity and
 * finishes this activity.
 */
package com.cydetia.trace.sp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.common.utils.Lg;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：左右滑动浏览介绍页，最后一页的按钮进入主界面。
 */
public class GuidanceActivity extends BaseActivity {

	private static final String TAG = GuidanceActivity.class.getSimpleName();
	/** 引导页布局，按显示顺序 */
	private static final int[] PAGES = { R.layout.what_new_one, R.layout.what_new_two,
			R.layout.what_new_three, R.layout.what_new_four };

	private ViewPager mViewPager;
	/** 页码圆点，每页一个 */
	private LinearLayout mDots;
	/**
	 * Filled once in onCreate before the adapter is set, because getCount reads its size.
	 */
	private List<View> mPages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mDots = (LinearLayout) findViewById(R.id.pager_dot);

		LayoutInflater inflater = getLayoutInflater();
		for (int page : PAGES) {
			// attachToRoot is false because instantiateItem adds the page to the container itself;
			// the ViewPager is passed only so the root's layout params are read.
			mPages.add(inflater.inflate(page, mViewPager, false));
		}
		// Looks up R.id.start only in the last page, so that layout must contain it; otherwise
		// findViewById returns null and this call throws.
		mPages.get(PAGES.length - 1).findViewById(R.id.start)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						redirectToMain();
					}
				});

		mViewPager.setAdapter(new GuidePagerAdapter());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		// The listener reacts only to page changes, so the first dot is marked here by hand.
		selectDot(0);
	}

	private void selectDot(int position) {
		// Marks the dot at position and clears all the others; a position past the dot count
		// leaves every dot unselected.
		for (int i = 0; i < mDots.getChildCount(); i++) {
			mDots.getChildAt(i).setSelected(i == position);
		}
	}

	/** 跳转到主界面 **/
	private void redirectToMain() {
		Lg.d(TAG, "---引导结束，进入主界面---");
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes the guide from the back stack, so Back from the main screen does not
		// return here.
		finish();
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mPages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// This only detaches the view; it stays in mPages and is added again when the pager
			// comes back to that position.
			container.removeView((View) object);
		}
	}
}
