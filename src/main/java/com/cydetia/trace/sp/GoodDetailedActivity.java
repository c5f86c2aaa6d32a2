/*
 * Shows the goods detail for a code passed in the launching intent. onCreate prepares image
 * options and views, then initData either posts the code to the goods-info endpoint or, when
 * offline, shows the error layout instead of the list. A successful response goes through nested
 * status checks to initJson, which rebuilds the two static lists and then creates the sectioned
 * adapter. The adapter reads those lists on every call. Section 0 shows property rows, collapsed
 * to five with a show-more or show-less row, and section 1 shows inspection reports whose
 * thumbnails open an image pager.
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
import com.cydetia.trace.sp.bean.GetGoodsInfoResponse;
import com.cydetia.trace.sp.bean.GetGoodsInfoResultDate;
import com.cydetia.trace.sp.bean.GoodPropertyInfo;
import com.cydetia.trace.sp.bean.GoodsRequest;
import com.cydetia.trace.sp.bean.MessageStatus;
import com.cydetia.trace.sp.bean.QuarantineInfo;
import com.cydetia.trace.sp.bean.TraceGoodsEntity;
import com.cydetia.trace.sp.bean.TraceGoodsExt;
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

public class GoodDetailedActivity extends BaseActivity {

	private final String TAG = GoodDetailedActivity.class.getSimpleName();

	/**
	 * Intent extra key; actionStart writes the code under it and initData reads it back, so both
	 * must use this constant.
	 */
	private static final String CCNO = "ccno";

	/**
	 * Static and replaced on each initJson call; holds the basic rows first, then the extra
	 * property rows, and section 0 of MyAdapter indexes straight into it.
	 */
	public static List<GoodPropertyInfo> listSimple;// 商品基本信息部分ListView数据源

	/**
	 * Holds only reports with a non-empty name; it backs section 1 and is also handed whole to
	 * ImagePagerActivity when a report is tapped.
	 */
	public static List<QuarantineInfo> listComplex;// 商品复杂信息部分ListView数据源

	private Resources resources;
	private Context mContext;
	private LinearLayout mLayout;
	private PinnedHeaderListView mListView;
	private LinearLayout mBackLL; // 回退
	private TextView mTitleTV; // title
	private TextView mTextView;
	private MyAdapter myAdapter;
	/**
	 * Set in onCreate before any request starts, so it already exists when report thumbnails are
	 * loaded; the same drawable serves while loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions options = null;

	private String ccno;

	/**
	 * The code becomes the extra under CCNO, which is all the new activity needs to fetch its
	 * data.
	 */
	public static void actionStart(Context mContext, String ccno) {
		Intent intent = new Intent(mContext, GoodDetailedActivity.class);
		intent.putExtra(CCNO, ccno);
		mContext.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_enterprise_message);

		// 设置DisplayImageOption
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.fail_qua).showImageForEmptyUri(R.drawable.fail_qua).showImageOnFail(R.drawable.fail_qua)
				.cacheInMemory(true) // 缓存
				.cacheOnDisc(true)
				.considerExifParams(true).build();

		// mContext and resources must be set before initView, because initView and initData both
		// read strings through resources.
		this.mContext = this;
		resources = mContext.getResources();
		initView();  //初始化控件
	}

	// 初始化控件
	private void initView() {
		mListView = (PinnedHeaderListView) findViewById(R.id.enterprise_message_listview);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mLayout = (LinearLayout) findViewById(R.id.enterprise_message_error);
		mTextView = (TextView) findViewById(R.id.enterprise_error_text);

		mBackLL = (LinearLayout) findViewById(R.id.left);
		mTitleTV = (TextView) findViewById(R.id.title);

		//设置回退
		mBackLL.setVisibility(View.VISIBLE);
		mTitleTV.setVisibility(View.VISIBLE);
		mTitleTV.setText(resources.getString(R.string.goods_information));

		// Called last so the list, error layout and title views are already bound when initData
		// shows or hides them.
		initData();
	}

	// 初始化数据
	private void initData() {
		Intent data = getIntent();
		// A missing extra leaves ccno null, and it is still sent in the request.
		if (data != null) {
			// 商品验证码
			ccno = data.getStringExtra(CCNO);
			if (CheckNetwork.isNetworkConnected(mContext)) {
				// The dialog opened here is closed on every path of onSuccess and in onFailure.
				DialogHelper.showProgressDialog(mContext, resources.getString(R.string.is_access_to_goods_information));
				requestGoodsDetailed(ccno);
			} else {
				// Offline: no request is made and no adapter is built; only the error layout and
				// its message remain visible.
				MyToast.showShort(mContext, R.string.ERR004);
				mLayout.setVisibility(View.VISIBLE);
				mTextView.setText(resources.getString(R.string.no_goods_information));
				mListView.setVisibility(View.GONE);
			}
		}

	}

	// 请求商品详细信息
	private void requestGoodsDetailed(String codenum) {
		new BaseService(mContext);
		GoodsRequest request = new GoodsRequest();
		request.setCcNo(codenum);
		// The request object is serialised into the JSON body of the POST.
		String jsonParams = AbJsonUtil.toJson(request);
		Lg.d(TAG, "--请求商品基本信息参数--" + codenum + "---请求商品基本信息url---" + FinalConstant.TRACE_GOODSBASEINFO);
		AsyncHttpWrappe.post(mContext, FinalConstant.TRACE_GOODSBASEINFO, jsonParams, new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (statusCode == HttpStatus.SC_OK) {
							Lg.d(TAG, "--请求商品基本信息结果值--" + response.toString());
							GetGoodsInfoResponse getGoodsInfoResponse = AbJsonUtil.fromJson(response.toString(), GetGoodsInfoResponse.class);
							// A null parse result or null resultData shows no toast; a null
							// resultMessage or a non-"0" status does, and the dialog is closed
							// below in every case.
							if (getGoodsInfoResponse != null) {
								MessageStatus resultMessage = getGoodsInfoResponse.getResultMessage();
								if (resultMessage != null) {
									String status = resultMessage.getStatus();
									// 0:成功
									if ("0".equals(status)) {
										GetGoodsInfoResultDate resultData = getGoodsInfoResponse.getResultData();
										if (resultData != null) {
											TraceGoodsEntity traceGoodsEntity = resultData.getGoodsEntity();
											if (traceGoodsEntity != null) {
												// Only a present goods entity reaches initJson, so
												// the adapter exists only after a fully successful
												// response.
												initJson(traceGoodsEntity);
											} else {
												MyToast.showShort(mContext, R.string.ERROR_NONE_GOODSINFO);
											}
										}
									} else {
										MyToast.showShort(mContext, R.string.ERROR_NONE_GOODSINFO);
									}
								} else {
									MyToast.showShort(mContext, R.string.ERR005);
								}
							}
						} else {
							MyToast.showShort(mContext, R.string.ERR005);
						}
						// Runs after every branch above, including a non-200 status.
						DialogHelper.closeProgressDialog();
					}

					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						Lg.i(TAG, "Throwable=" + throwable+ "\n errorResponse=" + errorResponse);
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

	// 初始化适配器
	private void initAdapter() {
		// Built only after initJson has filled both lists, so getCountForSection never sees them
		// null.
		myAdapter = new MyAdapter(mContext);
		// An invisible empty header view is added ahead of setAdapter, the order older ListView
		// versions require for header views.
		View v = new View(mContext);
		v.setVisibility(View.INVISIBLE);
		mListView.addHeaderView(v);
		mListView.setAdapter(myAdapter);
	}

	// 初始化商品基本信息数据
	private void addGoodsBasicInfo(GoodPropertyInfo goodPropertyInfo, TraceGoodsEntity traceGoodsEntity) {
		// The incoming goodPropertyInfo is not read; a new object is made for each row.
		TraceGoodsExt traceGoodsExt = traceGoodsEntity.getGoodsExt();
		Resources resources = getResources();
		//商品名称
		goodPropertyInfo = new GoodPropertyInfo();
		goodPropertyInfo.setPropertyKey(resources.getString(R.string.goods_name));
		goodPropertyInfo.setPropertyValue(traceGoodsEntity.getName());
		// The name row is always added, even when the name is null; with goodsExt present four
		// more rows follow (brand, origin, type, production date), so this adds 1 or 5 rows.
		listSimple.add(goodPropertyInfo);

		//商品相关信息
		if (traceGoodsExt != null) {
			//商品品牌
			goodPropertyInfo = new GoodPropertyInfo();
			goodPropertyInfo.setPropertyKey(resources.getString(R.string.brand));
			goodPropertyInfo.setPropertyValue(traceGoodsExt.getBrand());
			listSimple.add(goodPropertyInfo);
			//商品产地
			goodPropertyInfo = new GoodPropertyInfo();
			goodPropertyInfo.setPropertyKey(resources.getString(R.string.origin));
			goodPropertyInfo.setPropertyValue(traceGoodsExt.getCountry());
			listSimple.add(goodPropertyInfo);
			//商品类型
			goodPropertyInfo = new GoodPropertyInfo();
			goodPropertyInfo.setPropertyKey(resources.getString(R.string.goods_type));
			goodPropertyInfo.setPropertyValue(traceGoodsExt.getGoodsType());
			listSimple.add(goodPropertyInfo);
			//生产日期
			goodPropertyInfo = new GoodPropertyInfo();
			goodPropertyInfo.setPropertyKey(resources.getString(R.string.production_date));
			goodPropertyInfo.setPropertyValue(traceGoodsExt.getProductionDate());
			listSimple.add(goodPropertyInfo);
		}
	}

	// 加载商品其它属性数据
	private void addGoodsOtherProperty(GoodPropertyInfo goodPropertyInfo, TraceGoodsEntity traceGoodsEntity) {

		// Appends extension properties after the basic rows, copying only entries whose key and
		// value are both non-empty; for example [("Weight","1kg"), ("Color","")] adds only the
		// Weight row.
		if (traceGoodsEntity.getGoodsExt() != null) {
			List<GoodPropertyInfo> goodPropertyInfos = traceGoodsEntity.getGoodsExt().getPropertyInfoList();
			if (goodPropertyInfos != null && goodPropertyInfos.size() > 0) {
				int size = goodPropertyInfos.size();
				for (int i = 0; i < size; i++) {
					goodPropertyInfo = new GoodPropertyInfo();
					if (!TextUtils.isEmpty(goodPropertyInfos.get(i).getPropertyKey())
							&& !TextUtils.isEmpty(goodPropertyInfos.get(i).getPropertyValue())) {
						goodPropertyInfo.setPropertyKey(goodPropertyInfos.get(i).getPropertyKey());
						goodPropertyInfo.setPropertyValue(goodPropertyInfos.get(i).getPropertyValue());
						listSimple.add(goodPropertyInfo);
					}
				}
			}
		}

	}

	// 加载商品检测报告数据
	private void addQuarantineReport(QuarantineInfo quarantineinfo, TraceGoodsEntity traceGoodsEntity) {
		// A report is kept when its name is non-empty; both image URLs are copied as they are,
		// even if empty.
		if (traceGoodsEntity.getGoodsExt() != null) {
			List<QuarantineInfo> quarantineInfos = traceGoodsEntity.getGoodsExt().getQuarantineInfoList();
			if (quarantineInfos != null && quarantineInfos.size() > 0) {
				int size = quarantineInfos.size();
				for (int i = 0; i < size; i++) {
					quarantineinfo = new QuarantineInfo();
					if (!TextUtils.isEmpty(quarantineInfos.get(i).getQuarantineName())) {
						quarantineinfo.setQuarantineName(quarantineInfos.get(i).getQuarantineName());
						quarantineinfo.setQurntnCompImgURL(quarantineInfos.get(i).getQurntnCompImgURL());
						quarantineinfo.setQurntnImgURL(quarantineInfos.get(i).getQurntnImgURL());
						listComplex.add(quarantineinfo);
					}
				}
			}
		}
	}

	// 解析并加载数据，修改UI
	private void initJson(TraceGoodsEntity traceGoodsEntity) {

		// These nulls are passed only to fill the parameters; each helper creates its own objects.
		GoodPropertyInfo goodPropertyInfo = null;
		QuarantineInfo quarantineinfo = null;
		// Both lists are replaced before the helpers append to them, so a second response does not
		// add to old rows.
		listSimple = new ArrayList<GoodPropertyInfo>();
		listComplex = new ArrayList<QuarantineInfo>();

		// 加载商品基本信息
		addGoodsBasicInfo(goodPropertyInfo, traceGoodsEntity);
		// 加载商品其它属性数据
		addGoodsOtherProperty(goodPropertyInfo, traceGoodsEntity);
		// 加载商品检测报告数据
		addQuarantineReport(quarantineinfo, traceGoodsEntity);

		initAdapter();
	}

	// 商品信息分组适配器：详细信息与检验报告
	private class MyAdapter extends SectionedBaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * False means section 0 is collapsed to default_size rows; the extra show-more or
		 * show-less row toggles it.
		 */
		private boolean showmore = false;
		/**
		 * Number of property rows shown while collapsed, and also the position of the show-more
		 * row.
		 */
		int default_size = 5;
		/**
		 * Overwritten on each getCountForSection call and not read anywhere else.
		 */
		private int count = 0;

		public MyAdapter(Context c) {
			mInflater = LayoutInflater.from(c);
		}

		public boolean isShowmore() {
			return showmore;
		}

		public void setShowmore(boolean showmore) {
			this.showmore = showmore;
		}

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
			// Always two sections, so the inspection header appears even when there are no
			// reports.
			return 2;
		}

		@Override
		public int getCountForSection(int section) {
			if (section == 0) {
				// With 8 rows: collapsed gives 6 (rows 0 to 4 plus show-more at 5), expanded gives
				// 9 (rows 0 to 7 plus show-less at 8). With 5 or fewer rows the count is the size
				// and there is no toggle row.
				if (listSimple.size() > default_size) {

					if (showmore) {
						count = listSimple.size() + 1;
					} else {
						count = default_size + 1;
					}
				} else {
					count = listSimple.size();
				}

				return count;
			} else if (section == 1) {
				return listComplex.size();
			}
			return 0;
		}

		@Override
		public View getItemView(final int section, final int position,View convertView, ViewGroup parent) {
			View itemView = null;

			if (section == 0) { //详细信息
				// Position 5 exists only when more than default_size rows exist, because otherwise
				// the count stops at the list size.
				if (position == default_size && !showmore) {
					itemView = mInflater.inflate(R.layout.show_more, null);
					itemView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showmore = true;
									// Invalidating makes the list query the counts again, so the
									// section length switches between 6 and size + 1.
									myAdapter.notifyDataSetInvalidated();
								}
							});

				} else if (position == listSimple.size() && showmore) {
					itemView = mInflater.inflate(R.layout.show_less, null);
					itemView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showmore = false;
									myAdapter.notifyDataSetInvalidated();
								}
							});
				} else {
					// A fresh view is inflated on each call; convertView is not reused.
					itemView = mInflater.inflate(R.layout.fragment_enterprise_message_base_list_item, null);

					TextView textName = (TextView) itemView.findViewById(R.id.enterprise_message_base_name);
					TextView textContent = (TextView) itemView.findViewById(R.id.enterprise_message_base_content);

					itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));

					// An empty key or value leaves that TextView as inflated; non-empty text is
					// trimmed before display.
					if (listSimple.size() > 0) {
						if (!TextUtils.isEmpty(listSimple.get(position).getPropertyKey())) {
							textName.setText(listSimple.get(position).getPropertyKey().trim());
						}
						if (!TextUtils.isEmpty(listSimple.get(position).getPropertyValue())) {
							textContent.setText(listSimple.get(position).getPropertyValue().trim());
						}
					}

				}
			} else if (section == 1) { //检验报告

				itemView = mInflater.inflate(R.layout.fragment_enterprise_message_qualification_list_iem, null);

				ImageView imageIco = (ImageView) itemView.findViewById(R.id.enterprise_message_qualification_company_ico);
				TextView mTextContent = (TextView) itemView.findViewById(R.id.enterprise_message_qualification_certificate_name);

				if (listComplex.size() > 0) {
					if (!TextUtils.isEmpty(listComplex.get(position).getQuarantineName())) {  //名称
						mTextContent.setText(listComplex.get(position).getQuarantineName().trim());
					}
					// The shared imageLoader fetches the thumbnail asynchronously with the options
					// from onCreate; an empty URL leaves the ImageView as inflated.
					if (!TextUtils.isEmpty(listComplex.get(position).getQurntnCompImgURL())) {  //icon
						// 异步加载缩略图
						ExitAplication.imageLoader.displayImage(
								listComplex.get(position).getQurntnCompImgURL(), imageIco, options);
					}

				}

				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tapped position and the full report list go to the pager, so it can
						// open at the chosen report.
						ImagePagerActivity.actionStart(mContext, position, FinalConstant.image_pager_good, listComplex);
					}
				});

			}
			return itemView;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			// The header is built in code on each call with a fixed 100-pixel height and 40 pixels
			// of left padding.
			LinearLayout mLinearLayout = new LinearLayout(mContext);
			mLinearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, 100));
			mLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.trace_title_bg));
			mLinearLayout.setPadding(40, 0, 0, 0);
			mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
			mLinearLayout.setOrientation(LinearLayout.VERTICAL);

			TextView tv = new TextView(mContext);
			tv.setTextSize(17);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextColor(Color.parseColor("#202020"));
			mLinearLayout.addView(tv);

			// Section 0 gets the detail title; any other section gets the inspection-report title.
			if (section == 0) { //详细信息
				tv.setText(resources.getString(R.string.detailed_information));
			} else { //检验报告
				tv.setText(resources.getString(R.string.inspection_report));
			}

			return mLinearLayout;
		}
	}
}
