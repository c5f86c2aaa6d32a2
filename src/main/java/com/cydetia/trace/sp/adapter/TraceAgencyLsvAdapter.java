/*
 * Binds a list of Company entries to trace_agency_lsv_item rows that show a name, in and out dates
 * and a profile, and opens a detail screen when a row is tapped. The constructor counts the "105"
 * entries into size and may move the first "102" entry to the tail of the shared list. getCount
 * then drops that tail row when the first item's levelNo is "006" and any "102" entry exists. For
 * "006" rows, getView picks the out-date through allotOutTime or displayOutTime, which scan the
 * same list. Rows with levelNo "000" hide both date blocks and open
 * UpstreamEnterpriseMessageActivity, while every other row opens EnterpriseMessageActivity.
 */
package com.cydetia.trace.sp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.trace.sp.EnterpriseMessageActivity;
import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.UpstreamEnterpriseMessageActivity;
import com.cydetia.trace.sp.bean.Company;
import com.cydetia.trace.sp.bean.CompanyDetailRequest;

import java.util.List;

/**
 * ListView的数据适配器
 * 
 */
@SuppressWarnings("all")
public class TraceAgencyLsvAdapter extends BaseAdapter {
	private Context context = null;

	/**
	 * Holds the caller's list object, so the constructor's reordering is also seen by the caller.
	 */
	private List<Company> lists = null;

	/**
	 * Set once in the constructor, so later changes to the list do not update it.
	 */
	private int size = 0;

	/**
	 * Scratch value that getView resets and recomputes for each "105" row.
	 */
	private int count = 0;

	/**
	 * Counts the entries whose status is "105"; getView compares the count up to its row against
	 * this total. A retail list's first "102" entry goes last, the row getCount leaves out. lists
	 * must not be null here.
	 */
	public TraceAgencyLsvAdapter(Context cont, List<Company> lists) {
		super();
		this.context = cont;
		this.lists = lists;

		for (int i = 0; i < lists.size(); i++) {
			if ("105".equals(lists.get(i).getCcStatus())) {
				size++;
			}
		}
		// If the list is empty, the size check fails first, so get(0) is never reached.
		for (int i = 0; i < lists.size() && "006".equals(lists.get(0).getLevelNo()); i++) {
			if ("102".equals(lists.get(i).getCcStatus())) {
				// Removing and re-adding moves the entry to the tail, and break stops after the
				// first match. For example, [A 101, B 102, C 105] becomes [A, C, B].
				lists.add(lists.remove(i));
				break;
			}
		}
	}

