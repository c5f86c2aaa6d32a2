/*
 * Robolectric tests of the Scan tab of MainActivity, which drive ScanFragment's scanner through
 * synthetic camera frames, colour-code callbacks, gallery picks and the torch button. Frames are
 * built from ZXing BitMatrix encodings and pushed through the shadow camera's preview callback.
 * Gallery picks come back through MainActivity's activity result into CutImageFragment. Colour
 * codes go straight to the scanner's callback and are then resolved against the stub trace server.
 * Each check waits for a started screen or a toast; opened() only peeks, so a test takes or pops
 * that intent before the next scan, or it would see the old one again.
 */
package com.cydetia.trace.sp;

import static com.cydetia.trace.sp.AppTestSupport.click;
import static com.cydetia.trace.sp.AppTestSupport.idle;
import static com.cydetia.trace.sp.AppTestSupport.waitFor;
import static com.cydetia.trace.sp.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.stub.TraceServer;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.JFileKit;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.cydetia.trace.sp.fragment.CutImageFragment;
import com.cydetia.trace.sp.fragment.ScanFragment;
import com.cydetia.trace.sp.fragment.TraceFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.pritadex.mdccode.MDCCodeFormat;
import com.pritadex.mdccode.auth.MDCCodeAuth;
import com.pritadex.mdccode.scanner.MDCCodeScanner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The Scan tab: camera frames, gallery images, colour codes, torch. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

	/**
	 * Created on the first scanTab call and kept for the whole test, so tab switches and repeated
	 * picks all act on the same activity.
	 */
	private MainActivity main;

	/** Starts the app and opens the Scan tab. */
	private ScanFragment scanTab() {
		if (main == null) {
			main = AppTestSupport.main();
		}
		click(main, R.id.scan_rb);
		// The fragment is fetched again by tag on every call, so tests use the instance that is
		// currently shown.
		return (ScanFragment) main.getSupportFragmentManager().findFragmentByTag("scan");
	}

	private static MDCCodeScanner scanner(ScanFragment scan) {
		// The scanner is a private field, read by reflection to reach its camera and callback.
		return ReflectionHelpers.getField(scan, "scanner");
	}

	/** The code drawn upright on screen: the scanner turns the landscape sensor frame a quarter. */
	private void showToCamera(ScanFragment scan, BarcodeFormat format, String text, int w, int h) throws Exception {
		// The UTF-8 hint lets Chinese text survive the round trip through encode and decode.
		BitMatrix m = new MultiFormatWriter().encode(text, format, w, h,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		int fw = 640, fh = 480;
		// This is the NV21 preview size: a 640x480 luma plane plus half as much again for chroma,
		// 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[fw * fh * 3 / 2];
		// A value of 128 leaves the chroma neutral; the loop below overwrites only the luma plane.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < fh; y++) {
			for (int x = 0; x < fw; x++) {
				// Sensor row y maps to a matrix column counted from the bottom, and sensor column
				// x maps to a matrix row, both centred. For a 200x200 code, c = 339 - y and r = x
				// - 220, so the code fills frame rows 140..339 and columns 220..419.
				int c = fh - 1 - y - (fh - m.getWidth()) / 2, r = x - (fw - m.getHeight()) / 2;
				boolean black = c >= 0 && r >= 0 && c < m.getWidth() && r < m.getHeight() && m.get(c, r);
				// Luma values 16 and 235 are the video-range black and white.
				frame[y * fw + x] = (byte) (black ? 16 : 235);
			}
		}
		Camera camera = ReflectionHelpers.getField(scanner(scan), "mCamera");
		// The shadow camera hands the frame to the preview callback the scanner registered, as a
		// live preview would.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** Waits until the scan opens a screen and gives its intent. */
	private Intent opened() {
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		// Peeked, not popped: the caller still takes the screen with next or pops it itself.
		return shadowOf(main).peekNextStartedActivity();
	}

	/** A colour code of 5x8 handed to the scanner's callback, as the colour code reader reports one. */
	private void showColourCode(ScanFragment scan, String ccNo) {
		MDCCodeAuth.doAuth(ccNo, MDCCodeFormat.translateFormat(BarcodeFormat.AZTEC, 508), scanner(scan));
	}

	/** Picks an image in the gallery: the result comes back to MainActivity and the crop screen shows it. */
	private CutImageFragment pick(Bitmap image) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG at quality 100 is lossless, so the decoder sees exactly the modules drawn.
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		return pick(png.toByteArray());
	}

	/** Picks a file of the given bytes in the gallery. */
	private CutImageFragment pick(byte[] content) throws Exception {
		click(main, R.id.iv_open_local);
		// Popping here removes the picker request from the started-activity queue, so a later
		// opened() waits only for what the decode starts.
		shadowOf(main).getNextStartedActivity();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		// A nano-time name gives each pick a new file, so two picks in one test never overwrite
		// each other.
		File file = new File(main.getCacheDir(), "pick" + System.nanoTime() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content);
		}
		// Delivers the picked file's URI as the gallery result MainActivity asked for, which is
		// what opens the crop screen.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		idle();
		return (CutImageFragment) main.getSupportFragmentManager().findFragmentByTag("cutimage");
	}

	private static Bitmap bitmap(BitMatrix m) {
		// One pixel per matrix module, black where the module is set.
		Bitmap bm = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				bm.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return bm;
	}

	@Test
	public void qrCodeInTheCameraOpensItsTextOrTheBrowserWithBeepAndVibrationAsSet() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Each MediaPlayer the app creates is collected, so beeps can be counted.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ScanFragment scan = scanTab();
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);

		showToCamera(scan, BarcodeFormat.QR_CODE, "赣南脐橙 产地直供", 200, 200);
		assertEquals(ScanResultContentActivity.class.getName(), opened().getComponent().getClassName());
		assertEquals("赣南脐橙 产地直供", AppTestSupport.text(AppTestSupport.next(main), R.id.scan_result_content));
		// play_sound is on and play_vibrate off until the user sets them
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
		// A reading of 0 ms means no vibration was requested.
		assertEquals(0, shadowOf(vibrator).getMilliseconds());

		// The settings are committed synchronously, before the next scan takes place.
		main.getSharedPreferences("user_setting", Context.MODE_PRIVATE).edit()
				.putBoolean("play_sound", false).putBoolean("play_vibrate", true).commit();
		// Leaving for the News tab and coming back to Scan makes the next scan run with the new
		// settings.
		click(main, R.id.news_rb);
		scan = scanTab();
		showToCamera(scan, BarcodeFormat.QR_CODE, "https://127.0.0.1/goods?id=G001", 200, 200);
		Intent browser = opened();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://127.0.0.1/goods?id=G001", browser.getDataString());
		// With sound off, no new player is created, and the vibration lasts 200 ms.
		assertEquals(1, players.size());
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void eanBarcodesInTheCameraOpenTheirNumbers() throws Exception {
		ScanFragment scan = scanTab();
		// An EAN-13 drawn 285 wide and 120 high fits the 480-pixel height of the upright view.
		showToCamera(scan, BarcodeFormat.EAN_13, "6901234567892", 285, 120);
		opened();
		assertEquals("6901234567892", AppTestSupport.text(AppTestSupport.next(main), R.id.scan_result_content));
		// the scanner takes the next frame after its pause
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		showToCamera(scan, BarcodeFormat.EAN_8, "96385074", 201, 120);
		opened();
		assertEquals("96385074", AppTestSupport.text(AppTestSupport.next(main), R.id.scan_result_content));
	}

	@Test
	public void galleryImageIsCroppedAndDecodedOrCancelledBackToScanning() throws Exception {
		scanTab();
		BitMatrix qr = new MultiFormatWriter().encode("批次 B001", BarcodeFormat.QR_CODE, 240, 240,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		CutImageFragment cut = pick(bitmap(qr));
		assertNotNull(cut);
		// The bottom tab bar is hidden while the crop screen is shown.
		assertEquals(View.GONE, main.findViewById(R.id.buttom_rg).getVisibility());
		click(cut.getView(), R.id.bt_decode_local_decode);
		opened();
		assertEquals("批次 B001", AppTestSupport.text(AppTestSupport.next(main), R.id.scan_result_content));
		// After a decode, the scan fragment is back in place behind the result screen.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("scan").isAdded());

		cut = pick(bitmap(qr));
		click(cut.getView(), R.id.bt_decode_local_cancel);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("scan").isAdded());
		assertEquals(View.VISIBLE, main.findViewById(R.id.buttom_rg).getVisibility());
		// Cancelling starts no screen and brings the tab bar back.
		assertNull(shadowOf(main).peekNextStartedActivity());

		// a picture from the downloads, whose document id has no colon, goes to the crop too
		click(main, R.id.iv_open_local);
		shadowOf(main).getNextStartedActivity();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(TraceJobsTest.download(main, "4712")));
		idle();
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("cutimage"));
	}

	/** Native graphics decode the picked file for real, as a device does. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPickedFileThatIsNoImageShowsTheCropScreenEmptyToCancel() throws Exception {
		scanTab();
		// Bytes that are no image still open the crop screen, and cancelling it returns to
		// scanning.
		click(pick("no image".getBytes("UTF-8")).getView(), R.id.bt_decode_local_cancel);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("scan").isAdded());
	}

	@Test
	public void comingBackFromAScanShowsALiveScanTabEachTime() throws Exception {
		ScanFragment scan = scanTab();
		// Two rounds check that the tab comes back live on every return, not just the first.
		for (int i = 0; i < 2; i++) {
			showToCamera(scan, BarcodeFormat.QR_CODE, "批次 B00" + i, 200, 200);
			opened();
			// Finishing the result screen and coming back resumes MainActivity as a user's back
			// press would.
			AppTestSupport.open(main).finish();
			AppTestSupport.comeBack(main);
			scan = (ScanFragment) main.getSupportFragmentManager().findFragmentByTag("scan");
			assertTrue(scan.isResumed());
			// The fragment's view must be attached to the centre container again, or the tab would
			// show nothing.
			assertEquals(main.findViewById(R.id.center_fragmnt), scan.getView().getParent());
		}
	}

	@Test
	public void aGalleryCropOntoOneOfTwoCodesDecodesThatOne() throws Exception {
		scanTab();
		// On a 600x300 white picture the EAN-13 covers x 20..280 and the QR x 370..570, leaving a
		// gap from 280 to 370.
		Bitmap image = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.WHITE);
		Canvas canvas = new Canvas(image);
		canvas.drawBitmap(bitmap(new MultiFormatWriter().encode("6901234567892", BarcodeFormat.EAN_13, 260, 120)), 20, 90, null);
		canvas.drawBitmap(bitmap(new MultiFormatWriter().encode("批次 B002", BarcodeFormat.QR_CODE, 200, 200,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"))), 370, 50, null);
		CutImageFragment cut = pick(image);
		View crop = cut.getView().findViewById(R.id.cut_image_view);
		// The user moves the frame as far right as it goes, then drags its left corner past the picture's middle.
		Rect frame = ReflectionHelpers.getField(crop, "mCropRect"), shown = ReflectionHelpers.getField(crop, "mDrawableDst");
		// Dragging from the centre by a whole picture width moves the frame until it stops at the
		// right edge.
		drag(crop, frame.centerX(), frame.centerY(), frame.centerX() + shown.width(), frame.centerY());
		// Width / 20 puts the left edge 5% past the middle, at 330 of 600 in picture terms: past
		// the EAN's end at 280 but short of the QR's start at 370, so only the QR stays in the
		// crop.
		drag(crop, frame.left, frame.top, shown.centerX() + shown.width() / 20, frame.top);
		click(cut.getView(), R.id.bt_decode_local_decode);
		opened();
		assertEquals("批次 B002", AppTestSupport.text(AppTestSupport.next(main), R.id.scan_result_content));
	}

	private static void drag(View view, int fromX, int fromY, int toX, int toY) {
		// Down, move and up all share one timestamp, so the crop view sees a single jump rather
		// than a gesture over time.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void colourCodesGoWhereTheServerSays() throws Exception {
		ScanFragment scan = scanTab();
		showColourCode(scan, "580000000000000201");
		Intent page = opened();
		assertEquals(TraceInfoActivity.class.getName(), page.getComponent().getClassName());
		// This code is expected to open TraceInfoActivity with the category-list address plus its
		// root, type, code and isback parameters.
		assertEquals(FinalConstant.GOODS_CATEGORY_LIST
				+ "&param.rootCode=FOOD&param.typeCode=FRUIT&param.ccno=580000000000000201&param.isback=1",
				page.getStringExtra("content"));
		// next takes the page off the queue so the next opened() waits for a new one.
		AppTestSupport.next(main);

		showColourCode(scan, "580000000000000301");
		Intent browser = opened();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// This code goes to the browser with the special template address, and the next one opens
		// the same address in TraceInfoActivity instead.
		assertEquals(FinalConstant.HOST + "/templates/special?ccno=580000000000000301", browser.getDataString());
		shadowOf(main).getNextStartedActivity();

		showColourCode(scan, "580000000000000302");
		page = opened();
		assertEquals(TraceInfoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(FinalConstant.HOST + "/templates/special?ccno=580000000000000302", page.getStringExtra("content"));
		shadowOf(main).getNextStartedActivity();

		showColourCode(scan, "580000000000000401");
		opened();
		ImageListActivity images = AppTestSupport.next(main);
		ListView list = (ListView) images.findViewById(R.id.mListView);
		// The image list fills from a server reply, so the test waits until all three rows have
		// arrived.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));

		showColourCode(scan, "580000000000000501");
		// These three codes only toast: no member, no company, and the ERR007 message for a code
		// the server does not know.
		assertTrue(waitForToast(main.getString(R.string.none_member_code)));
		showColourCode(scan, "580000000000000601");
		assertTrue(waitForToast(main.getString(R.string.none_company_code)));
		showColourCode(scan, "580000000000009999");
		assertTrue(waitForToast(main.getString(R.string.ERR007)));

		showColourCode(scan, "580000000000000102");
		// A trace code shows the trace fragment with the scanned goods, stores the code in the
		// scan history and records the scan source under FLAG.
		assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("trace_goods") instanceof TraceFragment));
		assertEquals("580000000000000102", TraceFragment.goodsResultData.getGoods().getCcNo());
		assertTrue(DbAdapter.getInstance(main).findByColorCodeNo("580000000000000102"));
		assertEquals(FinalConstant.SCAN_TRACE, Cfg.loadStr(main, FinalConstant.FLAG, ""));
	}

	@Test
	public void aColourCodeSeenAgainWhileItsRequestRunsOpensOnePage() throws Exception {
		ScanFragment scan = scanTab();
		showColourCode(scan, "580000000000000201");
		// The second sighting arrives while the first request is still running and must not start
		// a second page.
		showColourCode(scan, "580000000000000201");
		assertEquals(TraceInfoActivity.class.getName(), opened().getComponent().getClassName());
		shadowOf(main).getNextStartedActivity();
		// the gate opens with the reply, also with one that is no JSON: the next code is handled
		TraceServer.start().answerNextWith("/rest/external/cc/getCategoryIdByCcNo", "<html>busy</html>");
		showColourCode(scan, "580000000000000201");
		// The reply that is no JSON ends in the ERR005 toast instead of a page.
		assertTrue(waitForToast(main.getString(R.string.ERR005)));
		showColourCode(scan, "580000000000000501");
		assertTrue(waitForToast(main.getString(R.string.none_member_code)));
		// Both codes after the page only toast, so the queue stays empty.
		assertNull(shadowOf(main).peekNextStartedActivity());
	}

	@Test
	public void withoutNetworkOrWithADecodeErrorScanningGoesOn() throws Exception {
		ScanFragment scan = scanTab();
		// With no active network, a colour code toasts ERR004 instead of sending a request.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		showColourCode(scan, "580000000000000501");
		assertTrue(waitForToast(main.getString(R.string.ERR004)));
		// an image with no code in it ends as the decode error report
		Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		click(pick(blank).getView(), R.id.bt_decode_local_decode);
		// The expected toast is the message JFileKit gives for code 9008.
		assertTrue(waitForToast(JFileKit.getMessageTextByCode("9008")));
	}

	@Test
	public void torchButtonTurnsTheFlashOnAndOff() {
		// The device is made to report a flash before the tab opens.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		ScanFragment scan = scanTab();
		Camera camera = ReflectionHelpers.getField(scanner(scan), "mCamera");
		click(scan.getView(), R.id.iv_torch_control);
		// One tap switches the camera to torch mode, and a second tap switches it off.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		click(scan.getView(), R.id.iv_torch_control);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
	}
}
