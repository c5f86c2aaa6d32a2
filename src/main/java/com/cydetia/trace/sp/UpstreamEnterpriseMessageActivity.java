/*
 * Shows the upstream company details for the CompanyDetailRequest handed in through the starting
 * Intent. onCreate builds the image options, then initView binds the views and calls initData.
 * initData posts the request as JSON when the device is online. A successful reply with status "0"
 * and result data goes to initUpstreamJson, which rebuilds the two static lists and attaches
 * MyAdapter. MyAdapter reads those lists to draw two pinned sections: key/value rows that collapse
 * after three, and qualification images that open an image pager when tapped.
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
import com.cydetia.trace.sp.bean.CompanyPropertyInfo;
import com.cydetia.trace.sp.bean.GetUpperInfoResponse;
import com.cydetia.trace.sp.bean.GetUpperInfoResultData;
import com.cydetia.trace.sp.bean.MessageStatus;
import com.cydetia.trace.sp.bean.QualityInfo;
import com.cydetia.trace.sp.bean.UpperPropertyInfo;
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

/**
 * @Title: UpstreamEnterpriseMessageActivity.java
 * @Package com.cydetia.trace.sp
 * @Description: 企业上游基本信息
 */
public class UpstreamEnterpriseMessageActivity extends BaseActivity {
	private final String TAG = UpstreamEnterpriseMessageActivity.class.getSimpleName();
	// 上级传递过来的字符串
	private static final String COMPANYDETAILREQUEST = "companyDetailRequest";

	// 全局的Context
	private Context mContext;
	/**
	 * Cached in onCreate before initView runs, because initData needs it for the progress-dialog
	 * text and the error text.
	 */
	private Resources resources;

	/**
	 * Hidden and replaced by mLayout when there is no network; it gets its adapter only after a
	 * successful reply.
	 */
	private PinnedHeaderListView mListView;
	private MyAdapter myAdapter;
	private DisplayImageOptions options;
	// 页面传递过来的对象参数，用来请求上游信息
	private CompanyDetailRequest companyDetailRequest;
	/**
	 * Error panel, made visible by initData only in the offline branch, with mTextView holding its
	 * message.
	 */
	private LinearLayout mLayout;
	private TextView mTextView;

	private TextView mTitleTV;
	private LinearLayout mBackLL;

	/**
	 * Public static lists shared between the activity and MyAdapter; the two lists below are
	 * replaced on each successful load.
	 */
	public static List<CompanyPropertyInfo> listBases;
	/**
	 * Rows of section 0: the fixed name, goods type and origin entries, followed by the server's
	 * extra properties, in that order.
	 */
	public static List<UpperPropertyInfo> listUpstreamBases;
	/**
	 * Rows of section 1; the whole list is also handed to ImagePagerActivity when a row is tapped.
	 */
	public static List<QualityInfo> listUpstreamQualification;

