/*
 * Serves pages from a list of fragments that the caller builds, one page per fragment, in list
 * order.
 */
package com.cydetia.trace.sp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 一页一个fragment的适配器：追溯页一页一个环节（生产、加工、流通……）
 */
public class TraceFragmentPagerBaseAdapter extends FragmentPagerAdapter {

	/**
	 * Kept by reference, and a null list gives zero pages. FragmentPagerAdapter keeps created
	 * fragments in the FragmentManager, so getItem is asked for a position only when no fragment
	 * is stored for it.
	 */
	private List<Fragment> fragments;

	public TraceFragmentPagerBaseAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

}
