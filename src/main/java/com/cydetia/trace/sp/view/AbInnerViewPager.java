/*
 * A ViewPager meant to sit inside a vertical ScrollView or ListView, dividing touch handling
 * between itself and that parent. A GestureDetector watches drags: a mostly horizontal drag stops
 * the registered parent from intercepting touches so the pager can page, and a mostly vertical
 * drag lets the parent scroll again. Parents must be registered through the setters before this
 * has any effect.
 */
package com.cydetia.trace.sp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

public class AbInnerViewPager extends ViewPager {

	private GestureDetector mGestureDetector;
	

	private ScrollView	  parentScrollView;
	private ListView 	  parentListView;

	public AbInnerViewPager(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(new YScrollDetector());
		setFadingEdgeLength(0);
	}

	public AbInnerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(new YScrollDetector());
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepts only when ViewPager itself would and the detector reports a horizontal
		// scroll; because && short-circuits, the detector sees only events that super accepted.
		return super.onInterceptTouchEvent(ev)
				&& mGestureDetector.onTouchEvent(ev);
	}
	
	/**
	 * 设置父控件能否滑动
	 * @param allow
	 */
	public void setParentScrollAble(boolean allow){
		if(parentScrollView != null)
			parentScrollView.requestDisallowInterceptTouchEvent(!allow);
		
		if(parentListView != null)
			parentListView.requestDisallowInterceptTouchEvent(!allow);
	}
	
	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}
	
	public void setParentListView(ListView parentListView) {
		this.parentListView = parentListView;
	}


	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Ties count as horizontal; for example, dx=5 and dy=5 locks out the parent.
			if (Math.abs(distanceX) >= Math.abs(distanceY)) {
				setParentScrollAble(false);
				return true;
			} else {
				setParentScrollAble(true);
				return false;
			}
		}
	}
}
