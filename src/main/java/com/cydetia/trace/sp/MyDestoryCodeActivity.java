/*
 * Shows the code-destroy and activation menu, with each entry shown according to the user's stored
 * permissions, and syncs colour-code ranges from the server into the local database each time it
 * opens. onCreate finds the views and applies permissions, then a background thread reads the
 * stored range count and the failure count and posts messages 3 and 0 to mHandler. Message 0
 * checks the network and posts the range request, whose response is applied to the database by
 * insertDao on another thread; that thread reports back with message 1 or 2. The fields count,
 * failCount, mList and insertCount are written by worker threads and read on the main thread
 * through mHandler. onRestart reloads only the failure badge.
 */
package com.cydetia.trace.sp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.ColorCodeRangeEntity;
import com.cydetia.trace.sp.bean.ColorCodeRangeRequest;
import com.cydetia.trace.sp.bean.ColorCodeRangeResponse;
import com.cydetia.trace.sp.bean.DestoryActivateHistoryEntity;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AppManager;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.DateUtils;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.cydetia.trace.sp.view.CircleView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * 
 * 我的消码
 * 
 */
public class MyDestoryCodeActivity extends BaseActivity {
	
	private static final String TAG = MyDestoryCodeActivity.class
			.getSimpleName();

	// 返回
	private LinearLayout mBack;

	// 标题
	private TextView mTitleTV;
	
	/** 上下文实例*/
	private Context mContext;

	/** 我要消码*/
	private RelativeLayout destory_code;
	
	/** 消码历史*/
	private RelativeLayout destory_code_history;
	
	/** 我要激活*/
	private RelativeLayout activate;
	
	/** 激活记录*/
	private RelativeLayout activate_history;
	
	
	private CircleView descodeNum;
	
	//加载数据库时的控件
	private ProgressDialog mLoadingDialog;
	
	private Resources resources;
	
	//从服务器接受到的彩码区间
	private ArrayList<ColorCodeRangeEntity> mList;
	
	private ArrayList<DestoryActivateHistoryEntity> mArrayList;
	
	// 数据库中有多少条区间的数据
	private int count;
	
	//公司id
	private String companyId;
	
	private AlertDialog.Builder builder;
	
	private AlertDialog mDialog;  
	
	private int failCount;
	
	//记录往彩码区间表里面插入数据的条数
	private int insertCount;
	
