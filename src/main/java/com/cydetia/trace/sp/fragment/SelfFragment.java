/*
 * Builds the member "self" page and keeps it matched to the login state saved in preferences. A
 * non-empty "member_cardno" counts as logged in. onStart fills the header with a name and a code
 * image, or with a login prompt, and shows the destroy-code row only when "commpanyid" is stored.
 * One click listener routes every row: most rows open LoginActivity instead of their screen when
 * no card number is stored. Logout clears the header, the saved preferences and the database row,
 * then a handler closes the progress dialog. The points row loads the member on a worker thread
 * and opens its screen through a second handler.
 */
package com.cydetia.trace.sp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.trace.sp.ConsumptionRecordActivity;
import com.cydetia.trace.sp.MainActivity;
import com.cydetia.trace.sp.MyDestoryCodeActivity;
import com.cydetia.trace.sp.MyIntegralActivity;
import com.cydetia.trace.sp.MyWalletActivity;
import com.cydetia.trace.sp.PopularActivity;
import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.SelfAboutActivity;
import com.cydetia.trace.sp.SelfAccountManagerActivity;
import com.cydetia.trace.sp.SelfSetttingActivity;
import com.cydetia.trace.sp.TraceInfoActivity;
import com.cydetia.trace.sp.WinningRecordActivity;
import com.cydetia.trace.sp.application.ExitAplication;
import com.cydetia.trace.sp.base.BaseFragment;
import com.cydetia.trace.sp.bean.Member;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.cydetia.trace.sp.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

/**
 * The views are found in onCreateView, so onStart and the click listener rely on the layout having
 * been inflated first.
 */
