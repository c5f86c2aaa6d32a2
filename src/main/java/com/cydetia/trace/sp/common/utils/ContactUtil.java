/*
 * Reads and writes the device address book through a ContentResolver, and hands the rest to the
 * system contacts and dialer screens. addContact and updateContact each build a list of
 * ContentProviderOperations and apply it as one batch, turning any exception into false.
 * contactExists, getContactNumber and deleteContact query Phone or Data rows matched by display
 * name and number. isContainPhoneOrEmail compares the comma-joined number strings that
 * getContactNumber builds. The dialog methods let the user choose; then newContact or
 * updateContactExist fill an Intent from the ContactsInfo and start the system editor.
 */
package com.cydetia.trace.sp.common.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.bean.ContactsInfo;
import com.cydetia.trace.sp.bean.PhoneInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Android联系人管理工具类
 */
public class ContactUtil {

	/** 
	 * 本类的日志标签
	 */
	private static final String TAG = "ContactUtil";

	// 常量值定义
	/**
	 * 联系人的姓名在data表中存放字段
	 */
	private static final String COLUMN_NAME = ContactsContract.Data.DATA1;

	/**
	 * 联系人的号码在data表中存放字段
	 */
	private static final String COLUMN_NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
	
	/**
	 * 联系人邮件在data表中存放字段
	 */
	private static final String COLUMN_EMAIL = ContactsContract.CommonDataKinds.Email.DATA;
	
	/**
	 * 联系人号码类型在data表中存放字段
	 */
	private static final String COLUMN_NUMBER_TYPE = ContactsContract.CommonDataKinds.Phone.TYPE;
	
	/**
	 * 联系人邮件类型在data表中存放字段
	 */
	private static final String COLUMN_EMAIL_TYPE = ContactsContract.CommonDataKinds.Email.TYPE;
	
	/**
	 * 电话类型：家庭，移动，工作的常量值 
	 */
	public static final int COLUMN_TYPE_HOME = 1;
	/**
	 * These values equal the Phone TYPE_HOME, TYPE_MOBILE and TYPE_WORK codes of ContactsContract,
	 * so they can go straight into the TYPE column.
	 */
	public static final int COLUMN_TYPE_MOBILE = 2;
	public static final int COLUMN_TYPE_WORK = 3;

	/**
	 * contact_id
	 */
	private static final String COLUMN_CONTACT_ID = ContactsContract.Data.CONTACT_ID;
	/**
	 * raw_contact_id
	 */
	private static final String COLUMN_RAW_CONTACT_ID = ContactsContract.Data.RAW_CONTACT_ID;
	
	/**
	 * 联系人名称
	 */
	private static final String MIMETYPE_STRING_NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
	
	/** mimetype */
	private static final String COLUMN_MIMETYPE = ContactsContract.CommonDataKinds.Phone.MIMETYPE;
	
	/** 
	 * 电话号码类型
	 */
	private static final String MIMETYPE_STRING_PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
	
	/**
	 * 邮件类型
	 */
	private static final String MIMETYPE_STRING_EMAIL = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
	
	/**
	 * 内容解析器
	 */
	private ContentResolver contentResolver;
	
