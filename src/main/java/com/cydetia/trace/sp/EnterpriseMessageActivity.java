/*
 * Shows a company's details in a two-section pinned-header list: basic information and
 * qualifications. The caller passes a CompanyDetailRequest through the launch intent. onCreate
 * calls initView, which calls initData, which posts the request as JSON. A successful reply goes
 * to initJson, which rebuilds the static listBases and listQualification lists and only then
 * attaches MyAdapter. The adapter reads both lists on every layout pass, so they must be filled
 * before initAdapter runs. Section 0 collapses to five rows plus a toggle row when it holds more
 * than five entries.
 */
package com.cydetia.trace.sp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.adapter.SectionedBaseAdapter;
import com.cydetia.trace.sp.application.ExitAplication;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.CompanyDetailRequest;
import com.cydetia.trace.sp.bean.CompanyDetailResponse;
import com.cydetia.trace.sp.bean.CompanyInfo;
import com.cydetia.trace.sp.bean.CompanyPropertyInfo;
import com.cydetia.trace.sp.bean.MessageStatus;
import com.cydetia.trace.sp.bean.ProfileVO;
import com.cydetia.trace.sp.bean.QualificationVO;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.view.PinnedHeaderListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class EnterpriseMessageActivity extends BaseActivity {

	private final String TAG = EnterpriseMessageActivity.class.getSimpleName();
	private LinearLayout mLayout;
	private TextView mTextView;
	private MyAdapter myAdapter;
	private Context mContext;
	private PinnedHeaderListView mListView;
	/**
	 * Public and static so the same list object can be handed to ImagePagerActivity when a
	 * certificate row is tapped; initJson replaces it on each successful reply.
	 */
	public static List<QualificationVO> listQualification;
	private CompanyDetailRequest companyDetailRequest;
	/**
	 * Extra key shared by actionStart, which writes the request, and initData, which reads it
	 * back.
	 */
	private static final String COMPANYDETAILREQUEST = "companyDetailRequest";
	/**
	 * Rows of the basic-information section: the fixed company fields first, then any extra
	 * key/value properties from the reply.
	 */
	public static List<CompanyPropertyInfo> listBases;
	/**
	 * Built in onCreate; shows the same placeholder drawable while a certificate image loads, when
	 * its URL is empty and when loading fails.
	 */
	private DisplayImageOptions options = null;
	private LinearLayout mBackLL;
	private TextView mTitleTV;
	private Resources resources;

	/**
	 * The request travels as a Serializable extra, because initData reads it back with
	 * getSerializableExtra.
	 */
	public static void actionStart(Context mContext,CompanyDetailRequest request) {
		Intent intent = new Intent(mContext, EnterpriseMessageActivity.class);
		intent.putExtra(COMPANYDETAILREQUEST, request);
		mContext.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_enterprise_message);
		// Set up before initView because initView starts the data load, and rows built later pass
		// these options to the image loader.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.fail_qua)
				.showImageForEmptyUri(R.drawable.fail_qua)
				.showImageOnFail(R.drawable.fail_qua).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		// mContext and resources must be set before initView, since initData uses both for the
		// progress dialog, toasts and error text.
		mContext = this;
		resources = mContext.getResources();
		initView();
		
	}

	private void initData() {
		Intent data = getIntent();
		// With a network but no request extra, no request is sent and no adapter is ever set, so
		// the list stays empty without an error message.
		if (null != data) {
			companyDetailRequest = (CompanyDetailRequest) data
					.getSerializableExtra(COMPANYDETAILREQUEST);
			if (CheckNetwork.isNetworkConnected(mContext)) {
				if (null != companyDetailRequest) {
					DialogHelper.showProgressDialog(mContext, resources.getString(R.string.is_access_to_enterprise_information));
					requestCompanyDetailed(companyDetailRequest);
				}
			} else {
				MyToast.showShort(mContext, R.string.ERR004);
				// Offline, the error panel replaces the list and no request is attempted.
				mLayout.setVisibility(View.VISIBLE);
				mTextView.setText(resources.getString(R.string.no_enterprise_information));
				mListView.setVisibility(View.GONE);
			}
		}
	}
                                                          
	/**
	 * Posts the request and parses the reply; each reply path, including a failure response,
	 * closes the progress dialog that initData opened.
	 */
	private void requestCompanyDetailed(CompanyDetailRequest companyDetailRequest) {
		String url = FinalConstant.TRACE_COMPANYBASEINFO;
		BaseService base = new BaseService(mContext);
		// This writes the data type onto the request object taken from the intent, so the field is
		// part of the JSON serialized on the next line.
		companyDetailRequest.setDataType("5");
		String json = AbJsonUtil.toJson(companyDetailRequest);
		Lg.d(TAG,"--请求企业基本信息参数--" + json + "---请求企业基本信息url---" + url);
		AsyncHttpWrappe.post(mContext, url, json,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Only HTTP 200 is parsed; any other code that still reaches onSuccess
						// gets the generic ERR005 toast.
						if (statusCode == HttpStatus.SC_OK) {
							Lg.d(TAG, "--请求企业基本信息结果值--"
									+ response.toString());
							CompanyDetailResponse companyDetailResponse = AbJsonUtil
									.fromJson(response.toString(),
											CompanyDetailResponse.class);
							// If the body cannot be mapped to CompanyDetailResponse, no toast is
							// shown, but the dialog is still closed below.
							if (companyDetailResponse != null) {
								MessageStatus resultMessage = companyDetailResponse
										.getResultMessage();
								if (resultMessage != null) {
									// A status of "0" marks a usable reply; every other status
									// gets the same "no company info" toast as an empty
									// resultData.
									if ("0".equals(resultMessage.getStatus())) {
										CompanyInfo resultData = companyDetailResponse
												.getResultData();
										if (resultData != null) {

											initJson(resultData);

										} else {
											MyToast.showShort(mContext,
													R.string.ERROR_NONE_COMPANYINFO);
										}
									} else {
										MyToast.showShort(mContext,
												R.string.ERROR_NONE_COMPANYINFO);
									}
								} else {
									MyToast.showShort(mContext,
											R.string.ERR005);
								}
							}
						} else {
							MyToast.showShort(mContext, R.string.ERR005);
						}
						// Runs after every branch above, so the dialog closes whether or not data
						// was shown.
						DialogHelper.closeProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Lg.i(TAG, "Throwable=" + throwable + "\n errorResponse="
								+ errorResponse);
						MyToast.showShort(mContext, R.string.ERR005);
						DialogHelper.closeProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// loopj hands a body that is not JSON (an error page) to this overload: it fails the same way.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
	}

	/**
	 * The views must be bound before initData runs, because the offline branch there changes
	 * mLayout, mTextView and mListView at once.
	 */
	private void initView() {
		mListView = (PinnedHeaderListView) findViewById(R.id.enterprise_message_listview);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mLayout = (LinearLayout) findViewById(R.id.enterprise_message_error);
		mTextView = (TextView) findViewById(R.id.enterprise_error_text);
		mBackLL = (LinearLayout) findViewById(R.id.left);
		mTitleTV = (TextView) findViewById(R.id.title);
		mBackLL.setVisibility(View.VISIBLE);
		mTitleTV.setVisibility(View.VISIBLE);
		mTitleTV.setText(getResources().getString(R.string.company_info));
		initData();
	}

	/**
	 * Called only from initJson, after both lists are rebuilt, so the adapter never counts rows
	 * before the lists exist. ListView wants header views added before setAdapter on older
	 * platform versions, hence this order.
	 */
	private void initAdapter() {
		myAdapter = new MyAdapter(mContext);
		View v = new View(mContext);
		v.setVisibility(View.INVISIBLE);
		mListView.addHeaderView(v);
		mListView.setAdapter(myAdapter);
	}

	/**
	 * Builds a new row view on every call and ignores convertView. Rows are never looked up by
	 * item, so getItem and getItemId return placeholders.
	 */
	private class MyAdapter extends SectionedBaseAdapter {

		public MyAdapter(Context c) {
			mInflater = LayoutInflater.from(c);
		}

		private LayoutInflater mInflater;
		/**
		 * Holds the row count last computed for section 0.
		 */
		private int count = 0;

		public boolean isShowmore() {
			return showmore;
		}

		public void setShowmore(boolean showmore) {
			this.showmore = showmore;
		}

		/**
		 * Whether section 0 shows every row (true) or is cut at default_size plus a "show more"
		 * row (false); the toggle rows flip it.
		 */
		private boolean showmore = false;

		int default_size = 5;

		@Override
		public Object getItem(int section, int position) {
			return null;
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		@Override
		public int getSectionCount() {
			return 2;
		}

		/**
		 * Worked example with default_size 5: eight base rows collapsed gives 6 (five data rows
		 * plus "show more" at position 5); expanded gives 9 (eight data rows plus "show less" at
		 * position 8). Exactly five rows gives 5 with no toggle, and four rows gives 4.
		 */
		@Override
		public int getCountForSection(int section) {
			int rowCount = 0;
			if (section == 0) {
				if (listBases.size() > default_size) {
					if (showmore) {
						count = listBases.size() + 1;
					} else {
						count = default_size + 1;
					}
				} else {
					count = listBases.size();
				}
				rowCount = count;
			} else if (section == 1) {
				// A null or empty qualification list yields zero rows, so section 1 shows only its
				// header.
				if (listQualification != null && listQualification.size() > 0) {
					rowCount = listQualification.size();
				}
			}
			return rowCount;
		}

		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			View itemView = null;
			Lg.d(TAG, "section" + section);
			if (section == 0) {
				// The toggle row sits at default_size here, and the listBases.size() check below
				// must match the extra row counted when expanded. Changing one side without the
				// other moves the toggle row onto a data index or past the end of listBases.
				if (position == default_size && !showmore) {
					itemView = mInflater.inflate(R.layout.show_more, null);
					itemView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showmore = true;
							// Invalidating makes the list ask getCountForSection and getItemView
							// again, so the new showmore value takes effect at once.
							myAdapter.notifyDataSetInvalidated();
						}
					});

				} else if (position == listBases.size() && showmore) {
					itemView = mInflater.inflate(R.layout.show_less, null);
					itemView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showmore = false;
							myAdapter.notifyDataSetInvalidated();
						}
					});
				} else {
					itemView = mInflater.inflate(R.layout.fragment_enterprise_message_base_list_item, null);
					TextView textName = (TextView) itemView.findViewById(R.id.enterprise_message_base_name);
					TextView textContent = (TextView) itemView.findViewById(R.id.enterprise_message_base_content);
					itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					// An empty key or value leaves that TextView with whatever text the row layout
					// already defines.
					if (listBases.size() > 0) {
						if (!TextUtils.isEmpty(listBases.get(position).getPropertyKey())) {
							textName.setText(listBases.get(position).getPropertyKey().trim());
						}
						if (!TextUtils.isEmpty(listBases.get(position).getPropertyValue())) {
							textContent.setText(listBases.get(position).getPropertyValue().trim());
						}
					}
				}
			} else if (section == 1) {
				itemView = mInflater.inflate(R.layout.fragment_enterprise_message_qualification_list_iem, null);
				ImageView imageIco = (ImageView) itemView.findViewById(R.id.enterprise_message_qualification_company_ico);
				TextView mTextContent = (TextView) itemView.findViewById(R.id.enterprise_message_qualification_certificate_name);
				if (listQualification.size() > 0) {
					if (!TextUtils.isEmpty(listQualification.get(position).getName())) {
						mTextContent.setText(listQualification.get(position).getName().trim());
					}
					// The image is fetched only when a full URL is present; otherwise the icon
					// keeps its layout default.
					if (!TextUtils.isEmpty(listQualification.get(position).getImgFullUrlByOrigin())) {
						ExitAplication.imageLoader.displayImage(listQualification.get(position).getImgFullUrlByOrigin(), imageIco, options);
					}
				}
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// position is the index within section 1, so it matches the entry's index
						// in listQualification, the list handed to the pager.
						ImagePagerActivity.actionStart(mContext, position, FinalConstant.image_pager_com,
								listQualification);
					}
				});
			}

			return itemView;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			// A fresh header is built for each call: 100 px tall, 40 px left padding, with the
			// title chosen by section index.
			LinearLayout mLinearLayout = new LinearLayout(mContext);
			mLinearLayout.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, 100));
			mLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.trace_title_bg));
			mLinearLayout.setPadding(40, 0, 0, 0);
			mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
			mLinearLayout.setOrientation(LinearLayout.VERTICAL);
			TextView tv = new TextView(mContext);
			tv.setTextSize(18);
			tv.setGravity(Gravity.CLIP_VERTICAL);
			tv.setTextColor(Color.parseColor("#202020"));
			mLinearLayout.addView(tv);
			if (section == 0) {
				tv.setText(resources.getString(R.string.basic_information));
			} else {
				tv.setText(resources.getString(R.string.qualification_information));
			}
			return mLinearLayout;
		}

	}

	/**
	 * Rebuilds both lists from one reply and then attaches a new adapter. Base-info rows are added
	 * before the extra properties, so the fixed fields always come first.
	 */
	private void initJson(CompanyInfo companyInfo) {
		if (null != companyInfo) {
			CompanyPropertyInfo base = null;
			listBases = new ArrayList<CompanyPropertyInfo>();
			// The null base argument only serves as a scratch variable; each add method creates
			// its own objects.
			addCompanyBaseInfo(companyInfo, base);
			List<CompanyPropertyInfo> propertyInfoList = companyInfo.getPropertyInfoList();
			if (propertyInfoList != null && propertyInfoList.size() > 0) {
				addCompanyOtherPropertyInfo(propertyInfoList, base);
			}
			List<QualificationVO> lstQualification = companyInfo.getLstQualification();
			// listQualification is replaced on every response, so a company without qualifications
			// shows none rather than those of the company shown before.
			listQualification = new ArrayList<QualificationVO>();
			if (null != lstQualification && lstQualification.size() > 0) {
				QualificationVO qualification = null;
				addQualification(lstQualification, qualification);
			}
		}
		// Also runs when companyInfo is null, in which case the lists from the previous reply, if
		// any, are shown again.
		initAdapter();
	}

	/**
	 * Always adds the company-name row. When a profile exists it also adds address, telephone,
	 * fax, website and introduction rows, so this step adds either 1 or 6 rows. Any empty value is
	 * shown as R.string.none.
	 */
	private void addCompanyBaseInfo(CompanyInfo companyInfo,CompanyPropertyInfo base) {
		Resources resources = getResources();
		// An empty name still produces a row, with the R.string.none text, so the section never
		// starts without its name line.
		if (!TextUtils.isEmpty(companyInfo.getName())) {
			base = new CompanyPropertyInfo();
			base.setPropertyKey(resources.getString(R.string.company_name));
			base.setPropertyValue(companyInfo.getName());
			listBases.add(base);
		} else {
			base = new CompanyPropertyInfo();
			base.setPropertyKey(resources.getString(R.string.company_name));
			base.setPropertyValue(resources.getString(R.string.none));
			listBases.add(base);
		}

		ProfileVO profileVo = companyInfo.getProfile();
		// Without a profile, none of the five profile rows are added, not even as R.string.none
		// placeholders.
		if (profileVo != null) {
			if (!TextUtils.isEmpty(profileVo.getAdress())) {
				base = new CompanyPropertyInfo();
				base.setPropertyKey(resources.getString(R.string.company_address));
				base.setPropertyValue(profileVo.getAdress());
				listBases.add(base);
			} else {
				base = new CompanyPropertyInfo();
				base.setPropertyKey(resources.getString(R.string.company_address));
				base.setPropertyValue(resources.getString(R.string.none));
				listBases.add(base);
			}

			if (!TextUtils.isEmpty(profileVo.getTelephone())) {
				base = new CompanyPropertyInfo();
				base.setPropertyKey(resources.getString(R.string.company_telephone));
				base.setPropertyValue(profileVo.getTelephone());
				listBases.add(base);
			} else {
				base = new CompanyPropertyInfo();
				base.setPropertyKey(resources.getString(R.string.company_telephone));
				base.setPropertyValue(resources.getString(R.string.none));
				listBases.add(base);
			}
			if (!TextUtils.isEmpty(profileVo.getFaxNumber())) {
				base = new CompanyPropertyInfo();
				base.setPropertyKey(resources.getString(R.string.company_faxnumber));
				base.setPropertyValue(profileVo.getFaxNumber());
				listBases.add(base);
			} else {
				base = new CompanyPropertyInfo();
				base.setPropertyKey(resources.getString(R.string.company_faxnumber));
				base.setPropertyValue(resources.getString(R.string.none));
				listBases.add(base);
			}
			if (!TextUtils.isEmpty(profileVo.getWebsite())) {
				base = new CompanyPropertyInfo();
				base.setPropertyKey(resources.getString(R.string.company_website));
				base.setPropertyValue(profileVo.getWebsite());
				listBases.add(base);
			} else {
				base = new CompanyPropertyInfo();
				base.setPropertyKey(resources.getString(R.string.company_website));
				base.setPropertyValue(resources.getString(R.string.none));
				listBases.add(base);
			}
			if (!TextUtils.isEmpty(profileVo.getProfile())) {
				base = new CompanyPropertyInfo();
				base.setPropertyKey(resources.getString(R.string.company_introduce));
				base.setPropertyValue(profileVo.getProfile());
				listBases.add(base);
			} else {
				base = new CompanyPropertyInfo();
				base.setPropertyKey(resources.getString(R.string.company_introduce));
				base.setPropertyValue(resources.getString(R.string.none));
				listBases.add(base);
			}
		}
	}

	/**
	 * Appends a fresh copy of each extra property, skipping entries whose key or value is empty.
	 * Six profile rows plus two valid properties gives eight rows, which pushes section 0 past
	 * default_size and brings up the toggle.
	 */
	private void addCompanyOtherPropertyInfo(List<CompanyPropertyInfo> propertyInfoList, CompanyPropertyInfo base) {
		if (propertyInfoList != null && propertyInfoList.size() > 0) {
			for (CompanyPropertyInfo companyPropertyInfo : propertyInfoList) {
				base = new CompanyPropertyInfo();
				if (!TextUtils.isEmpty(companyPropertyInfo.getPropertyKey())&& !TextUtils.isEmpty(companyPropertyInfo.getPropertyValue())) {
					base.setPropertyKey(companyPropertyInfo.getPropertyKey());
					base.setPropertyValue(companyPropertyInfo.getPropertyValue());
					listBases.add(base);
				}
			}
		}
	}

	/**
	 * Copies only the name and the two image fields of each qualification into a new object.
	 * Entries without a name are dropped, so they never become rows or pager pages.
	 */
	private void addQualification(List<QualificationVO> lstQualification, QualificationVO qualification) {
		if (lstQualification != null && lstQualification.size() > 0) {
			for (QualificationVO qualificationVO : lstQualification) {
				qualification = new QualificationVO();
				if (!TextUtils.isEmpty(qualificationVO.getName())) {
					qualification.setName(qualificationVO.getName());
					qualification.setImgOrigin(qualificationVO.getImgOrigin());
					qualification.setImgFullUrlByOrigin(qualificationVO.getImgFullUrlByOrigin());
					listQualification.add(qualification);
				}
			}
		}
	}

}
