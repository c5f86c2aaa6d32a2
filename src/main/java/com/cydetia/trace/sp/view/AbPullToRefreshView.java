/*
 * Turns finger drags on a LinearLayout into pull-to-refresh and pull-to-load by scrolling this
 * view itself, moving the content to show a header above it or a footer below it.
 * onInterceptTouchEvent takes the gesture from the child once a pull starts, onTouchEvent follows
 * it through pull, and ACTION_UP either snaps back or starts a refresh or load. The state is
 * shared through mPullState, which says which pull is under way, mOffset, how far it has gone, and
 * the two busy flags, which block new pulls until the matching finish method runs. The content is
 * the first AdapterView or ScrollView found among the inflated children.
 */
package com.cydetia.trace.sp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器，里面放一个列表（或ScrollView）。
 * Pulling down while the list is at its top shows the header; let go once the header is fully
 * out and the header listener is called, the header staying until onHeaderRefreshFinish().
 * Pulling up while the list is at its end does the same with the footer, its listener and
 * onFooterLoadFinish(). The header sits just above the view and the footer just below it; a
 * pull scrolls this view to show them.
 */
public class AbPullToRefreshView extends LinearLayout {

	/**
	 * Set by isRefreshViewScroll when a pull starts, reset on ACTION_DOWN and after ACTION_UP.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	/** The finger moves this many times as far as the header or footer. */
	private static final int OFFSET_RADIO = 2;

	private HeaderView mHeaderView;
	private FooterView mFooterView;
	/**
	 * Both are 60dp in pixels, set in init, and are also the release threshold for a refresh or
	 * load.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;

	/**
	 * At most one of these is set; with neither, the content counts as always at its top and its
	 * end, so both pulls are always allowed.
	 */
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;

	private boolean mEnablePullRefresh = true;
	private boolean mEnableLoadMore = true;
	/**
	 * Set when a refresh or load starts and cleared only by onHeaderRefreshFinish or
	 * onFooterLoadFinish.
	 */
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;

	private int mPullState = PULL_NONE;
	/**
	 * The Y at which the offset was last brought up to date; deltaY is measured from here.
	 */
	private float mLastMotionY;
	/** How far the content is pulled: above 0 shows the header, below 0 the footer. */
	private float mOffset;
	private final int mTouchSlop;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;

