/*
 * Collects a consumer complaint about one product, checks the form and posts it as JSON to the
 * complaint endpoint. actionStart puts a Goods in the launching intent, and its name, production
 * date and country fill read-only fields that are later copied into the request. The user may pick
 * an image through the system content picker: onActivityResult resolves the returned URI to a file
 * path, loads a bitmap for the preview, and at submit that bitmap is JPEG-compressed and
 * Base64-encoded into the request. Submitting runs checkInputInformation first and only then
 * commitComplaints, which opens a progress dialog that the HTTP callbacks close. A four-digit code
 * shown on screen must be typed back before anything is sent.
 */
package com.cydetia.trace.sp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.ComplaintInnerResponse;
import com.cydetia.trace.sp.bean.Goods;
import com.cydetia.trace.sp.bean.MessageStatus;
import com.cydetia.trace.sp.bean.NativeComplaintRequest;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.BitmapTools;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class ComplaintsActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = ComplaintsActivity.class.getSimpleName();
	private Goods mGoods;
	private Context mContext;
	private Button submits, productSelect;
	// 弹出列表的变量
	protected PopupWindow pop = null;
	LinearLayout mBackLL;
	TextView mTitleTV;
	private Resources resources;
    private final String IMAGE_TYPE = "image/*";
    /**
     * Request code for the image picker; onActivityResult acts only on results carrying it.
     */
    private final int IMAGE_CODE = 15;
	/**
	 * selectFileDir holds the resolved path of the picked image; null or "" means no image is
	 * attached at submit.
	 */
	private String code, selectFileDir;
	private EditText randomCaptcha, productBuyLocal, productBuyInfo, peopName, peopPhone, peopEMail;
	private TextView chengeRandom, productName, productLocal, productDate, productRandomNum;
	private ImageView productSelectIv;
	private RadioButton productHealth, productQuality;
	private String good_url, good_file;
	/**
	 * Replaced by chengeRandom during initView before the user sees it.
	 */
	private String currentRandomNum = "5478";
	BaseService service;
	/**
	 * Set from the radio buttons at each submit; if neither is checked, the previous value
	 * (initially 0) is kept.
	 */
	private int complaintType = 0;// 0：质量1：健康
	RadioButton rb;
	/**
	 * matches() needs the whole input to fit: "123456789" (9 digits) passes, "12345678" (8) and
	 * anything with spaces or a leading "+" fail.
	 */
	private String phoneRexp = "[0-9]{9,12}";
	private String mailRexp = "([0-9A-Za-z\\-_\\.]+)@([0-9A-Za-z]+\\.[A-Za-z]{2,4}(\\.[A-Za-z]{2,4})?)";
	/**
	 * Last picked image, shown as the preview and encoded at submit.
	 */
	Bitmap bitmap = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.complaints_problem);
		resources = getResources();
		initView();
	}

	private void initView() {
		// May be null when the screen is opened without the "goods" extra; the placeholders below
		// are then shown and submitted.
		mGoods = (Goods)this.getIntent().getSerializableExtra("goods");
		ScrollView scrollview = (ScrollView)findViewById(R.id.scrollview);
		scrollview.setOnTouchListener(scollTouchListener);
		productName = (TextView) findViewById(R.id.probl_product_name);
		productDate = (TextView) findViewById(R.id.probl_product_date);
		productLocal = (TextView) findViewById(R.id.probl_product_local);
		if(mGoods != null){
			productName.setText(mGoods.getName());
			productDate.setText(mGoods.getProduceDate());
			productLocal.setText(mGoods.getCountry());
		}else {
			productName.setText("- - -");
			productDate.setText("- - -");
			productLocal.setText("- - -");
		}
		productQuality = (RadioButton) findViewById(R.id.rb_quality);
		productHealth = (RadioButton) findViewById(R.id.rb_health);
		productBuyLocal = (EditText) findViewById(R.id.et_pro_buy_local);
		productBuyInfo = (EditText) findViewById(R.id.et_pro_info);
		productSelect = (Button) findViewById(R.id.bt_pro_select);
		productSelectIv = (ImageView) findViewById(R.id.tv_pro_select_iv);
		peopName = (EditText) findViewById(R.id.et_pro_peop_name);
		peopPhone = (EditText) findViewById(R.id.et_pro_peop_teleph);
		peopEMail = (EditText) findViewById(R.id.et_pro_peop_email);
		randomCaptcha = (EditText) findViewById(R.id.et_pro_random);
		productRandomNum = (TextView) findViewById(R.id.tv_random_num);
		// Runs after productRandomNum is looked up, so the null check in chengeRandom passes and
		// the code is displayed.
		chengeRandom();
		chengeRandom = (TextView) findViewById(R.id.tv_pro_chenge_random);

		mBackLL = (LinearLayout) findViewById(R.id.left);
		mTitleTV = (TextView) findViewById(R.id.title);
		mBackLL.setVisibility(View.VISIBLE);
		mTitleTV.setVisibility(View.VISIBLE);
		mTitleTV.setText(this.getResources().getString(
					R.string.complaint));
		submits = (Button) findViewById(R.id.bt_pro_submit);
		
		productSelect.setOnClickListener(this);
		chengeRandom.setOnClickListener(this);
		submits.setOnClickListener(this);
		
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
		rb = (RadioButton) findViewById(rg.getCheckedRadioButtonId());
		
	}
	
	
	@Override
	public void onClick(View view) {
		// Only the picker button, the change-code text and the submit button register this
		// listener.
		switch (view.getId()) {
		
		case R.id.bt_pro_select:
			selectFile();
			break;
		case R.id.tv_pro_chenge_random:
			chengeRandom();
			break;
		case R.id.bt_pro_submit:
			submit(view);
			break;
		default:
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			break;
		}
	}

	// 选择商品图像
	private void selectFile() {
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType(IMAGE_TYPE);
		try {
			startActivityForResult(getAlbum, IMAGE_CODE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, resources.getString(R.string.pictures_select_failure), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Lg.d("dxf", "--onActivityResult--" + "requestCode:" + requestCode + " resultCode:" + resultCode);
		// resultCode is not checked; a cancelled pick is ignored only through the null-intent
		// check in getSelectDirFromIntent.
		if (requestCode == IMAGE_CODE) {
			getSelectDirFromIntent(intent, IMAGE_CODE);
		}
	}

	// 选择本地图标
	private void getSelectDirFromIntent(Intent intent, int imageCode) {
		if (intent != null) {
			Uri selectedImage = intent.getData();
			this.getContentResolver();
		    // The path is assigned before it is checked, so a URI that resolves to "" clears
		    // selectFileDir: the old preview stays on screen, but no image is sent.
		    selectFileDir = uri2filePath(selectedImage);
		    
		    bitmap = BitmapTools.getimage(selectFileDir);
			Lg.d("dxf", "selectFileDir " + selectFileDir);
			// The preview is updated only for a non-empty path.
			if (selectFileDir != null && selectFileDir.length() > 0) {
				setselectFileDir(selectFileDir, bitmap);
			}
		}
	}

	public void setselectFileDir(String fileDir, Bitmap bitmap) {
		selectFileDir = fileDir;
		if (bitmap != null) productSelectIv.setImageBitmap(bitmap);
	}
	
	/**
	 * Returns the file-system path stored in the media DATA column for the URI, or "" when the
	 * lookup gives none.
	 */
	public String uri2filePath(Uri uri) {
		String path = "";
		
		boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

		// Document URIs carry an id of the form "type:id"; the part after the colon is looked up
		// by _ID in the external images table. A document id without a colon (the downloads
		// provider's) is queried directly, like any other URI.
		if (isKitKat && DocumentsContract.isDocumentUri(mContext, uri)
				&& DocumentsContract.getDocumentId(uri).contains(":")) {

			String wholeID = DocumentsContract.getDocumentId(uri);
			// Split at colon, use second item in the array
			String id = wholeID.split(":")[1];
			String[] column = { MediaStore.Images.Media.DATA };

			// where id is equal to
			String sel = MediaStore.Images.Media._ID + "=?";

			Cursor cursor = mContext.getContentResolver().
					query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							column, sel, new String[]{id}, null);
			// With no cursor, no path column or no matching row the path stays "", which later
			// skips the image upload.
			if (cursor != null) {
				try {
					int columnIndex = cursor.getColumnIndex(column[0]);
					if (columnIndex >= 0 && cursor.moveToFirst()) {
						path = cursor.getString(columnIndex);
					}
				} finally {
					cursor.close();
				}
			}
		} else {

			// Other URIs are queried directly for the file path column, with the same fallback.
			String[] projection = {MediaStore.Images.Media.DATA};
			Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				try {
					int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column_index >= 0 && cursor.moveToFirst()) {
						path = cursor.getString(column_index);
					}
				} finally {
					cursor.close();
				}
			}
		}

		return path;

	}



	// 更换随机数
	private void chengeRandom() {
		// Builds four digits, each from nextInt(9), so each is 0 to 8, e.g. "3071"; the result is
		// shown and later compared with the typed code.
		StringBuffer sb = new StringBuffer();
		Random random = new Random();
		for (int i = 0; i < 4; i++) {
			sb.append(random.nextInt(9));
		}
		currentRandomNum = sb.toString();
		if (productRandomNum != null)
			productRandomNum.setText(currentRandomNum);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	// 提交
	public void submit(View view) {
		// Nothing is sent unless every check passes.
		if (checkInputInformation())
			commitComplaints();
	}

	/**
	 * Checks run in a fixed order; the first failure shows its toast and returns false, so the
	 * user sees one message at a time.
	 */
	private boolean checkInputInformation() {
		boolean checked = false;
		if (productQuality.isChecked()) {
			complaintType = 0;
		} else if (productHealth.isChecked()) {
			complaintType = 1;
		}
		if (checkLenth(productBuyLocal)) {
			Toast.makeText(mContext.getApplicationContext(), resources.getString(R.string.please_input_buy_site), Toast.LENGTH_SHORT).show();
			return checked;
		}
		// Rejects 50 or more trimmed characters: 49 passes, 50 fails.
		if (checkLenth(productBuyLocal, 50)) {
			Toast.makeText(mContext.getApplicationContext(), resources.getString(R.string.buy_site_length_50), Toast.LENGTH_SHORT).show();
			return checked;
		}

		if (checkLenth(productBuyInfo)) {
			Toast.makeText(mContext.getApplicationContext(), resources.getString(R.string.please_input_complaint_details), Toast.LENGTH_SHORT).show();
			return checked;
		}

		// The name is optional: the two-argument check returns false on empty, so only 10 or more
		// characters are rejected.
		if (checkLenth(peopName, 10)) {
			Toast.makeText(mContext.getApplicationContext(), resources.getString(R.string.the_complainant_length_10), Toast.LENGTH_SHORT).show();
			return checked;
		}

		if (checkLenth(peopPhone)) {
			Toast.makeText(mContext.getApplicationContext(), resources.getString(R.string.please_input_phone), Toast.LENGTH_SHORT).show();
			return checked;
		}

		// The trimmed value is tested, while commitComplaints sends the untrimmed text.
		if (!isMatcher(phoneRexp, peopPhone.getText().toString().trim())) {
			Toast.makeText(mContext.getApplicationContext(), resources.getString(R.string.please_input_correct_phone), Toast.LENGTH_SHORT).show();
			return checked;
		}

		// The email is optional; only a non-empty value must match mailRexp.
		if (!checkLenth(peopEMail)) {
			if (!isMatcher(mailRexp, peopEMail.getText().toString().trim())) {
				Toast.makeText(mContext.getApplicationContext(), resources.getString(R.string.please_input_correct_email_address), Toast.LENGTH_SHORT).show();
				return checked;
			}
		}

		// The typed code must be the one shown beside it.
		if (!currentRandomNum.equals(randomCaptcha.getText().toString().trim())) {
			Toast.makeText(mContext.getApplicationContext(), resources.getString(R.string.please_input_correct_verification_code), Toast.LENGTH_SHORT).show();
			return checked;
		}

		checked = true;
		return checked;

	}

	/**
	 * Uses matches(), so the pattern must cover the whole string, not just a part of it.
	 */
	public boolean isMatcher(String rexp, String s) {
		Pattern p = Pattern.compile(rexp);
		Matcher m = p.matcher(s);
		boolean bool = false;
		if (m.matches())
			bool = true;
		else
			bool = false;
		return bool;
	}

	/**
	 * True means empty: null, or only whitespace once trimmed ("  " gives true).
	 */
	public boolean checkLenth(EditText edittext) {

		if (edittext == null || edittext.getText().toString().trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * True means too long: a non-empty trimmed length of at least leng; empty input returns false
	 * so optional fields pass.
	 */
	public boolean checkLenth(EditText edittext, int leng) {

		if (edittext == null || edittext.getText().toString().trim().length() == 0) {
			return false;
		}
		if (edittext.getText().toString().trim().length() >= leng) {
			return true;
		}
		return false;
	}

	/**
	 * Called only after checkInputInformation returns true; the progress dialog opened here is
	 * closed by both failure callbacks and at the end of onSuccess.
	 */
	private void commitComplaints() {
		DialogHelper.showProgressDialog(mContext, resources.getString(R.string.submit_complaint_info_loading));

		// The member card number saved under "member_cardno" in Cfg, or "" if none has been
		// stored.
		String member = Cfg.loadStr(mContext, "member_cardno", "");
		NativeComplaintRequest nativeComplaintRequest = new NativeComplaintRequest();
		nativeComplaintRequest.setMemberinfoId(member);//会员卡号
		nativeComplaintRequest.setBuyPlace(productBuyLocal.getText().toString());//购买地点
		nativeComplaintRequest.setComplaintInfo(productBuyInfo.getText().toString());//详细描述
		nativeComplaintRequest.setComplaintMan(peopName.getText().toString());//投诉人
		nativeComplaintRequest.setMobileNo(peopPhone.getText().toString());//联系方式
		// Concatenating with "" still gives "" for an empty field.
		nativeComplaintRequest.setEmail(""+peopEMail.getText().toString());//邮箱
		nativeComplaintRequest.setGoodsName(productName.getText().toString());//产品名
		nativeComplaintRequest.setReleaseDate(productDate.getText().toString());
		nativeComplaintRequest.setOrigin(productLocal.getText().toString());
		nativeComplaintRequest.setComplaintType(complaintType);//0为质量问题，1为健康问题

		// The image is attached only when a non-empty path was resolved from the last pick.
		if(!("".equals(selectFileDir)) && selectFileDir != null){
			nativeComplaintRequest.setEncoadImageStr(bitmapToBase64(bitmap));
		}
		String params = AbJsonUtil.toJson(nativeComplaintRequest);

		Lg.i(TAG,"投诉请求参数"+params);
		service = new BaseService(mContext.getApplicationContext());
		String url = FinalConstant.COMPLAINT;
		Lg.i(TAG,"投诉请求url"+url);
		// The request body is the JSON string built above; the callbacks run on the response.
		AsyncHttpWrappe.post(mContext, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Lg.i(TAG,"Throwable=" + throwable + "\n errorResponse=" + errorResponse);
				MyToast.showShort(mContext, R.string.commit_complaints_failure);
				DialogHelper.closeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// loopj hands a body that is not JSON (an error page) to this overload: it fails the same way.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Lg.i(TAG,"statusCode="+ statusCode +"\n response="+ response.toString());
				// A success callback with any code other than 200, an unparsable body or a missing
				// message only closes the dialog, with no toast.
				if(statusCode == HttpStatus.SC_OK){
					ComplaintInnerResponse complaintInnerResponse = AbJsonUtil.fromJson(response.toString(), ComplaintInnerResponse.class);//返回值的解析
					if(complaintInnerResponse != null){
						MessageStatus messageSatus =  complaintInnerResponse.getResultMessage();
						if(messageSatus != null){
							// Status "0" means accepted: the screen is closed and a success toast
							// shown; any other status gives a failure toast.
							if("0".equals(messageSatus.getStatus())){
								back(productName);//点击事件关闭界面
								MyToast.showShort(mContext, resources.getString(R.string.complaint_success));
							}else{
								MyToast.showShort(mContext, resources.getString(R.string.complaint_failure));
							}
						}
					}
				}
				DialogHelper.closeProgressDialog();
			}
		});
	}
	// 将图片压缩为JPEG并转为Base64字符串
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				
				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	// 将Base64字符串解码为图片
	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
	
	/**
	 * Starts this screen with the given Goods under the "goods" key that initView reads.
	 */
	public static void actionStart(Context mActivity, Goods goods) {
		Intent intent = new Intent(mActivity, ComplaintsActivity.class);
		intent.putExtra("goods", goods);
		mActivity.startActivity(intent);
	}
	
	/**
	 * Returning false leaves the touch unconsumed, so the scroll view still scrolls normally.
	 */
	private View.OnTouchListener scollTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};
}
