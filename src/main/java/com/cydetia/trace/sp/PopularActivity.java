/*
 * Shows the list of popular activities fetched from the server and opens the detail screen for a
 * tapped entry. onCreate builds the views first and then starts one POST request. The JSON reply
 * is parsed into PopularActivitiesVO, and only a reply with status "0" and a non-null activity
 * list reaches initListViewData. activityInfoVOs is shared by the adapter and the click listener,
 * so both see the same entries. Every other outcome shows a toast.
 */
package com.cydetia.trace.sp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.adapter.PopularActivityAdapter;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.ActivityListVO;
import com.cydetia.trace.sp.bean.MessageStatus;
import com.cydetia.trace.sp.bean.PopularActivitiesVO;
import com.cydetia.trace.sp.bean.PopularResultData;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.JFileKit;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.view.AbPullToRefreshView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class PopularActivity extends BaseActivity{
	
	private static final String TAG = PopularActivity.class.getSimpleName();
	
	private Resources resources;
	private PopularActivitiesVO popularActivitiesVO;
	/**
	 * Set only from a successful response and null until then; it backs both the adapter and item
	 * clicks.
	 */
	private List<ActivityListVO> activityInfoVOs;

	private Activity mActivity;
	private ListView mListView;
	private PopularActivityAdapter mAdapter;
	private LinearLayout mNoneHistoryLL;
	private AbPullToRefreshView mAbPullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popular_activity);
		
		Lg.i(TAG, "进入热门活动页面");
		resources = getResources();
		mActivity = PopularActivity.this;
		
		// initView must run first, because the response handler calls initListViewData, which uses
		// the mListView that initView finds.
		initView();
		loadPopularActivitiesData();
	}
	
	private void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		LinearLayout left = (LinearLayout) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		title.setText(resources.getString(R.string.popular_list));
		title.setVisibility(View.VISIBLE);

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);
		mNoneHistoryLL = (LinearLayout) findViewById(R.id.none_history);
		// With no adapter set yet, the none_history layout shows until a non-empty list is bound,
		// and it stays visible if loading fails.
		mListView.setEmptyView(mNoneHistoryLL);

		// Both pull gestures are off, so the list loads once per screen open, with no refresh or
		// paging.
		mAbPullToRefreshView.setPullRefreshEnable(false);
		mAbPullToRefreshView.setLoadMoreEnable(false);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
	}
	
	/**
	 * Reached only once activityInfoVOs is non-null; an empty list still gets an adapter and
	 * leaves the empty view showing.
	 */
	private void initListViewData() {
		mAdapter = new PopularActivityAdapter(mActivity, activityInfoVOs);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header views, so position indexes activityInfoVOs directly, and
				// the whole tapped entry goes to the detail screen.
				PopularDetialsActivity.actionStart(mActivity, activityInfoVOs.get(position));
			}
		});
	}
	
	private void loadPopularActivitiesData() {
		// Without a connection no request is made and no dialog opens; only the ERR004 toast
		// appears.
		if (CheckNetwork.isNetworkConnected(mActivity)) {

			String url = FinalConstant.POPULARACTIVITIES;
			String params = "";

			DialogHelper.showProgressDialog(mActivity, resources.getString(R.string.loading));
			new BaseService(mActivity.getApplicationContext());
			AsyncHttpWrappe.post(mActivity, url, params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Lg.i(TAG, "获取热门活动列表返回JSON：" + response.toString());
					if (statusCode == HttpStatus.SC_OK) {
						popularActivitiesVO = AbJsonUtil.fromJson(response.toString(), PopularActivitiesVO.class);

						if (popularActivitiesVO != null) {
							MessageStatus resultMessage = popularActivitiesVO.getResultMessage();
							if (resultMessage != null) {
								// Status "0" is the success case; putting the constant first sends
								// a null status to the else branch instead of throwing.
								if ("0".equals(resultMessage.getStatus())) {
									PopularResultData popularResultData = popularActivitiesVO.getResultData();
									if (popularResultData != null) {
										activityInfoVOs = popularResultData.getActivityList();
										if (activityInfoVOs != null) {
											initListViewData();
										} else {
											MyToast.showShort(mActivity, resources.getString(R.string.data_loading_failure));
										}
									} else {
										MyToast.showShort(mActivity, resources.getString(R.string.data_loading_failure));
									}
								} else {
									// Any other status is mapped to text through its message code;
									// a null text would show as the word null because of the
									// string concatenation.
									String messageCode = resultMessage.getMessageCode();
									String text = JFileKit.getMessageTextByCode(messageCode);
									MyToast.showShort(mActivity, "" + text);
								}
							} else {
								MyToast.showShort(mActivity, resources.getString(R.string.connect_service_error));
							}
						} else {
							MyToast.showShort(mActivity, resources.getString(R.string.connect_service_error));
						}
					} else {
						MyToast.showShort(mActivity, resources.getString(R.string.connect_service_error));
					}
					// Placed after the whole branch chain, so the dialog closes on whichever toast
					// or list path ran.
					DialogHelper.closeProgressDialog();

				}
				
			   @Override
			   public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				   super.onFailure(statusCode, headers, throwable, errorResponse);
				   Lg.i(TAG, "Throwable="+throwable+"\n errorResponse="+errorResponse);
				   DialogHelper.closeProgressDialog();
				   MyToast.showShort(mActivity, resources.getString(R.string.connect_service_error));
			   }

			   @Override
			   public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				   // loopj hands a body that is not JSON (an error page) to this overload: it fails the same way.
				   onFailure(statusCode, headers, throwable, (JSONObject) null);
			   }
			});
		} else {
			MyToast.showShort(mActivity, R.string.ERR004);
		}
	}
	
	
	/**
	 * Needs no extras, since the list is fetched when the screen is created.
	 */
	public static void actionStart(Context mContext) {
		Intent intent = new Intent(mContext, PopularActivity.class);
		mContext.startActivity(intent);
	}
	
}
