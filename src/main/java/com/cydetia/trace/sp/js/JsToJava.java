/*
 * Bridges JavaScript in a web page shown by TraceInfoActivity to native Android actions: closing
 * the screen, returning saved member data, picking an image, copying text, opening links, adding
 * or updating a contact, dialing, opening settings and sharing. Each @JavascriptInterface method
 * is called from page script and acts through the activity passed to the constructor. Two static
 * flags store values sent from the page, so every instance and any other class reads the same
 * state. The constructor must run before share() because it initializes the share SDK.
 */
package com.cydetia.trace.sp.js;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.TraceInfoActivity;
import com.cydetia.trace.sp.bean.ContactsInfo;
import com.cydetia.trace.sp.bean.Member;
import com.cydetia.trace.sp.bean.PhoneInfo;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AppManager;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.ContactUtil;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.ShareUtils;
import com.cydetia.trace.sp.common.utils.Web;

import java.util.ArrayList;
import java.util.List;

public class JsToJava
{
	private String title;
	private TraceInfoActivity mContext;
	/**
	 * Static, so the last value sent by any page stays visible after this bridge instance is gone.
	 */
	public static boolean isGoingBack = false;
	//是否关闭弹框
	public static boolean isCloseDialog = false;

	@JavascriptInterface
	public void sendInfo(boolean goingBack)
	{
		isGoingBack = goingBack;
	}
	//动态控制是否关闭弹框，true：关闭
	@JavascriptInterface
	public void setCloseDiabln()
	{
		isCloseDialog = true;
	}
	//动态控制是否关闭弹框，false:不关闭
	@JavascriptInterface
	public void setDiabln()
	{
		isCloseDialog = false;
	}

	public JsToJava(String title, TraceInfoActivity mContext)
	{
		this.title = title;
		this.mContext = mContext;
		// Done once here so that later share() calls find the SDK ready.
		ShareUtils.initShareSDK(mContext);
	}

	/**
	 * js返回按钮事件
	 */
	@JavascriptInterface
	public void back()
	{

		// Both branches finish the hosting activity, so the title has no effect on the result.
		if(title.equals(mContext.getResources().getString(R.string.goods_detailed)))
		{
			AppManager.getAppManager().finishActivity(mContext);
		}
		else
		{
			AppManager.getAppManager().finishActivity(mContext);
		}
	}

	/**
	 * 获取会员信息
	 */
	@JavascriptInterface
	public String getMember()
	{
		Member member = new Member();
		// Each value falls back to an empty string when it was never saved.
		String memberNo = Cfg.loadStr(mContext, "member_cardno", "");//会员卡号
		String nickName = Cfg.loadStr(mContext, "member_nickname", "");//昵称
		String type = Cfg.loadStr(mContext, "vietype", "");//会员类型
		member.setVipCardNo(memberNo);
		member.setNickName(nickName);
		member.setVipType(type);
		// Page script receives the member as a JSON string, not as an object.
		return AbJsonUtil.toJson(member);
	}

	/**
	 * 调用本地相册
	 */
	@JavascriptInterface
	public String getPicturePath(String callback)
	{

		Log.d("dxf", "--callback-"+callback);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try
		{
			// Picking is asynchronous: the chosen image comes back in the activity's
			// onActivityResult under FinalConstant.IMAGE_CODE, so this method returns an empty
			// string right away.
			mContext.startActivityForResult(Intent.createChooser(intent, mContext.getResources().getString(R.string.select_pictures)), FinalConstant.IMAGE_CODE);
		}
		catch (android.content.ActivityNotFoundException ex)
		{
			// When no app can pick content, the error is only logged and nothing is opened.
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * 复制到粘贴板
	 */
	@JavascriptInterface
	public void putClipBoard(final String content)
	{
		// Button labels are joined with a comma in the order copy, cancel, so button index 0 means
		// copy.
		String btnContent = mContext.getResources().getString(R.string.copy_text)+","+
		mContext.getResources().getString(R.string.dialog_cancel);
		DialogHelper.showCopyDialog(mContext, btnContent, new DialogHelper.CallBack()
				{
					@Override
					public void onPressButton(int buttonIndex)
					{
						if (buttonIndex == 0)
						{
							ClipboardManager mClipboardManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData mClicpData = ClipData.newPlainText("Label ", content);
							mClipboardManager.setPrimaryClip(mClicpData);
						}
					}
				});
	}

	@JavascriptInterface
	public String isMyApp()
	{
		// Returns a fixed marker that page script can test for.
		return "OK";
	}

	/**
	 * 打开网页
	 */
	@JavascriptInterface
	public void openUrl(String url)
	{
		Web.accessWeb(mContext, url);
	}

	/**
	 * 添加到通讯录
	 */
	@JavascriptInterface
	public void addressBook(String name, String phoneNum, String landLineNum, String email)
	{

		ContactUtil contactUtil = new ContactUtil(mContext.getContentResolver());
		// Looks up an existing contact by name and mobile number to choose between updating it and
		// creating a new one.
		ContactsInfo existingContact = contactUtil.getContactNumber(name, phoneNum);
		ContactsInfo newcontactsInfo = new ContactsInfo();
		newcontactsInfo.setEmail(email);
		List<PhoneInfo> phoneInfos = new ArrayList<PhoneInfo>();
		PhoneInfo landLineInfo = new PhoneInfo();
		landLineInfo.setPhone(landLineNum);
		landLineInfo.setPhoneType(ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
		newcontactsInfo.setName(name);

		PhoneInfo phoneInfo = new PhoneInfo();
		phoneInfo.setPhone(phoneNum);
		// The mobile number is saved as a work mobile, and the landline is saved as a home number.
		phoneInfo.setPhoneType(ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);

		phoneInfos.add(phoneInfo);
		phoneInfos.add(landLineInfo);

		newcontactsInfo.setPhoneInfos(phoneInfos);
		if (existingContact != null)
		{
			ContactsInfo uptatecontactsInfo = new ContactsInfo();
			// Only a landline that the existing contact lacks goes into the update; if the contact
			// already has it, the update object has no phone list at all.
			if (!contactUtil.isContainPhoneOrEmail(existingContact.getPhones(), landLineNum))
			{
				List<PhoneInfo> updatePhoneInfos = new ArrayList<PhoneInfo>();
				PhoneInfo updateLandLineInfo = new PhoneInfo();
				updateLandLineInfo.setPhone(landLineNum);
				updateLandLineInfo.setPhoneType(ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
				updatePhoneInfos.add(updateLandLineInfo);
				uptatecontactsInfo.setPhoneInfos(updatePhoneInfos);
			}
			contactUtil.updateCantact(mContext, newcontactsInfo, uptatecontactsInfo);

		}
		else
		{
			contactUtil.createCantact(mContext, newcontactsInfo);
		}
	}

	/**
	 * 打开电话
	 */
	@JavascriptInterface
	public void callPhone(String number)
	{
		ContactUtil.callPhone(mContext, number);
	}

	/**
	 * 打开系统设置界面（旧版本为无线网络设置界面）
	 */
	@JavascriptInterface
	public void settingNetWork()
	{
		// GINGERBREAD_MR1 is API level 10, so API 11 and above open the main settings screen and
		// older devices open wireless settings.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			mContext.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
		}
		else
		{
			mContext.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		}
	}

	/**
	 * 分享
	 * 
	 * @param title
	 * @param titleUrl
	 */
	@JavascriptInterface
	public void share(String title, String titleUrl, String text, String imageUrl)
	{
		ShareUtils
			.showShare(mContext, false, title, titleUrl, text, imageUrl, titleUrl);
	}
}
