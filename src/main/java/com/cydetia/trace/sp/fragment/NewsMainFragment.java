/*
 * Builds the news home screen: a top bar with a search box and a member QR icon, a row of category
 * tabs, and a ViewPager with one NewsFragment per category. The category list comes from a network
 * request or, when offline, from a JSON string cached by ACache. Both sources feed a static
 * GetNewsListResponse, so a recreated fragment can rebuild its pager without another request.
 * InitViewPager then creates the tabs and pages, and MyOnPageChangeListener keeps the highlighted
 * tab and the strip's scroll position in step with the pager.
 */
package com.cydetia.trace.sp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.LoginActivity;
import com.cydetia.trace.sp.MainActivity;
import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.SearchActivity;
import com.cydetia.trace.sp.adapter.ViewPargerAdpt;
import com.cydetia.trace.sp.application.ExitAplication;
import com.cydetia.trace.sp.base.BaseFragment;
import com.cydetia.trace.sp.bean.GetNewsListRequest;
import com.cydetia.trace.sp.bean.GetNewsListResponse;
import com.cydetia.trace.sp.bean.MessageStatus;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.ACache;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.CommonUtil;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/** 
 * 新闻模块主页面
 * 
 * 1、加载缓存数据和解析缓存数据，并显示分类标签
 * 2、在网络连接时正常显示内容
 */
public class NewsMainFragment extends BaseFragment {

	private static final String TAG = NewsMainFragment.class.getSimpleName();
	
	/** 关闭*/
	private ImageView mLeftImg;
	/** 二维码*/
	private ImageView mRightImg;
	/** 网络错误提示背景*/
	private RelativeLayout mNetworkErrorRL;
	/** 加载中 */
	private LinearLayout mLoadingLL;
	/** 搜索内容框*/
	private LinearLayout mSearchLayout;
	/** 网络设置按钮*/
	private LinearLayout mNetwworkErrorSettingLL;
	/** 查询key*/
	private TextView mSearchTV;
	
	
	/**
	 * Static, so it outlives this instance: loadData skips the request when it already holds
	 * result data, and InitViewPager always reads its categories from here.
	 */
	private static GetNewsListResponse getNewsListResponse = null;
	private Resources resources;
	private LinearLayout layout;
	/**
	 * Position selected before the latest page change; onPageSelected compares it with the new
	 * position to pick the scroll direction.
	 */
	private int idex = 0;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragmentsList;
	private ACache mACache;
	/**
	 * Static last selected page, restored by InitViewPager's setCurrentItem when the pager is
	 * rebuilt.
	 */
	private static int pager = 0;
	private MainActivity mActivity;
	/**
	 * 新闻列表当前第几页
	 */
	private int currentPage = 1;
	
	/**
	 * 新闻列表的母类ID，如果想要查找子类，这个值就填子类的ID
	 */
	private Long categoryId = null;
	
	/**
	 * 新闻列表一页有几条
	 */
	private int pageSize = FinalConstant.NEWS_PAGE_SIZE;
	
	/** 显示二维码图片 */
	private View news_circle;
	/** 显示二维码图片的背景 */
	private FrameLayout fl_rightiv;
	/** 根布局 */
	private View view;
	/** 显示二维码 */
	public static PopupWindow mPopupWindow;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lg.i(TAG, "onCreate");
		
		// Throws ClassCastException if the host activity is not a MainActivity; the stored
		// reference is used as the Context throughout.
		mActivity=(MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Lg.i(TAG, "onCreateView");
		resources =getResources();
		
		view = inflater.inflate(R.layout.fragment_news_main, container, false);
		// The cache must exist before loadData runs, because the offline path reads the saved
		// category JSON from it.
		mACache=ACache.get(mActivity, FinalConstant.NEWS_CACHE_PATH);
		
		initView(view);
		loadData();
		return view;
	}

	private void initView(View view) {
		mLeftImg=(ImageView) view.findViewById(R.id.leftiv);
		mRightImg=(ImageView) view.findViewById(R.id.rightiv);
		mSearchLayout=(LinearLayout) view.findViewById(R.id.searchLayout);
		mSearchTV=(TextView) view.findViewById(R.id.search_tv);
		mLoadingLL=(LinearLayout) view.findViewById(R.id.loading);
		mLeftImg.setBackgroundResource(R.drawable.ic_left_img);
		
		mNetwworkErrorSettingLL=(LinearLayout) view.findViewById(R.id.netwwork_error_setting);
		mNetworkErrorRL=(RelativeLayout) view.findViewById(R.id.network_error);
		
		mLeftImg.setVisibility(View.VISIBLE);
		mRightImg.setVisibility(View.VISIBLE);
		mSearchLayout.setVisibility(View.VISIBLE);
		mSearchTV.setVisibility(View.VISIBLE);
		
		scrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView_home);
		layout = (LinearLayout) view.findViewById(R.id.ll_shouyebiaoqian);
	