	/**
	 * The resolver serves only the batch and query methods; the dialog and Intent methods use the
	 * Context passed to them instead.
	 */
	public ContactUtil(ContentResolver contentResolver) {
		this.contentResolver = contentResolver;
	}
	
	
	/**
	 * 添加联系人
	 * 
	 * @param mContactsInfo
	 *            要添加的联系人数据对象
	 * @return 返回添加结果，true表示成功，false表示失败
	 * 
	 */
	public boolean addContact(ContactsInfo mContactsInfo) {
		boolean successFlag = false;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		//添加联系人
		ContentValues values = new ContentValues();
		// Disabling aggregation keeps the provider from merging this raw contact into an existing
		// contact.
		values.put(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);
		// This insert must stay at index 0, because every later operation takes its raw_contact_id
		// by back-reference to the id this one produces.
		ContentProviderOperation rawContactOp = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				   .withValues(values)
				   .build();
		operations.add(rawContactOp);
		 
	    // 添加姓名
		ContentProviderOperation nameOp = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		   .withValueBackReference(COLUMN_RAW_CONTACT_ID, 0)
		   .withValue(COLUMN_MIMETYPE, MIMETYPE_STRING_NAME)
		   .withValue(COLUMN_NAME, mContactsInfo.getName().trim())
		   .build();
		// COLUMN_NAME is DATA1, which holds the display name on a StructuredName row; a null name
		// throws on trim here, before the try block is reached.
		operations.add(nameOp);
		
		// 添加号码
		int phoneInfosSize = mContactsInfo.getPhoneInfos().size();
		for (PhoneInfo phoneInfo : mContactsInfo.getPhoneInfos()) {			
			// One Data row per PhoneInfo, with the trimmed number and its type code; an empty list
			// adds no phone rows.
			ContentProviderOperation phoneOp = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
			   .withValueBackReference(COLUMN_RAW_CONTACT_ID, 0)
			   .withValue(COLUMN_MIMETYPE, MIMETYPE_STRING_PHONE)
			   .withValue(COLUMN_NUMBER, phoneInfo.getPhone().trim())
			   .withValue(COLUMN_NUMBER_TYPE, phoneInfo.getPhoneType()).build();
			operations.add(phoneOp);
		}
		   
		   // 添加email
		   ContentProviderOperation emailOp = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		   .withValueBackReference(COLUMN_RAW_CONTACT_ID, 0)
		   .withValue(COLUMN_MIMETYPE, MIMETYPE_STRING_EMAIL)
		   .withValue(COLUMN_NAME, mContactsInfo.getEmail())
		   .withValue(COLUMN_EMAIL_TYPE, Email.TYPE_WORK).build();
		   // The email row is always added, even when getEmail() is empty; DATA1 is also the email
		   // address column, so COLUMN_NAME works for it.
		   operations.add(emailOp);
		   
		   // 批量执行动作
		   try {
		   // Any failure, from the provider or from a back-reference, ends in false.
		   contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
		   successFlag = true;
		   } catch (Exception e) {
			   successFlag = false;
		   }
	
		return successFlag;
	}

