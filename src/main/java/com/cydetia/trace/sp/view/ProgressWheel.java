/*
 * Draws a ring with a filled centre, optional contour circles, a turning arc and centred lines of
 * text. Sizes and colours are read from layout attributes in the constructor. onSizeChanged then
 * builds the rectangles in setupBounds and copies the values into the paints in setupPaints, so
 * the paints hold them only after the first size change. spin posts spinRunnable, which steps
 * progress and posts itself again every delayMillis until stopSpinning or detaching clears
 * isSpinning. onDraw reads progress to place the arc.
 */
package com.cydetia.trace.sp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cydetia.trace.sp.R;

/**
 * 圆形进度条：圆环上一段弧转圈，圆中显示文字（可用\n分行）。
 * spin() starts the turning and stopSpinning() stops it; the attributes come from the
 * ProgressWheel styleable.
 */
public class ProgressWheel extends View {

	// Sizes, in pixels unless read from the layout
	private int barLength = 60;
	private int barWidth = 20;
	private int rimWidth = 20;
	private int textSize = 20;
	/**
	 * Stroke width of the two contour circles; zero draws neither.
	 */
	private float contourSize = 0;

	// Colours
	private int barColor = 0xAA000000;
	private int contourColor = 0xAA000000;
	private int circleColor = 0x00000000;
	private int rimColor = 0xAADDDDDD;
	private int textColor = 0xFF000000;

	private Paint barPaint = new Paint();
	private Paint circlePaint = new Paint();
	private Paint rimPaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint contourPaint = new Paint();

	/**
	 * The rim and the bar both stroke circleBounds; the filled centre sits inside the rim's inner
	 * edge, and the contours run along the rim's outer and inner edges.
	 */
	private RectF circleBounds = new RectF();
	private RectF innerCircleBounds = new RectF();
	private RectF circleOuterContour = new RectF();
	private RectF circleInnerContour = new RectF();

	/** Degrees the bar moves each step, and the milliseconds between steps. */
	private int spinSpeed = 2;
	private int delayMillis = 16;

	/** Where the bar starts, in degrees from the top. */
	private int progress = 0;
	private boolean isSpinning = false;

	private String[] splitText = {};

