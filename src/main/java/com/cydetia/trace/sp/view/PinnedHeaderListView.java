/*
 * Draws the header of the section at the top of a sectioned list over its rows, and slides it up
 * as the next section's header arrives. The list registers itself as its own scroll listener and
 * forwards each callback to the listener the app set. onScroll finds the section of the first
 * visible row, gets its header view from the adapter, measures it with ensurePinnedHeaderLayout
 * and works out mHeaderOffset. dispatchDraw then draws that header after the rows, shifted by the
 * offset. Pinning works only when the adapter implements PinnedSectionedHeaderAdapter.
 */
package com.cydetia.trace.sp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows come in sections. The header of the section at the top stays pinned
 * there while its rows scroll under it, and the next section's header pushes it up and out.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * What the list needs from its adapter to know the sections; SectionedBaseAdapter gives it.
	 */
	public static interface PinnedSectionedHeaderAdapter {
		public boolean isSectionHeader(int position);

		public int getSectionForPosition(int position);

		public View getSectionHeaderView(int section, View convertView, ViewGroup parent);

		public int getCount();
	}

	/**
	 * The app's listener; each constructor gives the list's real slot to this view, so
	 * setOnScrollListener only stores the app's listener here.
	 */
	private OnScrollListener mOnScrollListener;
	private PinnedSectionedHeaderAdapter mAdapter;
	private View mCurrentHeader;
	private int mCurrentSection = -1;
	/**
	 * Zero or negative: how far the pinned header is pushed up by the next section's header.
	 */
	private float mHeaderOffset;
	private boolean mShouldPin = true;
	/**
	 * The list's width measure mode, reused to measure the header to the list's width.
	 */
	private int mWidthMode;

	public PinnedHeaderListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	public void setPinHeaders(boolean shouldPin) {
		mShouldPin = shouldPin;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old header came from the old adapter, so it and its section are dropped; an adapter
		// without the interface leaves mAdapter null, and nothing is pinned.
		mCurrentHeader = null;
		mCurrentSection = -1;
		mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Positions here count the list's own header views; the adapter's do not.
		int first = firstVisibleItem - getHeaderViewsCount();
		if (mAdapter == null || mAdapter.getCount() == 0 || !mShouldPin || first < 0 || visibleItemCount == 0) {
			mCurrentHeader = null;
			mHeaderOffset = 0;
			invalidate();
			return;
		}

		int section = mAdapter.getSectionForPosition(first);
		// The header view is rebuilt only when the section changes, and the old view is passed in
		// for reuse.
		if (mCurrentHeader == null || section != mCurrentSection) {
			mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
			mCurrentSection = section;
		}
		ensurePinnedHeaderLayout(mCurrentHeader);
		mHeaderOffset = 0;

		// The first header below the top pushes the pinned one up once it reaches it.
		for (int i = 1; i < visibleItemCount; i++) {
			int position = first + i;
			if (position >= mAdapter.getCount()) {
				break;
			}
			if (mAdapter.isSectionHeader(position)) {
				View next = getChildAt(i);
				if (next != null) {
					float top = next.getTop();
					float height = mCurrentHeader.getMeasuredHeight();
					// Example: a 48 pixel pinned header with the next header's top at 30 gives
					// -18, so their edges meet; a top over 48, or at 0 or above, leaves the offset
					// at zero.
					if (height >= top && top > 0) {
						mHeaderOffset = top - height;
					}
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
	}

	private void ensurePinnedHeaderLayout(View header) {
		if (header.isLayoutRequested() || header.getMeasuredWidth() == 0) {
			// An unspecified mode is replaced by exactly, so the header is always as wide as the
			// list.
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), mWidthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.EXACTLY : mWidthMode);
			int heightSpec;
			ViewGroup.LayoutParams params = header.getLayoutParams();
			// A fixed layout height is kept; otherwise the header takes the height it wants.
			if (params != null && params.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
			} else {
				heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			header.measure(widthSpec, heightSpec);
			// The header is never added as a child, so it has to be measured and laid out here by
			// hand before it can draw its content.
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mAdapter == null || !mShouldPin || mCurrentHeader == null) {
			return;
		}
		int saveCount = canvas.save();
		// Only the header is shifted; the rows stay where they are.
		canvas.translate(0, mHeaderOffset);
		// The header is drawn over the rows but was never added as a child, so clip it to the list.
		canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
		mCurrentHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

}
