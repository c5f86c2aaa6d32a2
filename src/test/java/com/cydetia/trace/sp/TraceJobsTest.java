/*
 * Drives the trace screen of scanned goods, scan history, goods and company details, the picture
 * viewer, the complaint form and prize handling under Robolectric. A scan is simulated by handing
 * a code straight to the scan fragment's colour code reader; the trace fragment then loads from
 * the TraceServer test server, and the tests poll until the goods name is filled before reading
 * views. Static helpers gather texts from view trees and adapter rows, tap company tabs, and serve
 * gallery and download pictures and contacts through the Host content provider. Failure cases make
 * the server answer a request with an error page, then expect the error toast and no progress
 * dialog.
 */
package com.cydetia.trace.sp;

import static com.cydetia.trace.sp.AppTestSupport.click;
import static com.cydetia.trace.sp.AppTestSupport.next;
import static com.cydetia.trace.sp.AppTestSupport.toast;
import static com.cydetia.trace.sp.AppTestSupport.type;
import static com.cydetia.trace.sp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.stub.TraceServer;
import com.cydetia.trace.sp.adapter.TraceAgencyLsvAdapter;
import com.cydetia.trace.sp.adapter.TraceProcessLsvAdapter2;
import com.cydetia.trace.sp.bean.Company;
import com.cydetia.trace.sp.bean.CompanyDetailRequest;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.cydetia.trace.sp.fragment.HistoryFragment;
import com.cydetia.trace.sp.fragment.ScanFragment;
import com.cydetia.trace.sp.fragment.TraceFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.pritadex.mdccode.MDCCodeFormat;
import com.pritadex.mdccode.auth.MDCCodeAuth;
import com.pritadex.mdccode.scanner.MDCCodeScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Trace and history: a scanned goods' trace, its details, companies, picture, complaint and prize. */
@RunWith(RobolectricTestRunner.class)
public class TraceJobsTest {

	/** Codes only these tests use: milk powder (G001), expired cherries sold (G002), olive oil (G081), milk with a prize. */
	static final String MILK = "580000000000008101", CHERRIES = "580000000000008102", OIL = "580000000000008103",
			PRIZE = "580000000000008104";
	/**
	 * Expected goods name for MILK, compared on the trace, in history, in the details list and on
	 * the complaint form.
	 */
	static final String MILK_NAME = "禾源婴幼儿配方奶粉1段 800g";

	/** A 5x8 colour code shown to the Scan tab's camera, as the colour code reader reports it; waits for its trace. */
	static TraceFragment scan(MainActivity main, String ccNo) {
		// Switching to the Scan tab first makes sure the scan fragment exists under its tag before
		// the lookup.
		click(main, R.id.scan_rb);
		ScanFragment scan = (ScanFragment) main.getSupportFragmentManager().findFragmentByTag("scan");
		// The reader is taken from the fragment's private field so the result reaches the same
		// scanner the fragment listens on.
		MDCCodeScanner scanner = ReflectionHelpers.getField(scan, "scanner");
		// Hands the code to the reader as a decoded result, so no camera frame is needed.
		MDCCodeAuth.doAuth(ccNo, MDCCodeFormat.translateFormat(BarcodeFormat.AZTEC, 508), scanner);
		return shownTrace(main);
	}

	private static TraceFragment shownTrace(MainActivity main) {
		// Holds only once the trace fragment exists, has its view and has filled the goods name,
		// which happens after the server's answer is bound.
		assertTrue(waitFor(() -> {
			TraceFragment t = (TraceFragment) main.getSupportFragmentManager().findFragmentByTag("trace_goods");
			return t != null && t.getView() != null && text(t.getView(), R.id.goods_name).length() > 0;
		}));
		// Lets delayed posts run so the company tabs and pager are laid out before callers tap
		// them.
		frames();
		// Looked up again rather than kept from the lambda, which cannot assign an outer local.
		return (TraceFragment) main.getSupportFragmentManager().findFragmentByTag("trace_goods");
	}

