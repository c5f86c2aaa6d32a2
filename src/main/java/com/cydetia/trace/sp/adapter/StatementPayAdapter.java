/*
 * Lists the payment entries of a statement, one row per MemberPayInfo, showing the payment name
 * and amount. Row views are reused through a ViewHolder kept in the row's tag.
 */
package com.cydetia.trace.sp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.bean.MemberPayInfo;

import java.util.List;

public class StatementPayAdapter extends ZSABaseAdapter<MemberPayInfo> {



	public StatementPayAdapter(Activity activity, List<MemberPayInfo> datas) {
		super(activity, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.statement_pay_item,
					null);
			holder.mStatementPayNameTV = (TextView) convertView
					.findViewById(R.id.statement_pay_name);
			holder.mStatementPayAmountTV = (TextView) convertView
					.findViewById(R.id.statement_pay_combined_amount);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MemberPayInfo detail = datas.get(position);
		
		holder.mStatementPayNameTV.setText(detail.getPayName());
		// Appending "" turns the amount into a String, so a numeric value is shown as text instead
		// of reaching a setText overload that would treat an int as a resource id.
		holder.mStatementPayAmountTV.setText(detail.getPayMoney()+"");
		
		return convertView;
	}

	public static class ViewHolder {
		TextView mStatementPayNameTV;
		TextView mStatementPayAmountTV;
	}

}