	/**
	 * 更新联系人
	 * 
	 * @param contactOld
	 *            原联系人数据对象
	 * @param contactNew
	 *            要更新的联系人数据对象
	 * @return 返回更新结果，true表示成功，false表示失败
	 * 
	 */
	public boolean updateContact(ContactsInfo contactOld,ContactsInfo contactNew) {
		boolean successFlag = false;
		// The old contact's id keys every selection below; contactNew supplies only the new
		// values.
		String id = contactOld.getId();
		Lg.i(TAG, "id= "+id);
		Lg.i(TAG, "contactOld= "+contactOld.toString());
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        
        //传入id值,更新主要联系人(展示在通讯录显示的人)
        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Contacts.Data.MIMETYPE + "=?",
                        new String[]{id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE})
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contactNew.getName())
                .build()); 
        // The name op above rewrites DISPLAY_NAME on every StructuredName row of the contact.
        Lg.i(TAG, "update name: "+contactNew.getName());
        
     // 更新电话号码，每个号码只更新同类型的那一行
        int phoneInfosSize = contactNew.getPhoneInfos().size();
        for (PhoneInfo phoneInfo : contactNew.getPhoneInfos()) {
        	// Blank numbers are skipped. Each update matches by type: a PhoneInfo of type 2
        	// rewrites only the contact's type-2 (mobile) rows, and if no row of that type exists
        	// nothing is written, since no insert is queued.
        	if (!phoneInfo.getPhone().trim().equals("")) {
        		Lg.i(TAG, "update getPhone: "+phoneInfo.getPhone());
        		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                          .withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Contacts.Data.MIMETYPE + "=? AND " + COLUMN_NUMBER_TYPE + "=?",
                                   new String[]{id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, String.valueOf(phoneInfo.getPhoneType())})
                          .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneInfo.getPhone())
                          .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phoneInfo.getPhoneType())
                          .build());
			}
		}

    //更新邮件地址
        if (!contactNew.getEmail().trim().equals("")) {
        	// Skipped when the new email is blank; a null email throws here. The update rewrites
        	// every email row of the contact and sets its type to work.
        	ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                    .withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Contacts.Data.MIMETYPE + "=?",
                            new String[]{id, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE})
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA, contactNew.getEmail())
                    .build());
        	Lg.i(TAG, "update email: "+contactNew.getEmail());
		}
        try
        {
            // Updates that match no rows raise no error, so true means the batch ran, not that a
            // row changed.
            contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
            Lg.i(TAG, "update success");
            successFlag =true;
        } catch (Exception e)
        {
        	Lg.i(TAG, "update failed");
        	Lg.i(TAG, e.getMessage());
        	successFlag = false;
            
        }
		return successFlag;
	}
	
	/**
	 * 按姓名或电话判断联系人是否存在
	 * 
	 * @param name
	 *            要查询的联系人的姓名
	 * @param number
	 *            要查询的联系人的电话
	 * @return 联系人存在时返回true
	 * 
	 */
	public  boolean contactExists(String name,String number) {
		boolean contactExist = false;
		//取得电话本中开始一项的光标   
		Cursor pCur = contentResolver.query(Phone.CONTENT_URI, null, Phone.DISPLAY_NAME + " = ? or " + Phone.NUMBER + " = ?", new String[]{name,number}, null);   
			// Matches on display name OR number, so sharing only the name or only the number
			// counts as existing; an empty cursor leaves false.
			if (pCur.moveToFirst()) 
			{   
				Lg.i(TAG, name+number);
				//读取联系人id值   
				String phid= pCur.getString(pCur.getColumnIndex(Phone._ID));   
				//关闭游标   
				pCur.close();   
				contactExist = true;
			}
		return contactExist;
	}
	
	/**
	 * 通过姓名或号码查询号码
	 * 
	 * @param number
	 *            要判断的联系人的电话
	 * @return 查到号码时返回联系人信息，否则返回null
	 * 
	 */
	public  ContactsInfo getContactNumber(String name,String number) {
		StringBuilder sb = new StringBuilder();
		StringBuilder mstringEmail = new StringBuilder();
		ContactsInfo contact = new ContactsInfo();
		//取得电话本中开始一项的光标   
		Cursor pCur = contentResolver.query(Phone.CONTENT_URI, null, Phone.DISPLAY_NAME + " = ? or " + Phone.NUMBER + " = ?", new String[]{name,number.trim()}, null);   
		// Emails are matched by display name, or by an address equal to the number argument.
		Cursor emailCursor = contentResolver.query(Email.CONTENT_URI, null, Phone.DISPLAY_NAME + " = ? or " + Email.DATA + " = ?", new String[]{name,number.trim()}, null);   
		while(emailCursor.moveToNext()){
		    String email=emailCursor.getString(emailCursor.getColumnIndex(Email.DATA));
		    // Each email gets a trailing comma, so two hits give "e1,e2,".
		    mstringEmail.append(email+",");
		}
		if (pCur.moveToFirst()) {
				do{
				
					int phoneFieldColumnIndex; 
					phoneFieldColumnIndex = pCur.getColumnIndex(Phone.DATA);   
					String phone = pCur.getString(phoneFieldColumnIndex);	
					// Spaces and hyphens are stripped, so "12 34-56" is stored as "123456,"; the
					// trailing comma survives the later trim.
					Lg.i(TAG, "pho.replace"+ phone.replace(" ", "").replace("-", ""));
					//手动过滤掉-和空格 
					sb.append(phone.replace(" ", "").replace("-", "") + ",");
				} while (pCur.moveToNext());
			
				pCur.close();
			}
		
		
		// Only phone rows decide the result: with no phone match the method returns null, even if
		// emails were found.
		if(!(StringUtils .isEmpty(sb.toString().trim()))){
			 String phonec = sb.toString().trim();
			 String emailc= mstringEmail.toString().trim();
			 contact.setPhones(phonec);
			 contact.setEmail(emailc);
			 Lg.i(TAG, "getContactNumber"+phonec);
			 Lg.i(TAG, "email="+mstringEmail);
		}else{
			contact = null;
		}
		
		return contact;
	}
		
	/**
	 * 判断本地数据是否包含赠送的联系人电话
	 * 
	 * @param olderPhone
	 *            本地的联系人电话
	 * @param newPhone
	 *            要判断的联系人电话，以逗号分隔
	 * @return 全部包含时返回true
	 * 
	 */
	public  boolean isContainPhoneOrEmail(String olderPhone,String newPhone) {
		boolean containsAll = false;
       // split drops trailing empty pieces, so "123456,7890," gives two parts, while an empty
       // newPhone gives one empty part.
       String[] ph = newPhone.trim().split(",");
       Lg.i(TAG, "insertnumber "+newPhone);
       Lg.i(TAG, "oldnumber "+ olderPhone.trim() + "ph="+ph.length);
       int num = 0;
		for(int i=0;i<ph.length;i++){
			Lg.i(TAG, "ph[i].replace "+ph[i].replace("-", ""));
			// Each part, with hyphens removed, is searched for as a substring of olderPhone, so
			// "456" also matches inside "123456".
			if (olderPhone.trim().contains(ph[i].replace("-", ""))) {
				num++;
				Lg.i(TAG, "oldnumber-for "+ olderPhone.trim() +ph[i].replace("-", "").trim());
			}
		}
		// Returns true only when every part matched. For example, older "123456,7890," and new
		// "123-456,7890" give 2 of 2. An empty newPhone also returns true, because the empty part
		// is contained in any string.
		if(ph.length == num){
			containsAll = true;
		}
		return containsAll;
		
	}
	
	/**
	 * 删除联系人
	 * @param name	 联系人名称
	 * @param phone 电话号码
	 */
	public  void deleteContact(String name,String phone) {
		
		// Only the first comma-separated number is used to find rows.
		String[] ph = phone.trim().split(",");
		// Selects rows whose display name equals the trimmed name and whose DATA1 equals that
		// number, fetching only raw_contact_id.
		Cursor rawcursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, 
				new String[] { COLUMN_RAW_CONTACT_ID },
				  Data.DISPLAY_NAME + "=? and " + Data.DATA1 + "=?", 
				  new String[]{(name.trim()), ph[0].trim()}, 
		          null);
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();     
		if (rawcursor.moveToFirst()) 
		{	
			do {
				// Each matched row's raw contact id becomes a delete on the RawContacts URI.
				long rawContactId = rawcursor.getLong(rawcursor.getColumnIndex(COLUMN_RAW_CONTACT_ID));
				operations.add(ContentProviderOperation.newDelete(
				          ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId))
				          .build());
				try {
					contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
				} catch (Exception e) {
					// A failed batch is only printed; the loop moves on and the caller is told
					// nothing.
					e.printStackTrace();
				}
			} while (rawcursor.moveToNext());
			//游标关闭     
			rawcursor.close();
		} 
		
	}

	/**
	 * 显示拨打电话选择对话框
	 * @param mContext 上下文对象
	 * @param number 电话号码
	 */
	private static void showCallPhoneDialog(final Context mContext, final String number) {
		 	DialogHelper.showCallDialog(mContext, number,new DialogHelper.DialogCallBack(){
		 		public void setOnConfrimListener(){
		 			// ACTION_DIAL opens the dialer with the number filled in and leaves the user
		 			// to place the call.
		 			Intent intent = new Intent(Intent.ACTION_DIAL);
		 			Uri data = Uri.parse("tel:" + number);
		 			intent.setData(data);
		 			mContext.startActivity(intent);
		 		}

		 		// Cancel and back do nothing here.
		 		public void setOnCancelListener() {
		 					
		 		}

		 		public void setOnBackListener() {
		 			
		 		}});		
	}
	
	
	/**
	 * 拨打电话方法
	 * @param mContext 上下文对象
	 * @param number 电话号码
	 */
	public static void callPhone(Context mContext, String number) {
		
		showCallPhoneDialog(mContext, number);
		
	}
	
	
	private void showCreateNewContact(final Context mContext,final ContactsInfo mContactsInfo) {
		String content = mContext.getResources().getString(R.string.create_new_contact) + "," + mContext.getResources().getString(R.string.dialog_cancel);
		DialogHelper.showCopyDialog(mContext,content, new DialogHelper.CallBack(){
		
			public void onPressButton(int buttonIndex) {
				// Index 0 opens the system insert screen; any other index does nothing.
				if (buttonIndex == 0) {
					newContact(mContext,mContactsInfo);
				}
			}
		});
	}
	
	
	private void showUpdateNewContact(final Context mContext,final ContactsInfo mContactsInfo,final ContactsInfo mUpContactsInfo) {
		String content = mContext.getResources().getString(R.string.create_new_contact) + "," + 
		                 mContext.getResources().getString(R.string.update_contact) + "," + 
		                 mContext.getResources().getString(R.string.dialog_cancel);
		DialogHelper.showCopyDialog(mContext,content, new DialogHelper.CallBack(){
		
			public void onPressButton(int buttonIndex) {
				// Index 0 creates a contact from mContactsInfo, index 1 edits with
				// mUpContactsInfo, and any other index does nothing.
				if (buttonIndex == 0) {
					newContact(mContext,mContactsInfo);
				}else if (1 == buttonIndex)
				{
					updateContactExist(mContext,mUpContactsInfo);
				}
			}
		});
	}
	
	
	/**
	 * 显示新建联系人的选择对话框
	 * @param mContext 上下文对象
	 * @param mContactsInfo 联系人信息
	 */
	public void createCantact(final Context mContext,final ContactsInfo mContactsInfo) {
			
			showCreateNewContact(mContext,mContactsInfo);
	}
	
	
	/**
	 * 显示新建或更新联系人的选择对话框
	 * @param mContext 上下文对象
	 * @param mContactsInfo 新建时使用的联系人信息
	 * @param mUpContactsInfo 更新时使用的联系人信息
	 */
	public void updateCantact(final Context mContext,final ContactsInfo mContactsInfo,final ContactsInfo mUpContactsInfo) {
			
			showUpdateNewContact(mContext,mContactsInfo,mUpContactsInfo);

	}
	
	

	/**
	 * 创建新的联系人（跳转到系统自带联系人界面）
	 * 
	 * @param mContext
	 *            上下文对象
	 * @param mContactsInfo
	 *            保存了联系人信息
	 */
	private void newContact(Context mContext, ContactsInfo mContactsInfo) {

		Intent intent = new Intent(Intent.ACTION_INSERT);
		// setType replaces the earlier type, so only the last call counts:
		// vnd.android.cursor.dir/raw_contact.
		intent.setType("vnd.android.cursor.dir/person");
		intent.setType("vnd.android.cursor.dir/contact");
		intent.setType("vnd.android.cursor.dir/raw_contact");
		Lg.i(TAG, "姓名"+mContactsInfo.toString());
		intent.putExtra(ContactsContract.Intents.Insert.NAME, mContactsInfo.getName());
		
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mContactsInfo.getEmail());
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, Email.TYPE_WORK);
		List<PhoneInfo> phoneInfos = mContactsInfo.getPhoneInfos();
		if(phoneInfos != null && phoneInfos.size() > 0){
			// The first PhoneInfo fills the primary phone slot.
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneInfos.get(0).getPhone());
			intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,phoneInfos.get(0).getPhoneType());
		
			// The second number goes to the tertiary slot, not the secondary one; a third or later
			// number is not passed.
			if(phoneInfos.size() >= 2){
				intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE,phoneInfos.get(1).getPhone());
				intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE,phoneInfos.get(1).getPhoneType());
			}
		}
		
		mContext.startActivity(intent);
	}
	
	
	/**
	 * 直接跳转到编辑联系人界面（跳转到系统自带联系人界面）
	 * 
	 * @param mContext
	 *            上下文对象
	 * @param mContactsInfo
	 *            保存了联系人信息
	 */
	public void updateContactExist(Context mContext, ContactsInfo mContactsInfo) {
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		// As in newContact, only the last setType applies, here
		// vnd.android.cursor.item/raw_contact.
		intent.setType("vnd.android.cursor.item/person");
		intent.setType("vnd.android.cursor.item/contact");
		intent.setType("vnd.android.cursor.item/raw_contact");
		
		intent.putExtra(ContactsContract.Intents.Insert.NAME, mContactsInfo.getName());

		if(mContactsInfo.getPhoneInfos() != null && mContactsInfo.getPhoneInfos().size() > 0){
			// Only the first number is passed, always in the tertiary slot and always typed as
			// work mobile, whatever its own type.
			intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE,mContactsInfo.getPhoneInfos().get(0).getPhone());
			intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, Phone.TYPE_WORK_MOBILE);
		}
		
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mContactsInfo.getEmail());
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, Email.TYPE_WORK);
		
		mContext.startActivity(intent);
	}
	
}
