/*
 * Shows a paged news list for one category, with a carousel of top items above it, fetched from
 * the server by JSON POST and cached as raw response text under a key made of the news URL and the
 * category id. onCreateView picks between a server fetch and the cached response. refreshTask
 * reloads page one and rebuilds the list through init, while loadMoreTask appends later pages to
 * the existing adapter. Pull-down and pull-up gestures on the refresh view start these two
 * requests, and every response path tells the view its refresh or load has finished. Tapping a row
 * opens that item's detail page and records it as read in the local database.
 */
package com.cydetia.trace.sp.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.MainActivity;
import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.TraceInfoActivity;
import com.cydetia.trace.sp.adapter.NewsAdapter;
import com.cydetia.trace.sp.base.BaseFragment;
import com.cydetia.trace.sp.bean.GetNewsListRequest;
import com.cydetia.trace.sp.bean.GetNewsListResponse;
import com.cydetia.trace.sp.bean.MessageStatus;
import com.cydetia.trace.sp.bean.NewsEntity;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.ACache;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.JFileKit;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.cydetia.trace.sp.view.AbPullToRefreshView;
import com.cydetia.trace.sp.view.CarouselPicture;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * (新闻)
 */
public class NewsFragment extends BaseFragment {

	private static final String TAG = NewsFragment.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance in the process: only the first NewsFragment to
	 * build its view while online is forced to fetch from the server, and later ones use the
	 * cached response when one exists.
	 */
	private static boolean isFirst = true;
	List<NewsEntity> deleteNews;
	private Activity mActivity = null;
	private Resources resources;
	/**
	 * Holds the carousel header currently added to the list so init can remove it before adding a
	 * new one; onCreateView inflates its layout into a local of the same name, not into this
	 * field.
	 */
	private View view;
// 下拉刷新控件

	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	private GetNewsListResponse getNewsListResponse = null;
   
	/**
	 * currentPage is the last page shown and totalPage comes from the server; the footer listener
	 * compares them, so with totalPage 3 and currentPage 3 a pull-up only shows the no_more toast.
	 */
	private int currentPage =1;
	private int totalPage =1;
	/**
	 * Stays null when the no-argument constructor is used; string concatenation then puts "null"
	 * at the end of the cache key, which matches the String.valueOf key written in refreshTask.
	 */
	private Long categoryId=null;
	private int pageSize = FinalConstant.NEWS_PAGE_SIZE ;
	private NewsAdapter mNewsAdapter;
	
	/**
	 * The list handed to the adapter in init; item clicks look up entries in it.
	 */
	private List<NewsEntity> newslist = new ArrayList<NewsEntity>();
	private List<NewsEntity> newsToplist = new ArrayList<NewsEntity>();
	private TextView mNoneNews;
	private ACache mACache;
	
