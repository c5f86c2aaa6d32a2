/*
 * Makes an ImageView zoomable and draggable by driving its image matrix. mBaseMatrix fits the
 * drawable centred in the view and is rebuilt by update() and by size changes. mSuppMatrix holds
 * the user's zoom and pan, and mDrawMatrix joins the two and is handed to the view by applyMatrix.
 * onTouch feeds every event to a pinch detector, which calls onPinch, and to a gesture detector,
 * whose double tap calls zoomTo; it then pans by the fingers' centre. After each change,
 * checkAndApply shifts mSuppMatrix so the picture stays centred or covers the view, and getScale
 * reads the zoom from mSuppMatrix alone, so 1.0 means the fitted size.
 */
package com.cydetia.trace.sp.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给ImageView加上缩放：双指缩放，放大后拖动，双击在原大和放大倍数之间切换。
 * The picture is first fitted in the view (centred); zoom and drag go on top of that fit and
 * keep the picture's edges from leaving the view's edges while it is larger than the view.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	private static final float MIN_SCALE = 1.0f;
	private static final float DEFAULT_MAX_CLICK_SCALE = 3.0f;
	/** Pinching may go this much past the double-tap scale. */
	private static final float PINCH_OVER_CLICK = 1.5f;
	private static final int ZOOM_DURATION = 200;

	private final ImageView mImageView;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;

	/** Fit of the drawable in the view, then the user's zoom and drag, and the two combined. */
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	/**
	 * Scratch array for reading matrix entries, reused on every call.
	 */
	private final float[] mMatrixValues = new float[9];

	/** The scale a double tap zooms to. */
	private float mMaxClickScale = DEFAULT_MAX_CLICK_SCALE;

	private float mLastX, mLastY;
	/**
	 * The finger count at the last event; a change resets the drag origin.
	 */
	private int mLastPointerCount;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setOnTouchListener(this);
		mImageView.addOnLayoutChangeListener(this);
		// The view has to draw through its matrix for setImageMatrix to have an effect; update()
		// sets this again.
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);

		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						onPinch(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Below the double-tap scale, a double tap zooms in to it; otherwise it
						// zooms back to the fit, around the tap point in both cases.
						float target = getScale() < mMaxClickScale ? mMaxClickScale : MIN_SCALE;
						zoomTo(target, e.getX(), e.getY());
						return true;
					}
				});
		update();
	}

	/**
	 * Sets the scale a double tap zooms to (MagnifyImageActivity works it out from the picture).
	 */
	public void setmMaxClickScale(float maxClickScale) {
		// Clamped so a double tap never zooms out below the fit.
		mMaxClickScale = Math.max(MIN_SCALE, maxClickScale);
	}

	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// Only the X scale is read, since every scaling here uses the same factor on both axes.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Fits the current drawable anew and drops any zoom; call it after changing the picture.
	 */
	public void update() {
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		updateBaseMatrix(mImageView.getDrawable());
		mSuppMatrix.reset();
		applyMatrix();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Only a change of width or height refits; the user's zoom in mSuppMatrix is kept on top
		// of the new fit.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			updateBaseMatrix(mImageView.getDrawable());
			applyMatrix();
		}
	}

	private void updateBaseMatrix(Drawable d) {
		mBaseMatrix.reset();
		int viewWidth = getImageViewWidth();
		int viewHeight = getImageViewHeight();
		// The base matrix stays the identity while there is no picture or the view has no size
		// yet.
		if (d == null || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, viewWidth, viewHeight);
		// Example: a 1000x500 picture in a 500x500 view is scaled by 0.5 and shifted down by 125.
		mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Without a picture the touch is not consumed.
		if (mImageView.getDrawable() == null) {
			return false;
		}
		// Both detectors see every event, including those that go on to pan.
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);

		// Drag by the centre of the fingers; a change in finger count starts a new drag.
		int count = ev.getPointerCount();
		float x = 0, y = 0;
		for (int i = 0; i < count; i++) {
			x += ev.getX(i);
			y += ev.getY(i);
		}
		x /= count;
		y /= count;
		// When a second finger goes down, the centre jumps halfway to it; resetting the origin
		// keeps that jump from panning the picture.
		if (count != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
			mLastPointerCount = count;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// While a pinch is in progress, moves of the centre are left to the pinch's focus, so
			// the picture does not move twice.
			if (!mScaleDetector.isInProgress()) {
				mSuppMatrix.postTranslate(x - mLastX, y - mLastY);
				checkAndApply();
			}
			mLastX = x;
			mLastY = y;
			// A zoomed picture keeps the drag from the parent (a pager, say).
			if (v.getParent() != null && getScale() > MIN_SCALE) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastPointerCount = 0;
			// A pinch that ended below the fit springs back to it.
			if (getScale() < MIN_SCALE) {
				RectF rect = getDisplayRect();
				if (rect != null) {
					zoomTo(MIN_SCALE, rect.centerX(), rect.centerY());
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void onPinch(float factor, float focusX, float focusY) {
		float scale = getScale();
		float max = mMaxClickScale * PINCH_OVER_CLICK;
		// Zooming in is refused at or above max, and zooming out at or below half the fit; a
		// factor in the other direction is always let through, so a picture past a limit can come
		// back.
		if ((scale < max || factor < 1f) && (scale > MIN_SCALE / 2 || factor > 1f)) {
			mSuppMatrix.postScale(factor, factor, focusX, focusY);
			checkAndApply();
		}
	}

	/**
	 * Animates the zoom to the given scale around (focusX, focusY).
	 */
	public void zoomTo(float scale, float focusX, float focusY) {
		final float from = getScale();
		final float to = scale;
		final float fx = focusX;
		final float fy = focusY;
		final long start = SystemClock.uptimeMillis();
		postOnAnimation(new Runnable() {
			@Override
			public void run() {
				// Each frame works out the wanted scale from elapsed time and applies only its
				// ratio to the current scale, so the zoom lands on the target even when frames
				// come late; going from 1 to 3, halfway it wants 2 and scales a current 1.6 by
				// 1.25.
				float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) ZOOM_DURATION);
				float wanted = from + (to - from) * t;
				float delta = wanted / getScale();
				mSuppMatrix.postScale(delta, delta, fx, fy);
				checkAndApply();
				if (t < 1f) {
					postOnAnimation(this);
				}
			}
		});
	}

	private void postOnAnimation(Runnable runnable) {
		// Older platforms get a plain delay of 16 milliseconds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			SDK16.postOnAnimation(mImageView, runnable);
		} else {
			mImageView.postDelayed(runnable, 16);
		}
	}

	/**
	 * Keeps the picture within the view: a side smaller than the view is centred, a larger one
	 * may not show a gap at its edges.
	 */
	private void checkAndApply() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			float width = getImageViewWidth();
			float height = getImageViewHeight();
			float dx = 0, dy = 0;
			// Example: a picture 300 high in a view 500 high with its top at 50 gets dy 50, so it
			// sits at 100; one 600 high with its top at 20 gets dy -20.
			if (rect.height() <= height) {
				dy = (height - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < height) {
				dy = height - rect.bottom;
			}
			if (rect.width() <= width) {
				dx = (width - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < width) {
				dx = width - rect.right;
			}
			// The translation is added after the user's scale, so it moves the picture in view
			// pixels.
			mSuppMatrix.postTranslate(dx, dy);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		mImageView.setImageMatrix(getDrawMatrix());
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// The base fit is applied first, then the user's zoom and pan, in view coordinates.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	/**
	 * Where the picture is now shown, in the view's coordinates; null without a picture.
	 */
	public RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		// The returned rectangle is mDisplayRect itself, reused on each call, so a caller that
		// keeps it sees it change.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private int getImageViewWidth() {
		// The size inside the padding; the fit and the centring both use it.
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int getImageViewHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

}
