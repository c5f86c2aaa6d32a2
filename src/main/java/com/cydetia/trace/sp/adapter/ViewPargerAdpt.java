package com.cydetia.trace.sp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 新闻栏目页的适配器，一页一个栏目的fragment
 */
public class ViewPargerAdpt extends FragmentPagerAdapter {

	private List<Fragment> fragmentsList;

	public ViewPargerAdpt(FragmentManager fm, List<Fragment> fragmentsList) {
		super(fm);
		this.fragmentsList = fragmentsList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList == null ? 0 : fragmentsList.size();
	}

}
