/*
 * Runs one camera scanning session at a time. start() opens the camera, chooses continuous or
 * looped autofocus and asks for a single preview frame. onPreviewFrame passes that frame to a
 * DecodeTask, which tries the colour reader and then ZXing off the main thread. onPostExecute
 * brings the result back to onDecoded, which either hands a code to MDCCodeAuth and waits before
 * asking for the next frame, or asks again at once. mCamera serves as the session flag that every
 * path checks, and all delayed work goes through mHandler, which stop() clears before it releases
 * the camera.
 */
package com.pritadex.mdccode.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.calneno.colorcode.ColorCodeV2Reader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.client.result.ResultParser;
import com.pritadex.mdccode.MDCCode;
import com.pritadex.mdccode.MDCCodeFormat;
import com.pritadex.mdccode.auth.MDCCodeAuth;
import com.pritadex.mdccode.scanner.decode.DecodeFormatManager;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 摄像头识读器。
 * <p>It puts a camera preview (a SurfaceView) into the given ViewGroup and, with
 * {@link #createViewfinder}, a viewfinder over it. Between {@link #start()} and {@link #stop()}
 * it holds the back camera and decodes preview frames one at a time, as BitmapDecoder does with
 * images: the colour code reader first, then the one-dimensional and QR formats. Each code found
 * goes through MDCCodeAuth to the callback.</p>
 */
public final class MDCCodeScanner implements SurfaceHolder.Callback, Camera.PreviewCallback,
        MDCCodeAuth.Callback {

    private static final String TAG = MDCCodeScanner.class.getSimpleName();
    /** 横屏。 */
    public static final int ORIENTATION_LANDSCAPE = 0;
    /** 竖屏（默认）。 */
    public static final int ORIENTATION_PORTRAIT = 1;
    /** After a code is read the next frame is taken only after this pause, so one code is not read over and over. */
    private static final long RESCAN_DELAY_MS = 1500L;
    /**
     * Pause between the end of one autofocus pass and the start of the next. It is used only when
     * the camera offers no continuous-picture focus.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final Context mContext;
    private final ViewGroup mContainer;
    private final SurfaceView mSurfaceView;
    /**
     * Main-looper handler for the delayed rescan and the autofocus passes. stop() removes
     * everything posted on it, so no delayed frame request or focus pass outlives the session.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every DecodeTask. Its hints are set once here, and decodeLuminance resets it after
     * each frame. Frames are requested one after another, so two tasks do not normally decode at
     * once.
     */
    private final MultiFormatReader multiFormatReader;
    /**
     * Null until createViewfinder runs; after that, the ZXing decode is cropped to its frame.
     */
    private ViewfinderView mViewfinder;
    private MDCCode.DecodeCallback mCallback;
    /**
     * Non-null only between a successful start() and stop(). The frame, focus and post-execute
     * paths check it to tell whether the session is still running.
     */
    private Camera mCamera;
    /**
     * Lets start() and surfaceCreated() attach the preview display in whichever order they happen.
     */
    private boolean mHasSurface;
    private boolean mAutoFocusLoop;
    private int mScreenOrientation = ORIENTATION_PORTRAIT;
    /**
     * Preview size in the sensor's own orientation. It is read once per start() and handed to each
     * DecodeTask so the NV21 bytes can be indexed.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;

    public MDCCodeScanner(Context context, ViewGroup captureView) {
        mContext = context;
        mContainer = captureView;
        mSurfaceView = new SurfaceView(context);
        // The preview surface is added first, so a viewfinder added later by createViewfinder is
        // drawn above it.
        mContainer.addView(mSurfaceView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSurfaceView.getHolder().addCallback(this);

        multiFormatReader = new MultiFormatReader();
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        // POSSIBLE_FORMATS limits MultiFormatReader to the one-dimensional and QR sets, so no
        // other ZXing format is tried.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
        multiFormatReader.setHints(hints);
    }

    /**
     * 设置识读结果回调。
     */
    public void setCallback(MDCCode.DecodeCallback callback) {
        mCallback = callback;
    }

    /**
     * 设置屏幕方向：{@link #ORIENTATION_LANDSCAPE} 横屏，{@link #ORIENTATION_PORTRAIT} 竖屏。
     * Takes effect at the next {@link #start()}.
     */
    public void setScreenOrientation(int orientation) {
        mScreenOrientation = orientation;
    }

    /**
     * 创建取景框。
     *
     * @param margins   取景框到预览四边的距离（dp）：left、top、right、bottom
     * @param frame     取景框图片，拉伸到取景框大小
     * @param laser     扫描线图片，在取景框内自上而下移动
     * @param maskColor 取景框外的遮罩颜色
     */
    public void createViewfinder(Rect margins, Bitmap frame, Bitmap laser, int maskColor) {
        // Calling this again replaces the old viewfinder instead of stacking a second one over the
        // preview.
        if (mViewfinder != null) {
            mContainer.removeView(mViewfinder);
        }
        // Example: a 40 dp margin becomes 120 px at density 3.0 and 60 px at density 1.5, rounded
        // to the nearest pixel.
        float density = mContext.getResources().getDisplayMetrics().density;
        Rect px = new Rect(Math.round(margins.left * density), Math.round(margins.top * density),
                Math.round(margins.right * density), Math.round(margins.bottom * density));
        mViewfinder = new ViewfinderView(mContext, px, frame, laser, maskColor);
        mContainer.addView(mViewfinder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 打开后置摄像头，开始预览和识读。
     */
    public void start() {
        // A second start() while running does nothing; call stop() first to restart with a new
        // orientation.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() without an id opens the first back-facing camera and returns null when
            // there is none. So both a thrown exception and a null leave the scanner stopped, with
            // no callback.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.w(TAG, "camera cannot be opened", e);
            mCamera = null;
        }
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // A null list of focus modes counts as no continuous focus, so the timed autofocus loop is
        // used instead.
        boolean continuous = focusModes != null
                && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        if (continuous) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(parameters);
        // Portrait turns only the shown preview by 90 degrees; the frame bytes given to
        // onPreviewFrame are not turned, which is why DecodeTask rotates them itself.
        mCamera.setDisplayOrientation(mScreenOrientation == ORIENTATION_LANDSCAPE ? 0 : 90);
        // The size is read back after setParameters; nothing here chooses a preview size, so this
        // is the camera's current one.
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;
        if (mHasSurface) {
            setPreviewDisplay(mSurfaceView.getHolder());
        }
        // Without a surface yet the preview starts with none; surfaceCreated sets it.
        mCamera.startPreview();
        // The manual loop runs only when continuous focus is missing; autoFocus.run starts the
        // first pass at once.
        mAutoFocusLoop = !continuous;
        if (mAutoFocusLoop) {
            autoFocus.run();
        }
        // Asks for the first frame only. Each later frame is requested from onDecoded, so frames
        // are decoded one at a time.
        requestFrame();
    }

    /**
     * 停止预览并释放摄像头。
     */
    public void stop() {
        // This drops a pending rescan or focus post. Clearing the flag also makes a focus callback
        // that is already on its way end the loop in autoFocus.run.
        mHandler.removeCallbacksAndMessages(null);
        mAutoFocusLoop = false;
        if (mCamera != null) {
            // The one-shot callback is cleared before release, so no frame is delivered for a
            // released camera. A DecodeTask that is still running finds mCamera null in
            // onPostExecute and does nothing.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 闪光灯：0 开，1 关。
     *
     * @throws IllegalStateException 摄像头未打开时
     */
    public void setTorch(int mode) {
        // The torch can only be set between start() and stop().
        if (mCamera == null) {
            throw new IllegalStateException("camera is not open");
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // Only 0 turns the torch on; any other value, not just 1, turns the flash off.
        parameters.setFlashMode(mode == 0 ? Camera.Parameters.FLASH_MODE_TORCH
                : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If start() ran before the surface existed, the open camera gets its display now; its
        // preview was started without one.
        mHasSurface = true;
        if (mCamera != null) {
            setPreviewDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera keeps running until stop().
        mHasSurface = false;
    }

    private void setPreviewDisplay(SurfaceHolder holder) {
        try {
            // An IOException is logged and not rethrown, so start() and surfaceCreated() carry on
            // without a display.
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.w(TAG, "preview display not set", e);
        }
    }

    private void requestFrame() {
        if (mCamera != null) {
            // One-shot: the camera delivers a single frame to onPreviewFrame and sends no more
            // until it is asked again.
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * A single instance posted by onDecoded with the rescan delay, so stop()'s removal of
     * everything on mHandler cancels it.
     */
    private final Runnable requestFrameTask = new Runnable() {
        @Override
        public void run() {
            requestFrame();
        }
    };

    private final Runnable autoFocus = new Runnable() {
        @Override
        public void run() {
            // Checked on every pass, so the loop ends once stop() has run, or if continuous focus
            // was chosen.
            if (mCamera == null || !mAutoFocusLoop) {
                return;
            }
            try {
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        // The next pass is posted only when the camera reports this one finished,
                        // whether it succeeded or not. Passes therefore start 2000 ms after the
                        // previous one ends, not on a fixed clock.
                        mHandler.postDelayed(autoFocus, AUTO_FOCUS_INTERVAL_MS);
                    }
                });
            } catch (RuntimeException e) {
                // A pass that throws posts nothing more, so autofocus stops for the rest of this
                // session.
                Log.w(TAG, "auto focus failed", e);
            }
        }
    };

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A frame that arrives after stop(), or one with no data, is dropped and no further frame
        // is requested.
        if (mCamera == null || data == null) {
            return;
        }
        // Size, orientation and the viewfinder frame are taken now on the main thread, so the
        // background decode reads no view or camera state. getFrame() is null before layout, and
        // then the whole image is decoded.
        new DecodeTask(mPreviewWidth, mPreviewHeight, mScreenOrientation != ORIENTATION_LANDSCAPE,
                mViewfinder == null ? null : mViewfinder.getFrame()).execute(data);
    }

    @Override
    public void onAuthFinish(JSONObject json) {
        if (mCallback != null) {
            mCallback.onDecodeFinish(json);
        }
    }

    /**
     * Runs on the main thread from onPostExecute. A null result means neither decoder found a
     * code.
     */
    private void onDecoded(Result rawResult) {
        if (rawResult != null) {
            // ResultParser turns the raw text into a parsed result, and that result's toString()
            // is the string sent for authentication.
            final String msg = ResultParser.parseResult(rawResult).toString();
            // The result's timestamp is narrowed to int and passed along with the format;
            // translateFormat turns the pair into the MDCCodeFormat.
            final MDCCodeFormat format = MDCCodeFormat.translateFormat(
                    rawResult.getBarcodeFormat(), (int) rawResult.getTimestamp());
            MDCCodeAuth.doAuth(msg, format, this);
            // A found code pauses scanning for 1500 ms while doAuth runs; a miss asks for the next
            // frame at once.
            mHandler.postDelayed(requestFrameTask, RESCAN_DELAY_MS);
        } else {
            requestFrame();
        }
    }

    /**
     * Decodes one NV21 preview frame off the main thread.
     */
    private class DecodeTask extends AsyncTask<byte[], Void, Result> {
        private final int width;
        private final int height;
        private final boolean portrait;
        /**
         * The viewfinder frame in view pixels, or null when there is no viewfinder or it is not
         * laid out yet.
         */
        private final Rect frame;
        /**
         * 0 when there is no viewfinder or before layout; a zero size turns cropping off in
         * decodeLuminance.
         */
        private final int viewWidth;
        private final int viewHeight;

        DecodeTask(int width, int height, boolean portrait, Rect frame) {
            this.width = width;
            this.height = height;
            this.portrait = portrait;
            this.frame = frame;
            this.viewWidth = mViewfinder == null ? 0 : mViewfinder.getWidth();
            this.viewHeight = mViewfinder == null ? 0 : mViewfinder.getHeight();
        }

        @Override
        protected Result doInBackground(byte[]... params) {
            final byte[] data = params[0];
            Result rawResult = null;
            // the colour code reader first, then the standard formats
            try {
                // The colour reader gets the full frame, neither turned nor cropped. A
                // ReaderException counts as no code, the same as a null return.
                rawResult = new ColorCodeV2Reader().decode(data, width, height);
            } catch (ReaderException e) {
                rawResult = null;
            }
            if (rawResult == null) {
                // The ZXing formats are tried only when the colour reader finds nothing, so a
                // frame holding both kinds reports the colour code.
                rawResult = decodeLuminance(data);
            }
            return rawResult;
        }

        private Result decodeLuminance(byte[] data) {
            // Only the first width*height bytes, the Y plane of NV21, are read; the chroma bytes
            // after them are ignored.
            byte[] luma = data;
            int w = width;
            int h = height;
            if (portrait) {
                // The sensor is landscape: turn the luminance plane a quarter clockwise, as the
                // preview is shown, so that bars drawn across the screen run across the rows.
                luma = new byte[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Source pixel (x, y) goes to row x, column height-1-y. With a 640x480
                        // frame, the top-left pixel (0,0) lands at row 0, column 479, the
                        // top-right corner, as a clockwise quarter turn puts it.
                        luma[x * height + height - 1 - y] = data[y * width + x];
                    }
                }
                // The turned image is height wide and width tall: 480x640 in the example above.
                w = height;
                h = width;
            }
            Rect crop = new Rect(0, 0, w, h);
            if (frame != null && viewWidth > 0 && viewHeight > 0) {
                // the viewfinder's frame, scaled from the view to the frame's pixels
                crop = new Rect(frame.left * w / viewWidth, frame.top * h / viewHeight,
                        frame.right * w / viewWidth, frame.bottom * h / viewHeight);
                // intersect clips the crop to the image. A frame lying wholly outside it, or
                // clipped to nothing, falls back to the full image, so the luminance source never
                // gets an empty or out-of-range area.
                if (!crop.intersect(0, 0, w, h) || crop.isEmpty()) {
                    crop = new Rect(0, 0, w, h);
                }
            }
            // The final false is ZXing's reverseHorizontal flag, so the image is not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luma, w, h,
                    crop.left, crop.top, crop.width(), crop.height(), false);
            try {
                // decodeWithState reuses the hints set in the constructor instead of setting them
                // again for each frame.
                return multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                return null;
            } finally {
                // Resets the shared reader after a success or a failure alike, before the next
                // frame uses it.
                multiFormatReader.reset();
            }
        }

        @Override
        protected void onPostExecute(Result rawResult) {
            // A task that finishes after stop() neither reports nor asks for another frame.
            if (mCamera != null) {
                onDecoded(rawResult);
            }
        }
    }

    /**
     * 取景框：遮罩、边框和移动的扫描线。
     */
    private static final class ViewfinderView extends View {
        /**
         * A redraw every 20 ms comes to about fifty frames a second while the view is shown.
         */
        private static final long ANIMATION_DELAY_MS = 20L;
        private static final int LASER_STEP = 6;

        /**
         * Distances from the view's edges, already converted to pixels by createViewfinder.
         */
        private final Rect margins;
        private final Bitmap frameBitmap;
        private final Bitmap laserBitmap;
        private final int maskColor;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * frame and laserRect are reused on every draw, so onDraw allocates only the Rect that
         * getFrame returns.
         */
        private final Rect frame = new Rect();
        private final Rect laserRect = new Rect();
        /**
         * -1 lies above any frame top that is not negative, so the first draw places the laser at
         * the frame's top.
         */
        private int laserTop = -1;

        ViewfinderView(Context context, Rect margins, Bitmap frameBitmap, Bitmap laserBitmap,
                int maskColor) {
            super(context);
            this.margins = margins;
            this.frameBitmap = frameBitmap;
            this.laserBitmap = laserBitmap;
            this.maskColor = maskColor;
        }

        /** The frame in this view's coordinates, or null before it is laid out. */
        Rect getFrame() {
            int width = getWidth();
            int height = getHeight();
            // A width or height of 0 means the view is not laid out yet; DecodeTask then gets null
            // and decodes the whole image.
            if (width == 0 || height == 0) {
                return null;
            }
            // Margins larger than the view give an empty or inverted rectangle, which onDraw
            // treats as no frame.
            return new Rect(margins.left, margins.top, width - margins.right,
                    height - margins.bottom);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Rect f = getFrame();
            // With no usable frame, nothing is drawn and no redraw is scheduled, so the animation
            // waits until something else invalidates the view.
            if (f == null || f.isEmpty()) {
                return;
            }
            frame.set(f);
            int width = getWidth();
            int height = getHeight();
            paint.setColor(maskColor);
            // Four bands cover the area outside the frame. The side bands span only the frame's
            // height, so no area is painted twice and a translucent mask keeps an even shade.
            canvas.drawRect(0, 0, width, frame.top, paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
            canvas.drawRect(0, frame.bottom, width, height, paint);

            // Opaque white keeps the bitmaps at full alpha; otherwise the paint would carry the
            // mask colour's alpha into them.
            paint.setColor(0xffffffff);
            if (frameBitmap != null) {
                // A null source rectangle stretches the whole bitmap over the frame.
                canvas.drawBitmap(frameBitmap, null, frame, paint);
            }
            if (laserBitmap != null) {
                int laserHeight = laserBitmap.getHeight();
                // Frame 200..800 with a laser 10 px tall: tops run 200, 206, … 788. The next top,
                // 794, would end at 804, past the bottom, so the laser restarts at 200. That is 99
                // steps, about 2 s at 20 ms each.
                if (laserTop < frame.top || laserTop + laserHeight > frame.bottom) {
                    laserTop = frame.top;
                }
                laserRect.set(frame.left, laserTop, frame.right, laserTop + laserHeight);
                canvas.drawBitmap(laserBitmap, null, laserRect, paint);
                laserTop += LASER_STEP;
            }
            // Only the frame's area is redrawn, since the mask outside it never changes.
            postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right,
                    frame.bottom);
        }
    }
}
