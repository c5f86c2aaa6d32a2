/*
 * Binds news entries to rows showing a thumbnail, title, summary and comment count. A title is
 * drawn in the content colour when the entry's id appears in the read-news list that DbAdapter
 * returns, and recycled rows reset that colour first. addNewsItem appends to the same list passed
 * to the constructor, so the caller's list grows too.
 */
package com.cydetia.trace.sp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.application.ExitAplication;
import com.cydetia.trace.sp.bean.NewsEntity;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private Context mContext;
	private List<NewsEntity> mNews;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	/**
	 * Obtained once from getInstance and queried for the read-id list on every getView.
	 */
	private DbAdapter mDbAdapter;

	public NewsAdapter(Context context, List<NewsEntity> news) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mNews = news;
		mDbAdapter = DbAdapter.getInstance(mContext);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.fail_qua)
				.showImageForEmptyUri(R.drawable.fail_qua)
				.showImageOnFail(R.drawable.fail_qua).cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.build();
	}

	@Override
	public int getCount() {
		// No null check, so the list passed to the constructor must not be null.
		return mNews.size();
	}

	@Override
	public Object getItem(int position) {
		return mNews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fragment_news_list_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.news_img);
			viewHolder.mTextTitel = (TextView) convertView
					.findViewById(R.id.news_title_text);
			viewHolder.mTextData = (TextView) convertView
					.findViewById(R.id.news_data_text);
			viewHolder.mTextContent = (TextView) convertView
					.findViewById(R.id.news_content_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled row may carry the read colour from an earlier entry, so the title colour
			// is reset before binding; fresh rows use the layout's colour.
			viewHolder.mTextTitel.setTextColor(mContext.getResources().getColor(R.color.list_item_title));
		}
		NewsEntity entity = mNews.get(position);

		ExitAplication.imageLoader.displayImage(entity.getImgCompressPath(),
				viewHolder.mImageView, options);

		viewHolder.mTextTitel.setText(entity.getTitle());
		viewHolder.mTextContent.setText(entity.getSummary());
		// Shows the count followed by the evaluation_of string, e.g. 12 and then that suffix.
		viewHolder.mTextData.setText(entity.getCommentNum()
				+ mContext.getResources().getString(R.string.evaluation_of));
		
		String id = entity.getId();
		// The full read-id list is loaded for each row bind, and the loop does not stop at a
		// match; a null or empty list leaves the normal colour, and a null entity id would throw
		// on equals.
		List<String> idList = mDbAdapter.findAllNewsReadData();
		if(idList != null && idList.size() != 0) {
			for(String idData : idList) {
				if(id.equals(idData)) {
					viewHolder.mTextTitel.setTextColor(mContext.getResources().getColor(R.color.list_item_content));
				}
			}
		}
		return convertView;
	}

	/**
	 * Adds to the list shared with the caller; the new rows appear only once notifyDataSetChanged
	 * is called.
	 */
	public void addNewsItem(List<NewsEntity> news) {
		mNews.addAll(news);
	}

	public static class ViewHolder {
		ImageView mImageView;
		TextView mTextTitel;
		TextView mTextContent;
		TextView mTextData;
	}

}
