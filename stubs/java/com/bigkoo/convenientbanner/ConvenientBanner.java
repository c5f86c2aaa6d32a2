/*
 * Stand-in for ConvenientBanner of the ConvenientBanner library (com.bigkoo:convenientbanner),
 * which is not served here. A small working replacement: a ViewPager that pages through the
 * holders' views over the given list. Only what the app calls (setPages).
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

	private final ViewPager viewPager;

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shows one page per item of datas, each made by a holder from holderCreator.
	 */
	public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
		viewPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
		return this;
	}
}