	private final Runnable spinRunnable = new Runnable() {
		@Override
		public void run() {
			// Once stopped, a step that is already queued ends here without posting itself again.
			if (!isSpinning) {
				return;
			}
			progress += spinSpeed;
			// progress never goes past 360; with a speed of 2 it runs 358, 360, then 0.
			if (progress > 360) {
				progress = 0;
			}
			invalidate();
			postDelayed(this, delayMillis);
		}
	};

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The TypedArray is recycled at the end of parseAttributes.
		parseAttributes(context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel));
	}

	private void parseAttributes(TypedArray a) {
		barWidth = (int) a.getDimension(R.styleable.ProgressWheel_barWidth, barWidth);
		rimWidth = (int) a.getDimension(R.styleable.ProgressWheel_rimWidth, rimWidth);
		// spinSpeed may be given as a plain number or as a dimension.
		TypedValue speed = a.peekValue(R.styleable.ProgressWheel_spinSpeed);
		if (speed != null) {
			spinSpeed = speed.type == TypedValue.TYPE_DIMENSION
					? (int) a.getDimension(R.styleable.ProgressWheel_spinSpeed, spinSpeed)
					: a.getInt(R.styleable.ProgressWheel_spinSpeed, spinSpeed);
		}
		delayMillis = a.getInteger(R.styleable.ProgressWheel_delayMillis, delayMillis);
		barColor = a.getColor(R.styleable.ProgressWheel_barColor, barColor);
		barLength = (int) a.getDimension(R.styleable.ProgressWheel_barLength, barLength);
		textSize = (int) a.getDimension(R.styleable.ProgressWheel_textSize, textSize);
		textColor = a.getColor(R.styleable.ProgressWheel_textColor, textColor);
		// Set only when given, so a wheel with no text attribute keeps its empty line array and
		// draws no text.
		if (a.hasValue(R.styleable.ProgressWheel_text)) {
			setText(a.getString(R.styleable.ProgressWheel_text));
		}
		rimColor = a.getColor(R.styleable.ProgressWheel_rimColor, rimColor);
		circleColor = a.getColor(R.styleable.ProgressWheel_circleColor, circleColor);
		contourColor = a.getColor(R.styleable.ProgressWheel_contourColor, contourColor);
		contourSize = a.getDimension(R.styleable.ProgressWheel_contourSize, contourSize);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The wheel is round, so it takes the smaller side as a square.
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		if (size == 0) {
			size = Math.max(getMeasuredWidth(), getMeasuredHeight());
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setupBounds(w, h);
		setupPaints();
		invalidate();
	}

	private void setupPaints() {
		barPaint.setColor(barColor);
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Style.STROKE);
		barPaint.setStrokeWidth(barWidth);

		rimPaint.setColor(rimColor);
		rimPaint.setAntiAlias(true);
		rimPaint.setStyle(Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);

		circlePaint.setColor(circleColor);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Style.FILL);

		textPaint.setColor(textColor);
		textPaint.setStyle(Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);

		contourPaint.setColor(contourColor);
		contourPaint.setAntiAlias(true);
		contourPaint.setStyle(Style.STROKE);
		contourPaint.setStrokeWidth(contourSize);
	}

	private void setupBounds(int w, int h) {
		int size = Math.min(w, h);
		// A square with side min(w, h) is centred and then shrunk by the padding; w 300 and h 200
		// with no padding give left 50, top 0, right 250, bottom 200.
		int left = getPaddingLeft() + (w - size) / 2;
		int top = getPaddingTop() + (h - size) / 2;
		int right = left + size - getPaddingLeft() - getPaddingRight();
		int bottom = top + size - getPaddingTop() - getPaddingBottom();

		// Insetting by barWidth keeps the bar's stroke, which is centred on this rectangle's edge,
		// inside the square.
		circleBounds = new RectF(left + barWidth, top + barWidth, right - barWidth, bottom - barWidth);
		innerCircleBounds = new RectF(circleBounds.left + rimWidth / 2.0f + contourSize / 2.0f,
				circleBounds.top + rimWidth / 2.0f + contourSize / 2.0f,
				circleBounds.right - rimWidth / 2.0f - contourSize / 2.0f,
				circleBounds.bottom - rimWidth / 2.0f - contourSize / 2.0f);
		circleOuterContour = new RectF(circleBounds.left - rimWidth / 2.0f - contourSize / 2.0f,
				circleBounds.top - rimWidth / 2.0f - contourSize / 2.0f,
				circleBounds.right + rimWidth / 2.0f + contourSize / 2.0f,
				circleBounds.bottom + rimWidth / 2.0f + contourSize / 2.0f);
		circleInnerContour = new RectF(innerCircleBounds);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A 360 degree sweep draws a full circle; the filled centre goes first, so the rim and
		// contours paint over it.
		canvas.drawArc(innerCircleBounds, 360, 360, false, circlePaint);
		canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
		if (contourSize > 0) {
			canvas.drawArc(circleOuterContour, 360, 360, false, contourPaint);
			canvas.drawArc(circleInnerContour, 360, 360, false, contourPaint);
		}
		if (isSpinning) {
			// The bar's arc starts at the top (-90 degrees) plus the progress made so far.
			canvas.drawArc(circleBounds, progress - 90, barLength, false, barPaint);
		}
		// Each line of the text is centred; the block of lines is centred vertically.
		float lineHeight = textPaint.descent() - textPaint.ascent();
		float offsetY = getHeight() / 2f - (splitText.length * lineHeight) / 2f - textPaint.ascent();
		for (String line : splitText) {
			float width = textPaint.measureText(line);
			canvas.drawText(line, getWidth() / 2f - width / 2f, offsetY, textPaint);
			offsetY += lineHeight;
		}
	}

	public boolean isSpinning() {
		return isSpinning;
	}

	/**
	 * Starts turning the bar; calling it while it turns does nothing more.
	 */
	public void spin() {
		if (isSpinning) {
			return;
		}
		isSpinning = true;
		// Posted rather than run at once, so the first step comes through the view's message
		// queue.
		post(spinRunnable);
	}

	/**
	 * Stops the bar and puts it back at the top.
	 */
	public void stopSpinning() {
		isSpinning = false;
		// progress goes back to zero while the bar is hidden; removeCallbacks drops any queued
		// step.
		progress = 0;
		removeCallbacks(spinRunnable);
		invalidate();
	}

	/**
	 * Sets the text in the middle; "\n" starts a new line.
	 */
	public void setText(String text) {
		// Splitting an empty string gives one empty line, so null and "" draw nothing visible.
		splitText = (text == null ? "" : text).split("\n");
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(spinRunnable);
		// Clearing the flag lets a later spin() start the loop again after the view is attached
		// again.
		isSpinning = false;
	}

}
