/*
 * Lists search keywords, one text row each, and keeps a ViewHolder in each row's tag so a recycled
 * row skips findViewById.
 */
package com.cydetia.trace.sp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetia.trace.sp.R;

import java.util.List;

/**
 * 搜索历史：每行一个搜索过的关键字
 */
public class SearchHistoryAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so changes to the caller's list appear after
	 * notifyDataSetChanged; getCount treats null as an empty list.
	 */
	private List<String> mList;
	private LayoutInflater mInflater;

	public SearchHistoryAdapter(Context context, List<String> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * SearchActivity indexes its list with the row id, so the id is the position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null parent, the layout_ attributes on the item layout's root are not
			// applied, and the ListView gives the row default layout params.
			convertView = mInflater.inflate(R.layout.search_history_item, null);
			holder = new ViewHolder();
			holder.mText = (TextView) convertView.findViewById(R.id.search_history_txt);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set in the branch above, so only the text
			// needs updating.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mText.setText(mList.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView mText;
	}

}
