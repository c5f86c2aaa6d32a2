/*
 * Shows a picture fitted into the view and centred with its aspect ratio kept, draws a crop frame
 * over it, and lets touches move the frame or resize it by a corner. setDrawable and onSizeChanged
 * both run layoutDrawable, which sets mDrawableDst and recentres mCropRect, so a size change drops
 * any moves the user made. onTouchEvent picks a mode with findMode on the down event. It then
 * passes each move's whole-pixel delta to moveFrame, which keeps the frame inside mDrawableDst.
 * getCropImage maps mCropRect from view pixels back to the source's pixels and cuts out a new
 * bitmap.
 */
package com.cydetia.trace.sp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪图片的控件：图片按比例居中显示，上面一个可拖动、可拉角改变大小的裁剪框，
 * getCropImage() 返回框内的那部分图片。
 */
public class CropImageView extends View {

	/**
	 * Touch modes say which part of the frame the current gesture drags; NONE ignores moves until
	 * the next down event.
	 */
	private static final int NONE = 0;
	private static final int MOVE = 1;
	private static final int LEFT_TOP = 2;
	private static final int RIGHT_TOP = 3;
	private static final int LEFT_BOTTOM = 4;
	private static final int RIGHT_BOTTOM = 5;

	private Drawable mDrawable;
	/** Where the drawable is shown, and the crop frame, both in view coordinates. */
	private Rect mDrawableDst = new Rect();
	private Rect mCropRect = new Rect();
	/**
	 * The requested frame size in view pixels, kept so that each layout can recentre a frame of
	 * this size, clamped to the shown picture.
	 */
	private int mCropWidth, mCropHeight;

	private int mMode = NONE;
	private float mLastX, mLastY;
	/**
	 * Half-side of the square hit box around each corner, and the least frame side, both scaled by
	 * density in the constructor; at density 2.0 they are 48 and 80 pixels.
	 */
	private final int mTouchArea;
	private final int mMinSize;

