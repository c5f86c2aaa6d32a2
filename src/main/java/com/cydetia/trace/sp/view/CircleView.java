/*
 * Draws text, such as a count, centred on a filled circle: the measured size is made square, the
 * circle is painted first, and TextView then draws the text over it. The circle's colour comes
 * from setBackgroundColor, red by default.
 */
package com.cydetia.trace.sp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆形角标：文字（如待处理码的个数）居中显示在一个实心圆上。
 * setBackgroundColor sets the circle's colour instead of filling the whole rectangle.
 */
public class CircleView extends TextView {

	private Paint mBgPaint = new Paint();

	public CircleView(Context context) {
		super(context);
		init();
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mBgPaint.setColor(0xffff0000);
		mBgPaint.setAntiAlias(true);
		setGravity(Gravity.CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A square as large as the longer side, so "99+" still fits in the circle.
		int max = Math.max(getMeasuredWidth(), getMeasuredHeight());
		// e.g. text measured at 40x24 becomes 40x40.
		setMeasuredDimension(max, max);
	}

	@Override
	public void setBackgroundColor(int color) {
		// Only the paint changes, so the view must redraw itself; the real background is left
		// alone.
		mBgPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mBgPaint);
		// Called after the circle so the text is drawn on top of it.
		super.onDraw(canvas);
	}

}
