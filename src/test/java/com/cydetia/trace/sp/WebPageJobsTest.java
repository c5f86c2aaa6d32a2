/*
 * Exercises the web page screen and the Java object it exposes to page scripts as "application".
 * Each bridge call is checked by the dialog it shows or the intent it starts. bridge clears the
 * host's contacts and registers TraceJobsTest.Host for the contacts authority before returning the
 * interface, so contact lookups made by the bridge see only what a test adds. Dialog choices go
 * through chooseItem, which clicks an item and idles so the chosen action runs before the started
 * intent is read.
 */
package com.cydetia.trace.sp;

import static com.cydetia.trace.sp.AppTestSupport.click;
import static com.cydetia.trace.sp.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.js.JsToJava;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The web page screen (TraceInfoActivity), its page bridge (JsToJava) and ContactUtil. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest {

	private static WebView web(Activity page) {
		return (WebView) page.findViewById(R.id.trace_info_webview);
	}

	/** The bridge the page reaches as window.application; the host's contacts start empty. */
	private static JsToJava bridge(Activity page) {
		TraceJobsTest.Host.CONTACTS.clear();
		Robolectric.setupContentProvider(TraceJobsTest.Host.class, ContactsContract.AUTHORITY);
		// getJavascriptInterface returns whatever object the screen registered under that name,
		// which the cast requires to be a JsToJava.
		return (JsToJava) shadowOf(web(page)).getJavascriptInterface("application");
	}

	private static Intent started(Activity page) {
		return shadowOf(page).getNextStartedActivity();
	}

	private static void chooseItem(int index) {
		// Idling after the click lets the item's action, such as a copy or a started contact
		// intent, run before the test reads its result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		AppTestSupport.idle();
	}

	@Test
	public void memberPageLoadsItsUrlAndTheBridgeServesThePage() throws Exception {
		MainActivity main = AppTestSupport.main();
		click(main, R.id.self_rb);
		click(main, R.id.ll_self_fragment);
		TraceJobsTest.logIn(next(main));
		click(main, R.id.self_comment);
		TraceInfoActivity page = next(main);
		// The comment page's URL is MY_COMMENT followed by the logged-in member's card number and
		// the isback parameter set to 1.
		assertEquals(FinalConstant.MY_COMMENT + "8800000000000108&param.isback=1", shadowOf(web(page)).getLastLoadedUrl());
		JsToJava bridge = bridge(page);
		assertTrue(bridge.getMember().contains("\"vipCardNo\":\"8800000000000108\""));

		bridge.putClipBoard("0451-80000000");
		// putClipBoard only offers a choice dialog, and item 0 is the one that copies the text.
		chooseItem(0);
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("0451-80000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		bridge.openUrl("http://www.heyuan.example/");
		Intent browser = started(page);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.heyuan.example/", browser.getDataString());

		bridge.callPhone("0451-80000000");
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定拨打电话 0451-80000000", shadowOf(call).getMessage().toString());
		// The call starts only after the positive button of the confirm dialog, and its data is a
		// tel URI of the number.
		TraceJobsTest.press(call, AlertDialog.BUTTON_POSITIVE);
		assertEquals("tel:0451-80000000", started(page).getDataString());

		bridge.share("禾源乳业", "http://www.heyuan.example/", "扫码查溯源", "");
		// The started intent is a chooser, and the actual send intent travels inside it as
		// EXTRA_INTENT.
		Intent send = started(page).getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the third argument, a space, then the link.
		assertEquals("扫码查溯源 http://www.heyuan.example/", send.getStringExtra(Intent.EXTRA_TEXT));

		bridge.addressBook("禾源乳业客服", "13900000001", "0451-80000000", "service@heyuan.example");
		// No contact of that name exists, so item 0 inserts a new one with name, first phone and
		// e-mail.
		chooseItem(0);
		Intent contact = started(page);
		assertEquals(Intent.ACTION_INSERT, contact.getAction());
		assertEquals("禾源乳业客服", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("13900000001", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals("service@heyuan.example", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));

		bridge.getPicturePath("callUploadFile");
		// The picker is started for a result with IMAGE_CODE, and that same intent is then
		// answered with a local photo.
		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(FinalConstant.IMAGE_CODE, pick.requestCode);
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(TraceJobsTest.photo(page, "upload.png")));
		assertTrue(AppTestSupport.waitForToast("图片上传成功"));
		// After the upload the page is called back through a javascript: URL naming the given
		// function with the uploaded file's address under HOST/uploads. The URL is passed as the
		// assertion message so that a failure shows it.
		assertTrue(shadowOf(web(page)).getLastLoadedUrl(), shadowOf(web(page)).getLastLoadedUrl()
				.startsWith("javascript:callUploadFile(\"" + FinalConstant.HOST + "/uploads/"));
		// a picture from a cloud album has no file to upload
		bridge.getPicturePath("callUploadFile");
		// Registering a provider for the cloud authority makes the content URI resolvable but
		// without a local file, so the upload fails and shows the failure toast.
		Robolectric.setupContentProvider(TraceJobsTest.Host.class, "cloud");
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://cloud/albums/3/photo.jpg")));
		assertTrue(AppTestSupport.waitForToast("图片上传失败"));

		// A link followed inside the page is not loaded there: the client opens
		// BusinessCardActivity, which loads the same URL.
		shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), "http://www.heyuan.example/card");
		BusinessCardActivity card = next(page);
		WebView cardWeb = (WebView) card.findViewById(R.id.business_card_webview);
		assertEquals("http://www.heyuan.example/card", shadowOf(cardWeb).getLastLoadedUrl());
	}

	@Test
	public void htmlPageIsShownInUtf8() {
		MainActivity main = AppTestSupport.main();
		String html = "<p style=\"color:#c00000\">禾源乳业欢迎您，满100%有礼</p>";
		TraceInfoActivity.actionStart(main, "002", html, "商品详情");
		TraceInfoActivity page = next(main);
		// The HTML, including its percent sign, reaches loadDataWithBaseURL unchanged, and the
		// WebView's default text encoding is UTF-8.
		assertEquals(html, shadowOf(web(page)).getLastLoadDataWithBaseURL().data);
		assertEquals("UTF-8", web(page).getSettings().getDefaultTextEncodingName());
	}

	@Test
	public void contactOfTheSameNameCanBeUpdatedWithTheNewNumber() {
		MainActivity main = AppTestSupport.main();
		TraceInfoActivity.actionStart(main, "001", FinalConstant.ZSA_USER_ABOUTUS, "关于我们");
		TraceInfoActivity page = next(main);
		JsToJava bridge = bridge(page);
		// A host contact with the same name and first number makes the bridge offer to update it
		// as its second item.
		TraceJobsTest.Host.CONTACTS.add(new String[] { "phones", "禾源乳业客服", "13900000001" });
		bridge.addressBook("禾源乳业客服", "13900000001", "0451-80000000", "service@heyuan.example");
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新联系人", shadowOf(choose).getItems()[1].toString());
		chooseItem(1);
		Intent edit = started(page);
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, edit.getAction());
		// Updating inserts or edits the contact and passes the second number as the tertiary
		// phone.
		assertEquals("0451-80000000", edit.getStringExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE));
	}
}