	private int width;
	private int height;
    private DbAdapter mDbAdapter;
    private String newsId;
    public NewsFragment(){
    	
    }
    /**
     * This id goes into every list request and into the cache key.
     */
    public NewsFragment(Long id){
    	categoryId=id;
    	
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lg.i(TAG, "onCreate");
		// The cast means the fragment must be attached to MainActivity, otherwise a
		// ClassCastException is thrown here.
		mActivity=((MainActivity)getActivity());
		mACache=ACache.get(mActivity, FinalConstant.NEWS_CACHE_PATH);
		mDbAdapter=DbAdapter.getInstance(mActivity);
		//获取手机的宽度和高度
		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
			width = metric.widthPixels;  // 屏幕宽度（像素）
			 height = metric.heightPixels;  // 屏幕高度（像素）
		Lg.i(TAG, "屏幕宽度"+width+"屏幕高度"+height);
		// Uses the same placeholder drawable while loading, for an empty URI and on failure, with
		// memory and disc caching turned on.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.new_error_imgss)
				.showImageForEmptyUri(R.drawable.new_error_imgss)
				.showImageOnFail(R.drawable.new_error_imgss)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();
	}
	 private DisplayImageOptions options;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Lg.i(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_news, null);
		resources = getResources();
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) view.findViewById(R.id.mListView);
		//添加隐藏的headView
		View headView=new View(mActivity);
		headView.setVisibility(View.GONE);
		mListView.addHeaderView(headView);
		mNoneNews = (TextView) view.findViewById(R.id.none_news);

	mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));

		setListtener();
		// Read once here for both branches: online and first gives a server fetch, online with a
		// cache gives the cache, online without a cache gives a fetch, and offline gives the cache
		// or the ERR004 toast.
		String ncache=mACache.getAsString(FinalConstant.NEWS_URL+categoryId);
		if (CheckNetwork.isNetworkConnected(mActivity)) {
		if(isFirst) {
		//首次刷新服务器数据
			isFirst = false;
			refreshTask();
		}else {
			if(ncache!=null){
				// The cached text is the full response body stored by refreshTask, so it parses
				// into the same response type.
				getNewsListResponse = AbJsonUtil.fromJson(ncache, GetNewsListResponse.class);
				newslist=getNewsListResponse.getResultData().getLstDetail();
				newsToplist=getNewsListResponse.getResultData().getTopDetail();
				totalPage=getNewsListResponse.getResultData().getTotalPage();
				
			    init();	
			}else {
				refreshTask();
			}
			
		}
		}else {
			if (ncache != null) {
				getNewsListResponse = AbJsonUtil
						.fromJson(ncache, GetNewsListResponse.class);
				newslist = getNewsListResponse.getResultData().getLstDetail();
				newsToplist = getNewsListResponse.getResultData().getTopDetail();

				init();
			} else {
				MyToast.showShort(mActivity, R.string.ERR004);
			}
			
		}
		return view;
	}

	private void setListtener() {
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						
						// When offline no request is sent, so the header spinner has to be stopped
						// here instead of in a response callback.
						if (CheckNetwork.isNetworkConnected(mActivity)) {
							refreshTask();
						}else{
							MyToast.showShort(mActivity, R.string.ERR004);
							mAbPullToRefreshView.onHeaderRefreshFinish();
						} 
					}
				});

		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						
						if (CheckNetwork.isNetworkConnected(mActivity)) {
							if (totalPage > currentPage) {
								loadMoreTask();
							} else {
								MyToast.showShort(mActivity,
										resources.getString(R.string.no_more));
								mAbPullToRefreshView.onFooterLoadFinish();
							}
						}else{
							MyToast.showShort(mActivity, R.string.ERR004);
							mAbPullToRefreshView.onFooterLoadFinish();
						}
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id, not the position, is used as the index into newslist, because the
				// position also counts the header views above the rows; this relies on the
				// adapter's id matching the item's index.
				newsId = newslist.get((int) id).getId();
				Log.i("tag", "newsId=" + newsId);
				actionStart(newslist.get((int) id).getUrl());
				mDbAdapter.insertNewsRead(newsId);
				
				// Called after the read record is inserted so that visible rows are redrawn.
				mNewsAdapter.notifyDataSetChanged();
			}
		});

	}
	/**
	 * Rebuilds the list from newslist and newsToplist. When there are top items, the previous
	 * carousel header is removed and a new one is added and started with a 5000 ms interval;
	 * otherwise only the removal happens. A new adapter is always set, so the list starts again
	 * from its first row.
	 */
	private void init(){

		if(newsToplist!=null && newsToplist.size()>0){
			CarouselPicture mCarouselPicture=null;
			mCarouselPicture=new CarouselPicture(mActivity);
			if(mListView.getHeaderViewsCount()!=0){
				mListView.removeHeaderView(view);
			}
			view=mCarouselPicture.getView();
			mListView.addHeaderView(view);
			mCarouselPicture.setData(newsToplist);
			mCarouselPicture.start(5000L);
		}else{
			if(mListView.getHeaderViewsCount()!=0){
				mListView.removeHeaderView(view);
			}
		}
			mNewsAdapter = new NewsAdapter(mActivity, newslist);
			mListView.setAdapter(mNewsAdapter);

	}
	
	/**
	 * Appends "&isback=1" to the item URL, URL-encodes the whole string and adds it after
	 * NEWS_DETAILS, so the item URL travels as one encoded value: "a?b=1" becomes
	 * "a%3Fb%3D1%26isback%3D1".
	 */
	private void actionStart(String url) {
		try {
			Lg.i(TAG, "新闻详情请求url=" + FinalConstant.NEWS_DETAILS
					+ URLEncoder.encode(url + "&isback=1", "utf-8"));
			TraceInfoActivity.actionStart(
					mActivity,
					"001",
					FinalConstant.NEWS_DETAILS
							+ URLEncoder.encode(url + "&isback=1", "utf-8"),
					resources.getString(R.string.news_details));
			getActivity().overridePendingTransition(R.anim.push_up_in,
					R.anim.push_up_out);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新
	 */
	private void refreshTask() {
		// A refresh always starts again at page one, whatever had been loaded before.
		currentPage = 1;
		new BaseService(mActivity.getApplicationContext());
		String url = FinalConstant.NEWS_URL;
		GetNewsListRequest getNewsListRequest = new GetNewsListRequest();
		getNewsListRequest.setCategoryId(categoryId);
		getNewsListRequest.setPageNo(currentPage);
		getNewsListRequest.setPageSize(pageSize);
		String Param = AbJsonUtil.toJson(getNewsListRequest);
		Lg.i(TAG, "新闻请求参数" + Param);
		AsyncHttpWrappe.post(mActivity, url, Param,
                new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Lg.i(TAG, "statusCode=" + statusCode + "\n response="
						+ response.toString());
				// Only a 200 response is parsed, but the header refresh is finished below in every
				// case.
				if (statusCode == HttpStatus.SC_OK) {
					getNewsListResponse = AbJsonUtil
							.fromJson(response.toString(),
									GetNewsListResponse.class);
					if (getNewsListResponse != null) {
						MessageStatus messageStatus = getNewsListResponse
								.getResultMessage();
						if(messageStatus!=null){
							// Only status "0" changes the list; any other status has its message
							// code turned into text through JFileKit and shown as a toast.
							if ("0"
									.equals(messageStatus.getStatus())) {
								// The response is cached and shown when either the list or the top
								// items is non-empty; when both are empty the none_news label is
								// shown and the current list stays as it was.
								if ((getNewsListResponse.getResultData()
										.getLstDetail() != null && getNewsListResponse.getResultData()
										.getLstDetail().size() > 0)||((getNewsListResponse.getResultData().getTopDetail() != null && getNewsListResponse.getResultData().getTopDetail().size() > 0))) {
									// Only page-one responses are written to the cache, so a
									// restore from the cache shows the first page alone.
									mACache.put(FinalConstant.NEWS_URL+String.valueOf(categoryId), response.toString());
									// 新闻列表
									newslist = getNewsListResponse.getResultData()
											.getLstDetail();
									//轮播点的新闻
									newsToplist = getNewsListResponse.getResultData()
											.getTopDetail();
							         // 获取 总页面数
									if(getNewsListResponse.getResultData()!=null){
										totalPage = getNewsListResponse.getResultData()
												.getTotalPage();	
									}
									init();
									mNoneNews.setVisibility(View.GONE);

								} else {
									mNoneNews.setVisibility(View.VISIBLE);
								}
							} else {
								// 获取错误码
								String messageCode = messageStatus
										.getMessageCode();
								String message = JFileKit
										.getMessageTextByCode(messageCode);
								MyToast.showShort(mActivity, "" + message);
							}
						}
						
						
					} else {
						MyToast.showShort(
								mActivity,
								resources
										.getString(R.string.connect_service_error));
					}
				}
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}

			// 当联网状态不稳定或联网不上时
			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Lg.i(TAG, "Throwable=" + throwable + "\n errorResponse="
						+ errorResponse);
				MyToast.showShort(mActivity,
						resources.getString(R.string.connect_service_error));
				// Stops the header spinner after network errors and non-success status codes,
				// which never reach onSuccess.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}

		});
	}

	/**
	 * 加载更多
	 */
	private void loadMoreTask() {
		// The request asks for the next page; the page number advances only once that page is
		// shown, so a failed or refused load asks for the same page again.
		new BaseService(mActivity.getApplicationContext());
		final String url = FinalConstant.NEWS_URL;
		final GetNewsListRequest getNewsListRequest = new GetNewsListRequest();
		getNewsListRequest.setCategoryId(categoryId);
		getNewsListRequest.setPageNo(currentPage + 1);
		getNewsListRequest.setPageSize(pageSize);
		String Param = AbJsonUtil.toJson(getNewsListRequest);
		Lg.i(TAG, "新闻请求参数" + Param);
		AsyncHttpWrappe
				.post(mActivity,
						url,
						Param,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									org.apache.http.Header[] headers,
									JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								Lg.i(TAG, "statusCode=" + statusCode
										+ "\n response=" + response.toString());
								if (statusCode == HttpStatus.SC_OK) {
									getNewsListResponse = AbJsonUtil
											.fromJson(response.toString(),
													GetNewsListResponse.class);
									// Computed with a null guard so that an unparsable body gives
									// the connect_service_error toast instead of an exception.
									MessageStatus messageStatus = getNewsListResponse != null ? getNewsListResponse
											.getResultMessage() : null;
									if (getNewsListResponse == null) {
										MyToast.showShort(mActivity,
												resources.getString(R.string.connect_service_error));
									} else if(messageStatus!=null){
										if ("0"
												.equals(messageStatus.getStatus())) {
											if (getNewsListResponse != null) {
												// 对全局返回结果进行空指针判断
												if ((getNewsListResponse.getResultData()
														.getLstDetail() != null && getNewsListResponse
														.getResultData().getLstDetail().size() > 0)) {
													List<NewsEntity> list = getNewsListResponse
															.getResultData()
															.getLstDetail();
													// New rows are added to the existing adapter instead
													// of going through init, so earlier pages and the
													// carousel stay in place.
													mNewsAdapter.addNewsItem(list);
													mNewsAdapter
															.notifyDataSetChanged();
													currentPage++;
												} else {
													// An empty page is treated as the end and leaves
													// currentPage unchanged.
													MyToast.showShort(
															mActivity,
															resources.getString(R.string.no_more));
												}
											} else {
												MyToast.showShort(
														mActivity,
														resources.getString(R.string.connect_service_error));
											}
										} else {
											// 获取错误码
											String messageCode = messageStatus
													.getMessageCode();
											String message = JFileKit
													.getMessageTextByCode(messageCode);
											MyToast.showShort(mActivity, ""
													+ message);
										}
									}
									
								}
								// Runs for every status code so the footer spinner always stops.
								mAbPullToRefreshView.onFooterLoadFinish();
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
								Lg.i(TAG, "Throwable=" + throwable
										+ "\n errorResponse=" + errorResponse);
								MyToast.showShort(mActivity,
										R.string.connect_service_error);
								mAbPullToRefreshView.onFooterLoadFinish();
							}

						});
	
	}
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same TAG, so analytics counts the time the
		// page is visible.
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
}
