/*
 * Robolectric tests of the winning-record list and the prize-claim screens reached from the Self
 * tab of MainActivity. Wins are written straight into the local database with won(), the records
 * screen is opened through the tab, and each prize screen is asserted only after the reply that
 * loads its state has come back. The helpers lean on the statics of AppTestSupport and
 * WalletJobsTest, and a claim runs in a fixed order: form checks, then login, then the claim and
 * its result screen.
 */
package com.cydetia.trace.sp;

import static com.cydetia.trace.sp.AppTestSupport.*;
import static com.cydetia.trace.sp.WalletJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cydetia.trace.sp.bean.WinningInfo;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.db.adapter.DbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Winning records and claiming a prize, from the Self tab. */
@RunWith(RobolectricTestRunner.class)
public class PrizeJobsTest {

	/** Saves a win as the trace screen does after a scan: the server's winning info, no member. */
	static void won(String ccNo, String activityId, int level, String prize, int claimed) {
		// Every win gets the same fixed values for all fields except code, activity, level, prize
		// name and claimed flag, so the tests differ only in those; the claimed flag is what the
		// list shows as 已领取 or 未领取.
		WinningInfo win = new WinningInfo(null, ccNo, FinalConstant.WINNINGFLG, activityId, 1735660800000L, 1924963199000L, level, prize, null, null,
				"129.00", "", "禾源乳业有限公司", "禾源乳业", claimed, "");
		DbAdapter.getInstance(RuntimeEnvironment.getApplication()).insertWinningInfoData(win);
	}

	static List<WinningInfo> saved() {
		// The asserts rely on this returning the last saved win first, the same order the records
		// list uses.
		return DbAdapter.getInstance(RuntimeEnvironment.getApplication()).findWinningAll("");
	}

	static WinningRecordActivity records(MainActivity main) {
		// The record entry sits on the Self tab, so that tab is selected first; next gives the
		// screen the tap started.
		click(main, R.id.self_rb);
		click(main, R.id.the_winning_record);
		return next(main);
	}

	/** Opens the prize of a winning record and waits for its state from the server. */
	static AcceptPrizeActivity prize(WinningRecordActivity records, int position) {
		// tapRow taps the row and returns the prize screen it started.
		AcceptPrizeActivity prize = tapRow(records, (ListView) records.findViewById(R.id.history_ListView), position);
		// The prize state comes from the server, so the screen's views are only settled once the
		// reply is in.
		assertTrue(waitFor(WalletJobsTest::replied));
		return prize;
	}

	static void claim(AcceptPrizeActivity prize, String toast) {
		click(prize, R.id.accept_prize_btn);
		// Each tap is expected to end in exactly this toast, so the form checks can be stepped
		// through one missing field at a time.
		assertEquals(toast, toast());
	}

	static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/** Waits for the claim's reply, which opens the result screen. */
	static AcceptPrizeResultActivity result(AcceptPrizeActivity prize) {
		// The claim's reply arrives asynchronously, so the result screen is polled for before next
		// takes it.
		assertTrue(waitFor(() -> shadowOf(prize).peekNextStartedActivity() != null));
		return next(prize);
	}