		viewPager = (ViewPager) view.findViewById(R.id.viewparger_home);
		scrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

		// Listeners are attached only after every view they touch has been found above.
		setListener();
		
	}
	
	private HorizontalScrollView scrollView;
	
	private void setListener() {
		mNetworkErrorRL.setOnClickListener(mClickListener);
		mRightImg.setOnClickListener(mClickListener);
		mNetwworkErrorSettingLL.setOnClickListener(mClickListener);
		mSearchLayout.setOnClickListener(mClickListener);
	}

	private  void loadData(){
        // Online with a held response, the pager is rebuilt from memory; online without one,
        // refreshTask fetches it and hides the spinner itself. Offline, the last successful reply
        // saved by refreshTask is parsed instead.
        if (CheckNetwork.isNetworkConnected(mActivity)) {
        	mLoadingLL.setVisibility(View.VISIBLE);
			mNetworkErrorRL.setVisibility(View.GONE);
			if (getNewsListResponse!=null&&getNewsListResponse.getResultData()!=null) {
				Log.e("dxf", "--不重复加载--");
				InitViewPager();
            	mLoadingLL.setVisibility(View.GONE);
			}else{
				Log.e("dxf", "--重复加载--");
            	refreshTask();
			}
        	
        }else{
        	String content = mACache.getAsString(FinalConstant.CATEGORYID);
        	// An empty or missing cache entry and an unparsable one both end the same way: the
        	// error overlay with its settings button, plus a toast.
        	if (content!=null&&!"".equals(content)) {
        		getNewsListResponse = AbJsonUtil.fromJson(content, GetNewsListResponse.class);
        		if (getNewsListResponse!=null) {
        			InitViewPager();
        		}else {
        			mNetworkErrorRL.setVisibility(View.VISIBLE);
					mNetwworkErrorSettingLL.setVisibility(View.VISIBLE);
					MyToast.showShort(mActivity, R.string.network_none);
				}
			}else {
				mNetworkErrorRL.setVisibility(View.VISIBLE);
				mNetwworkErrorSettingLL.setVisibility(View.VISIBLE);
				MyToast.showShort(mActivity, R.string.network_none);
			}
        }
	}
	
	private void showLoginDialog(){
		DialogHelper.showConfirmDialog(getActivity(), resources.getString(R.string.helpful_hints), resources.getString(R.string.unlogin),new DialogHelper.CallBack() {
			
			@Override
			public void onPressButton(int buttonIndex) {
				// Index 0 is the confirm button; any other index just closes the dialog.
				if (buttonIndex==0) {
					startActivity(new Intent(getActivity(),LoginActivity.class));
					
				}
			}
		});
	}
	
	



	private void InitViewPager() {
		// Throws if the response has no result data or category list, so callers must have checked
		// both.
		int size= getNewsListResponse.getResultData().getLstCategory().size();
		if (size<=1) {
			layout.setVisibility(View.GONE);
		}
		fragmentsList = new ArrayList<Fragment>();
		int width;
		// Tabs share the screen width but never go below a quarter of it. With a 1080 px screen, 6
		// categories give 270 px tabs and a strip that scrolls; 3 categories give 360 px each.
		// Math.max keeps an empty list from dividing by zero.
		if (size>4) {
			width = CommonUtil.getScreenWidth(mActivity)/4;
		}else {
			width = CommonUtil.getScreenWidth(mActivity)/Math.max(size, 1);
		}
		
		for (int i = 0; i < size; i++) {
			
			// Each page receives its category id, so page i and tab i both refer to category i.
			NewsFragment homeItemfragment = new NewsFragment(Long.valueOf(getNewsListResponse.getResultData().getLstCategory().get(i).getId()));
			fragmentsList.add(homeItemfragment);

			TextView tv = new TextView(mActivity);
			ImageView iv = new ImageView(mActivity);
			iv.setLayoutParams(new LinearLayout.LayoutParams(width, 5));
			tv.setText(getNewsListResponse.getResultData().getLstCategory().get(i).getName());
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(10, 10, 10, 10);
			// The first tab starts green and disabled; a disabled TextView ignores clicks, so the
			// current tab cannot be selected again.
			if (i == 0) {
					iv.setBackgroundColor(mActivity.getResources().getColor(R.color.green));
					tv.setTextColor(mActivity.getResources().getColor(R.color.green));
					tv.setEnabled(false);
			} else {
				tv.setTextColor(mActivity.getResources().getColor(
						R.color.black1));
				iv.setBackgroundColor(Color.WHITE);
				tv.setEnabled(true);
			}
			tv.setLayoutParams(new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			tv.setSingleLine();
			// The tab's index is stored as its tag so the shared click handler knows which page to
			// show.
			tv.setTag(i);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem((Integer) v.getTag());
				}
			});
			layout.addView(tv);
		}
		
		viewPager.setAdapter(new ViewPargerAdpt(getChildFragmentManager(), fragmentsList));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(pager);

	}

	private void refreshTask() {
			new BaseService(mActivity.getApplicationContext());
			String url=FinalConstant.NEWS_URL;
			GetNewsListRequest listRequest=new GetNewsListRequest();
			// categoryId is left null here, so the request carries no category filter.
			listRequest.setCategoryId(categoryId);
			listRequest.setPageNo(currentPage);
			listRequest.setPageSize(pageSize);
			String param = AbJsonUtil.toJson(listRequest);
			Lg.i(TAG, "第一次启动app请求新闻参数"+param+"\n url="+url);
			// Both callbacks run on the main thread, which is why they update views directly.
			AsyncHttpWrappe.post(mActivity, url, param, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Lg.i(TAG, "statusCode="+statusCode+"\n response="+response.toString());
					// A reply is cached only when its status is "0" and it carries a category id;
					// only such a reply can later be rebuilt offline by loadData.
					if (statusCode == HttpStatus.SC_OK) {
						getNewsListResponse=AbJsonUtil.fromJson(response.toString(), GetNewsListResponse.class);
						if(getNewsListResponse != null){
							MessageStatus messageStatus = getNewsListResponse.getResultMessage();
	    					if(messageStatus != null){
	    						if("0".equals(messageStatus.getStatus())){
	    							if(getNewsListResponse.getResultData().getCategoryId()!=null){
	    								mACache.put(FinalConstant.CATEGORYID, response.toString());
	    								// A fragment left before the reply builds its pager when shown again.
	    								if (isAdded()) {
	    									InitViewPager();
	    								}
	    							}else{
	    								MyToast.showShort(mActivity, resources.getString(R.string.none_news_category));
	    							}
	    						}else {
	    							mNetworkErrorRL.setVisibility(View.VISIBLE);
									mNetwworkErrorSettingLL.setVisibility(View.GONE);
								}
	    					}
						}else{
							MyToast.showShort(mActivity, resources.getString(R.string.data_loading_failure));
						}
					}
					// Runs on every 200 reply, whatever its content.
					hiddenLoad();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Lg.i(TAG, "Throwable="+throwable+"\n errorResponse="+errorResponse);
					hiddenLoad();
					// A failed request shows a toast and the retry overlay, again without the
					// settings button, because the device has a connection.
					MyToast.showShort(mActivity, resources.getString(R.string.connect_service_error));
					mNetworkErrorRL.setVisibility(View.VISIBLE);
					mNetwworkErrorSettingLL.setVisibility(View.GONE);
				}
			});
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			int width;
			width = CommonUtil.getScreenWidth(mActivity)/4;
			for (int i = 0; i < layout.getChildCount(); i++) {
				TextView tv = (TextView) layout.getChildAt(i);
				tv.setTextColor(mActivity.getResources().getColor(
						R.color.black1));
				tv.setEnabled(true);
				if (position == i) {
					tv.setTextColor(mActivity.getResources().getColor(
							R.color.green));
					tv.setEnabled(false);
				}
			}
			// Scroll steps are a quarter screen wide. With 8 tabs, moving from 3 to 4 scrolls
			// right (3 < 4 and 4 > 2); moving back from 4 to 3 scrolls left, since 8 - 3 = 5 is
			// above 3. The step is smoothScrollBy, so scrolling past either end just stops at the
			// edge.
			if (idex < position && position>2) {
				scrollView.smoothScrollBy(width, 0);
			}else if (fragmentsList.size()-position>3) {
				scrollView.smoothScrollBy(-width, 0);
			}
			idex = position;
			// Saved in the static field so a rebuilt pager reopens on this page.
			pager = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	private void hiddenLoad(){
		mLoadingLL.setVisibility(View.GONE);
	}
	
	
	/**
	 * One handler serves four views, told apart by id. Only the retry overlay reloads data; the QR
	 * icon needs a stored card number and otherwise asks the user to log in.
	 */
	private android.view.View.OnClickListener mClickListener=new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.network_error:
					loadData();
					break;
				case R.id.rightiv:
					if (isLoggedIn()) {
						Log.i(TAG, "url="+Cfg.loadStr(mActivity, "member_codimg", ""));
						showMemberPicture(Cfg.loadStr(mActivity, "member_codimg", ""));
					}else {
						showLoginDialog();
					}
					
					break;
				case R.id.searchLayout:
					startActivity(new Intent(mActivity,SearchActivity.class));
					
					break;
				case R.id.netwwork_error_setting:
					openSystemSetting();
					break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		// Sets the support Fragment's private mChildFragmentManager field to null by reflection.
		// If the field is not found or cannot be written, the exception is rethrown unchecked and
		// the attach fails.
		super.onAttach(activity);
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	/**
	 * Clears the same private field after detaching, with the same unchecked rethrow on failure.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	private void openSystemSetting(){
		// Above API 10 this opens the main settings screen; older versions open wireless settings
		// for a result with request code 100, which this class does not handle.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ){ 
			startActivity( new Intent(android.provider.Settings.ACTION_SETTINGS)); 
		} else { 
			startActivityForResult( new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS),100); 
		} 
	}
	
/**
 * Shows the image at url in a full-screen popup. The BitmapDrawable background lets outside
 * touches close it, and tapping the content closes it too. The static field always points to the
 * most recently created popup.
 */