	/**
	 * Created on the main thread during construction, so every message is handled there. Message 0
	 * starts the sync, 1 and 2 end a sync that wrote to the database, and 3 refreshes the failure
	 * badge.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// With a network connection, the loading dialog stays open until the response
				// callbacks or insertDao's message dismiss it.
				if (CheckNetwork.isNetworkConnected(mContext)) {
					requestColorCodeRange();
				}else {
					mLoadingDialog.dismiss();
					
					//没有网络时根据数据库中是否有彩码区间数据给出提示
					if(count == 0){
						Lg.d(TAG,"--没有网络数据库没有数据--");
						
						builder.setMessage(R.string.WRR009);
						mDialog = builder.create();
						mDialog.show();
					}else{
						Lg.d(TAG,"--没有网络数据库有数据--");
						MyToast.showShort(mContext, R.string.WRR009);
					}
				}
				break;
			// Sent by insertDao(1), which runs when the database had no ranges before this sync.
			case 1:
				Lg.d(TAG,"--连接服务器成功数据库没有数据--");
				mLoadingDialog.dismiss();
				MyToast.showShort(mContext, R.string.WRR007);
				break;
				
			case 2:
				Lg.d(TAG,"--连接服务器成功数据库有数据--");
				mLoadingDialog.dismiss();
				
				// insertCount counts only the inserted ranges. If the sync brought only deletions, the
				// message is the same as for an empty server reply.
				if(insertCount == 0){
					MyToast.showShort(mContext, R.string.WRR006);
				}else{
					MyToast.showShort(mContext, resources.getString(R.string.WRR007));
				}
				break;
			case 3:
				
				Lg.i(TAG, failCount+"===failCount");
				// The badge shows the count of failed destroy records. For example, 0 hides it, 42
				// shows "42" and 150 shows "99+".
				if(failCount == 0){
					descodeNum.setVisibility(View.GONE);
				}else{
					if(failCount < 100){
						descodeNum.setVisibility(View.VISIBLE);
						descodeNum.setText(failCount + "");
					}else{
						descodeNum.setVisibility(View.VISIBLE);
						descodeNum.setText("99+");
					}
				}
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_destory_code);
		resources = this.getResources();
		mContext = this;
		initView();
		initData();
		setListener();
	}

	
	/**
	 * 获取控件
	 */
	private void initView(){
		mBack = (LinearLayout) findViewById(R.id.left);
        mBack.setVisibility(View.VISIBLE);
        mTitleTV = (TextView) findViewById(R.id.title);
        mTitleTV.setVisibility(View.VISIBLE);
        mTitleTV.setText(R.string.my_destory_code);
        
        destory_code = (RelativeLayout) findViewById(R.id.destory_code);
        destory_code_history = (RelativeLayout) findViewById(R.id.destory_code_history);
        activate = (RelativeLayout) findViewById(R.id.activate);
        activate_history = (RelativeLayout) findViewById(R.id.activate_history);
        descodeNum = (CircleView) findViewById(R.id.descode_circletv);
        
        descodeNum.setBackgroundColor(Color.RED);
        checkAuthorityRigth();
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		// companyId filters every database query, and it is also the Cfg key under which the last
		// request time is stored.
		companyId = Cfg.loadStr(mContext, "commpanyid", "");
		//数据加载框
		mLoadingDialog = new ProgressDialog(mContext);
		mLoadingDialog.setMessage(resources.getString(R.string.data_loading));
		mLoadingDialog.setCancelable(false);
		// The dialog is not cancelable, so it closes only through a dismiss in mHandler or in the
		// request callbacks.
		mLoadingDialog.show();
		
		//数据库中没有彩码区间数据时的提示框
		builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);
		builder.setTitle(resources.getString(R.string.helpful_hints));
		builder.setPositiveButton(R.string.confirm, new  DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				AppManager.getAppManager().finishActivity(MyDestoryCodeActivity.this);
			}
		});
		new Thread(){
			public void run() {
				// The database reads run off the main thread. count later decides between a
				// blocking dialog and a toast.
				count = DbAdapter.getInstance(mContext).selectReangeAllCount("ColorCode_Range", companyId);
				failCount = DbAdapter.getInstance(mContext).selectFailCount("DestoryCode_History", companyId);
				
				Lg.d(TAG, "--数据库区间的数量--" + count+ "---消码失败历史条数---" + failCount);
				// Message 3 is queued before 0, so the failure badge is set before the network
				// check runs. Both messages are sent after count and failCount are read.
				mHandler.sendEmptyMessage(3);
				mHandler.sendEmptyMessage(0);
			};
		}.start();
		
		
	}
	
	private void setListener(){
		// 我要消码
		destory_code.setOnClickListener(dClickListener);
		// 消码历史
		destory_code_history.setOnClickListener(dClickListener);
		// 我要激活
		activate.setOnClickListener(dClickListener);
		// 激活记录
		activate_history.setOnClickListener(dClickListener);
	}
	
	/**
	 * 验证客户权限
	 */
	private void checkAuthorityRigth(){
		String userRight = Cfg.loadStr(mContext, "user_permissions", "");
		Lg.i(TAG, "--获取用户权限的数组字符串--" + userRight);
		// The stored string loses its first and last characters before it is split. For example,
		// "[activecode, vanishcode]" gives "activecode" and "vanishcode" after trim. Only matching
		// entries are made visible; the rest keep the visibility set by the layout.
		if (!userRight.equals("")) {
			// 分隔字符串
			String[] permissions = userRight.substring(1,
					userRight.length() - 1).split(",");
			for (int i = 0; i < permissions.length; i++) {
				if ("activecode".equals(permissions[i].trim())) {
					// 我要激活
					activate.setVisibility(View.VISIBLE);
					// 激活记录
					activate_history.setVisibility(View.VISIBLE);
				} else if("vanishcode".equals(permissions[i].trim())) {
					// 我要消码
					destory_code.setVisibility(View.VISIBLE);
					// 消码历史
					destory_code_history.setVisibility(View.VISIBLE);
				}
				Lg.i(TAG, "permissions[i].trim()===" + permissions[i].trim());
			}
		}
	}
	/**
	 * 点击事件
	 */
	private View.OnClickListener dClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			// Destroying and activating open the same screen, told apart by into_flag 108 or 109.
			case R.id.destory_code:// 我要消码
				Intent intent = new Intent(mContext,
						DestoryCodeActivity.class);
				intent.putExtra("into_flag",108);
				startActivity(intent);
				break;
			case R.id.destory_code_history:// 消码历史
				startActivity(new Intent(mContext,
						DestoryCodeHistoryActivity.class));
				break;
			case R.id.activate:// 我要激活
				
				Intent activateIntent = new Intent(mContext,
						DestoryCodeActivity.class);
				activateIntent.putExtra("into_flag",109);
				startActivity(activateIntent);
				
				break;
			case R.id.activate_history:// 激活记录
				startActivity(new Intent(mContext,
						ActivateHistoryActivity.class));
				break;
			}
			// Runs after every click on this listener, whichever branch was taken.
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	};
	
	
	
	/**
	 * 请求彩码区间接口
	 */
	private void requestColorCodeRange() {

		new BaseService(mContext);
		// 获得请求对象
		ColorCodeRangeRequest mRequest = new ColorCodeRangeRequest();

		// The time the server returned last time for this company, or 0 if none has been saved
		// yet.
		long time = Cfg.loadLong(mContext, companyId, 0L);

		mRequest.setCompanyId(companyId);
		mRequest.setRequestTime(time);

		Lg.d(TAG, "--企业idcompanyId--" + companyId + "--请求时间time--" + time);

		// 将实体对象转化为json
		String params = AbJsonUtil.toJson(mRequest);
		
		Lg.d(TAG,
				"--请求彩码区间url" + FinalConstant.COLOR_CODE_RANGE
						+ "--参数--" + params);
		AsyncHttpWrappe.post(mContext, FinalConstant.COLOR_CODE_RANGE, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				if (statusCode == HttpStatus.SC_OK) {

					ColorCodeRangeResponse mResponse = AbJsonUtil
							.fromJson(response.toString(),
									ColorCodeRangeResponse.class);
					Lg.d(TAG, "--彩码区间返回的结果值---" + mResponse );
					// Status "0" counts as success. Any other status is shown as a server error,
					// with a dialog or a toast depending on count.
					if (mResponse.getResultMessage().getStatus().equals("0")) {
						
						// The offset is server time minus local time. For example, a server time
						// of 10:00:05 against a local 10:00:00 stores 5000 ms under "difference".
						Long serviceTime = DateUtils.getDate("yyyy-MM-dd HH:mm:ss", mResponse.getResultMessage().getServertime()).getTime();
						Lg.d(TAG, "--服务器时间--" +DateUtils.getGapDate("yyyy-MM-dd HH:mm:ss", serviceTime));
						
						Lg.e(TAG, "--本地时间--" +DateUtils.getGapDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
						
						Long difference = serviceTime - System.currentTimeMillis();
						Lg.e(TAG, "--服务器与本地时间的时差--" + difference);
						//将本地与服务器时间的时差保存到本地
						Cfg.saveLong(mContext, "difference", difference);
						
						// 将请求时间保存到本地
						Cfg.saveLong(mContext, companyId,mResponse.getResultData().getReturnTime());
						
						
						// The return time is already saved above, so an empty list still moves the
						// next request's time forward.
						if (mResponse.getResultData().getCcSectionList() == null
								|| mResponse.getResultData().getCcSectionList().size() == 0)
						{
							Lg.d("dxf", "--服务器返回的数据为空--");
							mLoadingDialog.dismiss();
							if(count == 0){
								Lg.d(TAG,"--服务器返回的数据为空数据库没有数据--");
								builder.setMessage(R.string.WRR005);
								mDialog = builder.create();
								mDialog.show();
							}else{
								Lg.d(TAG,"--服务器返回的数据为空数据库有数据--");
								
								MyToast.showShort(mContext, R.string.WRR006);
							}
						}else{
							
							// The list is kept in a field because insertDao's worker thread reads
							// it after this callback returns.
							mList =  (ArrayList<ColorCodeRangeEntity>) mResponse.getResultData().getCcSectionList();
							
							Lg.d(TAG, "--彩码区间--" +  String.valueOf(mList));
							
							// The type passed here comes back as the handler message, which picks
							// the closing toast.
							if(count == 0){
								
								Lg.d(TAG,"--服务器连接成功数据库没有数据--");
								insertDao(1);
							}else{
								
								Lg.d(TAG,"--服务器连接成功数据库有数据--");
								insertDao(2);
							}
							
						}

					} else {

						mLoadingDialog.dismiss();
						
						if(count == 0){
							Lg.d(TAG,"--服务器异常数据库没有数据--");
							builder.setMessage(R.string.WRR004);
							mDialog = builder.create();
							mDialog.show();
						}else{
							Lg.d(TAG,"--服务器异常数据库有数据--");
							MyToast.showShort(mContext, R.string.WRR004);
						}

					}
				}
			}

			// A network or HTTP error is handled like a non-zero status: with no stored ranges,
			// the blocking dialog finishes the activity when confirmed.
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				
				Lg.d("MyDestoryCodeActivity", "--Throwable---" + throwable + "--errorResponse--" + errorResponse);
				
				mLoadingDialog.dismiss();
				
				if(count == 0){
					Lg.d(TAG,"--服务器异常数据库没有数据--");
					builder.setMessage(R.string.WRR004);
					mDialog = builder.create();
					mDialog.show();
				}else{
					Lg.d(TAG,"--服务器异常数据库有数据--");
					MyToast.showShort(mContext, R.string.WRR004);
				}
			}

			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A body that is not JSON, such as an error page, is handled the same way.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
	}
	
	
	/**
	 * Applies mList to the ColorCode_Range table on a worker thread, between open/start and
	 * end/close on the shared DbAdapter, then posts type (1 or 2) to mHandler. Deletions turn the
	 * range bounds into longs with "1" in front, so ccNoFrom "0005" becomes 10005. That conversion
	 * throws if a bound is not numeric.
	 */
	private void insertDao(final int type) {

		new Thread() {
			public void run() {
				// Reset for each sync, so that handler case 2 sees only this run's inserts.
				insertCount = 0;
				
				Lg.d("dxf", "-----" + String.valueOf(mList));
				DbAdapter.getInstance(mContext).open();
				DbAdapter.getInstance(mContext).start();
				for (int i = 0; i < mList.size(); i++) {
					// A deleteFlg of "0" inserts the range and counts toward insertCount, "1" deletes it,
					// and any other value is skipped.
					if(mList.get(i).getDeleteFlg().equals("0")){
						insertCount ++;
						DbAdapter.getInstance(mContext)
						.insertCodeRang("ColorCode_Range",mList.get(i), companyId);
					}else if(mList.get(i).getDeleteFlg().equals("1")){
						DbAdapter.getInstance(mContext).deleteByRange(
								"ColorCode_Range",
								Long.parseLong("1" +mList.get(i).getCcNoFrom()),
								Long.parseLong("1" +mList.get(i).getCcNoTo()),
								companyId);
					}
				}
				DbAdapter.getInstance(mContext).end();
				DbAdapter.getInstance(mContext).close();
				// Posted only after close(), so the toast appears once the database work is done.
				mHandler.sendEmptyMessage(type);
			};
		}.start();

	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from the destroy or history screens reloads the failure count so the badge
		// shows any new failures.
		new Thread(){
			public void run() {
				failCount = DbAdapter.getInstance(mContext).selectFailCount("DestoryCode_History", companyId);
				mHandler.sendEmptyMessage(3);
			};
		}.start();
	}
	
}
