/*
 * Drives the Self tab's settings and about screens under Robolectric through the AppTestSupport
 * helpers. Each test starts the main activity, switches to the Self tab, opens one entry, then
 * clicks views and dialog buttons as a user would. Results are read from toasts, the latest
 * dialog, started intents, the database and the file system. Update checks finish asynchronously,
 * so the tests poll with waitFor and run the looper with idle after each dialog button press.
 * Raising the installed versionCode makes later checks report the latest version, so that step
 * comes last in each test.
 */
package com.cydetia.trace.sp;

import static com.cydetia.trace.sp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.UpdateManager;
import com.cydetia.trace.sp.db.adapter.DbAdapter;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The Self tab's settings and about screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * Shared by fromSelfTab and the tests: a test may set it first, for example to a logged-in
	 * main activity, so the Self tab opens on that instance.
	 */
	private MainActivity main;

	/** The app's start, the Self tab and one of its entries. */
	private <T extends android.app.Activity> T fromSelfTab(int entry) {
		// Only a null field starts a new main activity, so a login done beforehand by the test is
		// kept.
		if (main == null) {
			main = main();
		}
		click(main, R.id.self_rb);
		click(main, entry);
		// open gets the screen the entry started; the generic return lets each caller assign its
		// own screen type without a cast.
		return open(main);
	}

	@Test
	public void clearTheCache() throws Exception {
		main = main();
		// Seeds both things the clear must remove: a read-news row in the database and an image
		// file in the app's image directory.
		DbAdapter.getInstance(main).insertNewsRead("member9-news");
		File image = new File(FinalConstant.APK_IMG, "member9.png");
		// The directories are made first so createNewFile cannot fail on a fresh path; its true
		// result also proves the file did not already exist.
		image.getParentFile().mkdirs();
		assertTrue(image.createNewFile());
		SelfSetttingActivity settings = fromSelfTab(R.id.self_setting);
		click(settings, R.id.setting_clear_cache);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		// The confirm button's handler runs through the main looper, so idle lets the clearing and
		// its toast happen before the checks.
		idle();
		assertEquals(main.getString(R.string.clear_cache_success), toast());
		assertFalse(image.exists());
		// Once cleared, the read-news query gives null, not an empty list.
		assertNull(DbAdapter.getInstance(main).findAllNewsReadData());
	}

	@Test
	public void checkForAnUpdateOffersAndDownloadsANewerOneElseSaysLatest() {
		SelfSetttingActivity settings = fromSelfTab(R.id.self_setting);
		click(settings, R.id.setting_check_update);
		// Kept so the wait can tell when a different dialog, the update offer, has replaced the
		// checking one.
		Dialog checking = ShadowDialog.getLatestDialog();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != checking));
		assertFalse(checking.isShowing());
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		// The offer's message starts with the newer version name the server reports.
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("1.3.0"));
		offer.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(waitFor(() -> !download.isShowing()));
		// Progress reached 99 or more before the dialog closed, so the download ran to its end
		// rather than being cut off.
		assertTrue(download.getProgress() >= 99);
		// The stand-in package is not signed as the installed app: deleted, not installed.
		assertFalse(new File(UpdateManager.saveFileName).exists());
		// No install screen was started once the package was deleted.
		assertNull(shadowOf(settings).getNextStartedActivity());
		// A download that fails closes its dialog and says so.
		click(settings, R.id.setting_check_update);
		Dialog checkingAgain = ShadowDialog.getLatestDialog();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != checkingAgain));
		// Changed after the offer shows but before its confirm press, so the download that press
		// starts asks for a path the server does not serve.
		ReflectionHelpers.setStaticField(UpdateManager.class, "downloadUrl", FinalConstant.HOST + "/download/missing");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		ProgressDialog failed = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The failure toast is awaited first; by then the progress dialog must already be closed.
		assertTrue(waitForToast(main.getString(R.string.ERR005)));
		assertFalse(failed.isShowing());
		// Installed as the newest version: none is offered.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 6;
		click(settings, R.id.setting_check_update);
		assertTrue(waitForToast(main.getString(R.string.is_the_latest_version)));
	}

	@Test
	public void aboutShowsTheVersionItsPagesForTheMemberAndChecksForAnUpdate() {
		// Logged in first so the about links carry the member's value; fromSelfTab then reuses
		// this main activity instead of starting a new one.
		main = loggedIn("13800000001", "123456");
		SelfAboutActivity about = fromSelfTab(R.id.self_about);
		assertEquals("Version 1.0  Build 0303", text(about, R.id.version_number_detail));
		click(about, R.id.aboutmine);
		// The about-us entry starts a page whose link is in the content extra; only that intent is
		// checked.
		Intent page = shadowOf(about).getNextStartedActivity();
		assertTrue(page.getStringExtra("content").contains("typeEngName=aboutus"));
		assertTrue(page.getStringExtra("content").endsWith("8800000000000001&param.isback=1"));
		click(about, R.id.helpcenter);
		// The help center opens TraceInfoActivity with the title and the helper link as extras.
		TraceInfoActivity help = next(about);
		assertEquals(main.getString(R.string.helpcenter), help.getIntent().getStringExtra("title"));
		assertTrue(help.getIntent().getStringExtra("content").contains("typeEngName=helper"));
		click(about, R.id.self_about_checkupdate);
		Dialog checking = ShadowDialog.getLatestDialog();
		// Here the wait is for the checking dialog to close, rather than for a new dialog as in
		// the settings test.
		assertTrue(waitFor(() -> !checking.isShowing()));
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertEquals("发现新版本 1.3.0", shadowOf(offer).getTitle().toString());
		assertEquals("1.新增彩码批次图片浏览\n2.优化扫码速度", shadowOf(offer).getMessage().toString());
		offer.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the offer closes it.
		assertFalse(offer.isShowing());
		// Installed as the newest version: none is offered.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 6;
		click(about, R.id.self_about_checkupdate);
		assertTrue(waitForToast(main.getString(R.string.is_the_latest_version)));
		// With no offer, the latest dialog is the checking one, and it must already be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