public void showMemberPicture(String url){
		
		View showView=mActivity.getLayoutInflater().inflate(R.layout.show_memberpicture, null);
		ImageView member_iv=(ImageView) showView.findViewById(R.id.iv_memberpicture);
		mPopupWindow = new PopupWindow(showView,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAtLocation(mRightImg, Gravity.CENTER, 0, 0);
		mPopupWindow.setFocusable(true);
		showView.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		// One placeholder is used while loading, for an empty url, and on failure, so a missing QR
		// link still shows an image.
		DisplayImageOptions options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.fail_qua)
		.showImageForEmptyUri(R.drawable.fail_qua)
		.showImageOnFail(R.drawable.fail_qua)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.build();
		ExitAplication.imageLoader.displayImage(url, member_iv, options);
	}

	/**
	 * Logged in means a non-empty stored member card number; the "" default makes a missing entry
	 * count as logged out.
	 */
	private boolean isLoggedIn(){
		String cardNo=Cfg.loadStr(getActivity(), "member_cardno", "");
		Lg.i(TAG, "vipdCaedCode="+cardNo);
		if (cardNo.equals("")) {
			return false;
		}else {
			return true;
		}
		
	}
	/**
	 * Swaps the top-right icon for the member's stored image on a transparent frame and shows the
	 * news_circle view; the news_defaultcaima image covers loading, an empty url and failure.
	 */
	private void showCaima(View view){
		mRightImg=(ImageView) view.findViewById(R.id.rightiv);
		
		news_circle=view.findViewById(R.id.news_circle);
		fl_rightiv=(FrameLayout) view.findViewById(R.id.fl_rightiv);
		fl_rightiv.setBackgroundResource(R.color.transparent);
		news_circle.setVisibility(View.VISIBLE);
		String url=Cfg.loadStr(getActivity(), "member_codimg", "");
		Log.i(TAG, "url="+url);
		DisplayImageOptions options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.news_defaultcaima)
		.showImageForEmptyUri(R.drawable.news_defaultcaima)
		.showImageOnFail(R.drawable.news_defaultcaima)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.build();           
		ExitAplication.imageLoader.displayImage(url, mRightImg,options);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// onStart runs after onCreateView, so view is already inflated; it runs on every return to
		// the screen, reloading the member image each time.
		if (isLoggedIn()) {
			showCaima(view);
		}
	};
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page-view span that onResume started under the same TAG.
		MobclickAgent.onPageEnd(TAG);
		Lg.i(TAG, "MobclickAgent.onPageEnd");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		Lg.i(TAG, "MobclickAgent.onPageStart");
	}
}