	/** Lets delayed posts and layout frames run. */
	static void frames() {
		// idleFor moves the paused main looper's clock on by 200 ms and runs everything due by
		// then, including posts delayed by up to that much.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** All texts shown in a view, in order. */
	static String texts(View view) {
		// Any TextView, buttons included, counts as one text.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		// Other groups join their children's texts depth first with no separator, so a row with
		// 'A' then 'B' gives 'AB'; a view that is neither gives an empty string.
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	/** The rows a list's adapter gives. */
	static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<View>();
		// Asks the adapter for every position, not just the visible children, passing no
		// convertView so each row is inflated fresh; the rows are never attached to the list.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	static View row(ListView list, String shown) {
		for (View row : rows(list)) {
			// The first row, in adapter order, whose joined text contains the wanted text wins.
			if (texts(row).contains(shown)) {
				return row;
			}
		}
		// Fails the test instead of returning null, so a missing row is reported by its text.
		throw new AssertionError("no row " + shown);
	}

	/** Logs the member of these tests in on the login screen. */
	static void logIn(Activity login) {
		type(login, R.id.userName, "13800000108");
		type(login, R.id.userpwd, "123456");
		click(login, R.id.login);
		// The login screen finishes on success; waiting for it proves the server accepted the
		// member.
		assertTrue(waitFor(login::isFinishing));
	}

	/** Presses a dialog button; the dialog hands the press on through the main looper. */
	static void press(AlertDialog dialog, int button) {
		// The button click goes through the dialog's handler, and idle runs it so its effect can
		// be checked straight away.
		dialog.getButton(button).performClick();
		AppTestSupport.idle();
	}

	/** The stand-in answers the next request to the given endpoint by an HTML error page; earlier toasts are forgotten. */
	static void errorPage(String url) {
		// Reset first so an older toast with the same text cannot satisfy failed.
		ShadowToast.reset();
		// The server runs on the port from the trace.port property, 18089 by default; failNext is
		// given only the endpoint's path, so host and query play no part.
		TraceServer.start(Integer.getInteger("trace.port", 18089)).failNext(Uri.parse(url).getPath());
	}

	/** The screen's request failed: its error shows and its progress dialog is gone. */
	static void failed(Activity screen, int error) {
		// Both must hold: the error toast shows, and DialogHelper's static progressDialog field,
		// read by reflection, is null again.
		assertTrue(AppTestSupport.waitForToast(screen.getString(error)));
		assertNull(ReflectionHelpers.getStaticField(DialogHelper.class, "progressDialog"));
	}

	/** Waits until the image view shows the stand-in's 64 px placeholder picture. */
	static boolean showsPicture(ImageView image) {
		// A width of 64 marks the server's picture, as opposed to the placeholder drawables shown
		// while loading.
		return waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
	}

	/** Taps a company tab of the trace and returns its page's list. */
	private static ListView page(TraceFragment trace, int tab) {
		((LinearLayout) trace.getView().findViewById(R.id.hsv_content)).getChildAt(tab).performClick();
		// Lets the tap's page change and the row layout run before the page's list is read.
		frames();
		ViewPager pager = (ViewPager) trace.getView().findViewById(R.id.pager);
		// The pager's adapter gives the tab's fragment, and that fragment's view is the list.
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
	}

	/** A picture in the host's gallery, as the picker hands it back. */
	static Uri photo(Context context, String name) throws IOException {
		// Registers Host under the media authority; its query maps the URI's last segment to the
		// cache file written below.
		Robolectric.setupContentProvider(Host.class, "media");
		// A 40x30 red PNG is written to the cache directory under the given name, where Host
		// points its _data column.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The last segment is the file name, so Host resolves it back to that file.
		return Uri.parse("content://media/external/images/media/" + name);
	}

	/** A picture in the host's downloads, as the documents picker hands it back: its document id has no colon. */
	static Uri download(Context context, String id) throws IOException {
		String downloads = "com.android.providers.downloads.documents";
		// The download resolves to the same cache file, so the file is written through photo
		// first.
		photo(context, id);
		Robolectric.setupContentProvider(Host.class, downloads);
		ResolveInfo provider = new ResolveInfo();
		provider.providerInfo = new ProviderInfo();
		provider.providerInfo.authority = downloads;
		// Registering a resolver for the documents provider interface lets a document check on the
		// URI find a provider for its authority.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
		return DocumentsContract.buildDocumentUri(downloads, id);
	}

	/** The host's gallery and downloads (file path of a picture) and contacts (phones and e-mails by name or value). */
	public static class Host extends ContentProvider {
		/**
		 * Contact rows of {lookup segment, name, value}; the list is static, so it is shared by
		 * every provider instance and every test in the class.
		 */
		static final List<String[]> CONTACTS = new ArrayList<String[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Checked first: a cloud authority gives only a display name column, so a lookup of
			// _data finds nothing.
			if ("cloud".equals(uri.getAuthority())) {
				// a cloud album: the picture has a name but no file path
				MatrixCursor c = new MatrixCursor(new String[] { "_display_name" });
				c.addRow(new Object[] { uri.getLastPathSegment() });
				return c;
			}
			// Every other non-contacts authority, such as media or downloads, maps the last
			// segment to a file in the cache directory, whether or not that file exists.
			if (!ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
				MatrixCursor c = new MatrixCursor(new String[] { "_data" });
				c.addRow(new Object[] { new File(getContext().getCacheDir(), uri.getLastPathSegment()).getPath() });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "data1" });
			for (String[] r : CONTACTS) {
				// Keeps rows whose first field equals the last segment and whose name equals the
				// first selection argument or whose value equals the second; args must hold at
				// least two entries.
				if (r[0].equals(uri.getLastPathSegment()) && (r[1].equals(args[0]) || r[2].equals(args[1]))) {
					// _id counts from 1 in match order.
					c.addRow(new Object[] { c.getCount() + 1, r[1], r[2] });
				}
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			// Nothing to load; true marks the provider ready.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Only queries are served; every write changes nothing and gives null or 0.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void scannedGoodsShowsItsTraceWithCompaniesByLevelAndBackReturnsToScan() {
		MainActivity main = AppTestSupport.main();
		TraceFragment trace = scan(main, MILK);
		View v = trace.getView();
		// The bottom tab bar hides while a trace is shown and comes back on return.
		assertEquals(View.GONE, main.findViewById(R.id.buttom_rg).getVisibility());
		assertEquals(MILK_NAME, text(v, R.id.goods_name));
		assertEquals("中国", text(v, R.id.producing_area));
		assertEquals("2025-03-12", text(v, R.id.producing_date));
		assertEquals("婴幼儿配方乳粉", text(v, R.id.uniformPrice));
		assertEquals("2029-03-11", text(v, R.id.tv_guoqishijian));
		// The remaining day count depends on today's date, so only one to three digits are
		// required.
		assertTrue(text(v, R.id.tv_overdue_day).matches("\\d{1,3}"));
		// The expired overlay on the picture stays hidden for goods still in date.
		assertEquals(View.GONE, v.findViewById(R.id.goods_picture_iv).getVisibility());
		ImageView picture = (ImageView) v.findViewById(R.id.goods_picture);
		// The picture loads asynchronously from the server, whose image is 64 px wide.
		assertTrue(waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64));
		// eight companies; the two agents of level 004 share a tab
		assertEquals("上游信息生产商加工商总代理商各级代理商物流商零售终端", texts(v.findViewById(R.id.hsv_content)));
		// Tab 1 lists the producer; its first row contains the company name.
		assertTrue(texts(page(trace, 1).getChildAt(0)).contains("禾源乳业有限公司"));
		View processor = page(trace, 2).getChildAt(0);
		assertEquals("禾源乳业包装分厂", text(processor, R.id.companyname));
		assertEquals("湿法喷雾干燥", text(processor, R.id.process_information_description));
		assertEquals("大包粉分装为800g罐装", text(processor, R.id.process_information_form_change));
		// Tab 4 holds both level 004 agents in one list, so its count is 2.
		ListView agents = page(trace, 4);
		assertEquals(2, agents.getCount());
		// Row 1 is taken from the adapter rather than from the list's children, which need not all
		// be laid out.
		View agent = agents.getAdapter().getView(1, null, agents);
		assertEquals("南京母婴优选贸易有限公司", text(agent, R.id.item_name));
		assertEquals("2025-04-03", text(agent, R.id.item_date_in));
		assertEquals("2025-04-08", text(agent, R.id.item_date_out));
		// This agent has an out date, so its out-date block shows.
		assertEquals(View.VISIBLE, agent.findViewById(R.id.date_out_ll).getVisibility());
		View retail = page(trace, 6).getChildAt(0);
		assertEquals("禾源母婴生活馆（新街口店）", text(retail, R.id.item_name));
		assertEquals("销售时间：", text(retail, R.id.date_out_name));
		// The last tab opened, 6, is the selected one; tabs are tagged with their index.
		assertTrue(v.findViewById(R.id.hsv_content).findViewWithTag(6).isSelected());

		// The trace's back arrow returns to Scan and checks its radio button again.
		click(v, R.id.left);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("scan").isVisible());
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.scan_rb)).isChecked());
		assertEquals(View.VISIBLE, main.findViewById(R.id.buttom_rg).getVisibility());
	}

	/** Retail and processor rows, bound again or into another company's row view, show their own company. */
	@Test
	public void reboundRetailAndProcessorRowsShowTheirOwnCompany() {
		// A plain activity is enough to inflate rows and to record any activity a row starts.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// One store took the goods in, the sale came next, and the store they went on to is last.
		TraceAgencyLsvAdapter retail = new TraceAgencyLsvAdapter(activity, companies("[{name:'新街口店',levelNo:'006',ccStatus:'101'},"
				+ "{name:'售出',levelNo:'006',ccStatus:'102',shippingDate:'2025-05-01'},{name:'河西店',levelNo:'006',ccStatus:'105'}]"));
		// Three entries give two rows: row 0 is the first store with no out date, and row 1 is the
		// 105 store, prefixed and showing the 102 entry's shipping date.
		assertEquals(2, retail.getCount());
		View row = null;
		// Expected name and out date per step; the steps bind positions 1, 0, 1 into one recycled
		// view, so anything left from the previous binding shows as a mismatch.
		String[][] shown = { { "【调拨入库】河西店", "2025-05-01" }, { "新街口店", "-" }, { "【调拨入库】河西店", "2025-05-01" } };
		for (int i = 0; i < shown.length; i++) {
			// The previous row is passed back as convertView with no parent, so the adapter must
			// rebind it fully.
			row = retail.getView(i == 1 ? 0 : 1, row, null);
			assertEquals(shown[i][0], text(row, R.id.item_name));
			assertEquals(shown[i][1], text(row, R.id.item_date_out));
			assertEquals(View.VISIBLE, row.getVisibility());
		}

		TraceProcessLsvAdapter2 processors = new TraceProcessLsvAdapter2(activity, companies("[{id:'C003',name:'包装分厂',"
				+ "lstProcessesInfo:[{processDate:'2025-03-12',processMode:'湿法喷雾干燥'}]},{id:'C009',name:'灌装厂'}]"));
		// Binds position 1, C009 with no processes, into the view made for C003; both fields must
		// then be empty, so nothing of C003 remains.
		row = processors.getView(1, processors.getView(0, null, null), null);
		assertEquals("", text(row, R.id.companyname) + text(row, R.id.process_information_description));
		row.performClick();
		// Tapping that row starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private static List<Company> companies(String json) {
		// The TypeToken keeps the List<Company> element type; Gson's fromJson reads leniently, so
		// the single quotes and bare names in the test JSON are accepted.
		return new Gson().fromJson(json, new TypeToken<List<Company>>() {
		}.getType());
	}

	@Test
	public void farShelfLifeShows999PlusAndExpiredSoldGoodsItsWarningAndStamp() {
		MainActivity main = AppTestSupport.main();
		// The olive oil's shelf life is long enough that the day count shows as 999+.
		View oil = scan(main, OIL).getView();
		assertEquals("999+", text(oil, R.id.tv_overdue_day));
		assertEquals(View.GONE, oil.findViewById(R.id.have_expired).getVisibility());
		click(oil, R.id.left);
		// Going back first lets the next scan open a new trace.
		View cherries = scan(main, CHERRIES).getView();
		// Expired and sold goods show the expired stamp and picture overlay, while the warning
		// stays hidden.
		assertEquals(View.VISIBLE, cherries.findViewById(R.id.have_expired).getVisibility());
		assertEquals(View.GONE, cherries.findViewById(R.id.warning).getVisibility());
		assertEquals(View.VISIBLE, cherries.findViewById(R.id.goods_picture_iv).getVisibility());
	}

	@Test
	public void historyListsTheScansReopensOneAndDeletesSelectedOrAllAfterAsking() {
		MainActivity main = AppTestSupport.main();
		// Each scan is followed by back so the next one starts from the Scan tab; both scans
		// become history entries.
		click(scan(main, MILK).getView(), R.id.left);
		click(scan(main, CHERRIES).getView(), R.id.left);
		click(main, R.id.history_rb);
		HistoryFragment history = (HistoryFragment) main.getSupportFragmentManager().findFragmentByTag("history");
		ListView list = (ListView) history.getView().findViewById(R.id.history_ListView);
		List<View> rows = rows(list);
		assertEquals(2, rows.size());
		// newest first; the shelf life column holds the expiry date
		assertEquals("智利进口车厘子 JJ级 2.5kg", text(rows.get(0), R.id.history_list_item_name));
		assertEquals("智利", text(rows.get(0), R.id.history_list_item_uniformPrice));
		assertEquals("2024-02-04", text(rows.get(0), R.id.history_list_item_store));
		assertEquals("2029-03-11", text(rows.get(1), R.id.history_list_item_store));

		// Position 1 is the milk entry; position and id are both passed as 1.
		list.performItemClick(rows.get(1), 1, 1);
		// Reopening an entry shows a full trace again, tabs included.
		TraceFragment trace = shownTrace(main);
		assertEquals(MILK_NAME, text(trace.getView(), R.id.goods_name));
		assertEquals("禾源母婴生活馆（新街口店）", text(page(trace, 6).getChildAt(0), R.id.item_name));
		click(trace.getView(), R.id.left);

		// The history fragment and its list are looked up again after returning from the trace.
		history = (HistoryFragment) main.getSupportFragmentManager().findFragmentByTag("history");
		View h = history.getView();
		list = (ListView) h.findViewById(R.id.history_ListView);
		// Delete is pressed once before edit mode is on; nothing is asserted for it, and both
		// entries are still listed below until one is selected.
		click(h, R.id.history_delete);
		click(h, R.id.history_edit);
		assertEquals("取消", text(h, R.id.history_edit));
		assertEquals(View.VISIBLE, h.findViewById(R.id.history_bottom).getVisibility());
		// In edit mode with nothing checked, delete only warns.
		click(h, R.id.history_delete);
		assertEquals("请选择要删除的内容", toast());
		// Checks row 0, the cherries, so only the milk entry remains.
		rows(list).get(0).findViewById(R.id.history_list_item_cb).performClick();
		click(h, R.id.history_delete);
		assertEquals("删除成功", toast());
		assertEquals(MILK_NAME, texts(rows(list).get(0).findViewById(R.id.history_list_item_name)));
		// The database agrees with the list: one entry is left.
		assertEquals(1, DbAdapter.getInstance(main).findAll().size());

		click(h, R.id.history_delete_all);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除全部记录吗？", shadowOf(ask).getMessage().toString());
		// Cancelling keeps the remaining entry.
		press(ask, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, list.getAdapter().getCount());
		click(h, R.id.history_delete_all);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, DbAdapter.getInstance(main).findAll().size());
		// With no entries left, the edit button hides.
		assertEquals(View.GONE, h.findViewById(R.id.history_edit).getVisibility());
	}

	@Test
	public void goodsDetailsShowTheirPropertiesAndAReportOpensInThePager() {
		MainActivity main = AppTestSupport.main();
		click(scan(main, MILK).getView(), R.id.goods_detailed);
		GoodDetailedActivity details = next(main);
		ListView list = (ListView) details.findViewById(R.id.enterprise_message_listview);
		// The details list is filled after the server answers, so the wait is for its adapter.
		assertTrue(waitFor(() -> list.getAdapter() != null));
		// Row 1 is read once before the loop; the loop ends each row text with |, so the expected
		// run below can only match whole rows in adapter order.
		String shown = texts(list.getAdapter().getView(1, null, list)) + "|";
		for (View row : rows(list)) {
			shown += texts(row) + "|";
		}
		assertTrue(shown, shown.contains("|商品名称" + MILK_NAME + "|品牌禾源|产地中国|商品类型婴幼儿配方乳粉|生产日期2025-03-12|展开更多|"));
		// The ingredients are among the properties hidden until the list is expanded.
		assertFalse(shown.contains("配料"));
		row(list, "展开更多").performClick();
		// Expanding adds rows such as the applicable age.
		assertTrue(texts(row(list, "适用年龄")).endsWith("0-6个月"));
		row(list, "乳粉第三方检测报告").performClick();
		ImagePagerActivity reports = next(details);
		// The report row opens the pager on the second of its two pictures.
		assertEquals("2/2", AppTestSupport.text(reports, R.id.indicator));
	}

	@Test
	public void companyAndUpstreamRowsOpenTheirDetailsAndQualifications() {
		MainActivity main = AppTestSupport.main();
		TraceFragment trace = scan(main, MILK);
		// Tab 1's producer row opens the company details.
		page(trace, 1).getChildAt(0).performClick();
		EnterpriseMessageActivity company = next(main);
		ListView list = (ListView) company.findViewById(R.id.enterprise_message_listview);
		assertTrue(waitFor(() -> list.getAdapter() != null));
		assertEquals("企业信息", AppTestSupport.text(company, R.id.title));
		// The name and address rows are at positions 2 and 3.
		assertEquals("企业名称禾源乳业有限公司", texts(rows(list).get(2)));
		assertTrue(texts(rows(list).get(3)).endsWith("黑龙江省哈尔滨市松北区乳业大道8号"));
		View certificate = row(list, "婴幼儿配方乳粉产品配方注册证书");
		// The qualification icon shows the server's 64 px picture.
		assertTrue(showsPicture((ImageView) certificate.findViewById(R.id.enterprise_message_qualification_company_ico)));
		certificate.performClick();
		// Tapping the certificate opens the pager at the third of three pictures.
		assertEquals("3/3", AppTestSupport.text(next(company), R.id.indicator));

		// Tab 0, the upstream info, opens the upstream company details.
		page(trace, 0).getChildAt(0).performClick();
		UpstreamEnterpriseMessageActivity upstream = next(main);
		ListView up = (ListView) upstream.findViewById(R.id.enterprise_message_listview);
		assertTrue(waitFor(() -> up.getAdapter() != null));
		assertEquals("上游企业名称新西兰绿野牧场", texts(rows(up).get(2)));
		// row fails unless some row mentions the raw material.
		row(up, "生牛乳");
		View farm = row(up, "牧场注册证书");
		assertTrue(showsPicture((ImageView) farm.findViewById(R.id.enterprise_message_qualification_company_ico)));
		farm.performClick();
		assertEquals("1/2", AppTestSupport.text(next(upstream), R.id.indicator));

		// a new farm without qualifications shows none, not those of the company before
		CompanyDetailRequest farmWithout = new CompanyDetailRequest();
		// C012 has no qualifications; each details screen is started fresh with it after earlier
		// screens showed some.
		farmWithout.setId("C012");
		EnterpriseMessageActivity.actionStart(main, farmWithout);
		// The last row must be the qualification heading itself, so no qualification rows follow
		// it.
		assertEquals(company.getString(R.string.qualification_information), lastRow(next(main)));
		UpstreamEnterpriseMessageActivity.actionStart(main, farmWithout);
		assertEquals(company.getString(R.string.qualification_information), lastRow(next(main)));
	}

	private static String lastRow(Activity details) {
		ListView list = (ListView) details.findViewById(R.id.enterprise_message_listview);
		// Rows exist only once the server answer has set the adapter.
		assertTrue(waitFor(() -> list.getAdapter() != null));
		List<View> rows = rows(list);
		return texts(rows.get(rows.size() - 1));
	}

	@Test
	public void anErrorPageFromTheServerClosesTheDialogAndSaysSo() {
		MainActivity main = AppTestSupport.main();
		// Each error page is armed just before the screen whose request should hit it.
		errorPage(FinalConstant.TRACE_GOODSBASEINFO);
		GoodDetailedActivity.actionStart(main, MILK);
		// next gives the started screen; failed waits for its error toast and for the progress
		// dialog to be cleared.
		failed(next(main), R.string.ERR005);
		CompanyDetailRequest company = new CompanyDetailRequest();
		company.setId("C000");
		errorPage(FinalConstant.TRACE_COMPANYBASEINFO);
		EnterpriseMessageActivity.actionStart(main, company);
		failed(next(main), R.string.ERR005);
		errorPage(FinalConstant.TRACE_UPSTREAMINFO);
		UpstreamEnterpriseMessageActivity.actionStart(main, company);
		failed(next(main), R.string.ERR005);
		errorPage(FinalConstant.MANGO);
		ImageListActivity.actionStart(main, "580000000000000401");
		failed(next(main), R.string.ERR005);

		// The complaint form also opens with null goods.
		ComplaintsActivity.actionStart(main, null);
		ComplaintsActivity form = next(main);
		type(form, R.id.et_pro_buy_local, "溯源测试门店");
		type(form, R.id.et_pro_info, "罐内奶粉结块");
		type(form, R.id.et_pro_peop_teleph, "13800001111");
		// The verification field gets the number shown on the form, so only the server call can
		// make the submit fail.
		type(form, R.id.et_pro_random, AppTestSupport.text(form, R.id.tv_random_num));
		errorPage(FinalConstant.COMPLAINT);
		click(form, R.id.bt_pro_submit);
		// A failed complaint shows its own message, not ERR005.
		failed(form, R.string.commit_complaints_failure);
	}

	@Test
	public void goodsPictureIsDownloadedMagnifiedAndZoomsOnDoubleTap() throws IOException {
		MainActivity main = AppTestSupport.main();
		// Tapping the goods picture opens the magnified view.
		click(scan(main, MILK).getView(), R.id.goods_picture);
		MagnifyImageActivity big = next(main);
		ImageView image = (ImageView) big.findViewById(R.id.image_pager_image);
		// Waits for a bitmap 48 px high, the server's picture, rather than a placeholder.
		assertTrue(waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == 48));
		frames();
		// The x scale after the first layout, the fitted scale, is the baseline.
		float fit = scale(image);
		long t = SystemClock.uptimeMillis();
		// Two taps 100 ms apart, each a down and an up 50 ms later at the same point, make a
		// double tap.
		for (long at : new long[] { t, t + 100 }) {
			image.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 30, 30, 0));
			image.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 30, 30, 0));
		}
		frames();
		// A double tap zooms to three times the fitted scale, within 0.01.
		assertEquals(3f, scale(image) / fit, 0.01f);

		// bytes that are no picture show as a failed download; the host's decoder gives no bitmap for them
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Bytes that are not an image are uploaded and opened by their URL; with invalid data
		// disallowed, Robolectric's decoder gives no bitmap for them.
		MagnifyImageActivity.actionStart(main, upload("broken.png", "不是图片".getBytes(StandardCharsets.UTF_8)));
		ImageView broken = (ImageView) next(main).findViewById(R.id.image_pager_image);
		// The view ends on the fail_quest drawable resource.
		assertTrue(waitFor(() -> broken.getDrawable() != null
				&& shadowOf(broken.getDrawable()).getCreatedFromResId() == R.drawable.fail_quest));
	}

	/** Stores a file on the stand-in as the app's picture upload does; returns the URL it is served at. */
	private static String upload(String name, byte[] bytes) throws IOException {
		// Posts the raw bytes to the upload endpoint with the file name in a header; the JSON
		// answer's resultData is the URL the file is served at.
		HttpURLConnection post = (HttpURLConnection) new URL(FinalConstant.UPLOADING_PICTURE).openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("fileName", name);
		post.getOutputStream().write(bytes);
		// Reading the answer completes the request; try-with-resources closes the stream.
		try (InputStream in = post.getInputStream()) {
			String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return JsonParser.parseString(answer).getAsJsonObject().get("resultData").getAsString();
		}
	}

	private static float scale(ImageView image) {
		float[] values = new float[9];
		// getValues fills the nine matrix values row by row; MSCALE_X is the horizontal scale.
		image.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void complaintAsksForLoginThenChecksTheFormAndSendsItWithAPhoto() throws Exception {
		MainActivity main = AppTestSupport.main();
		// The trace's complaint button asks for a login first and opens the form once the login
		// screen finishes.
		click(scan(main, MILK).getView(), R.id.right1);
		LoginActivity login = next(main);
		logIn(login);
		ComplaintsActivity form = next(login);
		assertEquals(MILK_NAME, AppTestSupport.text(form, R.id.probl_product_name));
		// Each step types one field and submits, then expects the first error the form reports;
		// for example, step 3 fills the content, so the preset name's error shows next.
		String[][] checks = { { "", "请输入购买地点" }, { "很".repeat(50), "购买地点不能超过50个字" },
				{ "溯源测试门店", "请输入投诉内容" }, { "罐内奶粉结块", "投诉人姓名不能超过10个字" },
				{ "赵溯", "请输入手机号" }, { "138-0000-1111", "请输入正确的手机号" }, { "13800001111", "请输入正确的邮箱地址" } };
		// fields[i] is the field typed before checks[i] is expected; earlier values stay, so each
		// step clears one error and exposes the next.
		int[] fields = { R.id.et_pro_buy_local, R.id.et_pro_buy_local, R.id.et_pro_buy_local, R.id.et_pro_info,
				R.id.et_pro_peop_name, R.id.et_pro_peop_teleph, R.id.et_pro_peop_teleph };
		// Name and e-mail are preset to values the form rejects, so their errors come up once the
		// fields checked before them pass.
		type(form, R.id.et_pro_peop_name, "张三李四王五赵六钱七");
		type(form, R.id.et_pro_peop_email, "zhao@");
		for (int i = 0; i < checks.length; i++) {
			type(form, fields[i], checks[i][0]);
			click(form, R.id.bt_pro_submit);
			assertEquals(checks[i][1], toast());
		}
		type(form, R.id.et_pro_peop_email, "zhao@example.com");
		// The verification number is copied from the form's shown text.
		type(form, R.id.et_pro_random, AppTestSupport.text(form, R.id.tv_random_num));
		click(form, R.id.bt_pro_select);
		// The select button starts a content picker for a result; its intent is reused to deliver
		// each pick.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		ImageView preview = (ImageView) form.findViewById(R.id.tv_pro_select_iv);
		// an app whose provider answers nothing gives no picture
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gone.example/images/7")));
		// An authority with no provider leaves the preview without a bitmap.
		assertFalse(preview.getDrawable() instanceof BitmapDrawable);
		// A gallery pick resolves through Host's _data column to the PNG and shows it.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo(form, "complaint.png")));
		assertTrue(preview.getDrawable() instanceof BitmapDrawable);
		Drawable fromGallery = preview.getDrawable();
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(download(form, "4711")));
		// A downloads document pick shows a new drawable, replacing the gallery one.
		assertNotSame(fromGallery, preview.getDrawable());
		click(form, R.id.bt_pro_submit);
		assertTrue(AppTestSupport.waitForToast("投诉成功，感谢您的反馈"));
		// A successful submit toasts and finishes the form.
		assertTrue(form.isFinishing());
		// The server keeps the complaint JSON it received; it must hold the typed place and
		// content, a member id and an uploaded picture path.
		String sent = TraceServer.start(Integer.getInteger("trace.port", 18089)).complaintsJson();
		assertTrue(sent, sent.contains("\"buyPlace\":\"溯源测试门店\",\"complaintInfo\":\"罐内奶粉结块\""));
		assertTrue(sent, sent.contains("\"memberinfoId\":\"8800000000000108\"") && sent.contains("/uploads/"));
	}

	@Test
	public void prizeOfAScannedGoodsAsksOnceIsSavedAndTheBroadcastMarksItClaimed() {
		MainActivity main = AppTestSupport.main();
		View v = scan(main, PRIZE).getView();
		// The prize dialog appears by itself once the prize goods' trace is shown.
		AlertDialog prize = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prize.isShowing());
		assertEquals("(二等奖)奶粉礼盒", shadowOf(prize).getMessage().toString());
		// The prize is saved in the database under the scanned code.
		assertTrue(DbAdapter.getInstance(main).findByActivityNo(PRIZE));
		ImageView reward = (ImageView) v.findViewById(R.id.check_the_reward);
		assertEquals(View.VISIBLE, reward.getVisibility());
		// Before claiming, the reward icon has the ic_winning_n background.
		assertEquals(R.drawable.ic_winning_n, shadowOf(reward.getBackground()).getCreatedFromResId());
		press(prize, AlertDialog.BUTTON_POSITIVE);
		// Confirming starts AcceptPrizeActivity.
		assertEquals(AcceptPrizeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		click(v, R.id.left);
		v = scan(main, PRIZE).getView();
		// A second scan of the same code shows no new dialog; the latest is still the first one.
		assertSame(prize, ShadowAlertDialog.getLatestAlertDialog());
		// After the broadcast with action com.gov.trace.sp and a name extra is delivered by idle,
		// the reward icon changes.
		main.sendBroadcast(new Intent("com.gov.trace.sp").putExtra("name", "0000"));
		AppTestSupport.idle();
		// The reward view is looked up again in the current trace's view.
		reward = (ImageView) v.findViewById(R.id.check_the_reward);
		// Now the icon has the ic_winning_p background.
		assertEquals(R.drawable.ic_winning_p, shadowOf(reward.getBackground()).getCreatedFromResId());
	}
}
