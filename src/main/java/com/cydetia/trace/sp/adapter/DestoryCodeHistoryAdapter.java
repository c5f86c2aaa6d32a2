/*
 * Shows activation history entries with their time, a success or fail label and the matching
 * count, plus checkboxes while edit mode is on. The caller gives it the list through setmList and
 * the selection flags through getmSelect or setmSelected; the flags are matched to rows by index.
 * When edit mode is on, getView reads one flag per position, so the flags list must have an entry
 * for every row before edit mode is switched on. isFail applies to the whole list and decides
 * whether rows show fail counts or success counts.
 */
package com.cydetia.trace.sp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.bean.DestoryActivateHistoryEntity;
import com.cydetia.trace.sp.common.utils.DateUtils;

import java.util.ArrayList;

/**
 * @className DestoryCodeHistoryAdapter
 * @describle 消码激活历史列表Adapter
 */
public class DestoryCodeHistoryAdapter extends BaseAdapter {
	private ArrayList<DestoryActivateHistoryEntity> mList; // 激活历史列表Bean
	/**
	 * One flag per row in mList, matched by index; setmSelected replaces the whole list object.
	 */
	private ArrayList<Boolean> mSelected = new ArrayList<Boolean>(); // 当前选择的
	private LayoutInflater mInflater;
	/**
	 * When true, getView shows each row's checkbox and sets its ticked state.
	 */
	private boolean flag = false; // 是否显示了编辑界面
	private String TAG = DestoryCodeHistoryAdapter.class.getSimpleName();
	/**
	 * When true, every row shows the fail label and fail count and hides the success icon.
	 */
	private boolean isFail = false;

	public DestoryCodeHistoryAdapter(Context mContext) {
		mInflater = LayoutInflater.from(mContext);
	}

	public ArrayList<DestoryActivateHistoryEntity> getmList() {
		return mList;
	}

	public void setmList(ArrayList<DestoryActivateHistoryEntity> mList) {
		this.mList = mList;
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

	public void setmSelected(ArrayList<Boolean> mSelected) {
		this.mSelected = mSelected;
	}

	@Override
	public int getCount() {
		// A list never set through setmList counts as zero rows.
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
			convertView = mInflater.inflate(R.layout.activity_destorycode_history_listitem, null);
			holder = new ViewHolder();
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.descode_list_item_cb); // 消码历史列表项目选择按钮
			holder.destorycode_goods_datetime = (TextView) convertView.findViewById(R.id.destorycode_goods_datetime); // 消码时间
			holder.failorsuccess = (TextView) convertView.findViewById(R.id.failorsuccess); // 成功/失败
			holder.destorycode_goods_number = (TextView) convertView.findViewById(R.id.destorycode_goods_number); // 消码个数
			holder.list_btn = (ImageView) convertView.findViewById(R.id.list_btn); // 成功时显示的图标
			// 设置tag,为了让每一个listview item都绑上一个view
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (flag) {// 显示checkbox
			holder.mCheckBox.setVisibility(View.VISIBLE);
			// The ticked state is set again on every bind because a recycled checkbox still holds
			// the previous row's state.
			holder.mCheckBox.setChecked(mSelected.get(position));
		} else {// 隐藏
			holder.mCheckBox.setVisibility(View.GONE);
		}

		// The listener is attached again on every bind so it uses this row's position; a click
		// flips that row's flag, for example false to true.
		holder.mCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelected.set(position, !mSelected.get(position));

			}
		});

		// The raw time is handed to DateUtils.getGapDate together with a date-time pattern.
		holder.destorycode_goods_datetime.setText(DateUtils.getGapDate("yyyy-MM-dd HH:mm:ss", mList.get(position).getTime()));
		if (isFail) {
			holder.failorsuccess.setText(R.string.fail);
			// Adding "" turns the count into text, since setText with a plain int would treat it
			// as a string resource id.
			holder.destorycode_goods_number.setText(mList.get(position).getFailNum() + "");
			holder.list_btn.setVisibility(View.GONE);
		} else {
			holder.failorsuccess.setText(R.string.success);
			holder.destorycode_goods_number.setText(mList.get(position).getSuccessNum() + "");
			holder.list_btn.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public void addDesGoodsItem(ArrayList<DestoryActivateHistoryEntity> DesGoodsList) {
		// mList must already be set, and mSelected is not extended here, so flags for the new rows
		// must be added before edit mode shows them.
		mList.addAll(DesGoodsList);
	}

	public boolean isFail() {
		return isFail;
	}

	public void setFail(boolean fail) {
		isFail = fail;
	}

	public static class ViewHolder {
		CheckBox mCheckBox;
		TextView destorycode_goods_datetime;
		TextView destorycode_goods_number;
		TextView failorsuccess;
		ImageView list_btn;
	}
}
