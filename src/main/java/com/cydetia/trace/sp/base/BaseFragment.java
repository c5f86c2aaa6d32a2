/*
 * The adapter may arrive before or after the ListView exists: setAdapter stores it and applies it
 * at once only while the view is alive, and onCreateView applies any stored adapter. onDestroyView
 * drops the ListView reference so a later setAdapter does not touch a detached view, while
 * mAdapter is kept for the next onCreateView.
 */
package com.cydetia.trace.sp.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Fragment的基类。直接使用时是一页列表：setAdapter 给的数据显示在 ListView 中
 * （溯源界面每一级企业一页）。
 */
public class BaseFragment extends Fragment {

	private BaseAdapter mAdapter;
	private ListView mListView;
	
	/**
	 * 设置列表的数据，界面创建前后都可以调用
	 */
	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		if (mListView != null) {
			mListView.setAdapter(mAdapter);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new ListView is built on each call, because the fragment instance can outlive its view
		// and create it again.
		mListView = new ListView(getActivity());
		mListView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
		}
		return mListView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mListView = null;
	}
}