public class SelfFragment extends BaseFragment {
	private static final String TAG = SelfFragment.class.getSimpleName();
	private View view;
	private FrameLayout self_fl;
	private CircleImageView caima;
	private Button salf_exit;
	private TextView self_home_name;
	//账户管理
	private RelativeLayout account_manager;
	//我的钱包
	private RelativeLayout self_my_wallet;
	//消费记录
	private RelativeLayout self_consumption_record;
	//中奖记录
	private RelativeLayout the_winning_record;
	/**
	 * The cast in onCreateView throws ClassCastException if the fragment is hosted by any activity
	 * other than MainActivity.
	 */
	private MainActivity mActivity;
	private Resources resources;
	/**
	 * This is the message code mhandler reacts to after a confirmed logout, and the only code it
	 * handles.
	 */
	private static final int Exit_Success = 0;
	private View circle;
	private LinearLayout ll_self_fragment;
	private RelativeLayout centerHeader;
	private RelativeLayout self_comment; // 我的评论
	private RelativeLayout self_collect; // 筛选收藏
	private RelativeLayout activity_list;// 活动列表
	private RelativeLayout self_destory_colorcode;
	private RelativeLayout self_setting; // 设置
	private RelativeLayout self_about;// 关于
	private RelativeLayout self_integral;
	
	
	/**
	 * A Handler built with no Looper binds to the thread that creates the fragment, so
	 * handleMessage runs on that thread's queue.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Exit_Success:
				DialogHelper.closeProgressDialog();
				MyToast.showShort(getActivity(), resources.getString(R.string.exit_login_success));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * This field is written by the worker thread in getMemberInfo and read later in handler, which
	 * passes it to the points screen.
	 */
	private Member member;
	private String name;
	private String phone_number;
	private String email;
	private Bitmap bitmap;
	private String memberLevel;
	/**
	 * The field is static, so every instance shares it, and each call to showMemberPicture
	 * replaces it with a new popup.
	 */
	public static PopupWindow selfPopupWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_self, container, false);
		mActivity = (MainActivity) this.getActivity();
		resources = mActivity.getResources();
		// centerHeader has to be found before init, because setTitleBar resizes it.
		centerHeader = (RelativeLayout) view.findViewById(R.id.centerHeader);
		// init must run before setListener, which dereferences every view field that init assigns.
		init(view);
		setListener();
		return view;
	}

	//初始化控件
	private void init(View view) {
	
		setTitleBar(view);
		salf_exit = (Button) view.findViewById(R.id.salf_exit);
		
		
		account_manager = (RelativeLayout) view.findViewById(R.id.account_manager);
		self_comment = (RelativeLayout) view.findViewById(R.id.self_comment); // 我的评论
		self_collect = (RelativeLayout) view.findViewById(R.id.self_collect); // 筛选收藏
		
		self_destory_colorcode=(RelativeLayout) view.findViewById(R.id.self_destory_colorcode);
		self_setting = (RelativeLayout) view.findViewById(R.id.self_setting); // 设置
		self_about = (RelativeLayout) view.findViewById(R.id.self_about); // 关于
		
		self_integral = (RelativeLayout) view.findViewById(R.id.self_integral);
		self_my_wallet = (RelativeLayout) view.findViewById(R.id.self_my_wallet);
		self_consumption_record = (RelativeLayout) view.findViewById(R.id.self_consumption_record);
		the_winning_record = (RelativeLayout) view.findViewById(R.id.the_winning_record);

		
		activity_list = (RelativeLayout) view.findViewById(R.id.activity_list); // 活动列表
	}

	@SuppressWarnings("deprecation")
	private void setTitleBar(View view) {

		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay();
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		// The header's height is half the screen width, so a 1080-pixel-wide screen gives a 1080
		// by 540 header.
		int height = metric.widthPixels / 2; // 屏幕宽度的一半
		// The params type has to match the layout class of centerHeader's parent.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		centerHeader.setLayoutParams(params);
		centerHeader.setGravity(Gravity.CENTER);
		ll_self_fragment = (LinearLayout) view.findViewById(R.id.ll_self_fragment);
		caima = (CircleImageView) view.findViewById(R.id.caima);
		self_fl = (FrameLayout) view.findViewById(R.id.self_fl);
		salf_exit = (Button) view.findViewById(R.id.salf_exit);
		self_home_name = (TextView) view.findViewById(R.id.self_home_name);
		circle = view.findViewById(R.id.self_circle);
	}

	/**
	 * If any of these ids is missing from fragment_self, the matching field is null and this
	 * method throws a NullPointerException.
	 */
	private void setListener() {

		caima.setOnClickListener(mClickListener);
		ll_self_fragment.setOnClickListener(mClickListener);
		account_manager.setOnClickListener(mClickListener);

		self_comment.setOnClickListener(mClickListener); // 我的评论
		self_collect.setOnClickListener(mClickListener); // 筛选收藏
		self_destory_colorcode.setOnClickListener(mClickListener);
		self_setting.setOnClickListener(mClickListener); // 设置
		self_about.setOnClickListener(mClickListener); // 关于
		
		salf_exit.setOnClickListener(mClickListener);
		
		self_integral.setOnClickListener(mClickListener);
		self_my_wallet.setOnClickListener(mClickListener);
		self_consumption_record.setOnClickListener(mClickListener);
		the_winning_record.setOnClickListener(mClickListener);
		activity_list.setOnClickListener(mClickListener);// 活动列表
	}

	private android.view.View.OnClickListener mClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both locals read the same key, so each holds the stored card number, or "" when
			// logged out.
			String memberNo = Cfg.loadStr(getActivity(), "member_cardno", "");
			String cardNo = Cfg.loadStr(getActivity(), "member_cardno", "");
			switch (v.getId()) {
			// When logged in, the stored code image opens full screen in a popup.
			case R.id.caima:
				// 点击了彩码图标
			
				if (isLoggedIn()) {
					Lg.i(TAG, "\u70b9\u51fb\u5f69\u7801\u56fe\u6807,\u767b\u5f55\u4e86,\u4e0d\u54cd\u5e94!");
					showMemberPicture(Cfg.loadStr(mActivity, "member_codimg", ""));
				} else {
					Lg.i(TAG, "\u70b9\u51fb\u6635\u79f0,\u6ca1\u6709\u767b\u5f55,\u8df3\u8f6c\u5230\u767b\u5f55\u9875\u9762!");
					jump2LoginActivity();
				}
				break;
			// The nickname area acts only when logged out, by sending the user to the login
			// screen.
			case R.id.ll_self_fragment:
				// 点击了昵称
				if (isLoggedIn()) {
					Lg.i(TAG, "\u70b9\u51fb\u6635\u79f0,\u767b\u5f55\u4e86,\u4e0d\u54cd\u5e94!");
				} else {
					Lg.i(TAG, "\u70b9\u51fb\u6635\u79f0,\u6ca1\u6709\u767b\u5f55,\u8df3\u8f6c\u5230\u767b\u5f55\u9875\u9762!");
					jump2LoginActivity();
				}

				break;
			case R.id.account_manager:
				if (isLoggedIn()) {
					startActivity(new Intent(getActivity(), SelfAccountManagerActivity.class));
				} else {
					jump2LoginActivity();
				}

				break;

			case R.id.self_comment: // 我的评论
				if (isLoggedIn()) {
					// The page URL is the constant, then the card number, then "&param.isback=1";
					// card "A1" gives MY_COMMENT + "A1&param.isback=1".
					TraceInfoActivity.actionStart(getActivity(), "001", FinalConstant.MY_COMMENT + cardNo + "&param.isback=1", resources.getString(R.string.self_comment));
				} else {
					jump2LoginActivity();
				}
				break;
			case R.id.self_collect: // 筛选收藏
				// This row has no login check, so when logged out the URL carries an empty card
				// number.
				TraceInfoActivity.actionStart(getActivity(), "001", FinalConstant.MY_COLLECT + memberNo + "&param.isback=1", resources.getString(R.string.self_collect));
				break;
			case R.id.self_destory_colorcode:
				
				// The row can only be tapped when checkUserPermission has made it visible, which
				// requires a stored "commpanyid".
				startActivity(new Intent(getActivity(), MyDestoryCodeActivity.class));
				break;
			case R.id.self_setting: // 设置
				startActivity(new Intent(getActivity(), SelfSetttingActivity.class));
				break;
			case R.id.self_about: // 关于
				startActivity(new Intent(getActivity(), SelfAboutActivity.class));
				break;
			case R.id.salf_exit: // 退出登录
				exitLogin();
				break;
			// 可以点击展现积分,跳转到自己的积分界面
			case R.id.self_integral:
				// 从数据库读取会员信息后跳转到我的积分界面
				if (isLoggedIn()) {
					// Navigation happens later, through handler, once the database query finishes.
					getMemberInfo();
				} else {
					jump2LoginActivity();
				}

				break;
			case R.id.self_my_wallet:
				if (isLoggedIn()) {
					MyWalletActivity.actionStart(getActivity(), memberNo);
				} else {
					jump2LoginActivity();
				}
				break;
			// 消费记录界面
			case R.id.self_consumption_record:
				if (isLoggedIn()) {
					ConsumptionRecordActivity.actionStart(getActivity(), memberNo);
				} else {
					jump2LoginActivity();
				}
				break;
			case R.id.the_winning_record:
				// 中奖记录
				WinningRecordActivity.actionStart(getActivity());
				break;
			case R.id.activity_list: // 活动列表
				PopularActivity.actionStart(getActivity());
				break;

			}
		}

	};

	/**
	 * Only button index 0 of the confirm dialog logs out; any other index leaves all state as it
	 * was.
	 */
	private void exitLogin() {

		DialogHelper.showConfirmDialog(getActivity(), resources.getString(R.string.confirm_the_exit), null, new DialogHelper.CallBack() {

			@Override
			public void onPressButton(int buttonIndex) {
				switch (buttonIndex) {
				case 0:
					// 将本地的会员信息清空
					DialogHelper.showProgressDialog(mActivity, resources.getString(R.string.is_out_of));
					// The card number is read before clearSharePerenceData removes it, since it is
					// still needed to delete the member's database row.
					String cardNo = Cfg.loadStr(getActivity(), "member_cardno", "");
					// 修改布局中元素的对应的显示
					// 把头像的圆圈和彩码图标取消显示
					circle.setVisibility(View.GONE);

					caima.setVisibility(View.GONE);
					// The placeholder background set here is replaced by a transparent one in
					// checkLoginRight on the next login.
					self_fl.setBackgroundResource(R.drawable.self_caima);
					self_fl.setVisibility(View.VISIBLE);
					salf_exit.setVisibility(View.GONE);
					ll_self_fragment.setVisibility(View.VISIBLE);
					self_home_name.setText(R.string.immediately_login);
					// 同时把本地的SharePreference文件中的数据和数据库中的会员数据清空
					String commpanyid = Cfg.loadStr(getActivity(), "commpanyid", "");
					clearSharePerenceData();
					DbAdapter.getInstance(getActivity()).deleteByVipCardNo(cardNo);
					// This runs after the preferences are cleared, so "commpanyid" is gone and the
					// destroy-code row gets hidden.
					checkUserPermission();
					// The progress dialog shown above stays open until mhandler handles this
					// message, which then shows the success toast.
					mhandler.sendEmptyMessage(Exit_Success);
					Lg.i(TAG, "\u9000\u51fa\u767b\u5f55\u65f6\u5019,\u6e05\u7a7a\u4e86\u672c\u5730sharePerference\u6587\u4ef6\u4e2d\u7684\u6570\u636e\u548c\u6570\u636e\u5e93\u4e2d\u7684\u6570\u636e!");
					break;
				default:
					break;
				}
			}

		});
	}

	//清除本地保存在sharePerence中的数据
	private void clearSharePerenceData() {
		// Removing "member_cardno" is what makes isLoggedIn() return false from now on.
		Cfg.deleteStr(getActivity(), "member_cardno");
		Cfg.deleteStr(getActivity(), "member_nickname");
		Cfg.deleteStr(getActivity(), "vietype");
		Cfg.deleteStr(getActivity(), "member_codimg");
		Cfg.deleteStr(getActivity(), "commpanyid");
		Cfg.deleteStr(getActivity(), "user_permissions");
		Cfg.deleteStr(getActivity(), "tokenId");
		Cfg.deleteStr(getActivity(), "difference");
		Cfg.deleteStr(getActivity(), "member_level");
		Cfg.deleteStr(getActivity(), "phone_number");
		Cfg.deleteStr(getActivity(), "email");
	}

	//检测是否登录
	private boolean isLoggedIn() {
		String cardNo = Cfg.loadStr(getActivity(), "member_cardno", "");
		Lg.i(TAG, "vipdCaedCode=" + cardNo);
		if (cardNo.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	//跳转到登录界面
	private void jump2LoginActivity() {
		// Request code 2 is used for the login screen; when this fragment starts again, onStart
		// refreshes the header from whatever login stored.
		startActivityForResult(new Intent(getActivity(), com.cydetia.trace.sp.LoginActivity.class), 2);
	}

	@Override
	public void onStart() {
		super.onStart();
		Lg.i(TAG, "onStart");
		checkLoginRight();
		checkUserPermission();
	}

	/**
	 * The header shows the first non-empty value among nickname, phone number and email; if all
	 * three are empty, the header text is left as it was.
	 */
	private void checkLoginRight() {

		String cardNo = Cfg.loadStr(getActivity(), "member_cardno", "");
		Lg.i(TAG, "isLogin=" + cardNo);
		if (!cardNo.equals("")) {

			name = Cfg.loadStr(getActivity(), "member_nickname", "");
			memberLevel = Cfg.loadStr(mActivity, "member_level", "");
			phone_number = Cfg.loadStr(mActivity, "phone_number", "");
			email = Cfg.loadStr(mActivity, "email", "");
			
			// A transparent background removes the placeholder that logout puts on self_fl.
			self_fl.setBackgroundResource(R.color.transparent);
			if (!"".equals(name)) {
				// 如果有姓名，显示姓名
				self_home_name.setText(name);
			} else if (!"".equals(phone_number)) {
				// 如果没东西，就显示电话号码，显示phone_number
				self_home_name.setText(phone_number);
			} else if (!"".equals(email)) {
				// 如果电话号码都没有，显示邮箱
				self_home_name.setText(email);
			}
			salf_exit.setVisibility(View.VISIBLE);
			
			showCaima(view);
		} else {
			// Logged-out state: the login prompt replaces the name, and the exit button is hidden
			// but still takes up its space.
			ll_self_fragment.setVisibility(View.VISIBLE);// 显示立即登录的按钮
			self_home_name.setText(R.string.immediately_login);
			salf_exit.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 查看用户会否有销毁彩码的权限
	 */
	private void checkUserPermission() {

		String companyId = Cfg.loadStr(getActivity(), "commpanyid", "");
		Lg.i(TAG, "companyId=" + companyId);
		if(!companyId.equals("")) {
			self_destory_colorcode.setVisibility(View.VISIBLE);
		}else {
			self_destory_colorcode.setVisibility(View.GONE);
		}
	}

	private void showCaima(View view) {

		String url = Cfg.loadStr(getActivity(), "member_codimg", "");
		// The default code drawable is shown while loading, for an empty URL and on failure, and
		// results are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.news_defaultcaima)
				.showImageForEmptyUri(R.drawable.news_defaultcaima).showImageOnFail(R.drawable.news_defaultcaima).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();
		Log.i(TAG, "url=" + url);
		// With no stored URL, only the drawable is replaced; the visibility of the icon and its
		// circle is left as it was.
		if (!url.equals("")) {
			ExitAplication.imageLoader.displayImage(url, caima, options);
			caima.setVisibility(View.VISIBLE);
			circle.setVisibility(View.VISIBLE);
			Log.i(TAG, "\u52a0\u8f7d\u5e76\u663e\u793a\u5f69\u7801\u56fe\u6807!");
		} else {
			caima.setImageResource(R.drawable.self_caima);
		}

	}

	//从数据库中获取会员数据,再把该对象传递到积分界面中显示.
	private void getMemberInfo() {
		// The database query runs off the calling thread, and its result comes back through the
		// member field and a message to handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				member = DbAdapter.getInstance(mActivity).queryMember();
				// The message code is 0, but handler ignores msg.what and reacts to any message.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * If queryMember returns null, the tap does nothing: no screen opens and no message is shown.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (member != null) {
				MyIntegralActivity.actionStart(mActivity, member);
			}
		}

	};

	//显示会员图片
	public void showMemberPicture(String url) {
		// Each call inflates a new full-screen popup centered in the window of the code icon, and
		// the result is kept in the static field.
		View showView = null;
		showView = mActivity.getLayoutInflater().inflate(R.layout.show_memberpicture, null);
		ImageView member_iv = (ImageView) showView.findViewById(R.id.iv_memberpicture);
		selfPopupWindow = new PopupWindow(showView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		selfPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		selfPopupWindow.setOutsideTouchable(true);
		selfPopupWindow.showAtLocation(caima, Gravity.CENTER, 0, 0);
		selfPopupWindow.setFocusable(true);
		// 使点击屏幕其他地方消失
		showView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selfPopupWindow.dismiss();
			}
		});
		// fail_qua is shown while loading, for an empty URL and on a failed load.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.fail_qua).showImageForEmptyUri(R.drawable.fail_qua)
				.showImageOnFail(R.drawable.fail_qua).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
		ExitAplication.imageLoader.displayImage(url, member_iv, options);
	}

	/**
	 * The page-start here pairs with the page-end in onPause, so each visible period of this
	 * fragment is reported under TAG.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计埋点的Fragment名称
		Lg.i(TAG, "MobclickAgent.onPageStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 保存埋点数据到本地
		Lg.i(TAG, "MobclickAgent.onPageEnd");
	}

}