	/**
	 * @Title: actionStart
	 * @Description: 通过此方法启动该Activity
	 * @param mContext
	 *            上下文
	 * @param companyDetailRequest
	 *            实体对象
	 * @return void 返回类型
	 */
	public static void actionStart(Context mContext, CompanyDetailRequest companyDetailRequest) {
		Intent intent = new Intent(mContext, UpstreamEnterpriseMessageActivity.class);

		// Stored under COMPANYDETAILREQUEST, the same key initData reads back with
		// getSerializableExtra.
		intent.putExtra(COMPANYDETAILREQUEST, companyDetailRequest);

		mContext.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_enterprise_message);
		// One drawable serves as the loading, empty-URL and failure image; MyAdapter uses these
		// options for qualification thumbnails, cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.fail_qua)
				.showImageForEmptyUri(R.drawable.fail_qua)
				.showImageOnFail(R.drawable.fail_qua)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.build();
		// mContext and resources must be set before initView, since initView calls initData, which
		// uses both.
		mContext = this;
		resources = mContext.getResources();
		initView();
	}

	/**
	 * @Title: initData
	 * @Description: 初始化数据内容
	 */
	private void initData() {
		Intent data = getIntent();
		// With no Intent nothing loads, and the list stays visible with no adapter.
		if (data != null) {
			companyDetailRequest = (CompanyDetailRequest) data.getSerializableExtra(COMPANYDETAILREQUEST);
			if (CheckNetwork.isNetworkConnected(mContext)) {
				// When online but the extra is null, no dialog is shown and no request is sent.
				if (companyDetailRequest != null) {
					// Every callback path of the request closes this dialog.
					DialogHelper.showProgressDialog(mContext, resources.getString(R.string.is_access_to_the_upstream_information));
					requestUpstreamDetailed(companyDetailRequest);
				}
			} else {
				MyToast.showShort(mContext, R.string.ERR004);
				// Offline case: a toast is shown, and the error panel replaces the list with the
				// no-upstream-information text.
				mLayout.setVisibility(View.VISIBLE);
				mTextView.setText(resources.getString(R.string.no_the_upstream_information));
				mListView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * @Title: requestUpstreamDetailed
	 * @Description: 请求http的post方式
	 * @param companyDetailRequest
	 */
	private void requestUpstreamDetailed(CompanyDetailRequest companyDetailRequest) {
		String url = FinalConstant.TRACE_UPSTREAMINFO;
		BaseService mBaseService = new BaseService(mContext);
		// The request bean is serialized into the JSON POST body.
		String params = AbJsonUtil.toJson(companyDetailRequest);
		Lg.d(TAG, "--请求上游基本信息参数--" + params + "---请求上游基本信息url---" + url);
		AsyncHttpWrappe.post(mContext, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Only status 200 is parsed; any other success code shows ERR005.
				if (statusCode == HttpStatus.SC_OK) {
					Lg.d(TAG, "--请求上游基本信息结果值--" + response.toString());
					GetUpperInfoResponse getUpperInfoResponse = AbJsonUtil.fromJson(response.toString(),
							GetUpperInfoResponse.class);
					// If the body does not parse into a response, no toast is shown, but the
					// dialog still closes below.
					if (getUpperInfoResponse != null) {
						MessageStatus messageStatus = getUpperInfoResponse.getResultMessage();
						if (messageStatus != null) {
							// Status "0" marks success; the string compare also handles a null
							// status, which falls to ERROR_NONE_UPSTREAMFO.
							if ("0".equals(messageStatus.getStatus())) {
								GetUpperInfoResultData resultData = getUpperInfoResponse.getResultData();
								if (resultData != null) {
									// Only this branch builds the lists and attaches the adapter,
									// so on any error the list stays empty.
									initUpstreamJson(resultData);
								} else {
									MyToast.showShort(mContext, R.string.ERROR_NONE_UPSTREAMFO);
								}
							} else {
								MyToast.showShort(mContext, R.string.ERROR_NONE_UPSTREAMFO);
							}
						} else {
							MyToast.showShort(mContext, R.string.ERR005);
						}
					}
				} else {
					MyToast.showShort(mContext, R.string.ERR005);
				}
				// Runs after every branch above, so the dialog opened in initData is always
				// dismissed on success callbacks.
				DialogHelper.closeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Lg.i(TAG, "Throwable=" + throwable + "\n errorResponse=" + errorResponse);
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
	 * @Title: initView
	 * @Description: 初始化界面
	 */
	private void initView() {
		mListView = (PinnedHeaderListView) findViewById(R.id.enterprise_message_listview);
		// Removes the overscroll glow and stretch at the list edges.
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// 网络错误提示
		mLayout = (LinearLayout) findViewById(R.id.enterprise_message_error);
		// 网络错误提示
		mTextView = (TextView) findViewById(R.id.enterprise_error_text);

		// Shared title-bar views, shown here with the back area and the upstream title.
		mBackLL = (LinearLayout) findViewById(R.id.left);
		mTitleTV = (TextView) findViewById(R.id.title);
		mBackLL.setVisibility(View.VISIBLE);
		mTitleTV.setVisibility(View.VISIBLE);
		mTitleTV.setText(getResources().getString(R.string.upstream_info));

		// Called last because initData may touch mLayout, mTextView and mListView in its offline
		// branch.
		initData();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs only after data arrives, so getCountForSection never sees the static lists before they
	 * are built.
	 */
	private void initAdapter() {
		myAdapter = new MyAdapter(mContext);
		View v = new View(mContext);
		// 不可见的列表头
		v.setVisibility(View.INVISIBLE);
		// A blank invisible header sits above the first section; it is added before setAdapter,
		// the order older ListView versions require.
		mListView.addHeaderView(v);
		mListView.setAdapter(myAdapter);

	}

	/**
	 * @Title: addUpstreamBaseInfo
	 * @Description: 添加基本信息，包括，名字，货物类型，产地
	 * @param upperInfoResultData
	 *            服务器上游数据
	 * @param base
	 *            上游基本对象
	 * @return void 返回类型
	 */
	private void addUpstreamBaseInfo(GetUpperInfoResultData upperInfoResultData, UpperPropertyInfo base) {
		// The base argument is overwritten; each non-empty field adds one row. For example, a name
		// and an origin with no goods type give two rows.
		if (upperInfoResultData != null) {
			Resources resources = getResources();
			if (!TextUtils.isEmpty(upperInfoResultData.getName())) {
				base = new UpperPropertyInfo();
				base.setPropertyKey(resources.getString(R.string.upstream_name));
				base.setPropertyValue(upperInfoResultData.getName());
				listUpstreamBases.add(base);
			}
			if (!TextUtils.isEmpty(upperInfoResultData.getGoodsType())) {
				base = new UpperPropertyInfo();
				base.setPropertyKey(resources.getString(R.string.goodsType));
				base.setPropertyValue(upperInfoResultData.getGoodsType());
				listUpstreamBases.add(base);
			}
			if (!TextUtils.isEmpty(upperInfoResultData.getOrigin())) {
				base = new UpperPropertyInfo();
				base.setPropertyKey(resources.getString(R.string.origin1));
				base.setPropertyValue(upperInfoResultData.getOrigin());
				listUpstreamBases.add(base);
			}
		}
	}

	/**
	 * @Title: addUpstreamOtherPropertyInfo
	 * @Description: 添加属性内容，包括，属性名，属性值
	 * @param propertyInfoList
	 *            服务器返回的其他属性结合
	 * @param base
	 *            基本的UpperPropertyInfo实体对象
	 * @return void 返回类型
	 */
	private void addUpstreamOtherPropertyInfo(List<UpperPropertyInfo> propertyInfoList, UpperPropertyInfo base) {
		// Each entry is copied into a new object; entries with an empty key or an empty value are
		// dropped.
		if (propertyInfoList != null && propertyInfoList.size() > 0) {
			for (UpperPropertyInfo propertyInfo : propertyInfoList) {
				base = new UpperPropertyInfo();
				if (!TextUtils.isEmpty(propertyInfo.getPropertyKey())
						&& !TextUtils.isEmpty(propertyInfo.getPropertyValue())) {
					base.setPropertyKey(propertyInfo.getPropertyKey());
					base.setPropertyValue(propertyInfo.getPropertyValue());
					listUpstreamBases.add(base);
				}
			}
		}
	}

	/**
	 * @Title: addUpstreamQualification
	 * @Description: 添加资质对象
	 * @param lstQualification
	 *            服务器返回的资质集合
	 * @param qualification
	 *            基本的资质实体对象
	 * @return void 返回类型
	 */
	private void addUpstreamQualification(List<QualityInfo> lstQualification, QualityInfo qualification) {
		if (lstQualification != null && lstQualification.size() > 0) {
			for (QualityInfo lstQualificationVO : lstQualification) {
				qualification = new QualityInfo();
				// Entries without a name are skipped; image fields are copied as they are, even
				// when empty, and the adapter then leaves the placeholder image.
				if (!TextUtils.isEmpty(lstQualificationVO.getName())) {
					qualification.setName(lstQualificationVO.getName());
					qualification.setImgOrigin(lstQualificationVO.getImgOrigin());
					// 网络的路径
					qualification.setImgFullUrlByOrigin(lstQualificationVO.getImgFullUrlByOrigin());
					listUpstreamQualification.add(qualification);
				}
			}
		}

	}

	/**
	 * @Title: initUpstreamJson
	 * @Description: 初始化服务器数据
	 * @param upperInfoResultData
	 * @return void 返回类型
	 */
	private void initUpstreamJson(GetUpperInfoResultData upperInfoResultData) {
		if (upperInfoResultData != null) {
			UpperPropertyInfo base = null;
			// A fresh list replaces the previous one, so rows never accumulate across loads.
			listUpstreamBases = new ArrayList<UpperPropertyInfo>();
			addUpstreamBaseInfo(upperInfoResultData, base);
			List<UpperPropertyInfo> propertyInfoList = upperInfoResultData.getPropertyInfoList();
			if (propertyInfoList != null && propertyInfoList.size() > 0) {
				addUpstreamOtherPropertyInfo(propertyInfoList, base);
			}
			List<QualityInfo> lstQualification = upperInfoResultData.getLstQualification();
			// The qualification list is rebuilt on every load too, empty when the server sends no
			// entry, so section 1 never keeps an earlier company's qualifications.
			listUpstreamQualification = new ArrayList<QualityInfo>();
			if (lstQualification != null && lstQualification.size() > 0) {
				QualityInfo qualification = null;
				addUpstreamQualification(lstQualification, qualification);
			}
		}
		initAdapter();
	}

	/**
	 * Section 0 shows at most default_size data rows plus a toggle row while collapsed; section 1
	 * shows one row per qualification.
	 */
	private class MyAdapter extends SectionedBaseAdapter {

		private LayoutInflater mInflater;
		/**
		 * Last computed row count of section 0, reset on each getCountForSection call for that
		 * section.
		 */
		private int count = 0;

		public boolean isShowmore() {
			return showmore;
		}

		public void setShowmore(boolean showmore) {
			this.showmore = showmore;
		}

		/**
		 * Toggled by the show-more and show-less rows; it starts collapsed.
		 */
		private boolean showmore = false;// 展开收起标记
		int default_size = 3;

		public MyAdapter(Context c) {
			mInflater = LayoutInflater.from(c);
		}

		/**
		 * Rows are built directly from the static lists in getItemView, so item lookups are not
		 * used.
		 */
		public Object getItem(int section, int position) {
			return null;
		}

		public long getItemId(int section, int position) {
			return 0;
		}

		@Override
		public int getSectionCount() {
			// Fixed at two: 0 for the base information, 1 for the qualifications.
			return 2;// 组的个数
		}

		@Override
		public int getCountForSection(int section) {
			int sectionCount = 0;
			// Example: 5 rows collapsed gives 3 + 1 = 4 (three rows and show more); expanded gives
			// 5 + 1 = 6 (show less last). With 3 or fewer rows there is no toggle, so 2 rows give
			// 2.
			if (section == 0) {
				if (listUpstreamBases.size() > default_size) {
					if (showmore) {
						count = listUpstreamBases.size() + 1;
					} else {
						count = default_size + 1;
					}
				} else {
					count = listUpstreamBases.size();
				}
				sectionCount = count;
			} else if (section == 1) {
				// A null or empty qualification list yields zero rows.
				if (listUpstreamQualification != null && listUpstreamQualification.size() > 0) {
					sectionCount = listUpstreamQualification.size();
				}
			}
			return sectionCount;
		}

		@Override
		public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call; convertView is not reused.
			View layout = null;
			Lg.d(TAG, "section" + section);
			if (section == 0) {
				// While collapsed, position 3 is the extra row past the three data rows; this only
				// occurs when there are more than three, since otherwise the count equals the
				// size.
				if (position == default_size && !showmore) {
					layout = mInflater.inflate(R.layout.show_more, null);
					layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showmore = true;
							// Invalidating makes the list ask getCountForSection again, so the row
							// count changes from 4 to size + 1.
							myAdapter.notifyDataSetInvalidated();
						}

					});
				} else if (position == listUpstreamBases.size() && showmore) {
					layout = mInflater.inflate(R.layout.show_less, null);
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showmore = false;
							myAdapter.notifyDataSetInvalidated();
						}
					});

				} else {
					layout = mInflater.inflate(R.layout.fragment_enterprise_message_base_list_item, null);
					TextView mName = (TextView) layout.findViewById(R.id.enterprise_message_base_name);
					TextView mContent = (TextView) layout.findViewById(R.id.enterprise_message_base_content);
					layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					// In this branch position is always below the list size, given the counts
					// above, so get(position) addresses a data row.
					if (listUpstreamBases.size() > 0) {
						if (!TextUtils.isEmpty(listUpstreamBases.get(position).getPropertyKey())) {
							mName.setText((listUpstreamBases.get(position).getPropertyKey()).trim());
						}
						if (!TextUtils.isEmpty(listUpstreamBases.get(position).getPropertyValue())) {
							mContent.setText((listUpstreamBases.get(position).getPropertyValue()).trim());
						}
					}
				}
			} else if (section == 1) {
				layout = mInflater.inflate(R.layout.fragment_enterprise_message_qualification_list_iem, null);
				ImageView mImageIco = (ImageView) layout
						.findViewById(R.id.enterprise_message_qualification_company_ico);
				TextView mTextContent = (TextView) layout
						.findViewById(R.id.enterprise_message_qualification_certificate_name);
				if (listUpstreamQualification.size() > 0) {
					if (!TextUtils.isEmpty(listUpstreamQualification.get(position).getName())) {
						mTextContent.setText(listUpstreamQualification.get(position).getName().trim());
					}
					if (!TextUtils.isEmpty(listUpstreamQualification.get(position).getImgFullUrlByOrigin())) {
						// The shared application image loader fills the icon asynchronously with
						// the options from onCreate.
						ExitAplication.imageLoader.displayImage(
								listUpstreamQualification.get(position).getImgFullUrlByOrigin(), mImageIco, options);
					}
				}
				// The row's position and the whole list are passed on, so the pager can open at
				// the tapped qualification.
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImagePagerActivity.actionStart(mContext, position, FinalConstant.upstreadmimage_pager_good,
								listUpstreamQualification);
					}
				});
			}
			return layout;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

			LinearLayout layout = new LinearLayout(mContext);
			// Header height is a fixed 100 pixels, not density-scaled; the left padding of 40 is
			// also in pixels.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, 100); // 宽度和高度
			layout.setLayoutParams(param);
			layout.setBackgroundColor(mContext.getResources().getColor(R.color.trace_title_bg));
			layout.setPadding(40, 0, 0, 0);
			layout.setGravity(Gravity.CENTER_VERTICAL);

			layout.setOrientation(LinearLayout.VERTICAL);

			TextView tv = new TextView(mContext);
			// The size is in scaled pixels, the TextView default unit.
			tv.setTextSize(18);
			tv.setGravity(Gravity.CLIP_VERTICAL);
			tv.setTextColor(Color.parseColor("#202020"));
			layout.addView(tv);
			// Any section other than 0 gets the qualification title.
			if (section == 0) {
				tv.setText(resources.getString(R.string.basic_information));
			} else {
				tv.setText(resources.getString(R.string.qualification_information));
			}
			return layout;
		}

	}

}
