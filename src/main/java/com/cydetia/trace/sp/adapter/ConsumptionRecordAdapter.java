/*
 * Shows one row per member order with the outlet name, the buy time and the total price formatted
 * by StringUtils.convert. It extends ZSABaseAdapter for datas and layoutInflater, and keeps the
 * three text views in a holder on each row's tag so recycled rows are reused.
 */
package com.cydetia.trace.sp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.bean.MemberOrder;
import com.cydetia.trace.sp.common.utils.StringUtils;

import java.util.List;

/**
 * <p>
 * 消费记录typeBean列表Adapter;
 */
public class ConsumptionRecordAdapter extends ZSABaseAdapter<MemberOrder> {

	public ConsumptionRecordAdapter(Activity activity, List<MemberOrder> datas) {
		super(activity, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.consumption_record_item, null);
			holder = new ViewHolder();
			holder.mConsumptionTypeTV = (TextView) convertView.findViewById(R.id.consumption_type);
			holder.mConsumptionDateTV = (TextView) convertView.findViewById(R.id.consumption_date);
			holder.mConsumptionAmountTV = (TextView) convertView.findViewById(R.id.consumption_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MemberOrder memberOrder = datas.get(position);
		// The outlet name must not be null, because trim is called on it to remove surrounding
		// whitespace.
		holder.mConsumptionTypeTV.setText(memberOrder.getOutletName().trim());
		holder.mConsumptionDateTV.setText(memberOrder.getBuyTime());
		holder.mConsumptionAmountTV.setText(StringUtils.convert(memberOrder.getTotalPrice()));

		return convertView;
	}

	public static class ViewHolder {
		TextView mConsumptionTypeTV;
		TextView mConsumptionDateTV;
		TextView mConsumptionAmountTV;
	}

}
