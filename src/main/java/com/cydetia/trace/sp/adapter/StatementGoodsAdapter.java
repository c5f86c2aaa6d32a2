/*
 * Lists the goods lines of a member order, one row per MemberOrderDetail, showing the goods name,
 * the goods id, and a price line of the form unit price*count=total. Row views are reused through
 * a ViewHolder kept in the row's tag.
 */
package com.cydetia.trace.sp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.bean.MemberOrderDetail;
import com.cydetia.trace.sp.common.utils.StringUtils;

import java.util.List;

public class StatementGoodsAdapter extends ZSABaseAdapter<MemberOrderDetail> {



	public StatementGoodsAdapter(Activity activity, List<MemberOrderDetail> datas) {
		super(activity, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.statement_goodslist_item, null);
			holder.mStatementGoodsNameTV = (TextView) convertView
					.findViewById(R.id.statement_goods_name);
			holder.mStatementGoodsIdTV = (TextView) convertView
					.findViewById(R.id.statement_goods_id);
			holder.mStatementGoodsPriceTV = (TextView) convertView
					.findViewById(R.id.statement_goods_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MemberOrderDetail detail = datas.get(position);
		
		holder.mStatementGoodsNameTV.setText(detail.getGoodsName());
		holder.mStatementGoodsIdTV.setText(detail.getGoodsId());
		// The unit price and the total are stored as strings, parsed with Float.parseFloat and
		// passed through StringUtils.convert; the total is read from getBuyingPrice rather than
		// computed from unit price and count. A null or non-numeric price throws and fails the row
		// bind.
		holder.mStatementGoodsPriceTV.setText(StringUtils.convert(Float.parseFloat(detail.getGoodsPrice()))
				+"*"+detail.getCount()+"="+StringUtils.convert(Float.parseFloat(detail.getBuyingPrice())));
		
		
		return convertView;
	}

	public static class ViewHolder {
		TextView mStatementGoodsNameTV;
		TextView mStatementGoodsIdTV;
		TextView mStatementGoodsPriceTV;
	}

}
