/*
 * Drives the app under Robolectric the way a host would. launch() clears process-wide state and
 * runs the splash; next() and open() build the screen that was started and move the old one to the
 * back; back() and comeBack() bring it to the front again. Server replies arrive on other threads,
 * so waitFor() alternates main-looper idling with short real sleeps. Most helpers idle after
 * acting, so a caller sees the effect of a click or a lifecycle step at once.
 */
package com.cydetia.trace.sp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydetia.stub.TraceServer;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.umeng.update.UmengUpdateAgent;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps for the job tests: the stand-in server, the app's start and waiting for replies. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Starts the stand-in trace server once, on the port surefire names. */
	public static void server() {
		// The port is read from the trace.port system property, and is 18089 when the property is
		// unset.
		TraceServer.start(Integer.getInteger("trace.port", 18089));
		// The host's media player: the beep resource plays as a 200 ms sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (a loopj reply arrives from its pool thread), 15 s at most. */
	public static boolean waitFor(BooleanSupplier condition) {
		// This uses the wall clock, not the looper's clock. A condition that never holds costs 15
		// 000 ms of polling every 20 ms and returns false.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and keeps polling until the deadline.
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	/** The text of the latest toast, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until a toast with the given text shows. */
	public static boolean waitForToast(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Starts the app from its launcher: the splash runs its 3 s and opens the next screen, which is returned. */
	public static Activity launch(boolean guideSeen) {
		server();
		// A new process: DbAdapter's singleton would keep the previous test's context and so its database, and the
		// update agent the previous test's listener.
		ReflectionHelpers.setStaticField(DbAdapter.class, "mDbAdapter", null);
		// Clearing the listener keeps a listener set by an earlier test from firing in this one.
		UmengUpdateAgent.setUpdateListener(null);
		// Written before the splash starts, so it decides whether the guide or MainActivity
		// follows.
		Cfg.saveBool(RuntimeEnvironment.getApplication(), "guidance", guideSeen);
		Activity splash = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		// Advances the looper's clock 3100 ms, just past the splash's delay, which runs its start
		// of the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		return next(splash);
	}

	/** Launches the app past the seen guide and returns its MainActivity. */
	public static MainActivity main() {
		return (MainActivity) launch(true);
	}

	/** Builds and shows the activity that the given one started last, as the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			// An activity started from the application context is recorded on the application's
			// shadow, so that shadow is checked when the activity's own records nothing.
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// An intent without an explicit component cannot be built here and counts as nothing
		// started.
		if (intent == null || intent.getComponent() == null) {
			throw new AssertionError("no activity started");
		}
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() drives create, start, post-create, resume and visible; passing the intent
			// lets the new screen read its extras.
			T activity = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks a view by id and runs what follows on the main looper. */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Clicks a view found in the given root. */
	public static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	/** The text of a TextView found in the activity. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types into an EditText (or any TextView) found in the activity. */
	public static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/**
	 * Logs a member in as a person does: the app's start, the Self tab's login header, LoginActivity against the
	 * server (which saves the member in Cfg and DbAdapter); MainActivity then gets the result and comes back, Self
	 * tab showing. Members in stubs/server/trace-data.json: "13800000001" / "123456", a plain member (card
	 * 8800000000000001); "store@heyuan.example" / "store123", the company member of C100 with the vanishcode and
	 * activecode permissions (card 8800000000000002).
	 */
	public static MainActivity loggedIn(String account, String password) {
		MainActivity main = main();
		click(main, R.id.self_rb);
		click(main, R.id.ll_self_fragment);
		LoginActivity login = open(main);
		type(login, R.id.userName, account);
		type(login, R.id.userpwd, password);
		click(login, R.id.login);
		// Login finishes its activity on a good reply. If it is still open after 15 s, the latest
		// toast goes into the error to show why.
		if (!waitFor(login::isFinishing)) {
			throw new AssertionError("login refused: " + toast());
		}
		// The login result goes back to MainActivity, which then restarts, leaving the Self tab
		// showing.
		back(main, login);
		return main;
	}

	/** As next(), and the given activity goes to the back (paused and stopped) as under a host. */
	public static <T extends Activity> T open(Activity from) {
		T to = next(from);
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		// Pausing and stopping the caller matches a full-screen start, so comeBack later takes it
		// through onRestart.
		host.callActivityOnPause(from);
		host.callActivityOnStop(from);
		idle();
		return to;
	}

	/** After open(): the finished activity's result goes to the one that started it for a result, which restarts. */
	public static void back(Activity to, Activity finished) {
		// The finished activity's own intent identifies the request it answers, so the shadow can
		// match the request code used to start it.
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		comeBack(to);
	}

	/** After open(): the given activity comes to the front again (restarted, started, resumed) as under a host. */
	public static void comeBack(Activity to) {
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		// Restart, start, resume is the order a stopped activity goes through when it comes back
		// to the front.
		host.callActivityOnRestart(to);
		host.callActivityOnStart(to);
		host.callActivityOnResume(to);
		idle();
	}
}
