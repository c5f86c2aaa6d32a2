/*
 * Shows one row per Company, filled from the first ProcessesInfo in its process list: name,
 * process date, mode, form change and environment. Rows are recycled through the ViewHolder kept
 * in each view's tag. A company with process entries opens EnterpriseMessageActivity with its id
 * when tapped. A company without entries gets blank texts and no click action.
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
import com.cydetia.trace.sp.bean.ProcessesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView的数据适配器
 * 
 */

public class TraceProcessLsvAdapter2 extends BaseAdapter {

	private Context mContext;

	/**
	 * The constructor replaces this empty list with its argument, which may be null; getCount
	 * treats null as empty.
	 */
	private List<Company> mCompanyList = new ArrayList<Company>();

	public TraceProcessLsvAdapter2(Context cont, List<Company> companyList) {
		super();
		this.mContext = cont;
		this.mCompanyList = companyList;
	}

	@Override
	public int getCount() {

		if (null == mCompanyList || mCompanyList.isEmpty()) {
			return 0;
		}

		return mCompanyList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		TextView companyname;

		TextView processed_date;

		TextView description;

		TextView form_change;

		TextView environment;

		ImageView arrow;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder timeHoler;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.fragment_process_information_item, null);
			timeHoler = new ViewHolder();
			timeHoler.companyname = (TextView) convertView.findViewById(R.id.companyname);
			timeHoler.arrow = (ImageView) convertView.findViewById(R.id.guide_arrow);
			timeHoler.processed_date = (TextView) convertView.findViewById(R.id.process_information_processed_date);
			timeHoler.description = (TextView) convertView.findViewById(R.id.process_information_description);
			timeHoler.form_change = (TextView) convertView.findViewById(R.id.process_information_form_change);
			timeHoler.environment = (TextView) convertView.findViewById(R.id.process_information_environment);
			convertView.setTag(timeHoler);
		} else {
			timeHoler = (ViewHolder) convertView.getTag();
		}

		final int pos = position;
		List<ProcessesInfo> lstProcessesInfo = mCompanyList.get(position).getLstProcessesInfo();
		// Only the first row gets the guide_arrow_f image, so each bind must set one of the two
		// images on the recycled view.
		if (position == 0) {
			timeHoler.arrow.setImageResource(R.drawable.guide_arrow_f);
		} else {
			timeHoler.arrow.setImageResource(R.drawable.guide_arrow);
		}
		if (lstProcessesInfo != null && !lstProcessesInfo.isEmpty()) {
			// Only element 0 of the process list is shown; any further entries are ignored.
			ProcessesInfo processBean = mCompanyList.get(position).getLstProcessesInfo().get(0);
			// 显示的名称
			timeHoler.companyname.setText(mCompanyList.get(position).getName());
			timeHoler.processed_date.setText(processBean.getProcessDate());
			timeHoler.description.setText(processBean.getProcessMode());
			timeHoler.form_change.setText(processBean.getFormChange());
			timeHoler.environment.setText(processBean.getProcessEnvironment());
			// The listener reads mCompanyList at tap time, so it opens whichever company sits at
			// that index when the row is tapped.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CompanyDetailRequest companyDetailRequest = new CompanyDetailRequest();
					companyDetailRequest.setId(mCompanyList.get(pos).getId());
					EnterpriseMessageActivity.actionStart(mContext, companyDetailRequest);
				}
			});
		} else {
			// A recycled row may still show, and open, another company.
			timeHoler.companyname.setText("");
			timeHoler.processed_date.setText("");
			timeHoler.description.setText("");
			timeHoler.form_change.setText("");
			timeHoler.environment.setText("");
			convertView.setOnClickListener(null);
		}

		return convertView;
	}
}
