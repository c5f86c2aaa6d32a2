/*
 * Exercises the News tab under Robolectric with the TraceServer stub and Robolectric's network
 * shadow: category tabs, cached lists when offline, pull-to-refresh and load-more paging, the
 * carousel, opening articles, the member code popup, and the search screen with its history.
 * coldStart runs before each test, resetting the static fields NewsMainFragment and NewsFragment
 * keep across activities, and records the active network so a test can switch it off and back on.
 * Helpers wait for asynchronous answers: list until a category page's list has an adapter,
 * openSearch until a history panel is decided. Server faults are scripted per request before the
 * action that triggers them.
 */
package com.cydetia.trace.sp;

import static com.cydetia.trace.sp.AppTestSupport.click;
import static com.cydetia.trace.sp.AppTestSupport.idle;
import static com.cydetia.trace.sp.AppTestSupport.next;
import static com.cydetia.trace.sp.AppTestSupport.text;
import static com.cydetia.trace.sp.AppTestSupport.type;
import static com.cydetia.trace.sp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydetia.stub.TraceServer;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.JFileKit;
import com.cydetia.trace.sp.fragment.NewsFragment;
import com.cydetia.trace.sp.fragment.NewsMainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.URLEncoder;

/** The News tab: categories, lists, carousel, reading, the member code and search. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	/**
	 * Path of the news list request, used to script one unusual answer for the next call to it.
	 */
	private static final String NEWS_LIST = "/rest/external/news/getNewsList";

	/**
	 * The active network at test start, kept so a test that clears connectivity can restore it.
	 */
	private NetworkInfo network;

	@Before
	public void coldStart() throws Exception {
		// Each test starts the app as a new process would: its static news state is empty.
		setStatic(NewsMainFragment.class, "getNewsListResponse", null);
		setStatic(NewsMainFragment.class, "pager", 0);
		setStatic(NewsFragment.class, "isFirst", true);
		// Read before any test nulls the active network; a second coldStart call in mid-test still
		// finds it as the test left it.
		network = manager().getActiveNetworkInfo();
	}

	@Test
	public void categoriesBecomeTabsAndOfflineComeFromTheCache() throws Exception {
		MainActivity main = AppTestSupport.main();
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.ll_shouyebiaoqian);
		// The stub's two categories become two text tabs, added once the category answer arrives.
		assertTrue(waitFor(() -> tabs.getChildCount() == 2));
		assertEquals("行业资讯", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("食品安全", ((TextView) tabs.getChildAt(1)).getText().toString());
		// Positions are adapter positions, which include the list's header rows; position 1 holds
		// the carousel.
		assertEquals("婴幼儿配方奶粉追溯体系全面升级", title(list(main, 0), 2));
		// Clicking a tab moves the pager to its page and disables that tab while enabling the
		// other, so the selected tab cannot be clicked again.
		tabs.getChildAt(1).performClick();
		idle();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.viewparger_home)).getCurrentItem());
		assertFalse(tabs.getChildAt(1).isEnabled());
		assertTrue(tabs.getChildAt(0).isEnabled());
		assertEquals("夏季食品安全消费提示", title(list(main, 1), 2));

		// The app started again without a network shows the cached categories and lists.
		connectivity().setActiveNetworkInfo(null);
		// coldStart empties the static news state here, so the tabs and lists shown next must come
		// from the cache the first start left, not from memory.
		coldStart();
		MainActivity offline = AppTestSupport.main();
		LinearLayout cachedTabs = (LinearLayout) offline.findViewById(R.id.ll_shouyebiaoqian);
		assertEquals(2, cachedTabs.getChildCount());
		// With a cache available the network error panel stays hidden.
		assertEquals(View.GONE, offline.findViewById(R.id.network_error).getVisibility());
		ListView cached = list(offline, 0);
		assertEquals("婴幼儿配方奶粉追溯体系全面升级", title(cached, 2));
		// Pulling down to refresh with no network keeps the cached list and toasts ERR004.
		pull((View) cached.getParent(), 400);
		assertEquals(offline.getString(R.string.ERR004), AppTestSupport.toast());
	}

	@Test
	public void offlineWithoutCacheShowsTheErrorPanelUntilTheNetworkIsBack() {
		connectivity().setActiveNetworkInfo(null);
		MainActivity main = AppTestSupport.main();
		// With neither network nor cache the error panel shows and network_none is toasted.
		assertEquals(View.VISIBLE, main.findViewById(R.id.network_error).getVisibility());
		assertEquals(main.getString(R.string.network_none), AppTestSupport.toast());
		click(main, R.id.netwwork_error_setting);
		// The panel's setting button opens the system settings screen.
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		connectivity().setActiveNetworkInfo(network);
		// After the network is restored, a tap on the panel hides it and loads the categories
		// again.
		click(main, R.id.network_error);
		assertEquals(View.GONE, main.findViewById(R.id.network_error).getVisibility());
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.ll_shouyebiaoqian);
		assertTrue(waitFor(() -> tabs.getChildCount() == 2));
	}

	@Test
	public void aCategoryListPagesRefreshesAndShowsTheCarousel() {
		MainActivity main = AppTestSupport.main();
		ListView list = list(main, 0);
		// One page holds 15 articles once header rows are excluded.
		assertEquals(15, list.getCount() - list.getHeaderViewsCount());
		View carousel = list.getAdapter().getView(1, null, list);
		// The carousel shows 3 dots but its pager has 5 pages: the 3 topics plus a wrapped copy at
		// each end.
		assertEquals(3, ((LinearLayout) carousel.findViewById(R.id.carousel_dot)).getChildCount());
		assertEquals(5, ((ViewPager) carousel.findViewById(R.id.carousel_vp)).getAdapter().getCount());
		assertEquals("婴幼儿配方奶粉追溯体系全面升级", ((TextView) carousel.findViewById(R.id.carousel_content)).getText().toString());

		View pullView = (View) list.getParent();
		// A refresh installs a new adapter, so waiting for an object other than this one shows it
		// has finished.
		Object firstPage = list.getAdapter();
		pull(pullView, 400);
		assertTrue(waitFor(() -> list.getAdapter() != firstPage));
		assertEquals(15, list.getCount() - list.getHeaderViewsCount());

		// Loading more appends a second page of 3 articles, making 18; the pull after that only
		// toasts no_more.
		pullUp(pullView, list);
		assertTrue(waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 18));
		assertEquals("加工环节工序信息展示规范", title(list, list.getCount() - 1));
		pullUp(pullView, list);
		assertEquals(main.getString(R.string.no_more), AppTestSupport.toast());
	}

	@Test
	public void aLoadMoreThatFailsOrIsUnreadableKeepsItsPageForTheNextPull() {
		MainActivity main = AppTestSupport.main();
		ListView list = list(main, 0);
		// Waits for the second category page to finish loading as well before any answer is
		// scripted.
		list(main, 1);
		View pullView = (View) list.getParent();
		// A resultMessage that is a plain string instead of an object cannot be read and yields
		// connect_service_error.
		TraceServer.start().answerNextWith(NEWS_LIST, "{\"resultMessage\":\"-\"}");
		pullUp(pullView, list);
		assertTrue(waitFor(() -> main.getString(R.string.connect_service_error).equals(AppTestSupport.toast())));
		// A status 1 answer with a message code yields the text JFileKit maps that code to.
		TraceServer.start().answerNextWith(NEWS_LIST, "{\"resultMessage\":{\"status\":\"1\",\"messageCode\":\"0016\"}}");
		pullUp(pullView, list);
		assertTrue(waitFor(() -> JFileKit.getMessageTextByCode("0016").equals(AppTestSupport.toast())));
		// Neither failure moved the page on, so the third pull still loads page two and reaches
		// 18.
		pullUp(pullView, list);
		assertTrue(waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 18));
	}

	@Test
	public void noCategoriesFromTheServerShowNoTabsAlsoWhenTheTabIsOpenedAgain() {
		// An empty category list answered to the first request makes the tab toast
		// none_news_category.
		TraceServer.start().answerNextWith(NEWS_LIST, "{\"resultMessage\":{\"status\":\"0\"},\"resultData\":{\"categoryId\":null,\"lstCategory\":[]}}");
		MainActivity main = AppTestSupport.main();
		assertTrue(waitFor(() -> main.getString(R.string.none_news_category).equals(AppTestSupport.toast())));
		// Leaving the tab and coming back must not build tabs from that empty answer.
		click(main, R.id.history_rb);
		click(main, R.id.news_rb);
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.ll_shouyebiaoqian)).getChildCount());
	}

	@Test
	public void leavingTheNewsTabBeforeItsCategoriesArriveKeepsThemForItsReturn() throws Exception {
		MainActivity main = AppTestSupport.main();
		// The tab is left and the statics reset, so returning to News has to ask for the
		// categories again.
		click(main, R.id.history_rb);
		coldStart();
		// The server answers only when the test lets go of its lock, after the tab is left.
		TraceServer server = TraceServer.start();
		// Read by reflection; when the stub's shared field is null, the server object itself is
		// locked instead.
		Object shared = ReflectionHelpers.getField(server, "shared");
		synchronized (shared != null ? shared : server) {
			click(main, R.id.news_rb);
			click(main, R.id.history_rb);
		}
		// The static response field filling in shows the answer was stored even though the
		// fragment had already been left.
		assertTrue(waitFor(() -> ReflectionHelpers.getStaticField(NewsMainFragment.class, "getNewsListResponse") != null));
		click(main, R.id.news_rb);
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.ll_shouyebiaoqian)).getChildCount());
	}

	@Test
	public void readingAnArticleOpensItsDetailsAndGreysIt() throws Exception {
		MainActivity main = AppTestSupport.main();
		ListView list = list(main, 0);
		// Clicking position 3 opens article 102; the detail page loads NEWS_DETAILS followed by
		// the URL-encoded relative path.
		list.performItemClick(null, 3, list.getAdapter().getItemId(3));
		idle();
		TraceInfoActivity details = next(main);
		WebView web = (WebView) details.findViewById(R.id.trace_info_webview);
		assertEquals(FinalConstant.NEWS_DETAILS + URLEncoder.encode("article?id=102&isback=1", "utf-8"),
				shadowOf(web).getLastLoadedUrl());
		// The read article's title turns to list_item_content while its unread neighbour keeps
		// another colour.
		int read = main.getResources().getColor(R.color.list_item_content);
		assertEquals(read, color(list, 3));
		assertFalse(read == color(list, 2));

		// A carousel page opens its topic: pages 1..3 are the topics, 0 and 4 the wrapped copies.
		// The pager lays page p out (p - 1) widths from page 1, the page it showed first.
		ViewPager pages = (ViewPager) list.getAdapter().getView(1, null, list).findViewById(R.id.carousel_vp);
		idle();
		// Read after idle, since the pager may have moved on while the looper ran.
		int current = pages.getCurrentItem();
		// Only the child laid out at the current page's offset is on screen; for current 2 that is
		// left = 1 × width. Clicking every child would open several topics.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).getLeft() == (current - 1) * pages.getWidth()) {
				pages.getChildAt(i).performClick();
			}
		}
		// Maps a pager page to its topic: page 1 gives (1+2)%3 = 0 → 101, page 2 → 103, page 3 →
		// 106; the wrapped pages 0 and 4 give 106 and 101, the topics they copy.
		String topic = new String[] { "101", "103", "106" }[(current + 2) % 3];
		WebView topicWeb = (WebView) next(main).findViewById(R.id.trace_info_webview);
		assertEquals(FinalConstant.NEWS_DETAILS + URLEncoder.encode("article?id=" + topic + "&isback=1", "utf-8"),
				shadowOf(topicWeb).getLastLoadedUrl());
	}

	@Test
	public void theMemberCodeAsksToLogInThenShowsThePicture() {
		MainActivity main = AppTestSupport.main();
		// Logged out, the member code button asks the user to log in; confirming opens
		// LoginActivity.
		click(main, R.id.rightiv);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.unlogin), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		LoginActivity login = next(main);
		type(login, R.id.userName, "13800000107");
		type(login, R.id.userpwd, "123456");
		click(login, R.id.login);
		assertTrue(waitFor(login::isFinishing));

		// Logged in, the same button shows NewsMainFragment's static popup window.
		click(main, R.id.rightiv);
		PopupWindow popup = NewsMainFragment.mPopupWindow;
		assertTrue(popup.isShowing());
		ImageView picture = (ImageView) popup.getContentView().findViewById(R.id.iv_memberpicture);
		// The picture arrives asynchronously; any drawable other than fail_qua counts as the
		// loaded picture.
		assertTrue(waitFor(() -> picture.getDrawable() != null
				&& shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.fail_qua));
	}

	@Test
	public void searchSavesTheKeywordPagesResultsAndReusesAndClearsHistory() {
		MainActivity main = AppTestSupport.main();
		SearchActivity search = openSearch(main);
		ListView results = (ListView) search.findViewById(R.id.mNewsListView);
		// A blank keyword is ignored: no dialog appears and the results list gets no adapter.
		type(search, R.id.search_et, "  ");
		click(search, R.id.right);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(results.getAdapter());

		type(search, R.id.search_et, "追溯平台");
		click(search, R.id.right);
		assertTrue(waitFor(() -> results.getAdapter() != null));
		// The first page has 20 hits; loading more adds 15 for 35, and the next pull up only
		// toasts no_more.
		assertEquals(20, results.getCount());
		assertEquals("婴幼儿配方奶粉追溯体系全面升级", title(results, 0));
		View pullView = (View) results.getParent();
		pullUp(pullView, results);
		assertTrue(waitFor(() -> results.getCount() == 35));
		pullUp(pullView, results);
		assertEquals(search.getString(R.string.no_more), AppTestSupport.toast());
		click(search, R.id.left);
		assertTrue(search.isFinishing());

		SearchActivity again = openSearch(main);
		ListView history = (ListView) again.findViewById(R.id.mListView);
		// The searched keyword was saved, so the next opening shows the history panel with one
		// row.
		assertEquals(View.VISIBLE, again.findViewById(R.id.search_history).getVisibility());
		// The footer row is excluded; it is the one holding the clear button.
		assertEquals(1, history.getCount() - history.getFooterViewsCount());
		assertEquals("追溯平台", history.getAdapter().getItem(0));
		// Tapping a history entry fills the search box with it and runs the search again.
		history.performItemClick(null, 0, 0);
		ListView reused = (ListView) again.findViewById(R.id.mNewsListView);
		assertTrue(waitFor(() -> reused.getAdapter() != null));
		assertEquals(20, reused.getCount());
		assertEquals("追溯平台", text(again, R.id.search_et));
		click(again, R.id.left);

		SearchActivity third = openSearch(main);
		ListView toClear = (ListView) third.findViewById(R.id.mListView);
		// Position 1 is the footer after the single history row; its clear button empties the
		// history.
		toClear.getAdapter().getView(1, null, toClear).findViewById(R.id.clearBtn).performClick();
		assertEquals(View.VISIBLE, third.findViewById(R.id.none_history).getVisibility());
		assertEquals(View.GONE, toClear.getVisibility());
		click(third, R.id.left);
		// Clearing persists: a fresh search screen shows none_history and its history list has no
		// adapter.
		SearchActivity cleared = openSearch(main);
		assertEquals(View.VISIBLE, cleared.findViewById(R.id.none_history).getVisibility());
		assertNull(((ListView) cleared.findViewById(R.id.mListView)).getAdapter());
	}

	@Test
	public void aSearchWithNoHitsLeavesNoEarlierResults() {
		SearchActivity search = openSearch(AppTestSupport.main());
		ListView results = (ListView) search.findViewById(R.id.mNewsListView);
		type(search, R.id.search_et, "冷链");
		click(search, R.id.right);
		assertTrue(waitFor(() -> results.getAdapter() != null && results.getCount() > 0));
		// A keyword with no hits shows search_txt1 and empties the list instead of keeping the
		// earlier results.
		type(search, R.id.search_et, "火星探测");
		click(search, R.id.right);
		assertTrue(waitFor(() -> search.getString(R.string.search_txt1).equals(text(search, R.id.search_txt))));
		assertEquals(0, results.getCount());
		// an error page instead of results closes the dialog and says so
		TraceJobsTest.errorPage(FinalConstant.SEARCH_NEWS_URL);
		click(search, R.id.right);
		TraceJobsTest.failed(search, R.string.ERR005);
	}

	private static SearchActivity openSearch(MainActivity main) {
		// Returns only once one of the two history panels is visible, so callers can check them
		// without waiting.
		click(main, R.id.searchLayout);
		SearchActivity search = next(main);
		// The history is read on a worker thread and handed back to the main looper.
		assertTrue(waitFor(() -> search.findViewById(R.id.none_history).getVisibility() == View.VISIBLE
				|| search.findViewById(R.id.search_history).getVisibility() == View.VISIBLE));
		return search;
	}

	/** The list of the category page, once its first page is shown. */
	private static ListView list(MainActivity main, int page) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewparger_home);
		// The pager's adapter is set only after the categories arrive.
		assertTrue(waitFor(() -> pager.getAdapter() != null));
		Fragment item = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
		// Waits for both the fragment's view and its list's adapter, which is set once the first
		// page of articles is shown.
		assertTrue(waitFor(() -> item.getView() != null
				&& ((ListView) item.getView().findViewById(R.id.mListView)).getAdapter() != null));
		return (ListView) item.getView().findViewById(R.id.mListView);
	}

	private static String title(ListView list, int position) {
		// Builds a fresh row view for the position instead of reading a visible child, so rows off
		// screen can be checked too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.news_title_text)).getText().toString();
	}

	private static int color(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.news_title_text)).getCurrentTextColor();
	}

	private static ConnectivityManager manager() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static ShadowConnectivityManager connectivity() {
		// Robolectric shadow whose setActiveNetworkInfo(null) makes the app see no network.
		return shadowOf(manager());
	}

	/** A finger pulling the view by dy: down to refresh, up to load more. */
	private static void pull(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		// Down at y 300, then move and up at 300 + dy, all with one timestamp; dy 400 pulls down,
		// -400 pulls up.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 300, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 300 + dy, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 300 + dy, 0));
		// Runs the main looper so the app handles the pull before the caller checks anything.
		idle();
	}

	/** Scrolls the list to its end and pulls up there. */
	private static void pullUp(View view, ListView list) {
		// Scrolls the list to its last item, so the upward pull that follows is made at the list's
		// end.
		list.setSelection(list.getCount() - 1);
		idle();
		pull(view, -400);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// getDeclaredField with setAccessible reaches private statics, and passing null as the
		// instance writes the static field.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
