/*
 * Builds an auto-scrolling image banner from a list of news entries. getView must run before
 * setData, because setData uses the pager, dot row and caption that getView finds. setData adds
 * one dot per entry and installs an adapter that puts a copy of the last entry in front and a copy
 * of the first at the end, so that swiping past either edge wraps around. start schedules a Timer
 * that advances the pager through a Handler, and stop cancels it.
 */
package com.cydetia.trace.sp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.TraceInfoActivity;
import com.cydetia.trace.sp.application.ExitAplication;
import com.cydetia.trace.sp.bean.NewsEntity;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *         类描述：标题动态显示
 * 
 */
public class CarouselPicture {
	private ViewPager vp;
	private LinearLayout mLLDot;
	private ArrayList<NewsEntity> mList;
	private HashMap<Integer, View> mImageViews;
	private ListView lv;
	private Context mContext;
	private Timer timer = new Timer();
	private TextView mTextView;

	public CarouselPicture(Context context) {
		super();
		mContext = context;
	}

	public View getView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.carousel_picture, null);
		// The height is half the screen width, which gives a 2:1 banner; for example, a screen
		// 1080 pixels wide gives a view 540 pixels tall.
		int height = mContext.getResources().getDisplayMetrics().widthPixels / 2;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		view.setLayoutParams(params);
		vp = (ViewPager) view.findViewById(R.id.carousel_vp);
		mLLDot = (LinearLayout) view.findViewById(R.id.carousel_dot);
		mTextView = (TextView) view.findViewById(R.id.carousel_content);
		return view;
	}

	public void setData(List<NewsEntity> list) {
		// The cast requires the caller to pass an ArrayList, since any other List type throws
		// ClassCastException. The list is kept by reference.
		mList = (ArrayList<NewsEntity>) list;
		// Each entry gets a 15x15 pixel dot, spaced 10 pixels apart, and setSelected later marks
		// the current one. Each call appends more dots to the row.
		for (int index = 0; index < list.size(); index++) {
			ImageView view = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
			params.rightMargin = 10;
			view.setLayoutParams(params);
			view.setBackgroundResource(R.drawable.dot);
			mLLDot.addView(view);
		}
		mImageViews = new HashMap<Integer, View>();

		final DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.new_error_imgss)
                .showImageForEmptyUri(R.drawable.new_error_imgss)
                .showImageOnFail(R.drawable.new_error_imgss).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).build();

		PagerAdapter adpater = new PagerAdapter() {
			private String url;

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				// A single entry gets one page with no padding. Otherwise two padding pages wrap
				// the ends; for example, 3 entries give 5 pages: last, 1, 2, 3, first.
				if (mList.size() == 1) {
					return 1;
				} else {
					return mList.size() + 2;
				}
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView iv = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				iv.setLayoutParams(params);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				// Page positions are shifted by one against list indexes: page 0 shows the last
				// entry, page size+1 shows the first, and page p shows entry p-1. With one entry,
				// page 0 is the only page and this branch shows entry 0.
				if (position == 0) {
					ExitAplication.imageLoader.displayImage(mList.get(mList.size() - 1).getImgOriginPath(), iv, options);
				} else if (position == mList.size() + 1) {
					ExitAplication.imageLoader.displayImage(mList.get(0).getImgOriginPath(), iv, options);
				} else {
					ExitAplication.imageLoader.displayImage(mList.get(position - 1).getImgOriginPath(), iv, options);
				}
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The link is chosen by the same page-to-entry mapping. The URL plus an
						// isback flag is URL-encoded as UTF-8 and appended to the news-details
						// address.
						if (mList.size() == 1) {
							url = mList.get(0).getUrl();
						} else {
							if (position == 0) {
								url = mList.get(mList.size() - 1).getUrl();
							} else if (position == mList.size() + 1) {
								url = mList.get(0).getUrl();
							} else {
								url = mList.get(position - 1).getUrl();
							}
						}
						try {
							TraceInfoActivity.actionStart(mContext, FinalConstant.PAGE_URL, FinalConstant.NEWS_DETAILS
									+ URLEncoder.encode(url + "&isback=1", "utf-8"), "新闻详情");

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				});
				container.addView(iv);
				mImageViews.put(position, iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(mImageViews.get(position));
			}
		};
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mList.size() == 1) {
					mLLDot.getChildAt(position).setSelected(true);
					mTextView.setText(mList.get(position).getTitle());
				} else {
					// On a real page, every dot is cleared, then the dot and title for entry
					// position-1 are shown.
					if (position != 0 && position != mList.size() + 1) {
						for (int index = 0; index < mList.size(); index++) {
							mLLDot.getChildAt(index).setSelected(false);
						}
						mLLDot.getChildAt(position - 1).setSelected(true);
						mTextView.setText(mList.get(position - 1).getTitle());
					} else if (position == mList.size() + 1) {
						vp.setCurrentItem(1, false);
					} else if (position == 0) {
						vp.setCurrentItem(mList.size(), false);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		vp.getParent().requestDisallowInterceptTouchEvent(true);
		vp.setAdapter(adpater);
		// With several entries the pager starts on page 1, the first real entry, so a swipe back
		// reaches padding page 0. With one entry its lone dot is hidden.
		if (mList.size() == 1) {
			vp.setCurrentItem(0);
			mLLDot.getChildAt(0).setVisibility(View.GONE);
		} else {
			vp.setCurrentItem(1);
		}
	}

	public void start(long time) {
		// A non-positive interval falls back to 2000 ms, which is used as both the first delay and
		// the period.
		if (time <= 0) {
			time = 2000;
		}
		// TimerTask runs off the main thread, so it posts message 1 to this Handler, which is
		// bound to the calling thread's Looper and moves the pager there.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					vp.setCurrentItem(vp.getCurrentItem() + 1);
				}
			}
		};
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		}, time, time);
	}

	public void stop() {
		// A cancelled Timer cannot schedule again, so the next start gets a new one.
		timer.cancel();
		timer = new Timer();
	}
}
