/*
 * Lists companies in trace_producer_lsv_item rows with a name and a profile, giving only the first
 * row the guide_arrow_f image. Tapping a row opens EnterpriseMessageActivity with that company's
 * id. Views are reused through a ViewHolder kept in each view's tag.
 */
package com.cydetia.trace.sp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.trace.sp.EnterpriseMessageActivity;
import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.bean.Company;
import com.cydetia.trace.sp.bean.CompanyDetailRequest;

import java.util.List;

/**
 * ListView的数据适配器
 * 
 */
public class TraceProducerLsvAdapter extends BaseAdapter {

	private Context mContext = null;

	private List<Company> lists = null;

	public TraceProducerLsvAdapter(Context cont, List<Company> traces) {
		super();
		this.mContext = cont;
		this.lists = traces;
	}

	@Override
	public int getCount() {
		int countNum = 0;
		// A null or empty list yields 0 rows, so getView is never called for it.
		if (null != lists && !(lists.size() == 0)) {
			countNum = lists.size();
		}
		return countNum;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView arrow;

		TextView name;

		TextView desc;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holer;
		if (convertView == null) {
			holer = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.trace_producer_lsv_item, null);

			holer.arrow = (ImageView) convertView.findViewById(R.id.guide_arrow);
			holer.name = (TextView) convertView.findViewById(R.id.item_name);
			holer.desc = (TextView) convertView.findViewById(R.id.item_desc);

			convertView.setTag(holer);
		} else {
			holer = (ViewHolder) convertView.getTag();
		}

		final Company company = lists.get(position);
		if (position == 0) {
			holer.arrow.setImageResource(R.drawable.guide_arrow_f);
		} else {
			holer.arrow.setImageResource(R.drawable.guide_arrow);
		}
		holer.name.setText(company.getName());

		// The empty-string check is false for null, so both an empty and a missing profile show
		// the placeholder text.
		if ("".equals(company.getProfile()) || company.getProfile() == null) {
			holer.desc.setText(R.string.not_company_info);
		} else {
			holer.desc.setText(company.getProfile());
		}

		// Each bind sets a new listener that captures this position's company, replacing the one
		// left on a recycled view.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CompanyDetailRequest companyDetailRequest = new CompanyDetailRequest();
				companyDetailRequest.setId(company.getId());
				EnterpriseMessageActivity.actionStart(mContext, companyDetailRequest);
			}
		});

		return convertView;
	}
}
