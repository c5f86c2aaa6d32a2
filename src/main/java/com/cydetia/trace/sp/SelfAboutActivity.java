/*
 * Shows the about screen: a title bar whose back row closes the activity, the app's version text,
 * and three rows for an update check, an about page and a help page. The version name comes from
 * the package manager and is joined with a fixed build string. The about and help rows open pages
 * in TraceInfoActivity, with the stored member card number placed in the URL. The update row, when
 * a network is up, shows a blocking progress dialog and asks the Umeng update agent to check. The
 * agent's listener then reports the result and closes the dialog.
 */
package com.cydetia.trace.sp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 版本信息
 */
public class SelfAboutActivity extends BaseActivity {
	private RelativeLayout checkupdate, aboutmine, helpcenter;
	private String Tag = SelfAboutActivity.class.getSimpleName();
	private Resources resources;
	private Context mContext;
	private TextView version_number_detail;
	private ProgressDialog checkingDialog;
	/**
	 * Read once in onCreate, when the activity has its context; it is "" when no card number is stored.
	 */
	private String memberNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_about);
		mContext = this;
		memberNo = Cfg.loadStr(this, "member_cardno", "");
		resources = this.getResources();
		settingTitile();
		setVersionNumber();
		initView();
	}

	/**
	 * 设置标题栏
	 */
	private void settingTitile() {
		TextView title = (TextView) this.findViewById(R.id.title);
		LinearLayout left = (LinearLayout) this.findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		title.setText(resources.getString(R.string.self_about));
		title.setVisibility(View.VISIBLE);
		left.setOnClickListener(aClickListener);
	}

	private void setVersionNumber(){
			// Fixed build label: with versionName "2.1" the text reads "Version 2.1  Build 0303".
			String time = "0303";
			// 加载版本信息
			version_number_detail = (TextView) this.findViewById(R.id.version_number_detail);
			// Any exception leaves the TextView with its layout text.
			try{
				String	versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
				Lg.i(Tag, "versionName===="+versionName);	
				version_number_detail.setText("Version "+ versionName +"  Build "+time);	
			}catch(Exception e){				
				
			}
	}

	/**
	 * 初始化setting界面中布局
	 */
	private void initView() {
		checkupdate = (RelativeLayout) this.findViewById(R.id.self_about_checkupdate);
		aboutmine = (RelativeLayout) this.findViewById(R.id.aboutmine);
		helpcenter = (RelativeLayout) this.findViewById(R.id.helpcenter);
		checkupdate.setOnClickListener(aClickListener);
		aboutmine.setOnClickListener(aClickListener);
		helpcenter.setOnClickListener(aClickListener);
	}

	private View.OnClickListener aClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left:// 返回
				SelfAboutActivity.this.finish();
				break;

			case R.id.self_about_checkupdate:
				if(CheckNetwork.isNetworkConnected(SelfAboutActivity.this))
					updateVersion();
				else
					Toast.makeText(SelfAboutActivity.this, R.string.ERR004,
							Toast.LENGTH_LONG).show();
				break;
			case R.id.aboutmine:
				// memberNo goes straight after the base URL, followed by "&param.isback=1".
				TraceInfoActivity.actionStart(SelfAboutActivity.this, "001", FinalConstant.ZSA_USER_ABOUTUS+memberNo+"&param.isback=1", resources.getString(R.string.aboutmine));
				break;
			case R.id.helpcenter:
				TraceInfoActivity.actionStart(SelfAboutActivity.this, "001", FinalConstant.ZSA_USER_HELPER+memberNo+"&param.isback=1", resources.getString(R.string.helpcenter));
				break;	
			default:
				break;
			}
		}
	};

	private void updateVersion() {
		showCheckDialog();
		// Auto popup is off, so the listener below decides what to show. The listener is
		// registered before update starts the check, and the Wi-Fi-only limit is lifted so any
		// connection is used.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {

				// Only statuses 0, 1 and 3 get an update dialog or a toast; any other status just
				// closes the progress dialog.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mContext,
							updateInfo);
					break;
				case 1: // has no update
					MyToast.showShort(mContext,resources.getString(R.string.is_the_latest_version));
					break;
				case 3: // time out
					MyToast.showShort(mContext,resources.getString(R.string.ERR005));
					break;
				}
				checkingDialog.dismiss();

			}
		});
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);

	}

	private void showCheckDialog() {
		checkingDialog = new ProgressDialog(this.mContext);
		checkingDialog.setMessage(this.mContext.getResources().getString(R.string.check_the_update));
		// Neither back nor an outside tap can close it, so it stays up until the update listener
		// dismisses it.
		checkingDialog.setCanceledOnTouchOutside(false);
		checkingDialog.setCancelable(false);
		checkingDialog.show();
	}
}
