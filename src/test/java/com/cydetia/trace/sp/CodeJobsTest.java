/*
 * Robolectric tests of destroying and activating codes against the trace server started by
 * AppTestSupport. Each test logs a member in, opens the code hub from the Self tab, and drives the
 * destroy screen, the history screens and the goods list as a user would. A scan is simulated by
 * handing a code straight to MDCCodeAuth with the screen's own scanner as its callback, so no
 * camera frame is decoded. Server replies come on other threads, so each step that needs one goes
 * through waitFor. The DbAdapter tables, Cfg values and ACache entries the app writes are then
 * checked directly.
 */
package com.cydetia.trace.sp;

import static com.cydetia.trace.sp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.stub.TraceServer;
import com.cydetia.trace.sp.bean.ColorCodeRangeEntity;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.ACache;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.cydetia.trace.sp.fragment.TraceFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pritadex.mdccode.MDCCodeFormat;
import com.pritadex.mdccode.auth.MDCCodeAuth;
import com.pritadex.mdccode.scanner.MDCCodeScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Destroying and activating codes, from the Self tab of a logged-in company member of C100 (ranges
 * 580000000000001000-1099 and 2000-2099 live, 3000-3099 deleted). Codes 10 91-96 and 20 91-95 (the 20xx ones
 * start destroyed) are used by these tests only.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeJobsTest {

	/** Holds the vanishcode and activecode permissions. */
	private static final String STOREKEEPER = "13900000911";
	/** Holds the vanishcode permission only. */
	private static final String VANISHER = "13900000912";
	/**
	 * Fourteen-digit prefix; a four-digit suffix such as 1095 completes an eighteen-digit code.
	 */
	private static final String CODE = "58000000000000";

	/** Logs the member in and opens the code hub from the Self tab; it has synced the company's ranges. */
	private MyDestoryCodeActivity hub(String account) {
		MainActivity main = loggedIn(account, "123456");
		// The entry is checked for visibility before it is clicked, so a member without code
		// permissions fails here rather than later.
		assertEquals(View.VISIBLE, main.findViewById(R.id.self_destory_colorcode).getVisibility());
		click(main, R.id.self_destory_colorcode);
		MyDestoryCodeActivity hub = open(main);
		// The WRR007 toast marks the end of the range sync, so callers start with the company's
		// ranges stored.
		assertTrue(waitForToast(hub.getString(R.string.WRR007)));
		return hub;
	}

	/** A colour code of 5x8 handed to the scanner's callback, as the colour code reader reports one. */
	private static void scan(DestoryCodeActivity screen, String ccNo) {
		// The screen's scanner is read by reflection. Passing it as the auth callback sends the
		// result through onAuthFinish, the same path a camera read takes.
		MDCCodeScanner scanner = ReflectionHelpers.getField(screen, "scanner");
		MDCCodeAuth.doAuth(CODE + ccNo, MDCCodeFormat.translateFormat(BarcodeFormat.AZTEC, 508), scanner);
		// Waits for the screen's isRepeatScan field to become true before the next step, since the
		// auth reply arrives on another thread.
		assertTrue(waitFor(() -> ReflectionHelpers.<Boolean>getField(screen, "isRepeatScan")));
	}

	/** Submits the listed codes and returns the result dialog once the server has answered. */
	private static AlertDialog submit(DestoryCodeActivity screen) {
		// With nothing listed, the same button shows a prompt instead of sending; answered() is
		// meant for a real send.
		click(screen, R.id.destorycode_rl);
		return answered(screen);
	}

	private static AlertDialog answered(DestoryCodeActivity screen) {
		// The progress bar hides once the server has answered, and the newest dialog is then the
		// result dialog.
		assertTrue(waitFor(() -> screen.findViewById(R.id.vanish_progressbar).getVisibility() == View.GONE));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String text(Object dialogOrView, int id) {
		// Finds the TextView in a dialog or under a row view; anything that is not an AlertDialog
		// must be a View.
		View v = dialogOrView instanceof AlertDialog ? ((AlertDialog) dialogOrView).findViewById(id)
				: ((View) dialogOrView).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static String badge(Activity screen, int id) {
		TextView badge = (TextView) screen.findViewById(id);
		// A hidden badge reads as "", so "" means no count is shown, not a count of zero.
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	private static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/** The row the list shows at a position, bound by its adapter. */
	private static View row(ListView list, int position) {
		// Binds a fresh row through the adapter with no recycled view, so rows scrolled off screen
		// can be read as well.
		return list.getAdapter().getView(position, null, list);
	}

	private static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets or clears the active network on the shadow ConnectivityManager; null leaves the app
		// seeing no connection.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
				: null);
	}

	@Test
	public void theCodeHubShowsThePermittedEntriesAndSyncsTheCompanyRanges() {
		MainActivity main = loggedIn(STOREKEEPER, "123456");
		// a difference kept from an earlier login, since when the device's clock was set an hour on
		Cfg.saveLong(main, "difference", -3600000L);
		click(main, R.id.self_destory_colorcode);
		MyDestoryCodeActivity hub = open(main);
		assertTrue(waitForToast(hub.getString(R.string.WRR007)));
		assertEquals(hub.getString(R.string.my_destory_code), AppTestSupport.text(hub, R.id.title));
		for (int id : new int[] { R.id.destory_code, R.id.destory_code_history, R.id.activate, R.id.activate_history }) {
			assertEquals(View.VISIBLE, hub.findViewById(id).getVisibility());
		}
		assertEquals("", badge(hub, R.id.descode_circletv));
		DbAdapter db = DbAdapter.getInstance(hub);
		// Two live ranges are stored; the deleted one is not counted.
		assertEquals(2, db.selectReangeAllCount("ColorCode_Range", "C100"));
		assertEquals(1, db.selectCodeIsReange("ColorCode_Range", Long.parseLong("1" + CODE + "2099"), "C100"));
		// the next sync asks from the server's time; the difference puts the device's clock on it
		long serverTime = Cfg.loadLong(hub, "C100", 0L);
		assertTrue(Math.abs(new Date().getTime() - serverTime) < 60000);
		// Both bounds hold only if the sync replaced the saved difference with one near zero,
		// because the test's clock and the server's agree.
		assertTrue(Math.abs(System.currentTimeMillis() + Cfg.loadLong(hub, "difference", 0L) - serverTime) < 60000);
	}

	@Test
	public void loggingOutHidesTheCodeEntry() {
		MainActivity main = loggedIn(VANISHER, "123456");
		assertEquals(View.VISIBLE, main.findViewById(R.id.self_destory_colorcode).getVisibility());
		click(main, R.id.salf_exit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the logout dialog hides the code entry again.
		assertEquals(View.GONE, main.findViewById(R.id.self_destory_colorcode).getVisibility());
	}

	@Test
	public void aVanishOnlyMemberSeesNoActivationAndASyncDeletesTheRangesTheServerDeleted() throws Exception {
		MainActivity main = loggedIn(VANISHER, "123456");
		// the device last synced on 15 February, when 3000-3099 was still live
		DbAdapter db = DbAdapter.getInstance(main);
		ColorCodeRangeEntity old = new ColorCodeRangeEntity();
		old.setCcNoFrom(CODE + "3000");
		old.setCcNoTo(CODE + "3099");
		// Delete flag "0" stores the range as live, as it would be if it had been synced before
		// its deletion.
		old.setDeleteFlg("0");
		db.open();
		db.insertCodeRang("ColorCode_Range", old, "C100");
		db.close();
		// With this last-sync time saved, the sync below drops 3000-3099 and adds 2000-2099, and
		// 1000-1099 is not among the rows it returns. That is why one range remains.
		Cfg.saveLong(main, "C100", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-02-15 00:00:00").getTime());
		click(main, R.id.self_destory_colorcode);
		MyDestoryCodeActivity hub = open(main);
		assertTrue(waitForToast(hub.getString(R.string.WRR007)));

		assertEquals(View.VISIBLE, hub.findViewById(R.id.destory_code).getVisibility());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.destory_code_history).getVisibility());
		// Without activecode, both activation entries are hidden.
		assertEquals(View.GONE, hub.findViewById(R.id.activate).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.activate_history).getVisibility());
		// changed since then: 2000-2099 added, 3000-3099 deleted
		assertEquals(1, db.selectReangeAllCount("ColorCode_Range", "C100"));
		assertEquals(0, db.selectCodeIsReange("ColorCode_Range", Long.parseLong("1" + CODE + "3001"), "C100"));
		assertEquals(1, db.selectCodeIsReange("ColorCode_Range", Long.parseLong("1" + CODE + "2001"), "C100"));
	}

	@Test
	public void destroyCodesListsTheScannedCodesAndRecordsEachBill() {
		MyDestoryCodeActivity hub = hub(STOREKEEPER);
		click(hub, R.id.destory_code);
		DestoryCodeActivity screen = open(hub);
		assertEquals(hub.getString(R.string.destory_code), AppTestSupport.text(screen, R.id.title));
		click(screen, R.id.destorycode_rl);
		// Submitting with nothing listed only prompts the user to scan.
		assertEquals(hub.getString(R.string.please_scanning_goods_code_elimination), toast());

		scan(screen, "1095");
		scan(screen, "1096");
		// The repeated 1095 is refused with has_been_scanning and is not listed a second time.
		scan(screen, "1095");
		assertEquals(hub.getString(R.string.has_been_scanning), toast());
		// 3001 lies in the deleted range, so it is reported as not found and not listed. The badge
		// counts 1095 and 1096 only.
		scan(screen, "3001");
		assertEquals(hub.getString(R.string.no_such_goods), toast());
		assertEquals("2", badge(screen, R.id.destorycode_circletv));

		AlertDialog dialog = submit(screen);
		assertEquals(hub.getString(R.string.destorycode_success_hint), text(dialog, R.id.dialog_destorycode_message));
		assertEquals("2", text(dialog, R.id.dialog_destorycode_success));
		assertEquals("0", text(dialog, R.id.dialog_destorycode_fail));
		dialog.findViewById(R.id.dialog_destorycode_confirm).performClick();
		// Confirming the result clears the list, and the badge hides.
		assertEquals("", badge(screen, R.id.destorycode_circletv));

		// 2092 is destroyed already: the bill fails, its codes are kept, and a retry from the dialog fails again
		scan(screen, "2092");
		dialog = submit(screen);
		assertEquals(hub.getString(R.string.destorycode_fail), text(dialog, R.id.dialog_destorycode_message));
		// A failed bill turns the dialog's second button into a retry instead of the detail link.
		assertEquals(hub.getString(R.string.again), text(dialog, R.id.dialog_destorycode_looketails));
		dialog.findViewById(R.id.dialog_destorycode_looketails).performClick();
		// The retry sends the same bill again; answered waits for the new reply.
		dialog = answered(screen);
		assertEquals("1", text(dialog, R.id.dialog_destorycode_fail));
		dialog.findViewById(R.id.dialog_destorycode_confirm).performClick();
		DbAdapter db = DbAdapter.getInstance(hub);
		// Flag 0 selects the succeeded bills and 1 the failed ones; the first succeeded bill
		// counted both codes.
		assertEquals(2, db.selectVanishActivateHistory("DestoryCode_History", 0, "C100").get(0).getSuccessNum());
		String failed = db.selectVanishActivateHistory("DestoryCode_History", 1, "C100").get(0).getBillsNo();
		// ACache keeps the failed bill's codes as a JSON array of strings, under the bill's
		// number.
		assertEquals("[\"" + CODE + "2092\"]", ACache.get(hub, FinalConstant.FAIL_COLORCODE_PATH).getAsString(failed));

		click(screen, R.id.left);
		assertTrue(screen.isFinishing());
		back(hub, screen);
		// Back on the hub, the badge counts the one failed bill; waitFor allows time for the
		// reload.
		assertTrue(waitFor(() -> "1".equals(badge(hub, R.id.descode_circletv))));
	}

	@Test
	public void aGalleryImageOrAnotherKindOfCodeLeavesTheScanningOpen() throws Exception {
		MyDestoryCodeActivity hub = hub(STOREKEEPER);
		click(hub, R.id.destory_code);
		DestoryCodeActivity screen = open(hub);
		click(screen, R.id.destorycode_iv_open_local);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 200x200 QR code drawn pixel by pixel: black for set modules, white for the rest.
		BitMatrix m = new QRCodeWriter().encode("禾源奶粉", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				image.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File file = new File(screen.getCacheDir(), "qr.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returning the picked file's URI sends the screen on to a crop request, checked next.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertEquals("com.android.camera.action.CROP",
				shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
		// the image's decode runs before this marker on the same executor; its report then reaches the callback
		AtomicBoolean decoded = new AtomicBoolean();
		// SERIAL_EXECUTOR runs tasks one at a time in order, so once this marker runs, the decode
		// queued for the picked image has finished. idle then delivers its result on the main
		// looper.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> decoded.set(true));
		assertTrue(waitFor(decoded::get));
		idle();
		// The QR code adds nothing to the list; the colour code scanned next shows scanning still
		// works.
		assertEquals("", badge(screen, R.id.destorycode_circletv));

		scan(screen, "1091");
		assertEquals("1", badge(screen, R.id.destorycode_circletv));
	}

	@Test
	public void theDestroyScreenReleasesTheCameraOnPauseAndAsksBeforeBackDropsTheCodes() {
		MyDestoryCodeActivity hub = hub(STOREKEEPER);
		click(hub, R.id.destory_code);
		DestoryCodeActivity screen = open(hub);
		// a partial overlay pauses the screen without stopping it
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "scanner"), "mCamera");
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		idle();
		// That camera stays released even though the screen resumed right after the pause.
		assertTrue(shadowOf(camera).isReleased());

		scan(screen, "1091");
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A full key press, down then up; with a code listed, back asks for confirmation instead
		// of finishing.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(screen.isFinishing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(hub.getString(R.string.confirm_cancel_scaning), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void activateCodesSendsTheBillAndRecordsItInTheActivationHistory() {
		MyDestoryCodeActivity hub = hub(STOREKEEPER);
		click(hub, R.id.activate);
		DestoryCodeActivity screen = open(hub);
		assertEquals(hub.getString(R.string.activate), AppTestSupport.text(screen, R.id.title));
		click(screen, R.id.destorycode_rl);
		// The activation screen prompts with its own text.
		assertEquals(hub.getString(R.string.please_scanning_goods_cancel_code_elimination), toast());
		scan(screen, "2091");
		AlertDialog dialog = submit(screen);
		assertEquals(hub.getString(R.string.destorycode_success_hint), text(dialog, R.id.dialog_destorycode_message));
		dialog.findViewById(R.id.dialog_destorycode_confirm).performClick();
		// activating it again is refused: it is no longer destroyed; an activation failure leaves no record
		scan(screen, "2091");
		dialog = submit(screen);
		assertEquals(hub.getString(R.string.destorycode_fail), text(dialog, R.id.dialog_destorycode_message));
		dialog.findViewById(R.id.dialog_destorycode_confirm).performClick();
		// an error page from the server unlocks the screen again
		scan(screen, "2091");
		// failNext makes the server answer the next request to that path with an error.
		TraceServer.start().failNext("/rest/external/activecode/sendActivecodeDatas");
		click(screen, R.id.destorycode_rl);
		assertTrue(waitForToast(hub.getString(R.string.ERR005)));
		assertEquals(View.GONE, screen.findViewById(R.id.vanish_progressbar).getVisibility());
		assertTrue(screen.findViewById(R.id.destorycode_rl).isEnabled());
		DbAdapter db = DbAdapter.getInstance(hub);
		// One activation is recorded as succeeded. Neither the refused bill nor the errored one is
		// recorded as failed, and no destroy bill failed.
		assertEquals(1, db.selectVanishActivateHistory("ActiateCode_History", 0, "C100").size());
		assertEquals(0, db.selectVanishActivateHistory("ActiateCode_History", 1, "C100").size());
		assertEquals(0, db.selectFailCount("DestoryCode_History", "C100"));
		// seeded as used, it now traces as unused
		TraceFragment trace = TraceJobsTest.scan(AppTestSupport.main(), CODE + "2091");
		assertEquals(View.GONE, trace.getView().findViewById(R.id.goods_picture_iv).getVisibility());
	}

	@Test
	public void destroyHistoryRetriesTheFailedBillsAndEditsTheSucceededOnes() {
		MyDestoryCodeActivity hub = hub(STOREKEEPER);
		click(hub, R.id.destory_code);
		DestoryCodeActivity screen = open(hub);
		// with no network the bill fails at once and is kept for a retry
		scan(screen, "1093");
		network(false);
		AlertDialog dialog = submit(screen);
		assertEquals(hub.getString(R.string.destorycode_fail), text(dialog, R.id.dialog_destorycode_message));
		dialog.findViewById(R.id.dialog_destorycode_confirm).performClick();
		// The network is back before the second bill, which succeeds.
		network(true);
		scan(screen, "1094");
		submit(screen).findViewById(R.id.dialog_destorycode_confirm).performClick();
		click(screen, R.id.left);
		back(hub, screen);
		click(hub, R.id.destory_code_history);
		DestoryCodeHistoryActivity history = open(hub);

		ListView list = list(history, R.id.descode_history_listview);
		// The history opens on the failed bills, which here is the single bill for 1093.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
		assertEquals(hub.getString(R.string.fail), text(row(list, 0), R.id.failorsuccess));
		assertEquals(hub.getString(R.string.again_destorycode_goods), AppTestSupport.text(history, R.id.descode_history_edit));
		// In the failed view, the edit button resends the failed bills; the dialog's ok button
		// dismisses the success answer.
		click(history, R.id.descode_history_edit);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_destorycode_ok) != null));
		assertEquals(hub.getString(R.string.destorycode_success_hint),
				text(ShadowDialog.getLatestDialog(), R.id.dialog_destorycode_message));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_destorycode_ok).performClick();
		// The resent bill leaves the failed list.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 0));

		click(history, R.id.descode_history_succesbutton);
		// The succeeded view now lists two bills: the one sent for 1094 and the resent one.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
		assertEquals(hub.getString(R.string.success), text(row(list, 1), R.id.failorsuccess));
		click(history, R.id.descode_history_edit);
		// In edit mode, the same button turns into a cancel.
		assertEquals(hub.getString(R.string.histort_cancel), AppTestSupport.text(history, R.id.descode_history_edit));
		// a row ticked and then dropped by cancelling is not ticked when editing again
		select(list, 0);
		click(history, R.id.descode_history_edit);
		click(history, R.id.descode_history_edit);
		select(list, 1);
		// One row remains, which shows the cancel dropped row 0's tick; a kept tick would have
		// deleted both rows.
		click(history, R.id.destorycode_history_delete);
		assertEquals(hub.getString(R.string.delete_success), toast());
		assertEquals(1, list.getAdapter().getCount());
		deleteAll(history, R.id.destorycode_history_delete_all);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 0));
		// Deleting everything also removes the succeeded bills from the database.
		assertEquals(0, DbAdapter.getInstance(hub).selectVanishActivateHistory("DestoryCode_History", 0, "C100").size());
	}

	/** Ticks a row's box, shown in edit mode. */
	private static void select(ListView list, int position) {
		// getChildAt counts laid-out rows from the first visible one, so position matches the
		// adapter only while the list is scrolled to its top.
		View box = list.getChildAt(position).findViewById(R.id.descode_list_item_cb);
		assertEquals(View.VISIBLE, box.getVisibility());
		box.performClick();
	}

	/** Delete all asks first; the answer deletes them. */
	private static void deleteAll(Activity history, int button) {
		click(history, button);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(history.getString(R.string.confirm_to_clear_history_record), shadowOf(ask).getMessage().toString());
		// The positive button confirms, and idle runs the deletion.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void activationHistoryListsTheBillsWithTheirGoodsAndEditsThem() {
		MyDestoryCodeActivity hub = hub(STOREKEEPER);
		click(hub, R.id.activate);
		DestoryCodeActivity screen = open(hub);
		for (String code : new String[] { "2094", "2095" }) {
			scan(screen, code);
			// Each code goes out in its own bill, so the history lists two bills of one code each.
			submit(screen).findViewById(R.id.dialog_destorycode_confirm).performClick();
		}
		click(screen, R.id.left);
		back(hub, screen);
		click(hub, R.id.activate_history);
		ActivateHistoryActivity history = open(hub);

		ListView list = list(history, R.id.activate_history_listview);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
		assertEquals("1", text(row(list, 0), R.id.destorycode_goods_number));
		// Position 1 with id 1 opens the goods of the second bill.
		list.performItemClick(list.getChildAt(1), 1, 1);
		DestoryCodeGoodsActivity goods = open(history);
		assertEquals(hub.getString(R.string.cancel_code_elimination_goods), AppTestSupport.text(goods, R.id.title));
		ListView rows = list(goods, R.id.destorycode_goods_listview);
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == 1));
		assertEquals(hub.getString(R.string.cancelled_code_elimination), text(row(rows, 0), R.id.ifdestorycode));
		// The goods screen is finished by hand and its result handed back, as after a back press.
		goods.finish();
		back(history, goods);

		// a row ticked and then dropped by cancelling is not ticked when editing again
		click(history, R.id.activate_history_edit);
		select(list, 0);
		click(history, R.id.activate_history_edit);
		click(history, R.id.activate_history_edit);
		select(list, 1);
		click(history, R.id.activate_history_delete);
		assertEquals(1, list.getAdapter().getCount());
		deleteAll(history, R.id.activate_history_delete_all);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 0));
		// With no bills left, the edit button is hidden.
		assertEquals(View.GONE, history.findViewById(R.id.activate_history_edit).getVisibility());
	}

	@Test
	public void aBillsGoodsAreListedWithNameTypeSpecAndNumber() {
		MyDestoryCodeActivity hub = hub(STOREKEEPER);
		click(hub, R.id.destory_code);
		DestoryCodeActivity screen = open(hub);
		scan(screen, "1091");
		scan(screen, "1092");
		AlertDialog dialog = submit(screen);
		// A successful bill offers the detail link where a failed one offers a retry.
		assertEquals(hub.getString(R.string.look_detail), text(dialog, R.id.dialog_destorycode_looketails));
		dialog.findViewById(R.id.dialog_destorycode_looketails).performClick();
		DestoryCodeGoodsActivity goods = open(screen);
		assertEquals(hub.getString(R.string.code_elimination_goods), AppTestSupport.text(goods, R.id.title));
		ListView rows = list(goods, R.id.destorycode_goods_listview);
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == 2));
		// 1091 is a box of twelve 800g tins, 1092 a single tin
		assertEquals("禾源婴幼儿配方奶粉1段 800g", text(row(rows, 0), R.id.destorycode_goods_name));
		assertEquals("(800g 1*12)", text(row(rows, 0), R.id.destorycode_goods_specification));
		// Row 1's specification line is hidden.
		assertEquals(View.GONE, row(rows, 1).findViewById(R.id.destorycode_goods_specification).getVisibility());
		assertEquals(hub.getString(R.string.have_somehow_code), text(row(rows, 1), R.id.ifdestorycode));
	}

	@Test
	public void aBillRefusedForItsAuthorityAsksToLogInAgain() {
		MainActivity main = loggedIn(VANISHER, "123456");
		// permissions kept on the device from before the server withdrew activecode
		Cfg.saveStr(main, "user_permissions", "[vanishcode, activecode]");
		click(main, R.id.self_destory_colorcode);
		MyDestoryCodeActivity hub = open(main);
		assertTrue(waitForToast(hub.getString(R.string.WRR007)));
		click(hub, R.id.activate);
		DestoryCodeActivity screen = open(hub);
		scan(screen, "2093");
		click(screen, R.id.destorycode_rl);
		// Polls until a dialog exists and carries the log_back_in message, since the refusal
		// arrives on another thread.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& hub.getString(R.string.log_back_in).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the prompt starts LoginActivity from the screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
