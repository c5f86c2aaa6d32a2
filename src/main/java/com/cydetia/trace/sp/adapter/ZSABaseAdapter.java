/*
 * getCount treats a null list as empty, getItem reads the list directly, and getItemId returns the
 * position, so a row's id changes when rows are inserted or removed before it.
 */
package com.cydetia.trace.sp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base for the list adapters over one list of beans. Subclasses write getView and read the
 * activity, the list and the inflater kept here.
 */
public abstract class ZSABaseAdapter<T> extends BaseAdapter {

	protected Activity activity;
	/**
	 * Shared by reference with the caller, who must call notifyDataSetChanged after changing it
	 * for the list to refresh.
	 */
	protected List<T> datas;
	protected LayoutInflater layoutInflater;

	public ZSABaseAdapter(Activity activity, List<T> datas) {
		this.activity = activity;
		this.datas = datas;
		this.layoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
