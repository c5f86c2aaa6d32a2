/*
 * Renders each balance change row with a type label, a signed amount and the operation time. It
 * uses datas, activity and layoutInflater from ZSABaseAdapter, and getView picks the label and
 * sign by comparing the operation type string with fixed codes. addBalanceItem adds more entries
 * onto the same list.
 */
package com.cydetia.trace.sp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.bean.BalanceDetailInfo;

import java.util.List;

/**
 * <p>
 * 余额明细typeBean列表Adapter;
 */
public class BalanceDetailAdapter extends ZSABaseAdapter<BalanceDetailInfo> {

	public BalanceDetailAdapter(Activity activity, List<BalanceDetailInfo> datas) {
		super(activity, datas);
	}

	/**
	 * Operation type codes: 1 and 4 show the amount with a plus sign, 2 and 3 with a minus sign,
	 * and 0 shows it unsigned with its label. Any other code shows it unsigned with no label.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates its layout and caches its three text views in a holder on the view's
		// tag, so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.balance_detail_item, null);
			holder = new ViewHolder();
			holder.mConsumptionTypeTV = (TextView) convertView.findViewById(R.id.consumption_type);
			holder.mConsumptionDateTV = (TextView) convertView.findViewById(R.id.consumption_date);
			holder.mConsumptionAmountTV = (TextView) convertView.findViewById(R.id.consumption_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BalanceDetailInfo balanceDetailInfo = datas.get(position);

		// Every branch sets both the label and the amount, so a recycled row never keeps the
		// previous row's text.
		if ("0".equals(balanceDetailInfo.getOperationType())) {
			holder.mConsumptionTypeTV.setText(activity.getString(R.string.balance_zreo));
			holder.mConsumptionAmountTV.setText(balanceDetailInfo.getChangeMoney());
		} else if ("1".equals(balanceDetailInfo.getOperationType())) {
			holder.mConsumptionAmountTV.setText("+" + balanceDetailInfo.getChangeMoney());
			holder.mConsumptionTypeTV.setText(activity.getString(R.string.balance_one));
		} else if ("2".equals(balanceDetailInfo.getOperationType())) {
			// The sign is added in front of the text as given: changeMoney "12.50" with type "2"
			// shows "-12.50".
			holder.mConsumptionAmountTV.setText("-" + balanceDetailInfo.getChangeMoney());
			holder.mConsumptionTypeTV.setText(activity.getString(R.string.balance_two));
		} else if ("3".equals(balanceDetailInfo.getOperationType())) {
			holder.mConsumptionAmountTV.setText("-" + balanceDetailInfo.getChangeMoney());
			holder.mConsumptionTypeTV.setText(activity.getString(R.string.balance_three));
		} else if ("4".equals(balanceDetailInfo.getOperationType())) {
			holder.mConsumptionTypeTV.setText(activity.getString(R.string.balance_four));
			holder.mConsumptionAmountTV.setText("+" + balanceDetailInfo.getChangeMoney());
		} else {
			holder.mConsumptionTypeTV.setText("");
			holder.mConsumptionAmountTV.setText(balanceDetailInfo.getChangeMoney());
		}
		
		
		// The time is shown exactly as the string it arrives in.
		holder.mConsumptionDateTV.setText(balanceDetailInfo.getOperationTime());

		return convertView;
	}

	// 添加Item
	public void addBalanceItem(List<BalanceDetailInfo> entities) {
		// Only appends to the backing list and sends no change notice, so the caller must tell the
		// list to redraw.
		datas.addAll(entities);
	}

	public static class ViewHolder {
		TextView mConsumptionTypeTV;
		TextView mConsumptionDateTV;
		TextView mConsumptionAmountTV;
	}

}