	@Override
	public int getCount() {
		int countNum = 0;

		if (null != lists && !(lists.size() == 0)) {

			// Any "102" entry gives size - 1, so the tail row that the constructor filled is never
			// requested. A null or empty list gives 0.
			if (lists.get(0).getLevelNo().equals("006")) {
				for (int i = 0; i < lists.size(); i++) {
					if ("102".equals(lists.get(i).getCcStatus())) {
						return lists.size() - 1;
					}
				}
			}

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

		TextView date_in;

		TextView date_out;

		TextView desc;

		TextView data_out_name;

		LinearLayout date_in_ll;

		LinearLayout date_out_ll;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder timeHoler;
		if (convertView == null) {
			timeHoler = new ViewHolder();
			convertView = View.inflate(context, R.layout.trace_agency_lsv_item,
					null);

			timeHoler.arrow = (ImageView) convertView
					.findViewById(R.id.guide_arrow);
			timeHoler.name = (TextView) convertView.findViewById(R.id.item_name);
			timeHoler.date_in = (TextView) convertView.findViewById(R.id.item_date_in);
			timeHoler.date_out = (TextView) convertView.findViewById(R.id.item_date_out);
			timeHoler.desc = (TextView) convertView.findViewById(R.id.item_desc);

			timeHoler.data_out_name = (TextView) convertView.findViewById(R.id.date_out_name);
			timeHoler.date_in_ll = (LinearLayout) convertView.findViewById(R.id.date_in_ll);
			timeHoler.date_out_ll = (LinearLayout) convertView.findViewById(R.id.date_out_ll);

			convertView.setTag(timeHoler);
		} else {
			timeHoler = (ViewHolder) convertView.getTag();
		}
		
		// Recycled views may have been hidden by an earlier row, so visibility is restored before
		// binding.
		timeHoler.date_in_ll.setVisibility(View.VISIBLE);
		timeHoler.date_out_ll.setVisibility(View.VISIBLE);
		convertView.setVisibility(View.VISIBLE);

		final Company agency = lists.get(position);
		timeHoler.name.setText(agency.getName());
		timeHoler.date_in.setText(agency.getPurchaseDate());
		timeHoler.date_out.setText(agency.getShippingDate());
		// The empty-string check runs first and is false for null, so a null profile also reaches
		// the placeholder.
		if ("".equals(agency.getProfile()) || agency.getProfile() == null) {
			timeHoler.desc.setText(R.string.not_company_info);
		} else {
			timeHoler.desc.setText(agency.getProfile());
		}
		if (agency.getLevelNo().equals("000")) {
			Log.d("wyy", "---上游企业----");
			timeHoler.date_in_ll.setVisibility(View.GONE);
			timeHoler.date_out_ll.setVisibility(View.GONE);
		}
		if (agency.getLevelNo().equals("006")) {
			Log.d("wyy", "---零售终端-----");
			timeHoler.data_out_name.setText(context.getResources().getString(R.string.selling_time));
			
			if ("101".equals(agency.getCcStatus())) {
				timeHoler.date_out.setText(displayOutTime());
			} else if ("105".equals(agency.getCcStatus())) {
				timeHoler.name.setText(context.getResources().getString(R.string.the_drawing_into_the_Treasury) + agency.getName());
				// count is the number of "105" entries up to this row. Only the last of them,
				// where it equals size, shows a date; the others show "-".
				count = 0;
				for (int i = 0; i <= position; i++) {
					if ("105".equals(lists.get(i).getCcStatus())) {
						count++;
					}
				}
				timeHoler.date_out.setText(allotOutTime(count));
			} else if ("102".equals(agency.getCcStatus()) && size > 0) {
				convertView.setVisibility(View.GONE);
			}
		}
		if (position == 0) {
			timeHoler.arrow.setImageResource(R.drawable.guide_arrow_f);
		} else {
			timeHoler.arrow.setImageResource(R.drawable.guide_arrow);
		}
		// The listener is replaced on every bind and captures this row's agency, so a tap opens
		// the company that was bound last.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CompanyDetailRequest companyDetailRequest = new CompanyDetailRequest();
				companyDetailRequest.setId(agency.getId());
				if (agency.getLevelNo().equals("000")) {
					UpstreamEnterpriseMessageActivity.actionStart(context, companyDetailRequest);
				} else {
					EnterpriseMessageActivity.actionStart(context, companyDetailRequest);
				}
			}
		});
		return convertView;
	}

	/**
	 * Returns the first "102" shipping date only when i equals size, which is the last "105" row.
	 * It returns "-" on every other row, or when no "102" entry exists.
	 */
	private String allotOutTime(int i) {
		if (i == size) {
			for (int j = 0; j < lists.size(); j++) {
				if ("102".equals(lists.get(j).getCcStatus())) {
					return lists.get(j).getShippingDate();
				}
			}
			return "-";
		}
		return "-";
	}

	/**
	 * Returns "-" if any "105" entry exists, since that date then goes to a 105 row. Otherwise it
	 * returns the first "102" shipping date, or "-" if there is none.
	 */
	private String displayOutTime() {
		for (int j = 0; j < lists.size(); j++) {
			if ("105".equals(lists.get(j).getCcStatus())) {
				return "-";
			}
		}

		for (int n = 0; n < lists.size(); n++) {
			if ("102".equals(lists.get(n).getCcStatus())) {
				return lists.get(n).getShippingDate();
			}
		}
		return "-";
	}
}
