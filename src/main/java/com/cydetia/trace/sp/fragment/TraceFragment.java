/*
 * Shows the trace result for one goods item: a header with the goods' basic data and prize status,
 * a row of level tabs, and a ViewPager with one list page per group of companies. Data comes
 * either from the static goodsResultData set by the constructor or, when the saved "history" flag
 * is true, from a POST of the goods code whose parsed result replaces that static field. Either
 * way the same three steps run in order: initGoodsBaseInfo fills the header, initNav groups
 * companies by consecutive levelNo and builds tabs, and initViewPager builds one page per group.
 * As a result, tab i, titels i, lists i and page i all refer to the same group. A page change
 * listener slides an indicator ImageView under the tabs, and a broadcast receiver registered on
 * the activity until onDestroy marks the prize as collected.
 */
package com.cydetia.trace.sp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.AcceptPrizeActivity;
import com.cydetia.trace.sp.ComplaintsActivity;
import com.cydetia.trace.sp.GoodDetailedActivity;
import com.cydetia.trace.sp.LoginActivity;
import com.cydetia.trace.sp.MagnifyImageActivity;
import com.cydetia.trace.sp.MainActivity;
import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.adapter.TraceAgencyLsvAdapter;
import com.cydetia.trace.sp.adapter.TraceFragmentPagerBaseAdapter;
import com.cydetia.trace.sp.adapter.TraceProcessLsvAdapter2;
import com.cydetia.trace.sp.adapter.TraceProducerLsvAdapter;
import com.cydetia.trace.sp.application.ExitAplication;
import com.cydetia.trace.sp.base.BaseFragment;
import com.cydetia.trace.sp.bean.Company;
import com.cydetia.trace.sp.bean.Goods;
import com.cydetia.trace.sp.bean.GoodsResultData;
import com.cydetia.trace.sp.bean.GoodsTraceResponse;
import com.cydetia.trace.sp.bean.MessageStatus;
import com.cydetia.trace.sp.bean.WinningInfo;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.CommonUtil;
import com.cydetia.trace.sp.common.utils.DateUtils;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * Requires a MainActivity host: onCreate casts getActivity() to it, and navigation callbacks go
 * through MainActivity's static handler.
 */
public class TraceFragment extends BaseFragment {

	/**
	 * Serves both as the log tag and as the page name reported to the analytics agent in onResume
	 * and onPause.
	 */
	private static final String TAG = TraceFragment.class.getSimpleName();
	/** 广播接收 */
	private MyBroadcastReceiver broadcastReceiver;
	
	/** 导航栏条目宽度 */
	private int item_width;
	/** 屏幕宽度 */
	private int mScreenWidth;
	/**
	 * Index of the page last reported by onPageSelected; onPageScrolled and
	 * onPageScrollStateChanged measure the indicator's offset from it.
	 */
	private int currentFragmentIndex;
	/**
	 * Pixel x offsets of the indicator ImageView: beginPosition is where the next translate
	 * animation starts and endPosition where it ends; once a page settles both are multiples of
	 * item_width.
	 */
	private int beginPosition, endPosition;
	/** 判断滑动至页面停止状态 */
	private boolean isEnd;
	/**
	 * Tab titles, one per group in lists and in the same order, filled by mergeDuplicate.
	 */
	private List<String> titels;
	/**
	 * Static, so it is shared by every instance of this fragment; the one-argument constructor and
	 * a successful trace request both overwrite it, and the no-argument constructor leaves the
	 * previous value in place.
	 */
	public static GoodsResultData goodsResultData;
	/**
	 * Companies split into runs of equal levelNo; each inner list becomes one ViewPager page.
	 */
	private List<List<Company>> lists;
	/** 导航容器 */
	private LinearLayout mLinearLayout;
	/** 水平滑动条 */
	private HorizontalScrollView mHorizontalScrollView;
	/** 存储FragmentList == ListView 集合 */
	private ArrayList<Fragment> fragments;
	/** 实现布局引入 动画效果 */
	private ImageView mImageView;
	// ViewPager
	private ViewPager pager;
	/**
	 * Taken from the host activity in onCreateView and used for every string lookup after that.
	 */
	private Resources resources;
	/**
	 * Image loader options for the goods picture: the same placeholder is shown while loading, for
	 * an empty URL and on failure, with memory and disk caching.
	 */
	private DisplayImageOptions options;
	/** 投诉 */
	private Button mComplaintBtn;
	/** 查看中奖信息 */
	private ImageButton mCheckTheRewardIB;
	
