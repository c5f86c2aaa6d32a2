/*
 * Lists the goods from a code-elimination result, showing each item's name, a spec line for type
 * "0" items, and a status text. The status is chosen by the flag passed to the constructor, so
 * every row in one adapter shows the same status. Rows are recycled through a holder kept on the
 * view's tag.
 */
package com.cydetia.trace.sp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.bean.SuccessGoodsEntity;

import java.util.ArrayList;

/**
 * @className DestoryCodeGoodsAdapter
 * @describle 消码商品列表adapter
 */
public class DestoryCodeGoodsAdapter extends BaseAdapter {
	private ArrayList<SuccessGoodsEntity> mList;
	private Context mContext;
	/**
	 * Set once in the constructor; picks which of the two status strings every row shows.
	 */
	private boolean isDestoryActivate;

	public DestoryCodeGoodsAdapter(Context mContext, ArrayList<SuccessGoodsEntity> mList, boolean isDestoryActivate) {
		this.mList = mList;
		this.mContext = mContext;
		this.isDestoryActivate = isDestoryActivate;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives no item, so row data is read only from mList by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_destorycode_goods_listitem, null);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.destorycode_goods_name);
			holder.mIsdestoryCode = (TextView) convertView.findViewById(R.id.ifdestorycode);
			holder.mSpecification = (TextView) convertView.findViewById(R.id.destorycode_goods_specification);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置bean数据
		holder.mName.setText(mList.get(position).getGoodsName());
		// The type must be non-null because equals is called on it; type "0" with spec "500ml" and
		// number 6 shows "(500ml 1*6)", and type "1" hides the line.
		if (mList.get(position).getCcType().equals("0")) {
			holder.mSpecification.setVisibility(View.VISIBLE);
			holder.mSpecification.setText("(" + mList.get(position).getSpec() + " 1*" + mList.get(position).getNumber() + ")");
		} else if (mList.get(position).getCcType().equals("1")) {
			holder.mSpecification.setVisibility(View.GONE);
		}
		// The status string is read from resources on every bind, according to the constructor
		// flag.
		if (isDestoryActivate) {
			holder.mIsdestoryCode.setText(mContext.getResources().getString(R.string.have_somehow_code));
		} else {
			holder.mIsdestoryCode.setText(mContext.getResources().getString(R.string.cancelled_code_elimination));
		}
		return convertView;
	}

	public static class ViewHolder {
		private TextView mName;
		private TextView mIsdestoryCode;
		private TextView mSpecification;
	}
}
