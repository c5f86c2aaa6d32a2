/*
 * Lists the images for a code passed in the launching intent. onCreate reads the code, and
 * initView binds the views, starts the request when the network is up, and wraps the initially
 * empty imgInfoList in an ImageListAdapter. A successful response with status "0" and a non-empty
 * image list is passed to the adapter through addImageItem and redrawn. Other status values show a
 * message found by code. The back button finishes the activity.
 */
package com.cydetia.trace.sp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.adapter.ImageListAdapter;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.BatchCcImgInfoEntity;
import com.cydetia.trace.sp.bean.GetBacthCcInfoResponse;
import com.cydetia.trace.sp.bean.GetBatchCcInfoRequest;
import com.cydetia.trace.sp.bean.MessageStatus;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.JFileKit;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class ImageListActivity extends BaseActivity{
    private final static String TAG = ImageListActivity.class.getSimpleName();
    private ListView mListView;  //listView对象
    private LinearLayout mBackLL;  //Activity返回按钮
    private Activity mContext;  //上下文依赖
    private Resources resources;  //根据上下文获得resources文件对象
    /**
     * Replaced in onCreate by the "code" extra, which is null if the extra is absent.
     */
    private String colorCode = "";//验证码
    private ImageListAdapter mImageListAdapter;
    /**
     * The adapter wraps this first instance; onSuccess later points the field at the response
     * list, so the adapter gets new data only through addImageItem.
     */
    private List<BatchCcImgInfoEntity> imgInfoList = new ArrayList<BatchCcImgInfoEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_list);
        mContext = ImageListActivity.this;
        resources = mContext.getResources();
        Intent intent = getIntent();
        // The key "code" must match the one actionStart writes.
        colorCode = intent.getStringExtra("code");
        initView();
    }

    private void initView() {
		mListView = (ListView) findViewById(R.id.mListView);
		mBackLL = (LinearLayout) findViewById(R.id.left);
		mBackLL.setVisibility(View.VISIBLE);

		// Offline, only a toast is shown and the list stays empty.
		if (CheckNetwork.isNetworkConnected(mContext)) {
			reqestDetilData(colorCode);
		} else {
			MyToast.showShort(mContext, R.string.network_none);
		}

		// The adapter is built around the initial empty list. Later data reaches it through
		// addImageItem, not by reassigning imgInfoList.
		mImageListAdapter = new ImageListAdapter(mContext, imgInfoList);
		mListView.setAdapter(mImageListAdapter);

		mBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageListActivity.this.finish();
            }
        });

	}
    
    /**
     * @Description:Activity切换
     * @param context  上下文依赖
     */
    public static void actionStart(Context context,String colorCode) {
		Intent intent = new Intent(context, ImageListActivity.class);
		// Stored under "code", the key onCreate reads.
		intent.putExtra("code", colorCode);
		context.startActivity(intent);
	}

	// 请求芒果信息
	private void reqestDetilData(String codenum) {
		// The dialog is closed at the end of onSuccess and in onFailure.
		DialogHelper.showProgressDialog(mContext,
				resources.getString(R.string.loading));
		new BaseService(mContext);

		final String url = FinalConstant.MANGO;
		GetBatchCcInfoRequest req = new GetBatchCcInfoRequest();
		req.setCcNo(codenum);
		final String params = AbJsonUtil.toJson(req);
		Lg.d(TAG, "--请求芒果信息参数--" + codenum +"--请求芒果信息URL--"+url);
		AsyncHttpWrappe.post(mContext, url, params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Lg.i(TAG, "--请求芒果信息结果值--statusCode=" + statusCode
								+ "\n response=" + response.toString());
						// A non-200 status in onSuccess only closes the dialog, with no toast.
						if (statusCode == HttpStatus.SC_OK) {
							GetBacthCcInfoResponse mBacthCcInfoResponse = AbJsonUtil
									.fromJson(response.toString(),
											GetBacthCcInfoResponse.class);

							if (mBacthCcInfoResponse != null) {
								MessageStatus messageStatus = mBacthCcInfoResponse
										.getResultMessage();
								if (messageStatus != null) {
									// Status "0" means success; a null response or a null
									// resultMessage shows nothing and just closes the dialog.
									if ("0".equals(mBacthCcInfoResponse.getResultMessage().getStatus())) {
										imgInfoList = mBacthCcInfoResponse.getResultData().getImgInfoList();
										if (imgInfoList != null && imgInfoList.size() > 0) {
											// New items go into the adapter and
											// notifyDataSetChanged redraws the list; an empty or
											// null list shows the empty toast instead.
											mImageListAdapter.addImageItem(imgInfoList);
											mImageListAdapter.notifyDataSetChanged();
										} else{
										    MyToast.showShort(mContext, resources.getString(R.string.empty));
                                        }
									}else {
										// For a failure status the text shown is looked up from
										// the response's messageCode.
										String messageTextByCode  = JFileKit.getMessageTextByCode(messageStatus
												.getMessageCode());
										Lg.i(TAG, "找回密码失败=="+messageTextByCode+"时间"+messageStatus.getServertime());
										MyToast.showShort(mContext, ""+messageTextByCode);
									}
								}
							}
						}
						// Runs after every branch above, so the dialog opened in reqestDetilData
						// is always closed on success.
						DialogHelper.closeProgressDialog();
					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Lg.i(TAG, "Throwable=" + throwable
								+ "\n errorResponse=" + errorResponse);
						// The dialog is closed before the error toast.
						DialogHelper.closeProgressDialog();
						MyToast.showShort(mContext, resources.getString(R.string.ERR005));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// loopj hands a body that is not JSON (an error page) to this overload: it fails the same way.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
	}

}
