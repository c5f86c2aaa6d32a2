/*
 * Binds a list of scanned goods records to history rows showing the product image, name, origin,
 * scan date and shelf life, and replaces any field that is exactly an empty string with the
 * not_available text. A selection mode switched by setFlag shows a checkbox on each row. That
 * checkbox reads and writes the shared mSelected list at the row's position, so the list must hold
 * one Boolean per goods entry while the mode is on. A flag change appears only in rows bound after
 * it. Row views are reused through a ViewHolder kept in each row's tag.
 */
package com.cydetia.trace.sp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.application.ExitAplication;
import com.cydetia.trace.sp.bean.GoodsEntity;
import com.cydetia.trace.sp.common.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 历史记录
 */
public class HistoryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GoodsEntity> mList;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	SimpleDateFormat sdf;
	/**
	 * One Boolean per row, indexed by the same position as mList; flipped by the checkbox listener
	 * and returned by getmSelect so callers can see which rows are checked.
	 */
	private ArrayList<Boolean> mSelected = new ArrayList<Boolean>();

	/**
	 * When true, every bound row shows its checkbox (selection mode); when false the checkbox is
	 * hidden.
	 */
	private boolean flag = false;

	public HistoryAdapter(Context context, ArrayList<GoodsEntity> list) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;
		// Loading, empty URI and failure all show the same placeholder drawable, and loaded images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.fail_qua)
				.showImageForEmptyUri(R.drawable.fail_qua)
				.showImageOnFail(R.drawable.fail_qua).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public ArrayList<Boolean> getmSelect() {

		return mSelected;
	}

	/**
	 * Only the reference is stored, so the adapter and the caller read and mutate the same list.
	 */
	public void setmSelected(ArrayList<Boolean> mSelected) {
		this.mSelected = mSelected;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row inflates the layout and looks up its children; a recycled row takes the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.fragment_history_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.history_list_item_cb);

			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.history_list_item_iv);

			viewHolder.mTextTime = (TextView) convertView
					.findViewById(R.id.history_list_item_time);

			viewHolder.mTextName = (TextView) convertView
					.findViewById(R.id.history_list_item_name);

			viewHolder.mTextStore = (TextView) convertView
					.findViewById(R.id.history_list_item_store);
			viewHolder.mUniformPrice = (TextView) convertView
					.findViewById(R.id.history_list_item_uniformPrice);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 获取商品图片地址
		ExitAplication.imageLoader.displayImage(mList.get(position)
				.getGoodsExt().getCompressImageUrl(),
				viewHolder.mImageView, options);

		// Visibility is set in both branches because a recycled row may come from the other mode;
		// mSelected must be at least as long as mList, e.g. 5 goods need 5 entries, or
		// get(position) throws.
		if (flag) {
			viewHolder.mCheckBox.setVisibility(View.VISIBLE);
			viewHolder.mCheckBox.setChecked(mSelected.get(position));
		} else {
			viewHolder.mCheckBox.setVisibility(View.GONE);
		}

		GoodsEntity goods = mList.get(position);
		Resources mResources = mContext.getResources();

		// Only an exact empty string falls back to not_available; a null name fails the comparison
		// and is passed to setText unchanged.
		if (!"".equals(goods.getName())) {
			viewHolder.mTextName.setText(goods.getName());
		} else {
			viewHolder.mTextName.setText(mResources
					.getString(R.string.not_available));
		}
		// The view held in mUniformPrice is filled with the goods origin, using the same
		// empty-string fallback.
		if (!"".equals(goods.getGoodsExt().getOrigin())) {
			viewHolder.mUniformPrice.setText(goods.getGoodsExt().getOrigin());
		} else {
			viewHolder.mUniformPrice.setText(mResources
					.getString(R.string.not_available));
		}

		if (!"".equals(goods.getScanDate())) {
			viewHolder.mTextTime.setText(goods.getScanDate());
		} else {
			viewHolder.mTextTime.setText(mResources
					.getString(R.string.not_available));
		}

		if (!"".equals(goods.getGoodsExt().getShelfLife())) {
			viewHolder.mTextStore.setText(goods.getGoodsExt()
					.getShelfLife());
		} else {
			viewHolder.mTextStore.setText(mResources
					.getString(R.string.not_available));
		}

		// A new listener is attached on every bind so a recycled checkbox toggles the entry for
		// its current position; a click flips the stored value, e.g. false at position 2 becomes
		// true.
		viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("dxf", "---postion--" + position + "---Boolean---"
						+ mSelected.get(position));
				mSelected.set(position, !mSelected.get(position));

			}
		});
		return convertView;
	}

	class ViewHolder {
		CheckBox mCheckBox;
		ImageView mImageView;
		TextView mTextName;
		TextView mTextStore;
		TextView mTextTime;
		TextView mUniformPrice;
	}
	
	/**
	 * Compares the shelf-life date with today's date, both parsed as yyyy-MM-dd, and returns true
	 * only when the shelf life is strictly before today.
	 */
	private boolean isExpired(String shelfLife) {
		String curTime = DateUtils.getNowDate("yyyy-MM-dd");
		Date curDate = DateUtils.getDate("yyyy-MM-dd", curTime);
		Date shelfLifeDate = DateUtils.getDate("yyyy-MM-dd", shelfLife);
		return shelfLifeDate.before(curDate);
	}

}