	@Test
	public void winningRecordsListEditDeleteAndOpenThePrize() {
		MainActivity main = main();
		won("580000000000009904", "A001", FinalConstant.LEVEL_THREE, "品牌保温杯", FinalConstant.GET_PRIZE_FLG_ONE);
		won("580000000000009903", "A001", FinalConstant.LEVEL_TWO, "奶粉礼盒", FinalConstant.GET_PRIZE_FLG_ZERO);
		won("580000000000009902", "A002", FinalConstant.LEVEL_ONE, "婴儿湿巾礼包", FinalConstant.GET_PRIZE_FLG_ZERO);
		WinningRecordActivity records = records(main);
		ListView list = (ListView) records.findViewById(R.id.history_ListView);
		// Three saves, shown last saved first: row 0 is the last win, and row 2 is the first,
		// which was saved as claimed.
		assertEquals(3, list.getCount());
		assertEquals("婴儿湿巾礼包", rowText(list, 0, R.id.history_list_item_name));
		assertEquals("未领取", rowText(list, 0, R.id.accept_the_prize));
		assertEquals("已领取", rowText(list, 2, R.id.accept_the_prize));

		// Row 1 is the level-two win, so the prize name is prefixed with that level's string in
		// parentheses.
		AcceptPrizeActivity prize = prize(records, 1);
		assertEquals("(" + records.getString(R.string.LEVEL_TWO) + ")奶粉礼盒", text(prize, R.id.goods_name));

		// The right button toggles edit mode: its text becomes 取消, and the bottom bar and a
		// checkbox on each row appear.
		click(records, R.id.right);
		assertEquals("取消", text(records, R.id.right));
		assertEquals(View.VISIBLE, visibility(records, R.id.history_bottom));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.history_list_item_cb).getVisibility());
		// Delete with nothing ticked only toasts and removes no record.
		click(records, R.id.history_delete);
		assertEquals("请选择要删除的内容", toast());
		// Ticking row 1 removes the level-two win, which leaves the first-saved win at index 1 of
		// the newest-first store.
		row(list, 1).findViewById(R.id.history_list_item_cb).performClick();
		click(records, R.id.history_delete);
		assertEquals("删除成功", toast());
		assertEquals(2, list.getCount());
		assertEquals("品牌保温杯", saved().get(1).getPrizeName());

		// Delete all asks first: cancelling keeps the records, confirming clears them.
		click(records, R.id.history_delete_all);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除全部记录吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, saved().size());
		click(records, R.id.history_delete_all);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After confirming, both the list and the store are empty.
		assertEquals(0, list.getCount());
		assertTrue(saved().isEmpty());
		// With no records left, the edit button is hidden.
		assertEquals(View.GONE, visibility(records, R.id.right));
	}

	@Test
	public void claimingAPrizeChecksTheFormLogsInFirstAndShowsTheResult() {
		MainActivity main = main();
		// A single unclaimed win, so it is row 0 and the only record.
		won("580000000000009901", "A001", FinalConstant.LEVEL_THREE, "品牌保温杯", FinalConstant.GET_PRIZE_FLG_ZERO);
		WinningRecordActivity records = records(main);
		AcceptPrizeActivity prize = prize(records, 0);
		// Unclaimed, sent by post: the form shows.
		assertEquals("领取奖品", text(prize, R.id.accept_prize_btn));
		assertEquals(View.VISIBLE, visibility(prize, R.id.input_accept_prize_person));
		claim(prize, "请输入姓名");
		type(prize, R.id.accept_prize_person_name, "王钱");
		claim(prize, "请输入手机号");
		type(prize, R.id.accept_prize_person_phone, "1376610001");
		// Ten digits are rejected as a phone number; the eleven digits typed next pass.
		claim(prize, "请输入正确的手机号");
		type(prize, R.id.accept_prize_person_phone, "13766100010");
		claim(prize, "请输入收货地址");
		type(prize, R.id.accept_prize_person_address, "江苏省南京市鼓楼区中山北路1号");
		// Not logged in: the login screen first, then the claim is tapped again.
		claim(prize, "请先登录");
		LoginActivity login = open(prize);
		type(login, R.id.userName, PHONE);
		type(login, R.id.userpwd, PASSWORD);
		click(login, R.id.login);
		// Login finishes its screen once the server accepts, and back returns to the prize screen
		// with the form kept.
		assertTrue(waitFor(login::isFinishing));
		back(prize, login);
		// The same prize open on a second screen before this claim.
		AcceptPrizeActivity again = Robolectric.buildActivity(AcceptPrizeActivity.class, prize.getIntent()).setup().get();
		assertTrue(waitFor(WalletJobsTest::replied));

		click(prize, R.id.accept_prize_btn);
		AcceptPrizeResultActivity done = result(prize);
		assertEquals("领奖成功", text(done, R.id.accept_prize_result));
		assertEquals("邮寄领奖", text(done, R.id.accept_prize_way));
		assertEquals("13766100010", text(done, R.id.accept_prize_person_phone));
		// A successful claim also updates the local record's claimed flag.
		assertEquals(FinalConstant.GET_PRIZE_FLG_ONE, saved().get(0).getGetPrizeFlg());

		// A second claim of the same prize: claimed already.
		type(again, R.id.accept_prize_person_name, "王钱");
		type(again, R.id.accept_prize_person_phone, "13766100010");
		type(again, R.id.accept_prize_person_address, "江苏省南京市鼓楼区中山北路1号");
		click(again, R.id.accept_prize_btn);
		// The server refuses the second claim, and the result screen shows its reason with the top
		// section hidden.
		AcceptPrizeResultActivity refused = result(again);
		assertEquals("领奖失败", text(refused, R.id.accept_prize_result));
		assertEquals("此优惠码已被领用", text(refused, R.id.accept_prize_failed_describe));
		assertEquals(View.GONE, visibility(refused, R.id.show_top_linear));

		// "I know" closes both screens and tells the trace screen the code.
		click(done, R.id.accept_prize_known_btn);
		// One tap on the success screen finishes both it and the prize screen beneath it.
		assertTrue(done.isFinishing() && prize.isFinishing());
		List<Intent> told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.gov.trace.sp", told.get(told.size() - 1).getAction());
		assertEquals("0000", told.get(told.size() - 1).getStringExtra("name"));
		// Back on the records, the prize shows claimed.
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		// Pausing and resuming the records screen makes it re-read the store, so the row now shows
		// the updated flag.
		host.callActivityOnPause(records);
		host.callActivityOnResume(records);
		assertEquals("已领取", rowText((ListView) records.findViewById(R.id.history_ListView), 0, R.id.accept_the_prize));
	}

	@Test
	public void prizeScreenShowsEachStateAndAnUnknownPrizeIsRefused() {
		// Logged in from the start, so claims and states are asked for as this user.
		MainActivity main = loggedIn(PHONE, PASSWORD);
		won("580000000000009904", "A001", FinalConstant.LEVEL_THREE, "品牌保温杯", FinalConstant.GET_PRIZE_FLG_ZERO);
		won("580000000000009903", "A001", FinalConstant.LEVEL_TWO, "奶粉礼盒", FinalConstant.GET_PRIZE_FLG_ZERO);
		won("580000000000009902", "A002", FinalConstant.LEVEL_ONE, "婴儿湿巾礼包", FinalConstant.GET_PRIZE_FLG_ZERO);
		// A code the server does not know, saved last so it becomes row 0.
		won("580000000000009999", "A001", FinalConstant.LEVEL_THREE, "品牌保温杯", FinalConstant.GET_PRIZE_FLG_ZERO);
		WinningRecordActivity records = records(main);

		// Row 1 is the win of the second activity: the button reads 现场领奖 and no address form is
		// shown.
		AcceptPrizeActivity shop = prize(records, 1);
		assertEquals("现场领奖", text(shop, R.id.accept_prize_btn));
		assertEquals(View.GONE, visibility(shop, R.id.input_accept_prize_person));

		// Row 2 was claimed by this user: the saved address shows, the fields no longer take
		// focus, and the button is hidden.
		AcceptPrizeActivity mine = prize(records, 2);
		assertEquals("您已领取该奖品", text(mine, R.id.prize_state));
		assertEquals("江苏省南京市鼓楼区中山北路1号", text(mine, R.id.accept_prize_person_address));
		assertFalse(mine.findViewById(R.id.accept_prize_person_name).isFocusable());
		assertEquals(View.GONE, visibility(mine, R.id.accept_prize_btn));

		// Row 3 was claimed by someone else: both the form and the button are hidden.
		AcceptPrizeActivity others = prize(records, 3);
		assertEquals("该奖品已被他人领取", text(others, R.id.prize_state));
		assertEquals(View.GONE, visibility(others, R.id.input_accept_prize_person));
		assertEquals(View.GONE, visibility(others, R.id.accept_prize_btn));

		// A prize the server does not know: no state, and its claim shows the reason and leaves the record as it was.
		AcceptPrizeActivity unknown = prize(records, 0);
		// Opening the unknown prize already toasts the server's reason; the claim button still
		// works and leads to a failure screen.
		assertEquals("无此优惠码", toast());
		click(unknown, R.id.accept_prize_btn);
		AcceptPrizeResultActivity refused = result(unknown);
		assertEquals("无此优惠码", text(refused, R.id.accept_prize_failed_describe));
		// A refused claim leaves the local flag unclaimed.
		assertEquals(FinalConstant.GET_PRIZE_FLG_ZERO, saved().get(0).getGetPrizeFlg());
	}
}
