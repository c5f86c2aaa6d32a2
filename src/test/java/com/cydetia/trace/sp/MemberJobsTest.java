/*
 * Drives member account flows of the Self tab end to end under Robolectric against the TraceServer
 * stub: logging in, registering by phone or email, resetting and changing a password, editing the
 * profile, and logging out. Each test starts either from loginScreen, which walks from the main
 * activity into LoginActivity, or from loggedIn with a seeded account. It then types into views,
 * clicks, and checks toasts, Cfg values and the member row DbAdapter keeps. The field main is
 * shared by the helpers, so loginScreen or loggedIn must run before string is called. Codes are
 * read from the running stub, never guessed.
 */
package com.cydetia.trace.sp;

import static com.cydetia.trace.sp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.cydetia.stub.TraceServer;
import com.cydetia.trace.sp.bean.Member;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.cydetia.trace.sp.fragment.SelfFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Member account jobs from the Self tab. Accounts: the seed members 138000001x9 (123456) of
 * trace-data.json are this class's own; registered accounts 1390000910x and member9-*@example.com too.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

	/**
	 * Set by loginScreen or by a test's loggedIn call; string() and the Cfg and DbAdapter checks
	 * read through it, so it is null until one of those has run.
	 */
	private MainActivity main;

	/** The app's start, the Self tab and its login header: LoginActivity. */
	private LoginActivity loginScreen() {
		main = main();
		// The Self tab is selected before its header is clicked, since the header belongs to that
		// tab's fragment.
		click(main, R.id.self_rb);
		click(main, R.id.ll_self_fragment);
		return open(main);
	}

	/**
	 * Resolves through main, so calling it before main is set throws a NullPointerException.
	 */
	private String string(int id) {
		return main.getString(id);
	}

	/**
	 * Returns whichever dialog the app showed last, so it must be read right after the click that
	 * shows the wanted one.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Asks the running stub which code it issued for the account (a phone number, or the device
	 * uuid for the email form), so the test types the real code rather than a fixed one.
	 */
	private static String authCode(String account) {
		return TraceServer.start().authCodeFor(account);
	}

	@Test
	public void logInWithAPhoneNumberShowsTheMember() {
		main = loggedIn("13800000001", "123456");
		// The phone login stores the member's card number in Cfg, shows the nickname in the Self
		// header and keeps a member row keyed by that card number.
		assertEquals("8800000000000001", Cfg.loadStr(main, "member_cardno", ""));
		assertEquals("小禾", text(main, R.id.self_home_name));
		assertEquals("小禾", DbAdapter.getInstance(main).getUserListByVipCardNo("8800000000000001").getNickName());
	}

	@Test
	public void logInRefusesEmptyMalformedAndWrongThenTakesACompanyMemberByEmail() {
		LoginActivity login = loginScreen();
		// With both fields empty the user name check fires first, and the toast is there at once.
		click(login, R.id.login);
		assertEquals(string(R.string.please_input_username), toast());
		// A five-digit value is refused by the account format check before the password matters.
		type(login, R.id.userName, "12345");
		type(login, R.id.userpwd, "123456");
		click(login, R.id.login);
		assertEquals(string(R.string.please_input_correct_account), toast());
		// A right account with a wrong password reaches the server, so that refusal arrives
		// asynchronously and is awaited.
		type(login, R.id.userName, "13800000001");
		type(login, R.id.userpwd, "654321");
		click(login, R.id.login);
		assertTrue(waitForToast("用户名或密码错误"));
		// A company account logs in by email: its company id and a permission list containing
		// vanishcode land in Cfg, and the header shows the company's name.
		type(login, R.id.userName, "store@heyuan.example");
		type(login, R.id.userpwd, "store123");
		click(login, R.id.login);
		assertTrue(waitFor(login::isFinishing));
		assertEquals("C100", Cfg.loadStr(main, "commpanyid", ""));
		assertTrue(Cfg.loadStr(main, "user_permissions", "").contains("vanishcode"));
		back(main, login);
		assertEquals("华东直营仓", text(main, R.id.self_home_name));
	}

	@Test
	public void registerByPhoneWithTheTextedCodeAfterRefusals() {
		LoginActivity login = loginScreen();
		click(login, R.id.immediately_register);
		RegisterActivity register = open(login);
		// A number that is already registered is refused as soon as a code is requested.
		type(register, R.id.userName, "13800000001");
		click(register, R.id.get_phone_check_code);
		assertTrue(waitForToast(string(R.string.mobile_phone_no_registered)));
		type(register, R.id.userName, "13900009101");
		click(register, R.id.get_phone_check_code);
		// the 120 s countdown ticks on the button
		assertTrue(waitFor(() -> text(register, R.id.get_phone_check_code).equals("119" + string(R.string.to_obtain))));
		// While the countdown runs the button stays disabled, so no second code can be requested.
		assertFalse(register.findViewById(R.id.get_phone_check_code).isEnabled());
		type(register, R.id.check_code, authCode("13900009101"));
		// Five characters fail the six-to-sixteen password length rule.
		type(register, R.id.userpwd, "abc12");
		click(register, R.id.registerandlogin);
		assertEquals(string(R.string.please_input_six_sixteen_password), toast());
		type(register, R.id.userpwd, "abc123");
		((CheckBox) register.findViewById(R.id.checkbox)).setChecked(false);
		click(register, R.id.registerandlogin);
		assertEquals(string(R.string.please_agreed_to_user_agreement), toast());
		((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
		click(register, R.id.registerandlogin);
		assertTrue(waitFor(register::isFinishing));
		assertEquals(string(R.string.register_success_login), toast());
		back(login, register);
		// Registration also logs the member in, so LoginActivity is already finishing when it is
		// backed out of.
		assertTrue(login.isFinishing());
		back(main, login);
		// With no nickname the header falls back to the phone number.
		assertEquals("13900009101", text(main, R.id.self_home_name));
		// The account page shows no gender, and leaving it keeps none.
		click(main, R.id.account_manager);
		SelfAccountManagerActivity account = open(main);
		click(account, R.id.left);
		assertTrue(waitFor(account::isFinishing));
		// The row is looked up through the card number saved in Cfg, since the test does not know
		// the number issued at registration.
		assertEquals("", DbAdapter.getInstance(main).getUserListByVipCardNo(Cfg.loadStr(main, "member_cardno", "")).getSex());
	}

	@Test
	public void registerByEmailComparesTheDecodedCode() {
		LoginActivity login = loginScreen();
		click(login, R.id.immediately_register);
		RegisterActivity register = open(login);
		click(register, R.id.radio_email_button);
		// Selecting email replaces the SMS step with a six-digit code fetched asynchronously and
		// shown on the button itself.
		assertTrue(waitFor(() -> text(register, R.id.get_check_code).matches("\\d{6}")));
		// The stub keys this code by the device uuid stored in Cfg, not by the email address.
		String code = authCode(Cfg.loadStr(main, "uuid", ""));
		assertEquals(code, text(register, R.id.get_check_code));
		type(register, R.id.userName, "store@heyuan.example");
		type(register, R.id.userpwd, "abc123");
		// Picks a wrong code that can never match: 000001 if the real code is 000000, otherwise
		// 000000.
		type(register, R.id.check_code, code.equals("000000") ? "000001" : "000000");
		click(register, R.id.registerandlogin);
		// The toast is asserted without waiting, so the code comparison happens locally.
		assertEquals(string(R.string.please_input_correct_verification_code), toast());
		type(register, R.id.check_code, code);
		click(register, R.id.registerandlogin);
		// The right code passes the local check; the server then refuses the address as already
		// registered.
		assertTrue(waitForToast("该邮箱已注册"));
		type(register, R.id.userName, "member9-a@example.com");
		((CheckBox) register.findViewById(R.id.checkbox)).setChecked(false);
		click(register, R.id.registerandlogin);
		assertEquals(string(R.string.please_agreed_to_user_agreement), toast());
		((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
		click(register, R.id.registerandlogin);
		assertTrue(waitFor(register::isFinishing));
		back(login, register);
		back(main, login);
		assertEquals("member9-a@example.com", text(main, R.id.self_home_name));
	}

	@Test
	public void resetAForgottenPasswordThenLogInWithIt() {
		LoginActivity login = loginScreen();
		click(login, R.id.findpwd);
		FindPasswordActivity find = open(login);
		type(find, R.id.userName, "13800000109");
		click(find, R.id.get_check_code);
		assertTrue(waitFor(() -> text(find, R.id.get_check_code).endsWith(string(R.string.to_obtain))));
		// The same wrong-code choice as in the email test, made against this number's real code.
		type(find, R.id.check_code, "000000".equals(authCode("13800000109")) ? "000001" : "000000");
		// The next step does not reject the wrong code; it is only reported by the server once
		// confirmation is sent.
		click(find, R.id.next_step);
		type(find, R.id.newpwd, "newpw1");
		type(find, R.id.confirmation_newpwd, "newpw2");
		click(find, R.id.confirmation);
		// Differing new passwords are refused locally, before any request.
		assertEquals(string(R.string.two_input_news_password_donot_agree), toast());
		type(find, R.id.confirmation_newpwd, "newpw1");
		click(find, R.id.confirmation);
		assertTrue(waitForToast("验证码错误"));
		// left goes back from the password step to the code step inside the same activity rather
		// than closing it.
		click(find, R.id.left);
		type(find, R.id.check_code, authCode("13800000109"));
		click(find, R.id.next_step);
		// The new password fields keep their earlier values, so confirmation is clicked without
		// retyping them.
		click(find, R.id.confirmation);
		assertTrue(waitFor(find::isFinishing));
		assertEquals(string(R.string.find_password_success), toast());
		// back on the login screen: the card number and the new password
		type(login, R.id.userName, "8800000000000109");
		type(login, R.id.userpwd, "newpw1");
		click(login, R.id.login);
		assertTrue(waitFor(login::isFinishing));
		back(main, login);
		assertEquals("找回密码会员", text(main, R.id.self_home_name));
	}

	@Test
	public void changeThePasswordOnlyWithTheRightDifferentConfirmedOne() {
		main = loggedIn("13800000119", "123456");
		click(main, R.id.account_manager);
		SelfAccountManagerActivity account = open(main);
		click(account, R.id.rl_change_pw);
		ChangePwActivity change = open(account);
		type(change, R.id.et_old_pw, "123456");
		// A new password equal to the old one is refused first, before confirmation is compared.
		type(change, R.id.et_new_pw, "123456");
		click(change, R.id.save_new_pw);
		assertEquals(string(R.string.original_password_and_news_pass), toast());
		type(change, R.id.et_new_pw, "654321");
		type(change, R.id.et_confirm_pw, "654320");
		click(change, R.id.save_new_pw);
		assertEquals(string(R.string.two_input_news_password_donot_agree), toast());
		// With the local rules met, the wrong old password is judged by the server, hence the
		// wait.
		type(change, R.id.et_old_pw, "111111");
		type(change, R.id.et_confirm_pw, "654321");
		click(change, R.id.save_new_pw);
		assertTrue(waitForToast(string(R.string.original_password_input_error)));
		// Only the old password is corrected; the new and confirm fields still hold 654321.
		type(change, R.id.et_old_pw, "123456");
		click(change, R.id.save_new_pw);
		assertTrue(waitFor(change::isFinishing));
		assertEquals(string(R.string.password_upadte_success), toast());
	}

	@Test
	public void editNicknameGenderAndBirthdayThenLeaveToSaveThem() {
		main = loggedIn("13800000129", "123456");
		click(main, R.id.account_manager);
		SelfAccountManagerActivity account = open(main);
		assertEquals("资料会员", text(account, R.id.nick_name));
		click(account, R.id.rl_setting_nickname);
		SettingNickNameActivity nick = open(account);
		// A two-character nickname brings up update_nickname_prompt in a dialog rather than a
		// toast.
		type(nick, R.id.et_nickname, "ab");
		click(nick, R.id.changge_nickname_edit);
		assertTrue(dialog().isShowing());
		assertEquals(string(R.string.update_nickname_prompt), shadowOf(dialog()).getMessage().toString());
		// The # character fails the nickname format rule.
		type(nick, R.id.et_nickname, "ab#cd");
		click(nick, R.id.changge_nickname_edit);
		assertEquals(string(R.string.nickname_format_error), shadowOf(dialog()).getMessage().toString());
		// Mixed Chinese and Latin letters are accepted; the click saves and the account page shows
		// the new name on return.
		type(nick, R.id.et_nickname, "禾苗ab");
		click(nick, R.id.changge_nickname_edit);
		back(account, nick);
		assertEquals("禾苗ab", text(account, R.id.nick_name));
		click(account, R.id.rel_setting_gender);
		SettingGenderActivity gender = open(account);
		click(gender, R.id.rel_women);
		back(account, gender);
		assertEquals(string(R.string.women), text(account, R.id.gender_tv));
		click(account, R.id.rel_setting_birthday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so Calendar.MARCH appears as 03 in the shown date 1991-03-08.
		picker.updateDate(1991, Calendar.MARCH, 8);
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1991-03-08", text(account, R.id.setBirthday));
		// Pressing left sends the edits and closes the page; afterwards the row holds all three,
		// with the gender stored as female.
		click(account, R.id.left);
		assertTrue(waitFor(account::isFinishing));
		Member saved = DbAdapter.getInstance(main).getUserListByVipCardNo("8800000000000129");
		assertEquals("禾苗ab|1991-03-08|female", saved.getNickName() + "|" + saved.getBirthdate() + "|" + saved.getSex());
		back(main, account);
		assertEquals("禾苗ab", text(main, R.id.self_home_name));
	}

	@Test
	public void leavingByBackWaitsForTheSaveAndRetriesItAfterAnErrorPage() {
		main = loggedIn("13800000129", "123456");
		DbAdapter db = DbAdapter.getInstance(main);
		Member saved = db.getUserListByVipCardNo("8800000000000129");
		// Without the member's saved row the page shows nothing and closes.
		db.deleteByVipCardNo("8800000000000129");
		click(main, R.id.account_manager);
		SelfAccountManagerActivity account = open(main);
		click(account, R.id.left);
		// Asserted without waiting: with no row to save, the page finishes at once.
		assertTrue(account.isFinishing());
		back(main, account);
		// The row read before deletion is inserted again under the same card number, restoring the
		// member for the second visit.
		saved.setVipCardNo("8800000000000129");
		db.insertMember(saved);
		click(main, R.id.account_manager);
		SelfAccountManagerActivity again = open(main);
		click(again, R.id.rel_setting_birthday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(1989, Calendar.DECEMBER, 31);
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		// The stub fails only the next profile update, so the save triggered by back fails and the
		// retry succeeds.
		TraceServer.start().failNext("/rest/external/member/updMember");
		// A full down and up pair, so the activity handles back as for a real key press.
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back does not close the page while its save is pending or has failed.
		assertFalse(again.isFinishing());
		assertTrue(waitForToast(string(R.string.user_info_update_failure)));
		// Confirming the error dialog retries the save; the page closes once it succeeds and the
		// new birthday is in the database.
		dialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(again::isFinishing));
		assertEquals("1989-12-31", db.getUserListByVipCardNo("8800000000000129").getBirthdate());
	}

	@Test
	public void memberCodeCommentsCollectionAndLogOut() {
		main = loggedIn("13800000001", "123456");
		click(main, R.id.caima);
		// The member code button shows SelfFragment's static popup window; it is dismissed so
		// later clicks reach the fragment.
		assertTrue(SelfFragment.selfPopupWindow.isShowing());
		SelfFragment.selfPopupWindow.dismiss();
		click(main, R.id.self_comment);
		Intent comments = shadowOf(main).getNextStartedActivity();
		// Comments open through an Intent whose content extra carries the member's card number as
		// memberNo.
		assertTrue(comments.getStringExtra("content").contains("comment_my&param.memberNo=8800000000000001&"));
		click(main, R.id.self_collect);
		// Collection starts TraceInfoActivity, whose WebView loads an address keyed by the same
		// card number.
		TraceInfoActivity collection = next(main);
		assertTrue(shadowOf((android.webkit.WebView) collection.findViewById(R.id.trace_info_webview)).getLastLoadedUrl()
				.contains("store_my&param.memberNo=8800000000000001&"));
		click(main, R.id.salf_exit);
		// Confirming the log-out dialog clears the saved card number, deletes the member row and
		// resets the header to the login prompt.
		dialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(string(R.string.exit_login_success), toast());
		assertEquals("", Cfg.loadStr(main, "member_cardno", ""));
		assertNull(DbAdapter.getInstance(main).getUserListByVipCardNo("8800000000000001"));
		assertEquals(string(R.string.immediately_login), text(main, R.id.self_home_name));
		// Once logged out, the comments entry sends the user to LoginActivity instead.
		click(main, R.id.self_comment);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
