/*
 * Robolectric tests of the app's first screens, each one starting the app afresh through
 * AppTestSupport. An unseen guide is shown once and recorded. A later launch lands on the news
 * tab. Each tab button swaps in its fragment, looked up by tag. Back has to be pressed twice
 * before MainActivity finishes.
 */
package com.cydetia.trace.sp;

import static com.cydetia.trace.sp.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.fragment.HistoryFragment;
import com.cydetia.trace.sp.fragment.NewsMainFragment;
import com.cydetia.trace.sp.fragment.ScanFragment;
import com.cydetia.trace.sp.fragment.SelfFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: splash, first-launch guide, main tabs and leaving with back. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void firstLaunchShowsTheGuideOnceThenMain() {
		Activity guide = AppTestSupport.launch(false);
		assertTrue(guide instanceof GuidanceActivity);
		// Showing the guide already saves the flag, before the user leaves it.
		assertTrue(Cfg.loadBool(guide, "guidance"));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// Jumps to the last page, where the start button is pressed, without smooth scrolling;
		// idle then lets the pager settle.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		idle();
		guide.findViewById(R.id.start).performClick();
		// next() builds the screen the click started, while the guide itself finishes.
		assertTrue(AppTestSupport.next(guide) instanceof MainActivity);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterLaunchGoesStraightToTheNewsTab() {
		MainActivity main = AppTestSupport.main();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("mainnews") instanceof NewsMainFragment);
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.news_rb)).isChecked());
	}

	@Test
	public void tabsOpenTheirFragments() {
		MainActivity main = AppTestSupport.main();
		// Each click idles the looper, so the fragment transaction has committed before the lookup
		// by tag.
		AppTestSupport.click(main, R.id.history_rb);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("history") instanceof HistoryFragment);
		AppTestSupport.click(main, R.id.scan_rb);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("scan") instanceof ScanFragment);
		AppTestSupport.click(main, R.id.self_rb);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("self") instanceof SelfFragment);
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		MainActivity main = AppTestSupport.main();
		// The first back only shows the exit hint and keeps the activity. The second, sent right
		// after with no clock advance, finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.exit_app), AppTestSupport.toast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
