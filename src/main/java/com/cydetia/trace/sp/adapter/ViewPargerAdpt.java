/*
 * Adds nothing to TraceFragmentPagerBaseAdapter; the news column pages are a plain list of
 * fragments shown in order.
 */
package com.cydetia.trace.sp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 新闻栏目页的适配器，一页一个栏目的fragment
 */
public class ViewPargerAdpt extends TraceFragmentPagerBaseAdapter {

	public ViewPargerAdpt(FragmentManager fm, List<Fragment> fragmentsList) {
		super(fm, fragmentsList);
	}

}
