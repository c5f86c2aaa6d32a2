/*
 * Lists point records, one row per OrderPointInfo, showing the outlet name, the points gained and
 * the purchase time. Row views are reused through a ViewHolder kept in the row's tag.
 */
package com.cydetia.trace.sp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.bean.OrderPointInfo;

import java.util.List;

public class MyIntegralAdapter extends ZSABaseAdapter<OrderPointInfo> {

	public MyIntegralAdapter(Activity activity, List<OrderPointInfo> datas) {
		super(activity, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.my_integral_item,
					null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name); //店铺名称
			holder.integral_number = (TextView) convertView
					.findViewById(R.id.integral_number); //积分数目
			holder.buy_time = (TextView) convertView
					.findViewById(R.id.buy_time);//购买时间

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// All three texts are set on every bind, so a recycled row never keeps the previous
		// record's values.
		OrderPointInfo info = datas.get(position);
		holder.name.setText(info.getOutletName());
		holder.integral_number.setText(info.getRealGainPoint());
		holder.buy_time.setText(info.getBuyTime());

		return convertView;
	}

	public static class ViewHolder {
		TextView name;
		TextView integral_number;
		TextView buy_time;
	}

}
