/*
 * Stand-in for the Android device that hosts the app: it starts the stand-in trace server, then
 * launches the manifest's launcher activity (AppStartActivity) in Robolectric and plays the
 * host's part only: it runs the splash timer, starts each activity that the app starts and writes
 * a PNG of each screen it reaches into target/screens/. It launches the app twice, as a person
 * opening it a first and a second time (the guide shows on the first launch only).
 *
 * Run: mvn -B test -Dtest=AppHost   (see README.md)
 */
package com.cydetia.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cydetia.trace.sp.AppStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	private static final int WIDTH = 480;
	private static final int HEIGHT = 800;
	private final File screens = new File(System.getProperty("trace.screens", "target/screens"));
	private int count;

	@Test
	public void run() throws Exception {
		TraceServer.start(Integer.getInteger("trace.port", 18089));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		screens.mkdirs();
		launch();
		launch();
	}

	/** Launches the app and follows every activity it starts until it starts no more. */
	private void launch() throws IOException {
		Activity current = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		while (current != null) {
			settle();
			shoot(current);
			// the splash screen's timer
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next == null) {
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			current = next == null ? null : start(next);
		}
	}

	private Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the server's replies, which arrive on loopj's threads, reach the screen. */
	private void settle() {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void shoot(Activity activity) throws IOException {
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, WIDTH, HEIGHT);
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File(screens, String.format("%02d-%s.png", ++count, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
