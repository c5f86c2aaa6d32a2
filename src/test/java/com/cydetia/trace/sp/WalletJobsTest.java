/*
 * Drives the wallet, points, purchase record and activities screens of the app under Robolectric,
 * checks what each screen shows from the server's replies, and covers how the wallet history
 * recovers from failed pages. Each test clicks an entry on MainActivity, takes the opened screen
 * with next, waits until replied sees the request's progress dialog closed, and only then reads
 * views, because replies arrive asynchronously. The helpers row and rowText build list rows
 * straight from the adapter, tapRow clicks a row and returns the screen it opens, and pullUp fakes
 * the finger drag that asks the pull view for the next page.
 */
package com.cydetia.trace.sp;

import static com.cydetia.trace.sp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydetia.stub.TraceServer;
import com.cydetia.trace.sp.adapter.BalanceDetailAdapter;
import com.cydetia.trace.sp.bean.BalanceDetailInfo;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.view.AbPullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** The member's wallet, points, purchases and the activities, from the Self tab. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

	/** The wallet member of trace-data.json (card 8866000000000010), which only these tests use. */
	static final String PHONE = "13766100010";
	static final String PASSWORD = "123456";

	/** Whether the progress dialog a request showed is closed again, i.e. the reply was handled. */
	static boolean replied() {
		// The latest dialog is null until any dialog has been shown, so this stays false before
		// the request starts and waitFor keeps polling.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && !dialog.isShowing();
	}

	/** A row of the list as the list shows it. */
	static View row(ListView list, int position) {
		// Passing a null convertView makes the adapter build a fresh row, so the text read comes
		// from the adapter's data for that position and not from a reused view.
		return list.getAdapter().getView(position, null, list);
	}

	static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	/** Taps a row of the list and returns the screen it opens. */
	static <T extends Activity> T tapRow(Activity from, ListView list, int position) {
		// The position is passed as both the position and the id, and idle lets the click's
		// startActivity run before next takes the new screen.
		list.performItemClick(row(list, position), position, position);
		idle();
		return next(from);
	}

	/** Pulls the list up past its end as a finger does. */
	static void pullUp(AbPullToRefreshView pull, ListView list) {
		// Selecting the last row puts the list at its end, and the 100 ms idle lets that selection
		// settle before the drag, so the pull view sees a list it may load more for.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 400, moves to 250 and then 0, and lifts at 0: a 400 px upward
		// drag. It is sent to the pull view, not the list, so that the pull view can intercept it.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, 250 },
				{ MotionEvent.ACTION_MOVE, 0 }, { MotionEvent.ACTION_UP, 0 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
		// Runs whatever the drag posted, including the start of the next page's request.
		idle();
	}

	@Test
	public void walletShowsTheBalanceAndItsHistoryPageByPage() {
		MainActivity main = loggedIn(PHONE, PASSWORD);
		click(main, R.id.self_my_wallet);
		MyWalletActivity wallet = next(main);
		assertTrue(waitFor(WalletJobsTest::replied));
		assertEquals("￥66.00", text(wallet, R.id.balance));

		click(wallet, R.id.balance_detail);
		BalanceDetailActivity detail = next(wallet);
		assertTrue(waitFor(WalletJobsTest::replied));
		ListView list = (ListView) detail.findViewById(R.id.mListView);
		// The first page holds 10 changes.
		assertEquals(10, list.getCount());
		// The newest first: each change with its sign and its label by type.
		String[][] shown = { { "退款", "+4.00" }, { "消费", "-18.00" }, { "充值", "+20.00" }, { "扣款", "-5.00" } };
		// Rows 0, 1, 2 and 6 are the four checked against the four expected label and signed
		// amount pairs above.
		int[] at = { 0, 1, 2, 6 };
		for (int i = 0; i < at.length; i++) {
			assertEquals(shown[i][0], rowText(list, at[i], R.id.consumption_type));
			assertEquals(shown[i][1], rowText(list, at[i], R.id.consumption_amount));
		}
		assertEquals("2025-06-08 16:30:00", rowText(list, 0, R.id.consumption_date));

		pullUp((AbPullToRefreshView) detail.findViewById(R.id.mPullRefreshView), list);
		// The second page adds exactly one row, the opening of the account, at position 10.
		assertTrue(waitFor(() -> list.getCount() == 11));
		// The opening of the account is labelled with its amount, also in a row view that showed another amount.
		View opening = list.getAdapter().getView(10, row(list, 3), list);
		assertEquals("开户", ((TextView) opening.findViewById(R.id.consumption_type)).getText().toString());
		assertEquals("0.00", ((TextView) opening.findViewById(R.id.consumption_amount)).getText().toString());
		// A type the app has no label for shows no label and its own amount there.
		BalanceDetailInfo unlabelled = new BalanceDetailInfo();
		unlabelled.setOperationType("9");
		unlabelled.setChangeMoney("3.00");
		((BalanceDetailAdapter) list.getAdapter()).addBalanceItem(Arrays.asList(unlabelled));
		View other = list.getAdapter().getView(11, row(list, 3), list);
		assertEquals("", ((TextView) other.findViewById(R.id.consumption_type)).getText().toString());
		assertEquals("3.00", ((TextView) other.findViewById(R.id.consumption_amount)).getText().toString());
	}

	@Test
	public void walletAndItsHistoryGetOverAnErrorPageAndLoadTheFailedPageAgain() {
		MainActivity main = loggedIn(PHONE, PASSWORD);
		// Failing the balance request before the wallet opens makes its first request fail, and
		// the wallet answers with the load_member_balance_error toast.
		TraceServer server = TraceServer.start();
		server.failNext("/rest/common/selectBalance");
		click(main, R.id.self_my_wallet);
		MyWalletActivity wallet = next(main);
		assertTrue(waitFor(WalletJobsTest::replied));
		assertEquals(wallet.getString(R.string.load_member_balance_error), toast());

		// The first page fails; loading more then brings it.
		server.failNext("/rest/common/selectBalanceList");
		click(wallet, R.id.balance_detail);
		BalanceDetailActivity detail = next(wallet);
		assertTrue(waitFor(WalletJobsTest::replied));
		ListView list = (ListView) detail.findViewById(R.id.mListView);
		AbPullToRefreshView pull = (AbPullToRefreshView) detail.findViewById(R.id.mPullRefreshView);
		// The first page failed, so the list is empty. Pulling up must ask for page one again, and
		// the count then becomes 10, not 0 or 1.
		pullUp(pull, list);
		assertTrue(waitFor(() -> list.getCount() == 10));
		// A later page fails, and the next load asks for it again.
		server.failNext("/rest/common/selectBalanceList");
		pullUp(pull, list);
		// Only the dialog is waited on here, since the failed page adds nothing and the count
		// stays at 10.
		assertTrue(waitFor(WalletJobsTest::replied));
		pullUp(pull, list);
		// Reaching 11 shows that the failed page was requested again rather than skipped. A
		// skipped page would leave a gap or no new row at all.
		assertTrue(waitFor(() -> list.getCount() == 11));
	}

	@Test
	public void pointsShowTheSavedMemberItsPointOrdersAndTheBanner() {
		MainActivity main = loggedIn(PHONE, PASSWORD);
		click(main, R.id.self_integral);
		// The saved member is read from the database on a thread of its own before the screen opens.
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		MyIntegralActivity points = next(main);
		ListView list = (ListView) points.findViewById(R.id.mConsumptionListView);
		ViewPager banner = (ViewPager) ((ViewGroup) points.findViewById(R.id.convenientBanner)).getChildAt(0);
		// Three rows are the header plus two point orders. The banner's adapter is checked in the
		// same poll because it is set up separately from the list.
		assertTrue(waitFor(() -> list.getCount() == 3 && banner.getAdapter() != null));
		assertEquals(2, banner.getAdapter().getCount());
		assertEquals("915积分", text(points, R.id.sumPoint));
		assertEquals("可用815积分", text(points, R.id.usePoint));
		assertEquals("本期可用100积分", text(points, R.id.termUsePoint));
		// The gap is the next level's 1000 points minus the 915 reached, so 85.
		assertEquals("距下一等级还需85积分", text(points, R.id.integral_tv));
		// Gold ("002") now, diamond ("003") next; the bar stands at the points reached of the next level's.
		assertEquals(R.drawable.ic_gold_img, shadowOf(points.findViewById(R.id.vipLevel).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ic_copper_img, shadowOf(points.findViewById(R.id.nextVipLevel).getBackground()).getCreatedFromResId());
		SeekBar bar = (SeekBar) points.findViewById(R.id.seekBar);
		// The bar's maximum is the next level's points and its progress is the member's total, so
		// it shows 915 of 1000.
		assertEquals(1000, bar.getMax());
		assertEquals(915, bar.getProgress());
		// Row 0 is the header.
		assertEquals("禾源母婴生活馆（新街口店）", rowText(list, 1, R.id.name));
		assertEquals("647", rowText(list, 1, R.id.integral_number));
		assertEquals("2025-03-02 11:05:00", rowText(list, 2, R.id.buy_time));
	}

	@Test
	public void purchasesListTheOrdersAndARowOpensItsReceipt() {
		MainActivity main = loggedIn(PHONE, PASSWORD);
		click(main, R.id.self_consumption_record);
		ConsumptionRecordActivity orders = next(main);
		assertTrue(waitFor(WalletJobsTest::replied));
		ListView list = (ListView) orders.findViewById(R.id.mListView);
		// Two orders, with the newest first.
		assertEquals(2, list.getCount());
		assertEquals("禾源母婴生活馆（新街口店）", rowText(list, 0, R.id.consumption_type));
		assertEquals("2025-06-08 16:20:00", rowText(list, 0, R.id.consumption_date));
		assertEquals("667.00", rowText(list, 0, R.id.consumption_amount));

		StatementActivity receipt = tapRow(orders, list, 0);
		assertEquals("禾源母婴生活馆（新街口店）", text(receipt, R.id.the_name));
		// A short serial number is filled with zeros to five places.
		assertEquals("订单号：00036", text(receipt, R.id.serial_number));
		ListView goods = (ListView) receipt.findViewById(R.id.goodslist);
		// Three rows are two goods and the payment footer at position 2.
		assertEquals(3, goods.getCount());
		assertEquals("智利进口车厘子 JJ级 2.5kg", rowText(goods, 1, R.id.statement_goods_name));
		assertEquals("G002", rowText(goods, 1, R.id.statement_goods_id));
		assertEquals("399.00*1=399.00", rowText(goods, 1, R.id.statement_goods_price));
		// The list's footer: the total paid, one line per payment, the time.
		View pay = row(goods, 2);
		assertEquals("￥647.00", ((TextView) pay.findViewById(R.id.statement_pay_combined_amount)).getText().toString());
		assertEquals("2025-06-08 16:20:00", ((TextView) pay.findViewById(R.id.statement_pay_time)).getText().toString());
		ViewGroup payments = (ViewGroup) pay.findViewById(R.id.paylist);
		assertEquals(2, payments.getChildCount());
		// Payment lines are groups of label then amount, and the second line is the member balance
		// part of the payment.
		ViewGroup balance = (ViewGroup) payments.getChildAt(1);
		assertEquals("会员余额", ((TextView) balance.getChildAt(0)).getText().toString());
		assertEquals("￥47.00", ((TextView) balance.getChildAt(1)).getText().toString());
	}

	@Test
	public void activitiesListAndARowOpensItsDetails() {
		// No login here: the activity list opens without a member.
		MainActivity main = main();
		click(main, R.id.self_rb);
		click(main, R.id.activity_list);
		PopularActivity popular = next(main);
		assertTrue(waitFor(WalletJobsTest::replied));
		ListView list = (ListView) popular.findViewById(R.id.mListView);
		assertEquals(3, list.getCount());
		assertEquals("会员门店领奖季", rowText(list, 1, R.id.activities_title));

		PopularDetialsActivity details = tapRow(popular, list, 0);
		assertEquals("禾源乳业有限公司", text(details, R.id.sponsorBusiness));
		assertEquals("活动期间购买禾源奶粉，扫描罐身彩码即可抽奖。", text(details, R.id.activity_description));
		assertEquals("扫码→查看中奖信息→填写领奖信息→等待寄送", text(details, R.id.activity_process));
		assertEquals("每个商品码仅可领奖一次，奖品以实物为准。", text(details, R.id.important_note));
		// Each award: its level, count and unit on one line, then the prize's name.
		ViewGroup awards = (ViewGroup) details.findViewById(R.id.award_setting);
		// Six children make three awards, each taking two children: the line with level, count and
		// unit, then the prize's name.
		assertEquals(6, awards.getChildCount());
		ViewGroup second = (ViewGroup) awards.getChildAt(2);
		// The three texts of the second award's line are joined, so the level string, the count 50
		// and the unit must appear in that order.
		assertEquals(details.getString(R.string.LEVEL_TWO) + "50份", ((TextView) second.getChildAt(0)).getText().toString()
				+ ((TextView) second.getChildAt(1)).getText() + ((TextView) second.getChildAt(2)).getText());
		assertEquals("奶粉礼盒", ((TextView) awards.getChildAt(3)).getText().toString());

		// an error page instead of the list closes the dialog and says so
		TraceJobsTest.errorPage(FinalConstant.POPULARACTIVITIES);
		PopularActivity.actionStart(main);
		TraceJobsTest.failed(next(main), R.string.connect_service_error);
	}
}
