package com.cydetia.trace.sp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.bean.NewsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * Runs under native graphics so that bitmaps really hold drawn pixels and getPixel returns the
 * colours painted. The class checks the crop view's mapping to the source, the pull view's header
 * threshold, and carousel restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsRulesTest {

	/** The crop frame maps back to the source bitmap's own pixels, though the view shows it scaled. */
	@Test
	public void cropImageReturnsThePixelsInsideTheFrame() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// 200x100 source: left half red, right half blue.
		Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(source);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		canvas.drawRect(0, 0, 100, 100, paint);
		paint.setColor(Color.BLUE);
		canvas.drawRect(100, 0, 200, 100, paint);

		CropImageView view = new CropImageView(activity);
		// The 40x40 frame size is given in view pixels.
		view.setDrawable(new BitmapDrawable(activity.getResources(), source), 40, 40);
		// Shown at 400x200 (twice the source), the 40x40 frame is centred at (200,100).
		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 200);
		// Drag the frame 100 px left: its centre moves to source x = 50, in the red half.
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));

		// The view shows the source at twice its size, so the 40 px frame covers 20 source pixels,
		// spanning source x 40 to 60, all inside the red half below x 100.
		Bitmap crop = view.getCropImage();
		assertEquals(20, crop.getWidth());
		assertEquals(20, crop.getHeight());
		assertEquals(Color.RED, crop.getPixel(0, 0));
		assertEquals(Color.RED, crop.getPixel(19, 19));
	}

	/** Only a pull past the header's height, at the list's top, calls the header listener. */
	@Test
	public void pullDownPastTheHeaderRefreshes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AbPullToRefreshView pull = new AbPullToRefreshView(activity);
		pull.addView(new ListView(activity), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Called by hand because the view is built in code, not inflated, and its setup there must
		// run before measuring.
		pull.onFinishInflate();
		pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pull.layout(0, 0, 480, 800);
		final int[] refreshed = {0};
		pull.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				refreshed[0]++;
			}
		});

		// A drag from 100 to 180 moves 80 px, counted as 40 px, below the 60 px header, so nothing
		// refreshes and the view springs back to 0.
		drag(pull, 100, 180); // half of 80 px is short of the 60 px header
		assertEquals(0, refreshed[0]);
		assertEquals(0, pull.getScrollY());

		// A drag from 100 to 400 counts as 150 px, past the header: the listener runs once and the
		// header stays shown with a negative scroll until onHeaderRefreshFinish returns it to 0.
		drag(pull, 100, 400);
		assertEquals(1, refreshed[0]);
		assertTrue(pull.getScrollY() < 0);
		pull.onHeaderRefreshFinish();
		assertEquals(0, pull.getScrollY());
	}

	/** The carousel, stopped while its screen is paused, turns its pages again once started anew. */
	@Test
	public void carouselTurnsAgainAfterStopAndStart() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CarouselPicture carousel = new CarouselPicture(activity);
		ViewPager pages = (ViewPager) carousel.getView().findViewById(R.id.carousel_vp);
		ArrayList<NewsEntity> news = new ArrayList<NewsEntity>();
		for (String title : new String[] { "一", "二", "三" }) {
			NewsEntity entity = new NewsEntity();
			entity.setTitle(title);
			news.add(entity);
		}
		carousel.setData(news);
		// Start, stop and start again checks that the second start schedules turns anew after the
		// stop.
		carousel.start(50);
		carousel.stop();
		carousel.start(50);
		// The loop waits while the pager still sits at item 1, the page the test expects it to
		// start at. It sleeps 20 ms and idles the main looper each time, for at most about two
		// seconds.
		for (int i = 0; i < 100 && pages.getCurrentItem() == 1; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Stopping before the assertion keeps the carousel from turning on after the test.
		carousel.stop();
		assertTrue(pages.getCurrentItem() > 1);
	}

	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		// The move and the lift are stamped 10 ms and 20 ms after the press, so the view sees one
		// continuous gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
	}
}