	/** 查看商品信息 */
	private ImageView mImageViewIv;
	/** 标题 */
	private TextView mTitleTV;
	/**
	 * Hidden when the goods' remaining days are zero or below, while the expired label is shown in
	 * its place.
	 */
	private LinearLayout mWarningLL;
	/** 返回键 */
	private LinearLayout mBackLL;
	/** 商品详细信息 */
	private LinearLayout mGoodsDetailed;
	/** 商品图片 */
	private ImageView mGoodsPicture;
	/** 过期时间 */
	private TextView mGuoqishijianTV;
	/** 剩余天数 */
	private TextView mOverdueDayTV;
	/** 已过期 */
	private TextView mHaveExpiredTV;
	/** 产地 */
	private TextView mProducingAreaTV;
	/** 生产日期 */
	private TextView mProducingDateTV;
	/** 商品类型 */
	private TextView mUniformPriceTV;
	/** 商品名称 */
	private TextView mGoodsNameTv;
	/** 溯源商品为空 */
	private TextView mTraceEmptyTV;
	/** 商品信息 */
	private Goods mGoods = new Goods();
	/** 条码、二维码 */
	private String codenum;
	/**
	 * Category id of the goods, read in initData and handed to reqestDetilData.
	 */
	private String mCategoryId;
	
	/**
	 * Set by showWinningIinfo from the local database; true when a prize record with this code is
	 * already stored, which suppresses the prize dialog.
	 */
	private boolean isExist = false;
	
	/**
	 * Host activity cast once in onCreate; used as context for dialogs, preferences, the database
	 * and the receiver registration.
	 */
	private MainActivity mActivity;
	/** 判断是溯源还是扫描进来 */
	private String flag;
	/** 触发点击事件 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Views registered with this listener in initView are matched by id; any other click
			// comes from a navigation tab created in initNav, whose Integer tag is its page index.
			switch (v.getId()) {
			case R.id.left:// 返回键
				// The back target depends on the saved flag: a scan trace sends
				// handler_traceToScanFragment1, anything else, including an empty flag, sends
				// handler_TracetoScanFragMent.
				if (FinalConstant.SCAN_TRACE.equals(flag)) {
					fragmentCallActivity(FinalConstant.handler_traceToScanFragment1);
				} else {
					fragmentCallActivity(FinalConstant.handler_TracetoScanFragMent);
				}
				
				break;
				
			case R.id.right1:// 投诉
				
				// A non-empty stored member card number counts as logged in; otherwise the login
				// screen receives the goods and the marker "1" and is started with request code
				// 100.
				String cardNo = Cfg.loadStr(mActivity,
						"member_cardno", "");
				// 判断是否是会员登录状态
				if (!"".equals(cardNo)) {
					ComplaintsActivity.actionStart(mActivity, mGoods);
				} else {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					intent.putExtra("good", mGoods);
					intent.putExtra("isclickcomplaints", "1");

					startActivityForResult(intent, 100);
				}
				
				
				break;
				
			case R.id.check_the_reward:// 查看中奖信息信息
				// Passes the winningInfo captured by showWinningIinfo; the button is made visible
				// only when that info reports a win, or when the broadcast receiver reveals it.
				AcceptPrizeActivity.actionStart(mActivity, winningInfo);
				break;
				
			case R.id.goods_detailed:// 详细信息
				// The detail screen is keyed only by the goods' ccNo.
				if (mGoods != null) {
					GoodDetailedActivity.actionStart(mActivity, mGoods.getCcNo());
				}
				
				break;
				
			case R.id.goods_picture:// 点击查看大图
				checkHDPic();
				break;

			default:
				
				if (pager != null) {
					// The tab index from setTag(i) selects the page; onPageSelected then updates
					// the tab highlight and the indicator.
					int position = (Integer) v.getTag();
					pager.setCurrentItem(position);
				}
				break;
			}
		}
	};
	
	private RelativeLayout rl_trace_bottom;
	
	/**
	 * No-argument constructor for the framework; it keeps whatever goodsResultData a previous
	 * instance or constructor stored.
	 */
	public TraceFragment() {
		
	}
	
