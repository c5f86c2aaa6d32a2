/*
 * Shows prize records with a prize name, an activity period and a prize-flag text. While flag is
 * true each row shows a check box whose state is read from, and toggled in, mSelected by position.
 * mSelected must therefore hold at least one entry per item before selection mode is turned on.
 * Callers read the choices through getmSelect.
 */
package com.cydetia.trace.sp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.bean.WinningInfo;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 中奖记录适配器
 */
public class WinningRecordAdapter extends BaseAdapter {

	private DisplayImageOptions options;

	private Context mContext;

	private ArrayList<WinningInfo> mList;

	private LayoutInflater mInflater;

	/**
	 * Indexed in parallel with mList: with flag true, getView calls get(position), so a shorter
	 * list throws IndexOutOfBoundsException.
	 */
	private ArrayList<Boolean> mSelected = new ArrayList<Boolean>();

	/**
	 * getView reads this only while binding, so rows already on screen change only after they are
	 * rebound.
	 */
	private boolean flag = false;

	SimpleDateFormat sdf;

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * Returns the live list, so changes the caller makes are seen by the adapter and the reverse.
	 */
	public ArrayList<Boolean> getmSelect() {
		return mSelected;
	}

	public void setmSelected(ArrayList<Boolean> mSelected) {
		this.mSelected = mSelected;
	}

	public WinningRecordAdapter(Context mContext, ArrayList<WinningInfo> mList) {
		this.mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.mList = mList;
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.fail_qua)
				.showImageForEmptyUri(R.drawable.fail_qua).showImageOnFail(R.drawable.fail_qua).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		this.sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.winning_record_list_item, null);
			holder = new ViewHolder();
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.history_list_item_cb);
			holder.mTextTime = (TextView) convertView.findViewById(R.id.history_list_item_time);
			holder.mTextName = (TextView) convertView.findViewById(R.id.history_list_item_name);
			holder.mAcceptPrize = (TextView) convertView.findViewById(R.id.accept_the_prize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When hidden, the box keeps its old checked state; setChecked reapplies the stored value
		// once flag is true again.
		if (flag) {
			holder.mCheckBox.setVisibility(View.VISIBLE);
			holder.mCheckBox.setChecked(mSelected.get(position));
		} else {
			holder.mCheckBox.setVisibility(View.GONE);
		}

		WinningInfo winningInfo = mList.get(position);
		Resources resources = mContext.getResources();
		holder.mTextName.setText(winningInfo.getPrizeName());
		// The period text is activity_date + start + to + end, with each date passed to
		// DateUtils.getGapDate with the pattern "yyyy-MM-dd".
		holder.mTextTime.setText(resources.getString(R.string.activity_date)
				+ DateUtils.getGapDate("yyyy-MM-dd", winningInfo.getStartDate()) + resources.getString(R.string.to)
				+ DateUtils.getGapDate("yyyy-MM-dd", winningInfo.getEndDate()));
		// Only the two flag constants choose a text; any other value leaves mAcceptPrize
		// unchanged.
		if (FinalConstant.GET_PRIZE_FLG_ZERO == winningInfo.getGetPrizeFlg()) {
			holder.mAcceptPrize.setText(resources.getString(R.string.un_winning));
		} else if (FinalConstant.GET_PRIZE_FLG_ONE == winningInfo.getGetPrizeFlg()) {
			holder.mAcceptPrize.setText(resources.getString(R.string.winning));
		}
		// 选择框的监听事件
		holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelected.set(position, !mSelected.get(position));
			}
		});
		return convertView;
	}

	/**
	 * Gets today as a "yyyy-MM-dd" string and parses it with the same pattern as the input.
	 * Because Date.before is strict, a date that parses to the same instant as today returns
	 * false.
	 */
	private boolean isExpired(String strValidityDateToVoucher) {
		// 现在时间
		String curTime = DateUtils.getNowDate("yyyy-MM-dd");
		Date curDate = DateUtils.getDate("yyyy-MM-dd", curTime);
		Date shelfLifeDate = DateUtils.getDate("yyyy-MM-dd", strValidityDateToVoucher);
		// 比较两个日期，
		return shelfLifeDate.before(curDate);
	}

	class ViewHolder {
		CheckBox mCheckBox;

		TextView mTextTime;

		TextView mTextName;

		TextView mAcceptPrize;
	}
}
