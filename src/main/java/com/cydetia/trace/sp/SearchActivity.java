/*
 * Lets the user search news by keyword and page through the results, and keeps past keywords in a
 * local database. On creation the stored history is read on a worker thread and handed to the
 * main-thread handler, which fills the history list or shows the empty layout. A search, from the
 * button or from a history row, sets searchText and calls refreshTask for page one. Pulling down
 * repeats that request, and pulling up calls loadMoreTask for the next page. Both tasks post the
 * same JSON request and share currentPage, totalPage and mNewsAdapter, so a refresh must create
 * the adapter before more pages can be appended.
 */
package com.cydetia.trace.sp;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.adapter.NewsAdapter;
import com.cydetia.trace.sp.adapter.SearchHistoryAdapter;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.GetNewsListResponse;
import com.cydetia.trace.sp.bean.MessageStatus;
import com.cydetia.trace.sp.bean.NewsEntity;
import com.cydetia.trace.sp.bean.SearchNewsListRequest;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.JFileKit;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.common.utils.StringUtils;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.cydetia.trace.sp.view.AbPullToRefreshView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity{
	private static final String TAG = SearchActivity.class.getSimpleName();
	private Context mContext;
	private LinearLayout mBackBtn;
	private Button mSearchBtn;
	private LinearLayout mSearchLayout;
	private EditText mSearchET;
	private LinearLayout mNoneHistoryLL;	
	private TextView mSearchHistoryTV;
	private ListView mListView;
	private SearchHistoryAdapter mSearchHistoryAdapter;
	private List<String> mLists;
	private DbAdapter dbadapter;
	private Resources resources;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mNewsListView;
	private GetNewsListResponse getNewsListResponse;
	private NewsAdapter mNewsAdapter;
	private List<NewsEntity> lstDetail;
	/**
	 * Page counters shared by both tasks: refreshTask resets currentPage to 1 and stores the
	 * server's totalPage, and loadMoreTask advances currentPage. With totalPage 3, pages 2 and 3
	 * can be loaded; after that currentPage 3 is no longer below 3, so the footer shows no_more.
	 */
	private int currentPage = 1;    
    private int totalPage = 1 ;   
    /**
     * Sent as the page size in every request; nothing changes it.
     */
    private int pageSize = 20;
    private TextView search_txt;
    private String newsId;
    /**
     * Keyword of the current search. Both tasks read it, so it must be set before either runs; it
     * stays empty until a search is made.
     */
    private String searchText ="";
    
    /**
     * Created as a field, so it binds to the main thread's looper and handleMessage runs on the UI
     * thread. querySearchHistory's worker thread sends it an empty message once mLists is loaded,
     * and the message contents are ignored.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
           super.handleMessage(msg);
           if(mLists != null)
           {
        	   mNoneHistoryLL.setVisibility(View.GONE);
        	   mSearchHistoryTV.setVisibility(View.VISIBLE);
        	   // The footer carries the clear button and is added before setAdapter, which older
        	   // ListView versions require for footers.
        	   View view = LayoutInflater.from(mContext).inflate(R.layout.footer_btn, null);
        	   mListView.addFooterView(view);
        	   mListView.setFooterDividersEnabled(false);
        	   mSearchHistoryAdapter = new SearchHistoryAdapter(mContext, mLists);
        	   mListView.setAdapter(mSearchHistoryAdapter);
        	   Button clear = (Button) view.findViewById(R.id.clearBtn);
        	   // The clear button shares mClickListener with the search button, whose clearBtn
        	   // case handles the tap.
        	   clear.setOnClickListener(mClickListener);
           }else
           {

              // A null result from the database means no history: only the empty layout is shown,
              // and neither the adapter nor the footer with the clear button is added.
              mNoneHistoryLL.setVisibility(View.VISIBLE);            	  
           }
        }
    };   

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		resources = this.getResources();
		mContext = this;
		dbadapter = DbAdapter.getInstance(mContext);
		initView();
		setListener();
		// Runs last because its handler touches the views found in initView.
		querySearchHistory();
		
	}
	
	private void initView() {
		
		
		mBackBtn = (LinearLayout) findViewById(R.id.left);
		mSearchBtn = (Button) findViewById(R.id.right);
		mSearchBtn.setHeight(25);
		mSearchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		mSearchET = (EditText) findViewById(R.id.search_et);
		mNoneHistoryLL = (LinearLayout) findViewById(R.id.none_history);
		mSearchHistoryTV = (TextView) findViewById(R.id.search_history);
		mListView = (ListView) findViewById(R.id.mListView);
		search_txt = (TextView) findViewById(R.id.search_txt);
		mBackBtn.setVisibility(View.VISIBLE);
		mSearchBtn.setVisibility(View.VISIBLE);
		mSearchLayout.setVisibility(View.VISIBLE);
		mSearchET.setVisibility(View.VISIBLE);
		mSearchBtn.setTextColor(getResources().getColor(R.color.complaint));
		mSearchBtn.setText(R.string.search);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mNewsListView = (ListView) findViewById(R.id.mNewsListView);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		// 设置加载更多的样式(滚动条)
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
			
	}
	
	private void setListener(){
		mSearchBtn.setOnClickListener(mClickListener);
		
         mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				if(CheckNetwork.isNetworkConnected(mContext))
					refreshTask();
				else{
					MyToast.showShort(mContext, R.string.ERR004);
				}
				// The request is asynchronous, so this ends the pull animation at once;
				// refreshTask's success callback calls it again when the answer arrives.
				mAbPullToRefreshView.onHeaderRefreshFinish();
				
			}
		});
         
         
         
         // 设置监听器
         mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
 			
 			@Override
 			public void onFooterLoad(AbPullToRefreshView view) {
 				if(CheckNetwork.isNetworkConnected(mContext)){
 					if(totalPage > currentPage ){
 						loadMoreTask();
 					}else{
        				// 提示没有更多			     
        				MyToast.showShort(mContext,
        						resources.getString(R.string.no_more));
        			}
 				}else{
 					MyToast.showShort(mContext, R.string.ERR004);
 				}
 				
 				// As with the header, the footer animation ends right away, and loadMoreTask's
 				// success callback ends it again.
 				mAbPullToRefreshView.onFooterLoadFinish();
 				
 			}
 		});
         
 		mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				
				// The row id, cast to int, indexes lstDetail, the first-page list set by
				// refreshTask. The read mark is stored in the database and the adapter is
				// notified, so the list redraws with it.
				actionStart(lstDetail.get((int) id).getUrl());
				newsId = lstDetail.get((int) id).getId();
				dbadapter.insertNewsRead(newsId);
				mNewsAdapter.notifyDataSetChanged();
			}
		});
         
         
         mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

 			@Override
 			public void onItemClick(AdapterView<?> parent, View view, int position,
 					long id) {				
 				closeInputMethod();
 				mListView.setVisibility(View.GONE);
 				mNewsListView.setVisibility(View.VISIBLE);
 				// searchText is set first because refreshTask reads it, and the cursor goes to the
 				// end of the filled-in keyword. Unlike the search button, picking a history row
 				// does not store the keyword again.
 				searchText = mLists.get((int) id);
 				mSearchET.setText(searchText);
 				mSearchET.setSelection(searchText.length());
 				// refreshTask's success or failure callback closes this dialog.
 				DialogHelper.showProgressDialog(mContext, resources.getString(R.string.in_the_query));
 				refreshTask();
 			}
 		});
		
		
	}
	
	
	private void actionStart(String url){
		try {
			// The whole of url plus "&isback=1" is URL-encoded as one value and appended to
			// NEWS_DETAILS, so for url "a?b=1" the suffix becomes "a%3Fb%3D1%26isback%3D1". Every
			// Java platform must support UTF-8, so the catch exists only because the exception is
			// checked.
			Lg.i(TAG, "新闻详情请求url="+FinalConstant.NEWS_DETAILS+URLEncoder.encode(url+"&isback=1", "utf-8"));
			TraceInfoActivity.actionStart(mContext, "001", FinalConstant.NEWS_DETAILS+URLEncoder.encode(url+"&isback=1", "utf-8"), "新闻详情");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从数据库查询数据
	 */
	private void querySearchHistory() {
		// Reads the history off the main thread, leaves the result in mLists and signals the
		// handler to build the list.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mLists = dbadapter.findAllSearchHistoryData();
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.right:	
				
				// Blank or whitespace-only input does nothing: no history entry is stored and no
				// request is sent.
				searchText = mSearchET.getText().toString().trim();
				if(!StringUtils.isEmpty(searchText)){
					closeInputMethod();
					mSearchHistoryTV.setVisibility(View.GONE);
				  // 保存用户搜索的关键字
					dbadapter.insertSearchHistory("search_history", mSearchET.getText().toString().trim());			
					
	 				// The dialog stays up until refreshTask's success or failure callback closes
	 				// it.
	 				DialogHelper.showProgressDialog(mContext, resources.getString(R.string.in_the_query));
	 				refreshTask();
				}
				
				break;
                
			case R.id.clearBtn:
				// Deletes the stored history, the list's rows with it, and switches to the
				// empty-history layout.
				dbadapter.deleteSearchHistoryData();
				mLists.clear();
				mSearchHistoryAdapter.notifyDataSetChanged();
				mNoneHistoryLL.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mSearchHistoryTV.setVisibility(View.GONE);
				break;				
			default:
				break;
			}
		}
	};

	/**
	 * 关闭软键盘
	 */
	private void closeInputMethod(){
		InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(mSearchET.getWindowToken(),0);
	}
	
	/**
	 * 刷新数据
	 */
	private void refreshTask(){
		// A refresh always starts from page one, which also drops any pages loaded so far.
		currentPage = 1;
		
		// Only the constructor runs; the instance is not kept.
		new BaseService(mContext.getApplicationContext());
		SearchNewsListRequest searchNewsListRequest = new SearchNewsListRequest();
		searchNewsListRequest.setKeyword(searchText);
		searchNewsListRequest.setPageNo(currentPage);
		searchNewsListRequest.setPageSize(pageSize);
		String url = FinalConstant.SEARCH_NEWS_URL;
		// The request object is serialized to JSON and posted as the body; loadMoreTask sends the
		// same shape with a higher page number.
		String param = AbJsonUtil.toJson(searchNewsListRequest);
		Lg.i(TAG, "新闻搜索请求参数"+param);
		AsyncHttpWrappe.post(mContext, url, param,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Lg.i(TAG, "statusCode=" + statusCode + "\n response="
								+ response.toString());
						// Any status other than 200 skips parsing, but the dialog and the refresh
						// animation are still closed below.
						if (statusCode == HttpStatus.SC_OK) {
							getNewsListResponse = AbJsonUtil.fromJson(
									response.toString(),
									GetNewsListResponse.class);
							if(getNewsListResponse != null){
								MessageStatus resultMessage = getNewsListResponse.getResultMessage();
								if(resultMessage != null){
									// Status "0" is the server's success code. Any other status is
									// turned into message text by JFileKit from the message code
									// and shown as a toast.
									if ("0".equals(resultMessage.getStatus())) {
										lstDetail = getNewsListResponse.getResultData().getLstDetail();
										if(lstDetail != null && lstDetail.size() > 0){
											// A new adapter replaces the old one, so earlier
											// results and appended pages are dropped; loadMoreTask
											// later appends to this adapter.
											mNewsAdapter = new NewsAdapter(mContext, lstDetail);
						        			mNewsListView.setAdapter(mNewsAdapter);
						        			mNoneHistoryLL.setVisibility(View.GONE);
						        			mListView.setVisibility(View.GONE);
						        			if(getNewsListResponse.getResultData()!=null){
						        				// totalPage is updated only when the first page has
						        				// hits; with none, the previous value stays.
						        				totalPage = getNewsListResponse.getResultData().getTotalPage();
						        			}
								        }else{
								        	// With no hits, the earlier results go and the empty layout
								        	// and history list come back with the no-results text.
								        	mNewsListView.setAdapter(null);
								        	mNoneHistoryLL.setVisibility(View.VISIBLE);
								        	mListView.setVisibility(View.VISIBLE);
								        	search_txt.setText(R.string.search_txt1);
								        }
									}else{
										String messageCode = resultMessage.getMessageCode();
										String text = JFileKit.getMessageTextByCode(messageCode);																			
										 MyToast.showShort(mContext,""+text);																			
									}
									
								}										
							}else{
								MyToast.showShort(mContext,
										resources.getString(R.string.connect_service_error));
							}
							
						}
						// Reached on every success path, including a non-200 status and a null
						// parse result.
						DialogHelper.closeProgressDialog();
						mAbPullToRefreshView.onHeaderRefreshFinish();


					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Lg.i(TAG, "Throwable=" + throwable + "\n errorResponse="
								+ errorResponse);			
						// The failure is reported, and the dialog opened by the search is closed.
						MyToast.showShort(mContext,
								resources.getString(R.string.ERR005));
						DialogHelper.closeProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// loopj hands a body that is not JSON (an error page) to this overload: it fails the same way.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
	}
	
	private void loadMoreTask() {
		// The page number advances before the request, and the failure callback steps it back.
		currentPage ++;
		new BaseService(mContext.getApplicationContext());
		SearchNewsListRequest searchNewsListRequest = new SearchNewsListRequest();
		searchNewsListRequest.setKeyword(searchText);
		searchNewsListRequest.setPageNo(currentPage);
		searchNewsListRequest.setPageSize(pageSize);
		String url = FinalConstant.SEARCH_NEWS_URL;
		String param = AbJsonUtil.toJson(searchNewsListRequest);
		Lg.i(TAG, "新闻请求参数"+param);
		AsyncHttpWrappe.post(mContext, url, param,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Lg.i(TAG, "statusCode=" + statusCode + "\n response="
								+ response.toString());
						if (statusCode == HttpStatus.SC_OK) {
							getNewsListResponse = AbJsonUtil.fromJson(response.toString(),
									GetNewsListResponse.class);	
							// Any status other than "0", or a null parse result, shows nothing;
							// only the footer animation is ended.
							MessageStatus resultMessage = getNewsListResponse != null ? getNewsListResponse.getResultMessage() : null;															
							if(resultMessage != null && "0".equals(resultMessage.getStatus())){
								if(getNewsListResponse != null){
									if(getNewsListResponse.getResultData().getLstDetail()!=null
											&& getNewsListResponse.getResultData().getLstDetail().size() > 0){
										List<NewsEntity> list = getNewsListResponse.getResultData().getLstDetail();
										// Appends to the adapter built by refreshTask. The footer
										// listener calls this method only while totalPage exceeds
										// currentPage, and totalPage rises above its initial 1
										// only in the refreshTask path that also creates
										// mNewsAdapter.
										mNewsAdapter.addNewsItem(list);
										mNewsAdapter.notifyDataSetChanged();
									}else{
										MyToast.showShort(mContext,
												resources.getString(R.string.no_more));
									}
									
								}else{
									MyToast.showShort(mContext,
											resources.getString(R.string.connect_service_error));
								}
							}							
							
						}
						mAbPullToRefreshView.onFooterLoadFinish();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Lg.i(TAG, "Throwable=" + throwable + "\n errorResponse="
								+ errorResponse);
						// The failed page is asked for again on the next load.
						currentPage--;
						MyToast.showShort(mContext,
								R.string.connect_service_error);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// loopj hands a body that is not JSON (an error page) to this overload: it fails the same way.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
		

	}

	
}