	public AbPullToRefreshView(Context context) {
		super(context);
		// mTouchSlop is final, so each constructor sets it before calling init.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		// e.g. at density 2.0 this is 120 px.
		int height = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderViewHeight = height;
		mFooterViewHeight = height;

		mHeaderView = new HeaderView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// The negative margin lets the content start at the top; the header lies just above it.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
		// Made here but added in onFinishInflate, after the inflated children, so it stays the
		// last child below the content.
		mFooterView = new FooterView(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		// Runs after inflation because only then are the XML children present to search.
		initContentAdapterView();
	}

	private void initContentAdapterView() {
		// The first child, other than the header and footer, that holds an AdapterView or
		// ScrollView decides the content, searched depth first.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView && findContent(child)) {
				return;
			}
		}
	}

	private boolean findContent(View view) {
		// Checked before the ViewGroup case, since AdapterView and ScrollView are ViewGroups too
		// and would otherwise be searched inside.
		if (view instanceof AdapterView<?>) {
			mAdapterView = (AdapterView<?>) view;
			return true;
		}
		if (view instanceof ScrollView) {
			mScrollView = (ScrollView) view;
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (findContent(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The footer always waits just below the bottom, whatever the content's height.
		int width = r - l;
		// The header lies at negative Y, e.g. -120 to 0, and shows only when this view is scrolled
		// up past 0.
		mHeaderView.layout(0, -mHeaderViewHeight, width, 0);
		// e.g. with a 800 px tall view the footer takes 800 to 920, just out of sight until
		// scrolled.
		mFooterView.layout(0, b - t, width, b - t + mFooterViewHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		float y = e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = y - mLastMotionY;
			// Moves within the touch slop stay with the child; isRefreshViewScroll also sets
			// mPullState as a side effect.
			if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
				pull(deltaY);
				// mLastMotionY moves only when a pull is applied, so until then deltaY is measured
				// from the ACTION_DOWN point.
				mLastMotionY = y;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Taking ACTION_DOWN keeps moves coming here when no child consumed the touch.
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			float deltaY = y - mLastMotionY;
			// Without a child taking the touch, the pull is decided here instead.
			if (mPullState != PULL_NONE || (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY))) {
				pull(deltaY);
				mLastMotionY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullState != PULL_NONE) {
				// Adds the last stretch of movement so the release threshold sees the full
				// distance.
				pull(y - mLastMotionY);
			}
			if (mPullState == PULL_DOWN) {
				// With a 120 px header the offset must reach 120, which means moving the finger
				// about 240 px.
				if (mOffset >= mHeaderViewHeight) {
					headerRefreshing();
				} else {
					setOffset(0);
					mHeaderView.setState(HeaderView.STATE_NORMAL);
				}
			} else if (mPullState == PULL_UP) {
				if (-mOffset >= mFooterViewHeight) {
					footerLoading();
				} else {
					setOffset(0);
					mFooterView.setState(FooterView.STATE_NORMAL);
				}
			}
			// Cleared so the next gesture decides its own direction from scratch.
			mPullState = PULL_NONE;
			return true;
		default:
			return true;
		}
	}

	/**
	 * Whether a move of deltaY starts a pull: down at the top of the content, or up at its end,
	 * when that pull is enabled and nothing is refreshing or loading.
	 */
	private boolean isRefreshViewScroll(float deltaY) {
		// While refreshing or loading, no new pull of either kind can start.
		if (mPullRefreshing || mPullLoading) {
			return false;
		}
		if (deltaY > 0 && mEnablePullRefresh && isContentAtTop()) {
			mPullState = PULL_DOWN;
			return true;
		}
		if (deltaY < 0 && mEnableLoadMore && isContentAtBottom()) {
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	private boolean isContentAtTop() {
		if (mAdapterView != null) {
			// An empty list has no first child and counts as at its top.
			View child = mAdapterView.getChildAt(0);
			if (child == null) {
				return true;
			}
			// The first item must be item 0 and not scrolled above the top padding.
			return mAdapterView.getFirstVisiblePosition() == 0
					&& child.getTop() >= mAdapterView.getPaddingTop();
		}
		if (mScrollView != null) {
			return mScrollView.getScrollY() == 0;
		}
		return true;
	}

	private boolean isContentAtBottom() {
		if (mAdapterView != null) {
			int count = mAdapterView.getChildCount();
			if (count == 0) {
				return true;
			}
			View last = mAdapterView.getChildAt(count - 1);
			// At the end only when the last item is visible and its bottom is inside the bottom
			// padding.
			return mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom();
		}
		if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			// e.g. child 1500 px, ScrollView 800 px tall: at its end once scrollY reaches 700.
			return child == null || mScrollView.getScrollY() + mScrollView.getHeight() >= child.getHeight();
		}
		return true;
	}

	private void pull(float deltaY) {
		// The finger's movement is halved: offset 0 and deltaY 90 give 45.
		float offset = mOffset + deltaY / OFFSET_RADIO;
		if (mPullState == PULL_DOWN) {
			// Clamped to 0, so moving back up while pulling down stops with the header hidden and
			// never reaches the footer side.
			offset = Math.max(0, offset);
			setOffset(offset);
			// The header turns to ready only once fully out; TipView.setState skips repeats, so
			// this costs little per move.
			mHeaderView.setState(offset >= mHeaderViewHeight ? HeaderView.STATE_READY : HeaderView.STATE_NORMAL);
		} else if (mPullState == PULL_UP) {
			offset = Math.min(0, offset);
			setOffset(offset);
			mFooterView.setState(-offset >= mFooterViewHeight ? FooterView.STATE_READY : FooterView.STATE_NORMAL);
		}
	}

	private void setOffset(float offset) {
		mOffset = offset;
		// The sign is flipped: offset 45 gives scrollY -45, which moves the content down and shows
		// the header's lowest 45 px.
		scrollTo(0, (int) -offset);
	}

	private void headerRefreshing() {
		mPullRefreshing = true;
		// Snaps to exactly the header's height, so the header stays fully shown during the refresh
		// even if pulled further.
		setOffset(mHeaderViewHeight);
		mHeaderView.setState(HeaderView.STATE_REFRESHING);
		if (mOnHeaderRefreshListener != null) {
			// Called during ACTION_UP on the thread handling touches; the header stays until
			// onHeaderRefreshFinish is called.
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerLoading() {
		mPullLoading = true;
		setOffset(-mFooterViewHeight);
		mFooterView.setState(FooterView.STATE_LOADING);
		if (mOnFooterLoadListener != null) {
			mOnFooterLoadListener.onFooterLoad(this);
		}
	}

	/**
	 * Hides the header after a refresh; does nothing to a pull under way.
	 */
	public void onHeaderRefreshFinish() {
		// Only acts during a refresh, so a pull the user is making right now keeps its offset.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(HeaderView.STATE_NORMAL);
			setOffset(0);
		}
	}

	/**
	 * Hides the footer after a load.
	 */
	public void onFooterLoadFinish() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(FooterView.STATE_NORMAL);
			setOffset(0);
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		// Only new pulls are blocked; a refresh already under way keeps going until it is
		// finished.
		mEnablePullRefresh = enable;
	}

	public void setLoadMoreEnable(boolean enable) {
		mEnableLoadMore = enable;
	}

	public HeaderView getHeaderView() {
		return mHeaderView;
	}

	public FooterView getFooterView() {
		return mFooterView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	/**
	 * 下拉刷新的监听器
	 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(AbPullToRefreshView view);
	}

	/**
	 * 上拉加载更多的监听器
	 */
	public interface OnFooterLoadListener {
		public void onFooterLoad(AbPullToRefreshView view);
	}

	/**
	 * A spinner and a line telling what letting go will do; the header and the footer differ only
	 * in their three tips.
	 */
	static class TipView extends LinearLayout {

		public static final int STATE_NORMAL = 0;
		public static final int STATE_READY = 1;
		public static final int STATE_BUSY = 2;

		/**
		 * Indexed by state, so it needs three entries in the order normal, ready, busy.
		 */
		private final String[] mTips;
		private ProgressBar mProgressBar;
		private TextView mTipsTextView;
		/**
		 * Starts at -1 so the first setState(STATE_NORMAL) in the constructor is not skipped as a
		 * repeat.
		 */
		private int mState = -1;

		TipView(Context context, String... tips) {
			super(context);
			mTips = tips;
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);
			// The spinner is 24dp square, with half that as a gap before the text.
			int size = (int) (24 * context.getResources().getDisplayMetrics().density);
			mProgressBar = new ProgressBar(context);
			LayoutParams params = new LayoutParams(size, size);
			params.rightMargin = size / 2;
			addView(mProgressBar, params);
			mTipsTextView = new TextView(context);
			mTipsTextView.setTextColor(0xff666666);
			mTipsTextView.setTextSize(15);
			addView(mTipsTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			setState(STATE_NORMAL);
		}

		public void setState(int state) {
			// Skipping repeats avoids setting the text again on every move of a pull.
			if (state == mState) {
				return;
			}
			mState = state;
			mProgressBar.setVisibility(state == STATE_BUSY ? View.VISIBLE : View.GONE);
			// A state outside 0 to 2 throws ArrayIndexOutOfBoundsException.
			mTipsTextView.setText(mTips[state]);
		}

		void setProgressBarDrawable(Drawable indeterminateDrawable) {
			mProgressBar.setIndeterminateDrawable(indeterminateDrawable);
		}
	}

	/**
	 * The header.
	 */
	public static class HeaderView extends TipView {

		public static final int STATE_REFRESHING = STATE_BUSY;

		public HeaderView(Context context) {
			// Three tips in the order normal, ready, refreshing, matching the state values.
			super(context, "下拉刷新", "松开刷新", "正在刷新...");
		}

		public void setHeaderProgressBarDrawable(Drawable indeterminateDrawable) {
			setProgressBarDrawable(indeterminateDrawable);
		}
	}

	/**
	 * The footer.
	 */
	public static class FooterView extends TipView {

		public static final int STATE_LOADING = STATE_BUSY;

		public FooterView(Context context) {
			// Three tips in the order normal, ready, loading, matching the state values.
			super(context, "上拉加载更多", "松开加载更多", "正在加载...");
		}

		public void setFooterProgressBarDrawable(Drawable indeterminateDrawable) {
			setProgressBarDrawable(indeterminateDrawable);
		}
	}

}
