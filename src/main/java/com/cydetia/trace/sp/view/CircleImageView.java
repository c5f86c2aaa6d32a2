/*
 * Draws the image as a circle by painting a filled circle with a BitmapShader, scaled and moved so
 * the picture covers the circle from its centre. An optional border ring is stroked around it.
 * ImageView's own drawing never runs, so scaleType and the image matrix play no part; size,
 * padding and the border width decide the result. Drawables that are not bitmaps are drawn into a
 * new bitmap on every onDraw.
 */
package com.cydetia.trace.sp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydetia.trace.sp.R;

/**
 * 圆形头像：图片按中心裁成圆形显示，外面一圈边框（styleable CircularImage 的 border_width、border_color）。
 */
public class CircleImageView extends ImageView {

	/**
	 * A width of 0, the default, means no border is drawn.
	 */
	private int mBorderWidth = 0;
	private int mBorderColor = 0xffffffff;

	private final Paint mBitmapPaint = new Paint();
	private final Paint mBorderPaint = new Paint();
	private final Matrix mShaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		// This constructor reads no attributes, so the border stays at width 0 and white.
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// defStyle is passed as the default style attribute, so a theme attribute can also supply
		// the border.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImage, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircularImage_border_width, mBorderWidth);
		mBorderColor = a.getColor(R.styleable.CircularImage_border_color, mBorderColor);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Nothing is drawn before layout gives a size or while there is no image.
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		Bitmap bitmap = getBitmap(drawable);
		if (bitmap == null) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The circle fits the smaller padded side, e.g. 100x80 with no padding gives a radius of
		// 40.
		float outer = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float inner = outer - mBorderWidth;

		// Centre-crop: the bitmap is scaled so its shorter side fills the circle's diameter.
		float scale = Math.max(2 * inner / bitmap.getWidth(), 2 * inner / bitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		// Moves the scaled bitmap so its centre lands on the view's centre, cutting the overflow
		// equally on both sides.
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// CLAMP repeats edge pixels if the bitmap ever falls short of the circle.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setAntiAlias(true);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, inner, mBitmapPaint);

		if (mBorderWidth > 0) {
			mBorderPaint.setAntiAlias(true);
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// A stroke is centred on its path, so radius outer minus half the width puts the ring
			// exactly between inner and outer, e.g. 40 and 4 give radius 38 spanning 36 to 40.
			canvas.drawCircle(cx, cy, outer - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size, such as a ColorDrawable, is drawn at the view's size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

}