	private Paint mShadowPaint = new Paint();
	private Paint mFramePaint = new Paint();

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mTouchArea = (int) (24 * density);
		mMinSize = (int) (40 * density);
		mShadowPaint.setColor(0x99000000);
		mFramePaint.setColor(0xffffffff);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2 * density);
	}

	/**
	 * Shows the drawable with a crop frame of cropWidth x cropHeight pixels in its middle; the
	 * frame is made smaller when the shown picture is smaller than that.
	 */
	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		mDrawable = drawable;
		mCropWidth = cropWidth;
		mCropHeight = cropHeight;
		layoutDrawable();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutDrawable();
	}

	/**
	 * Fits the drawable in the view keeping its aspect ratio and centres the crop frame on it.
	 * Before the view has a size the drawable is taken at its own size.
	 */
	private void layoutDrawable() {
		if (mDrawable == null) {
			return;
		}
		int dw = mDrawable.getIntrinsicWidth();
		int dh = mDrawable.getIntrinsicHeight();
		int vw = getWidth() > 0 ? getWidth() : dw;
		int vh = getHeight() > 0 ? getHeight() : dh;
		// Example: an 800x600 drawable in a 400x400 view gives scale min(0.5, 0.667) = 0.5, so it
		// is shown 400x300 at left 0, top 50.
		float scale = Math.min((float) vw / dw, (float) vh / dh);
		int w = Math.round(dw * scale);
		int h = Math.round(dh * scale);
		int left = (vw - w) / 2;
		int top = (vh - h) / 2;
		mDrawableDst.set(left, top, left + w, top + h);
		mDrawable.setBounds(mDrawableDst);

		// With cropWidth 500 and the 400-wide picture above, the frame is 400 wide; it is never
		// wider or taller than the shown picture.
		int cw = Math.min(mCropWidth, w);
		int ch = Math.min(mCropHeight, h);
		int cl = mDrawableDst.centerX() - cw / 2;
		int ct = mDrawableDst.centerY() - ch / 2;
		mCropRect.set(cl, ct, cl + cw, ct + ch);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDrawable == null) {
			return;
		}
		mDrawable.draw(canvas);
		// Darkens the picture outside the frame, then draws the frame.
		canvas.drawRect(0, 0, getWidth(), mCropRect.top, mShadowPaint);
		canvas.drawRect(0, mCropRect.bottom, getWidth(), getHeight(), mShadowPaint);
		// The side strips span only from the frame's top to its bottom, so they do not overlap the
		// full-width bands and no area is darkened twice.
		canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadowPaint);
		canvas.drawRect(mCropRect.right, mCropRect.top, getWidth(), mCropRect.bottom, mShadowPaint);
		canvas.drawRect(mCropRect, mFramePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDrawable == null) {
			// Without a picture the touch is not consumed, so it passes on.
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The mode is fixed for the whole gesture at the down event; a touch outside the frame
			// gives NONE, and later moves then change nothing.
			mMode = findMode(x, y);
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Deltas are cut to whole pixels, and the last point advances only by the part
			// applied, so fractions carry over; moves of 0.6 and then a further 0.6 give 0 and
			// then 1.
			int dx = (int) (x - mLastX);
			int dy = (int) (y - mLastY);
			if (dx != 0 || dy != 0) {
				moveFrame(dx, dy);
				mLastX += dx;
				mLastY += dy;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMode = NONE;
			break;
		}
		// Every event is consumed once a picture is shown, so the view keeps getting the gesture's
		// later events.
		return true;
	}

	/**
	 * A touch near a corner drags that corner; one elsewhere inside the frame moves the frame.
	 */
	private int findMode(float x, float y) {
		// Corners are checked before the inside test, so a touch near a corner resizes the frame
		// rather than moving it; where corner areas overlap, the order left-top, right-top,
		// left-bottom, right-bottom decides.
		if (near(x, y, mCropRect.left, mCropRect.top)) {
			return LEFT_TOP;
		} else if (near(x, y, mCropRect.right, mCropRect.top)) {
			return RIGHT_TOP;
		} else if (near(x, y, mCropRect.left, mCropRect.bottom)) {
			return LEFT_BOTTOM;
		} else if (near(x, y, mCropRect.right, mCropRect.bottom)) {
			return RIGHT_BOTTOM;
		} else if (mCropRect.contains((int) x, (int) y)) {
			return MOVE;
		}
		return NONE;
	}

	private boolean near(float x, float y, int px, int py) {
		// On a small frame the corners' areas shrink, so its middle still moves it.
		int area = Math.min(mTouchArea, Math.min(mCropRect.width(), mCropRect.height()) / 4);
		// Example: an 80 pixel frame with mTouchArea 48 gives an area of 20, a box 41 pixels wide
		// around each corner.
		return Math.abs(x - px) <= area && Math.abs(y - py) <= area;
	}

	/**
	 * Moves the frame or one of its corners, keeping it on the picture and not smaller than
	 * the least size (or the picture, when that is smaller).
	 */
	private void moveFrame(int dx, int dy) {
		Rect r = mCropRect;
		Rect b = mDrawableDst;
		// The least size is capped by the picture, so a picture smaller than mMinSize can still
		// hold a frame.
		int minW = Math.min(mMinSize, b.width());
		int minH = Math.min(mMinSize, b.height());
		switch (mMode) {
		case MOVE:
			// The shift is clamped so the whole frame stays within b; a frame 10 pixels from b's
			// right edge dragged by dx 25 moves only 10.
			int ox = Math.max(b.left - r.left, Math.min(dx, b.right - r.right));
			int oy = Math.max(b.top - r.top, Math.min(dy, b.bottom - r.bottom));
			r.offset(ox, oy);
			break;
		case LEFT_TOP:
			// Each dragged edge is clamped first against the opposite edge less the least size,
			// then against the picture's bound, so the picture's bound wins when both cannot hold.
			r.left = Math.max(b.left, Math.min(r.left + dx, r.right - minW));
			r.top = Math.max(b.top, Math.min(r.top + dy, r.bottom - minH));
			break;
		case RIGHT_TOP:
			r.right = Math.min(b.right, Math.max(r.right + dx, r.left + minW));
			r.top = Math.max(b.top, Math.min(r.top + dy, r.bottom - minH));
			break;
		case LEFT_BOTTOM:
			r.left = Math.max(b.left, Math.min(r.left + dx, r.right - minW));
			r.bottom = Math.min(b.bottom, Math.max(r.bottom + dy, r.top + minH));
			break;
		case RIGHT_BOTTOM:
			r.right = Math.min(b.right, Math.max(r.right + dx, r.left + minW));
			r.bottom = Math.min(b.bottom, Math.max(r.bottom + dy, r.top + minH));
			break;
		default:
			break;
		}
	}

	/**
	 * 返回裁剪框内的图片，按原图的像素裁出；没有图片时返回null。
	 */
	public Bitmap getCropImage() {
		// mDrawableDst is empty after clear() or before any layout, and the mapping below divides
		// by its width.
		if (mDrawable == null || mDrawableDst.isEmpty()) {
			return null;
		}
		Bitmap source;
		if (mDrawable instanceof BitmapDrawable) {
			source = ((BitmapDrawable) mDrawable).getBitmap();
		} else {
			// A drawable that is not a BitmapDrawable is drawn at its intrinsic size into a new
			// bitmap. Its bounds are then put back, so the next onDraw still draws it in place.
			source = Bitmap.createBitmap(mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(source);
			mDrawable.setBounds(0, 0, source.getWidth(), source.getHeight());
			mDrawable.draw(canvas);
			mDrawable.setBounds(mDrawableDst);
		}
		// From view pixels to the source's pixels.
		float scale = (float) source.getWidth() / mDrawableDst.width();
		// One scale taken from the widths serves both axes, since layoutDrawable kept the aspect
		// ratio; a 1600 pixel wide source shown 400 wide gives 4, so a frame starting 50 pixels
		// into the picture starts at x 200.
		int x = Math.round((mCropRect.left - mDrawableDst.left) * scale);
		int y = Math.round((mCropRect.top - mDrawableDst.top) * scale);
		// Width and height are capped at what remains of the source past x and y, so rounding
		// cannot reach past its edge.
		int w = Math.min(Math.round(mCropRect.width() * scale), source.getWidth() - x);
		int h = Math.min(Math.round(mCropRect.height() * scale), source.getHeight() - y);
		if (w <= 0 || h <= 0) {
			return null;
		}
		// A bitmap of its own even for the whole picture, which its owner recycles.
		Bitmap crop = Bitmap.createBitmap(source, x, y, w, h);
		return crop != source ? crop : source.copy(source.getConfig(), false);
	}

	/**
	 * Lets go of the picture; the caller recycles its own bitmap.
	 */
	public void clear() {
		mDrawable = null;
		// Both rectangles are emptied, so getCropImage returns null until the next setDrawable.
		mCropRect.setEmpty();
		mDrawableDst.setEmpty();
		invalidate();
	}

}