	/**
	 * Stores the result in the static field, not on this instance, so later instances created
	 * without arguments see the same data.
	 */
	public TraceFragment(GoodsResultData goodsResultData) {
		TraceFragment.goodsResultData = goodsResultData;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException if the host is not a MainActivity.
		mActivity = (MainActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trace_fragment, container, false);
		
		resources = mActivity.getResources();
		
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_picture_1_1)
			.showImageForEmptyUri(R.drawable.default_picture_1_1)
			.showImageOnFail(R.drawable.default_picture_1_1).cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true).build();
		
		// An empty string when the preference is absent, which the back button and the prize
		// dialog treat as not a scan trace.
		flag  = Cfg.loadStr(mActivity, FinalConstant.FLAG, "");
		// 初始化控件
		initView(view);
		// 判断是查看历史还是扫描
		boolean fromHistory = Cfg.loadBool(mActivity, "history");
		// The history preference picks the source: true fetches the trace over the network and
		// builds the views in the response callback, false uses the static goodsResultData at
		// once. initView must run first in either case because every later step writes to its
		// views.
		if (fromHistory) {
			initData();
		} else {
			// 填充商品基本信息
			initGoodsBaseInfo();
			// 初始化导航
			initNav();
			// 初始化ViewPager
			initViewPager();
		}
		// Registered on both paths, so on the history path the receiver can fire before the
		// network response arrives.
		mRegisterReceiver();
		return view;
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(View mView) {

		// Only looks up views and wires listeners; no goods data is read here, so it can run
		// before the data exists.
		mHorizontalScrollView = (HorizontalScrollView) mView.findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout) mView.findViewById(R.id.hsv_content);
		mGoodsDetailed = (LinearLayout) mView.findViewById(R.id.goods_detailed);
		mImageView = (ImageView) mView.findViewById(R.id.img1);
		
		pager = (ViewPager) mView.findViewById(R.id.pager);
		mBackLL = (LinearLayout) mView.findViewById(R.id.left);
		mTitleTV = (TextView) mView.findViewById(R.id.title);
		
		mGoodsPicture = (ImageView) mView.findViewById(R.id.goods_picture);
		
		mUniformPriceTV = (TextView) mView.findViewById(R.id.uniformPrice);
		mProducingDateTV = (TextView) mView.findViewById(R.id.producing_date);
		mProducingAreaTV = (TextView) mView.findViewById(R.id.producing_area);
		mGuoqishijianTV = (TextView) mView.findViewById(R.id.tv_guoqishijian);
		mOverdueDayTV = (TextView) mView.findViewById(R.id.tv_overdue_day);
		
		mImageViewIv = (ImageView) mView.findViewById(R.id.goods_picture_iv);
		
		mHaveExpiredTV = (TextView) mView.findViewById(R.id.have_expired);
		mWarningLL = (LinearLayout) mView.findViewById(R.id.warning);
		mGoodsNameTv = (TextView) mView.findViewById(R.id.goods_name);
		mTraceEmptyTV = (TextView) mView.findViewById(R.id.trace_emptyView);
		mCheckTheRewardIB = (ImageButton) mView.findViewById(R.id.check_the_reward);
		
		rl_trace_bottom = (RelativeLayout) mView.findViewById(R.id.rl_trace_bottom);
		
		// 返回
		mBackLL.setVisibility(View.VISIBLE);
		// 投诉
		mComplaintBtn = (Button) mView.findViewById(R.id.right1);
		mComplaintBtn.setVisibility(View.VISIBLE);
		mComplaintBtn.setText(getResources().getString(R.string.complaint));
		
		// 标题
		mTitleTV.setVisibility(View.VISIBLE);
		mTitleTV.setText(resources.getString(R.string.trace));
		
		// 获得屏幕宽度
		mScreenWidth = CommonUtil.getScreenWidth(mActivity);
		// 计算出导航条目宽度
		item_width = (int) (mScreenWidth / 4.0+0.5);
		// 设置滑动条 宽度
		mImageView.getLayoutParams().width = item_width;
		
		// Listeners go only to these five views and to the tabs added later. item_width above is a
		// quarter of the screen rounded to nearest, e.g. 1080 / 4.0 + 0.5 = 270.5, cast to 270,
		// and the indicator is given that width.
		mGoodsDetailed.setOnClickListener(mClickListener);
		mBackLL.setOnClickListener(mClickListener);
		mComplaintBtn.setOnClickListener(mClickListener);
		mGoodsPicture.setOnClickListener(mClickListener);
		mCheckTheRewardIB.setOnClickListener(mClickListener);
		
	}
	
	/**
	 * 注册广播接收
	 */
	private void mRegisterReceiver() {
		// Registered once per fragment, as onDestroy unregisters only this one; it updates the
		// current view.
		if (broadcastReceiver != null) {
			return;
		}
		broadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.gov.trace.sp");
		mActivity.registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * 填充商品基本信息
	 */
	private void initGoodsBaseInfo() {
		// Does nothing when goodsResultData is null; when only the goods are null the header stays
		// blank but the prize state is still read.
		if (goodsResultData != null) {
			
			mGoods = goodsResultData.getGoods();

			if (mGoods != null) {
				mGoodsNameTv.setText(mGoods.getName());
				// 产地
				mProducingAreaTV.setText(mGoods.getCountry());
				// 生产日期
				mProducingDateTV.setText(mGoods.getProduceDate());
				// 商品类型
				if (!("".equals(mGoods.getGoodsType())) && mGoods.getGoodsType() != null) {
					// A null or empty goods type falls back to the not_available string.
					mUniformPriceTV.setText(mGoods.getGoodsType());
				} else {
					mUniformPriceTV.setText(resources.getString(R.string.not_available));
				}
				
				// Loads the compressed image URL into the small picture; the full-size imgUrl is
				// used only by checkHDPic.
				ExitAplication.imageLoader.displayImage(mGoods.getCompressImgUrl(), mGoodsPicture, options);
				// 保质期时间
				if ("".equals(mGoods.getRemainingDays())) {
					// remainingDays must be empty or an integer string: empty hides the shelf-life
					// bar, a positive count shows the expiry date and days, and zero or below
					// shows the expired label instead of the warning block.
					rl_trace_bottom.setVisibility(View.GONE);
				} else if (Integer.parseInt(mGoods.getRemainingDays()) > 0) {
					rl_trace_bottom.setVisibility(View.VISIBLE);
					mGuoqishijianTV.setText(mGoods.getShelfLifeExpDate());
					// 剩余天数
					if (Integer.parseInt(mGoods.getRemainingDays()) >= 1000) {
						// Counts of 1000 or more are capped in the display, e.g. 1500 shows 999+
						// while 999 shows as is.
						mOverdueDayTV.setText("999+");
					} else {
						mOverdueDayTV.setText(mGoods.getRemainingDays());
					}
				} else {// 已过期
					mHaveExpiredTV.setVisibility(View.VISIBLE);
					mWarningLL.setVisibility(View.GONE);
				}
				
				// 过期商品
				if ("102".equals(mGoods.getCcStatus())) {
					// Only a ccStatus of exactly "102" shows the overlay image; any other value,
					// including null, hides it.
					mImageViewIv.setVisibility(View.VISIBLE);
				} else {
					mImageViewIv.setVisibility(View.GONE);
				}
			}
			
			// Runs even when goods is null, as long as the result itself exists.
			showWinningIinfo();
		}
	}
	
	/**
	 * 显示中奖信息
	 */
	private WinningInfo winningInfo;
	/**
	 * The prize dialog appears at most once per code: the database lookup by cc_no runs first, and
	 * the record is inserted just before the dialog is shown, so later visits find it and skip the
	 * prompt. The reward button is then shown only for a win, with its drawable picked by the
	 * prize-collected flag.
	 */
	private void showWinningIinfo() {
		winningInfo = goodsResultData.getWinningInfo();
		
		if (winningInfo != null) {
			// 查询领奖信息表数据是否存在
			isExist = DbAdapter.getInstance(mActivity).findByActivityNo(winningInfo.getCc_no());
			
			Lg.d(TAG, "--中奖基本详情插入数据库--" + winningInfo);
			
			// 设置会员
			winningInfo.setVipCardNo("");
			
			// 扫描查询 && 中奖信息表数据不存在 && 获取中奖标识为：中奖 && 是否领奖：未领取，弹出该提示
			if (FinalConstant.SCAN_TRACE.equals(flag) 
					&& !isExist
					&& FinalConstant.WINNINGFLG == winningInfo.getWinningFlg()
					&& winningInfo.getGetPrizeFlg() == FinalConstant.GET_PRIZE_FLG_ZERO) {
				// 防止重复插入，所以插入前先查询数据库中是否存在，不存在再执行插入，否则不执行
				DbAdapter.getInstance(getActivity()).insertWinningInfoData(winningInfo);
				
				DialogHelper.showPrizeDialog(mActivity, winningInfo, new DialogHelper.CallBack() {
					
					@Override
					public void onPressButton(int selectIndex) {
						
						// Index 0 opens the accept-prize screen; any other index does nothing
						// here.
						if (selectIndex == 0) {// 领取
							AcceptPrizeActivity.actionStart(mActivity, winningInfo);
						}
						
					}
				});
			}
			
			// 中奖
			if (FinalConstant.WINNINGFLG == winningInfo.getWinningFlg()) {
				mCheckTheRewardIB.setVisibility(View.VISIBLE);
			} else {
				// Leaves the button's visibility as the layout or an earlier call set it.
				return;
			}
			
			// 判断是否领奖
			if (winningInfo.getGetPrizeFlg() == FinalConstant.GET_PRIZE_FLG_ZERO) {// 未领取
				mCheckTheRewardIB.setBackgroundResource(R.drawable.ic_winning_n);
			} else {// 已领取
				mCheckTheRewardIB.setBackgroundResource(R.drawable.ic_winning_p);
			}
		}
	}

	/**
	 * 初始化导航
	 */
	private void initNav() {
		// Needs lstCompany from the result; builds titels and lists through mergeDuplicate, then
		// one TextView tab per title in the horizontal strip, with start, middle and end
		// backgrounds. A single tab gets the start background because i == 0 is tested first.
		if (goodsResultData != null) {
			lstCompany = goodsResultData.getLstCompany();
			if (lstCompany != null) {
				titels = new ArrayList<String>();
				
				mergeDuplicate();
				
				TextView mTextView;
				// Tab height in pixels: 50 by default and 76 only when the screen is exactly 1080
				// px wide, which also adds 5 px of bottom padding.
				int textHeight = 50;
				for (int i = 0; i < titels.size(); i++) {
					mTextView = new TextView(mActivity);
					mTextView.setText(titels.get(i));
					mTextView.setTextColor(Color.parseColor("#333333"));
					mTextView.setGravity(Gravity.CENTER);
					mTextView.setTextSize(16);
					mTextView.setOnClickListener(mClickListener);
					mTextView.setTag(i);
					if (i == 0) {
						mTextView.setBackgroundResource(R.drawable.trace_tab_selector_start);
					} else if (i == titels.size() - 1) {
						mTextView.setBackgroundResource(R.drawable.trace_tab_selector_end);
					} else {
						mTextView.setBackgroundResource(R.drawable.trace_tab_selector);
					}
					// 屏幕宽度为1080时调整文本高度，单位为px
					if (mScreenWidth == 1080) {
						textHeight = 76;// 文字高度
						// 调整文本到中部位置
						mTextView.setPadding(0, 0, 0, 5);
					}
					
					// Integer division runs before the cast: 1080 / 4 = 270, plus 0.5 gives 270.5,
					// cast to 270.
					android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (mScreenWidth / 4 + 0.5f), textHeight);

					// Inserting at index i keeps child i in step with titels i, lists i and page
					// i, which onPageSelected relies on when it highlights child j for page j.
					mLinearLayout.addView(mTextView, i, params);

				}

				// Highlights the first tab to match the pager's initial item 0.
				if (mLinearLayout.getChildCount() > 0) {
					((TextView) mLinearLayout.getChildAt(0)).setSelected(true);
					((TextView) mLinearLayout.getChildAt(0)).setTextColor(Color.WHITE);
				}

			}
		}
	}
	
	private List<Company> lstCompany;
	/**
	 * 合并重复的节点
	 */
	private void mergeDuplicate() {

		// Groups only consecutive entries: each change of levelNo from the previous entry starts a
		// new group, so non-adjacent repeats form separate groups. Levels 002, 002, 003, 002 give
		// three groups and three titles. A group list is added to lists when it is created and
		// then filled further through the same reference.
		int size = lstCompany.size();
		int index = 0;

		lists = new ArrayList<List<Company>>();
		
		Company cmp = new Company();
		List<Company> mCompanys = new ArrayList<Company>();
		for (int j = index; j < size; j++) {
			if (cmp.getLevelNo().equals(lstCompany.get(j).getLevelNo())) {
				mCompanys.add(lstCompany.get(j));
			} else {
				cmp = lstCompany.get(j);
				mCompanys = new ArrayList<Company>();
				mCompanys.add(lstCompany.get(j));
				lists.add(mCompanys);
			}
		}

		if (lists != null && lists.size() > 0) {
			for (int i = 0; i < lists.size(); i++) {
				List<Company> list = lists.get(i);
				if (list != null && list.size() > 0) {
					Company mCompany = list.get(0);
					// The title comes from the first company of each group; an unknown level
					// yields an empty title, but the tab is still created.
					titels.add(levelNameScreeningByLevelNo(mCompany.getLevelNo()));
				}
			}
		}
	}
	
	/**
	 *  点击图片查看大图
	 */
	private void checkHDPic() {
		// Opens the full-size imgUrl, unlike the header, which shows compressImgUrl.
		MagnifyImageActivity.actionStart(mActivity, mGoods.getImgUrl());
	}
	
	/**
	 * levelNo筛选levelName
	 */
	private String levelNameScreeningByLevelNo(String levelNo) {

		// Maps the level codes 000 to 006 to their string resources; any other code returns an
		// empty string. The checks are separate ifs, but the codes are distinct, so at most one
		// matches.
		String levelName = "";

		if ("000".equals(levelNo)) {
			levelName = resources.getString(R.string.the_upstream_information);
		}

		if ("002".equals(levelNo)) {
			levelName = resources.getString(R.string.producers);
		}

		if ("001".equals(levelNo)) {
			levelName = resources.getString(R.string.the_general_agent);
		}

		if ("003".equals(levelNo)) {
			levelName = resources.getString(R.string.processors);
		}

		if ("004".equals(levelNo)) {
			levelName = resources.getString(R.string.agents_at_all_levels);
		}

		if ("005".equals(levelNo)) {
			levelName = resources.getString(R.string.logistics);
		}

		if ("006".equals(levelNo)) {
			levelName = resources.getString(R.string.retail_terminal);
		}

		return levelName;
	}
	
	/**
	 * 集合加载自定义adapter
	 */
	private void setAdater(List<Company> list,
			BaseFragment mListViewFragment, String levelNo) {

		// Level 002 uses the producer adapter and 003 the processor adapter, while 000, 001, 004,
		// 005 and 006 share the agency adapter. An empty or null list, or any other level, leaves
		// the page without an adapter.
		if ("002".equals(levelNo)) {// 生产者
			if (list != null && list.size() > 0) {
				mListViewFragment.setAdapter(new TraceProducerLsvAdapter(mActivity, list));
			}
		} else if ("003".equals(levelNo)) {// 加工商
			if (list != null && list.size() > 0) {
				mListViewFragment.setAdapter(new TraceProcessLsvAdapter2(mActivity, list));
			}
		} else if ("000".equals(levelNo)) {// 上游信息
			if (list != null && list.size() > 0) {
				mListViewFragment.setAdapter(new TraceAgencyLsvAdapter(mActivity, list));
			}
		} else if ("001".equals(levelNo)) {// 总代理
			if (list != null && list.size() > 0) {
				mListViewFragment.setAdapter(new TraceAgencyLsvAdapter(mActivity, list));
			}
		} else if ("004".equals(levelNo)) {// 各级代理
			if (list != null && list.size() > 0) {
				mListViewFragment.setAdapter(new TraceAgencyLsvAdapter(mActivity, list));
			}
		} else if ("005".equals(levelNo)) {// 物流信息
			if (list != null && list.size() > 0) {
				mListViewFragment.setAdapter(new TraceAgencyLsvAdapter(mActivity, list));
			}
		} else if ("006".equals(levelNo)) {// 零售终端
			if (list != null && list.size() > 0) {
				mListViewFragment.setAdapter(new TraceAgencyLsvAdapter(mActivity, list));
			}
		}
	}

	/**
	 * ListView分组 List<List>
	 */
	private void initViewPager() {
		// Depends on lists from initNav; without groups, fragments stays empty and the pager never
		// gets an adapter. Each page is a plain BaseFragment carrying the group's levelNo as its
		// "text" argument.
		fragments = new ArrayList<Fragment>();
		if (lists != null && lists.size() > 0) {
			
			for (int j = 0; j < lists.size(); j++) {
				
				String levelNo = "";

				BaseFragment mListViewFragment = new BaseFragment();

				List<Company> mList = lists.get(j);
				List<Company> mCompanys = new ArrayList<Company>();
				for (Company company : mList) {
					// All companies in a group share one levelNo, so keeping the last one read
					// gives the group's level.
					levelNo = company.getLevelNo();
					mCompanys.add(company);
				}

				Bundle args = new Bundle();
				args.putString("text", levelNo);

				// 加载自定义Adapter
				setAdater(mCompanys, mListViewFragment, levelNo);
				mListViewFragment.setArguments(args);
				fragments.add(mListViewFragment);
			}
			
			// 延迟加载
			boolean fist = false;
			if (fist) {
				pager.setAdapter(new TraceFragmentPagerBaseAdapter(getChildFragmentManager(), fragments));
				pager.setOnPageChangeListener(new TraceOnPageChangeListener());
				pager.setCurrentItem(0);
			} else {
				// The adapter, listener and first page are set in a Runnable posted 100 ms later,
				// on the thread that created the Handler; the child fragment manager supplies the
				// pages.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pager.setAdapter(new TraceFragmentPagerBaseAdapter(getChildFragmentManager(), fragments));
						pager.setOnPageChangeListener(new TraceOnPageChangeListener());
						pager.setCurrentItem(0);
					}
				}, 100);
			}
			
		}

	}
	
	/**
	 * 导航条页面滑动时动画效果
	 *
	 */
	class TraceOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Moves the indicator to the selected tab with a zero-length animation whose fillAfter
		 * keeps the end offset, then scrolls the strip so the previous tab sits at the left edge;
		 * for page 3 with 270 px items that is x = 540.
		 */
		@Override
		public void onPageSelected(int position) {
			//itembar滚动动画
			TranslateAnimation mAnimation = new TranslateAnimation(endPosition, item_width * position, 0, 0);
			beginPosition = item_width * position;
			currentFragmentIndex = position;
			if (mAnimation != null) {
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				// 滚动导航栏，使当前条目可见
				mHorizontalScrollView.smoothScrollTo((currentFragmentIndex - 1) * item_width, 0);
			}
			// Resets every tab so that only the one at position is selected and white.
			for (int j = 0; j < mLinearLayout.getChildCount(); j++) {
				TextView mTextView = (TextView) mLinearLayout.getChildAt(j);
				if (j == position) {
					mTextView.setSelected(true);
					mTextView.setTextColor(Color.WHITE);
				} else {
					mTextView.setSelected(false);
					mTextView.setTextColor(Color.parseColor("#333333"));
				}
			}
		}
		
		/**
		 * While a drag is in progress the indicator tracks the finger: dragging forward from page
		 * 1 with offset 0.25 and 270 px items gives 337.5, cast to 337; dragging back reports
		 * position 0 with offset 0.75, giving 270 - (int) 67.5 = 203. Each frame starts where the
		 * previous one ended.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (!isEnd) {
				if (currentFragmentIndex == position) {
					endPosition = (int) (item_width * currentFragmentIndex + item_width * positionOffset);
				}
				if (currentFragmentIndex == position + 1) {
					endPosition = item_width * currentFragmentIndex - (int) (item_width * (1 - positionOffset));
				}
				TranslateAnimation mAnimation = new TranslateAnimation(beginPosition, endPosition, 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				mHorizontalScrollView.invalidate();
				beginPosition = endPosition;

			}
		}

		/**
		 * Dragging re-enables tracking in onPageScrolled; settling stops it and resets
		 * beginPosition to the current tab. If the pager's current item equals
		 * currentFragmentIndex, the indicator snaps from endPosition to that tab over 1 ms and
		 * endPosition becomes the tab's offset, e.g. 540 for tab 2 with 270 px items.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				isEnd = false;

			} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
				isEnd = true;
				beginPosition = currentFragmentIndex * (item_width);
				if (pager.getCurrentItem() == currentFragmentIndex) {
					mImageView.clearAnimation();
					TranslateAnimation mAnimation = new TranslateAnimation(
							endPosition, item_width
									* currentFragmentIndex, 0, 0);

					mAnimation.setFillAfter(true);
					mAnimation.setDuration(1);
					mImageView.startAnimation(mAnimation);
					mHorizontalScrollView.invalidate();
					endPosition = currentFragmentIndex * item_width;
				}
			}
		}
	}
	
	/**
	 * 点击按钮切换到activity页面
	 */
	public void fragmentCallActivity(int type) {
		// 回调Activity
		MainActivity.ControHandler handler = MainActivity.getHandler();
		// If the activity handler is absent, the message is dropped. The WithResult and WithGoods
		// variants attach the whole result or only its goods as the message object.
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, type));
		}
	}
	public void fragmentCallActivityWithResult(int type) {
		// 回调Activity
		MainActivity.ControHandler handler = MainActivity.getHandler();
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, type, goodsResultData));
		}
	}
	/**
	 * Needs goodsResultData to be non-null whenever the handler exists, since its goods are read
	 * as the message object.
	 */
	public void fragmentCallActivityWithGoods(int type) {
		// 回调Activity
		MainActivity.ControHandler handler = MainActivity.getHandler();
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, type, goodsResultData.getGoods()));
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {

		// Needs goodsResultData with goods already set, because the code and category are read
		// from it before any network check. When offline, only a toast is shown and the views stay
		// empty.
		codenum = goodsResultData.getGoods().getCcNo();
		mCategoryId = goodsResultData.getGoods().getCategoryId();

		if (CheckNetwork.isNetworkConnected(mActivity)) {
			// 打开等待对话框
			DialogHelper.showProgressDialog(mActivity, resources.getString(R.string.is_access_to_goods_trace_information));
			// 根据code号请求追溯信息
			reqestDetilData(codenum, mCategoryId);
		} else {
			MyToast.showShort(mActivity, R.string.ERR001);
		}
	}
	
	/**
	 * 根据code号请求追溯信息
	 */
	private void reqestDetilData(final String codenum, String mCategoryId) {

		// Posts the code as a plain-text body to the trace URL. On HTTP 200 with result status "0"
		// and goods with a non-empty name, the result replaces the static goodsResultData, the
		// goods get the code and the current time as scan date, and the header, tabs and pages are
		// built. Both callbacks close the progress dialog when they finish.
		new BaseService(mActivity);

		String url = FinalConstant.TRACE_GOODSTRACEINFO;
		
		String param = codenum;
		
		Lg.d(TAG, "--请求追溯商品信息参数--" + param + "--请求追溯商品信息URL--" + url);

		AsyncHttpWrappe.postTextplain(mActivity, url, param, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				if (statusCode == HttpStatus.SC_OK) {
					GoodsTraceResponse mGoodsTraceResponse = AbJsonUtil.fromJson(response.toString(),
							GoodsTraceResponse.class);
					
					Lg.d(TAG, "--追溯商品基本信息结果值--" + mGoodsTraceResponse);
					
					if (mGoodsTraceResponse != null) {
						MessageStatus mMessageStatus = mGoodsTraceResponse.getResultMessage();
						if (mMessageStatus != null) {
							String status = mGoodsTraceResponse.getResultMessage().getStatus();
							if ("0".equals(status)) {
								goodsResultData = mGoodsTraceResponse.getResultData();
								if (goodsResultData != null) {
									mGoods = goodsResultData.getGoods();
									if (mGoods != null && !mGoods.getName().equals("")) {
										// The code is written back so that ccNo matches what was
										// requested, which the detail screen and the prize lookup
										// by cc_no use.
										mGoods.setCcNo(codenum);
										mGoods.setScanDate(DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
										
										if (goodsResultData.getWinningInfo() != null) {
											goodsResultData.getWinningInfo().setCc_no(codenum);
										}

										// 标识历史进入追溯页面
										Cfg.saveBool(mActivity, "history", false);
										// 填充商品基本信息
										initGoodsBaseInfo();
										// 初始化导航
										initNav();
										// 初始化ViewPager
										initViewPager();
										Lg.d(TAG, "--追溯商品信息详情插入数据库--" + mGoods);
									}
								}
							} else {
								// A non-zero status shows the empty view and a toast; a status of
								// "0" with missing goods or an empty name shows nothing extra.
								mTraceEmptyTV.setVisibility(View.VISIBLE);
								MyToast.showShort(mActivity, resources.getString(R.string.no_trace_information));
								Lg.d(TAG, "--没有查询到该商品追溯信息--");
							}
							
						}
					}
				} else {
					// Any other success status code is treated the same as no trace information.
					mTraceEmptyTV.setVisibility(View.VISIBLE);
					MyToast.showShort(mActivity, resources.getString(R.string.no_trace_information));
				}
				
				DialogHelper.closeProgressDialog();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Lg.i(TAG, "Throwable=" + throwable + "\n errorResponse=" + errorResponse);

				// Failed requests show the same empty view and toast as a missing trace.
				mTraceEmptyTV.setVisibility(View.VISIBLE);
				
				DialogHelper.closeProgressDialog();
				
				MyToast.showShort(mActivity, resources.getString(R.string.no_trace_information));
			}
		});

	}
	
	/**
	 * 自定义广播接收
	 *
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Reacts only to the "com.gov.trace.sp" action registered in mRegisterReceiver; a name
		 * extra of "0000" or "CJ002" shows the reward button with the collected drawable, and any
		 * other name is ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 监听广播事件，更新中奖信息显示
			if (intent != null) {
				String mName = intent.getStringExtra("name");
				if ("0000".equals(mName) || "CJ002".equals(mName)) {
					// 中奖
					mCheckTheRewardIB.setVisibility(View.VISIBLE);
					// 已领取
					mCheckTheRewardIB.setBackgroundResource(R.drawable.ic_winning_p);
				}
			}
		}

	}
	
	/**
	 * Pairs with the single registration guarded in mRegisterReceiver, on the same activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivity.unregisterReceiver(broadcastReceiver);
	}
	
	/**
	 * Clears the support Fragment's private child fragment manager by reflection, so a later
	 * getChildFragmentManager call creates a new one instead of reusing the one bound to the old
	 * host. If the field is missing or inaccessible, the error is rethrown as a RuntimeException.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Page start and end are reported under TAG here and in onPause, so each visible period is
	 * bracketed by one pair.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mActivity);
		Lg.i(TAG, "MobclickAgent.onPageStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mActivity);
		Lg.i(TAG, "MobclickAgent.onPageEnd");
	}

}
