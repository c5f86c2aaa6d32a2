/*
 * Shows the locally stored history of code-vanishing bills for the saved company, split into a
 * failed tab (shown first) and a succeeded tab, and lets the user resend failed bills or delete
 * succeeded ones. Database reads, the bulk delete and post-response updates run on plain worker
 * threads, which report back only by posting a what code to mhandler; mhandler then closes the
 * progress dialog and redraws on the main thread. The text of descode_history_edit doubles as a
 * mode switch read by mClickListener. Hadapter's selection list must stay index-aligned with
 * SuccessVanishCodeList so that deletes and row taps hit the right bill. One AlertDialog, built
 * once, is reconfigured to report the outcome of each resend.
 */
package com.cydetia.trace.sp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.adapter.DestoryCodeHistoryAdapter;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.DestoryActivateHistoryEntity;
import com.cydetia.trace.sp.bean.VanishActicateCodeResponse;
import com.cydetia.trace.sp.bean.VanishActivateCodeRequest;
import com.cydetia.trace.sp.bean.VanishCodeBean;
import com.cydetia.trace.sp.bean.VanishCodeRequestBean;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.ACache;
import com.cydetia.trace.sp.common.utils.AppManager;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * 
* 类名称：DestorycodeHistoryActivity 
* @Description: 消码历史 界面
 */
public class DestoryCodeHistoryActivity extends BaseActivity {
	private Context hcontext;

	private LinearLayout left;
	private RadioGroup descode_history_radiogroup;// 历史记录切换按钮组
	private ArrayList<DestoryActivateHistoryEntity> SuccessVanishCodeList;// 获取数据库中 消码成功的列表数据
	private ArrayList<DestoryActivateHistoryEntity> failVanishCodeList;// 获取数据库中 消码失败列表数据
	private DestoryCodeHistoryAdapter Hadapter;

	private String vipCardNo = null;
	private String companyId = null;
	private String tokenId = null;

	private String url;// 网络请求链接
	private ACache mACache;// 本地消码失败查询结果缓存数据
	private DbAdapter mDbAdapter; // 数据库 适配器
	/**
	 * Snapshot of the selection taken just before select-all, so that cancelling or backing out of
	 * the delete-all prompt can restore it through dialogCancel.
	 */
	private ArrayList<Boolean> mlBooleans;// 保存消码成功列表数据的选择状态 用于多选以及取消操作

	/**
	 * Decides whether a row tap opens details and which list getData reloads after the success
	 * dialog's OK is tapped.
	 */
	private boolean successFlag = false;// 判断是否处于成功记录
	private TextView descode_history_edit;// 切换编辑全选
	private LinearLayout destorycode_history_bottom;
	private TextView destorycode_history_delete_all;// 全选按钮
	private TextView destorycode_history_delete;// 删除按钮

	private Resources resources;
	private TextView destorycode_ok;// 首次消码成功弹框的确定按钮
	/**
	 * Used only inside the delete case as a found-a-selection marker, and reset to 0 there before
	 * rows are removed, so it is 0 between clicks.
	 */
	private int count = 0;// 设置消码成功列表的选择次数
	private ListView descode_history_listview = null;// 消码历史列表的初始化
	private LinearLayout empty;// 消码列表的为空时显示的视图

	/**
	 * These five values are what codes for mhandler: the two page codes choose which list to draw
	 * once loading ends, and the others report resend or delete outcomes.
	 */
	private static final int SuccesPage = 0;// 成功记录界面
	private static final int FailPage = 1;// 失败记录界面
	private static final int SuccesDescode = 2;// 重消成功记录 即成功绑定被 重消的条码
	private static final int FailDescode = 3;// 重消失败记录
	private static final int DeleteDescode = 4;// 删除成功后续的操作流程
	private String TAG = DestoryCodeHistoryActivity.class.getSimpleName();// 打印调试标记
	/**
	 * True while the succeeded list is not in delete-selection mode; being static, its value is
	 * shared by every instance of this activity and outlives any one of them.
	 */
	private static boolean editFlag = true;

	// ******（消码入口）重新消码相关
	private TextView mConfirm;
	private TextView agdinVinishCode;// 重新消码
	/**
	 * Parsed body of the most recent resend reply.
	 */
	private VanishActicateCodeResponse mResponse;
	private VanishCodeRequestBean mBean;// 请求链接的封装对象
	private TextView mMessage;// 消码成功或失败的提示
	private ImageView mIvIcon;// 消码成功或失败的图标
	private View mDialogView;
	private AlertDialog mDialog;
	private AlertDialog.Builder builder;// 首次消码成功或者失败展示的弹框,含查看详情
	// ****

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.resources = getResources();
		setContentView(R.layout.activity_destorycode_history);
		hcontext = this;
		mDbAdapter = DbAdapter.getInstance(hcontext);// 数据库初始化
		mACache = ACache.get(hcontext, FinalConstant.FAIL_COLORCODE_PATH);// 缓存初始化
		companyId = Cfg.loadStr(this, "commpanyid", "");
		initView();
		setListener();
		// successFlag is still false here, so the failed records are read first; companyId must
		// already be loaded because every query filters by it.
		getData(successFlag, FailPage);// 默认进入到失败的记录界面
	}

	/**
	 * Description: 控件初始化加载
	 */
	private void initView() {
		// initDialog has to run before setListener, which attaches dClickListener to buttons that
		// exist only once the dialog layout is inflated.
		initDialog();// 弹框初始化
		left = (LinearLayout) findViewById(R.id.descode_history_left);
		descode_history_radiogroup = (RadioGroup) findViewById(R.id.descode_history_radiogroup);
		descode_history_edit = (TextView) findViewById(R.id.descode_history_edit);
		destorycode_history_bottom = (LinearLayout) findViewById(R.id.destorycode_history_bottom);
		destorycode_history_delete_all = (TextView) findViewById(R.id.destorycode_history_delete_all);
		destorycode_history_delete = (TextView) findViewById(R.id.destorycode_history_delete);
		descode_history_listview = (ListView) findViewById(R.id.descode_history_listview);
		empty = (LinearLayout) findViewById(R.id.destorycode_history_listview_emptyView);
		descode_history_listview.setEmptyView(empty);// 控件显示效果控制
		Hadapter = new DestoryCodeHistoryAdapter(hcontext);// 历史记录数据适配器
		descode_history_listview.setAdapter(Hadapter);// 适配器填充
	}

	private void setListener() {
		descode_history_listview.setOnItemClickListener(dlistener);// 列表item监听
		descode_history_edit.setOnClickListener(mClickListener);
		left.setOnClickListener(mClickListener);
		destorycode_history_delete.setOnClickListener(mClickListener);
		destorycode_history_delete_all.setOnClickListener(mClickListener);
		mConfirm.setOnClickListener(dClickListener);
		agdinVinishCode.setOnClickListener(dClickListener);
		destorycode_ok.setOnClickListener(dClickListener);
		// 顶上的切换失败记录或者成功记录的按钮
		descode_history_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Switching to the failed tab leaves any delete-selection mode and redraws the
				// failed list already held in memory, without a database read; the succeeded tab
				// always reloads through getData.
				if (R.id.descode_history_failbutton == id) {
					successFlag = false;
					if (!editFlag) {
						destorycode_history_bottom.setVisibility(View.GONE);
						editFlag = true;
					}
					showFailDescodeData();
				} else if (R.id.descode_history_succesbutton == id) {
					successFlag = true;
					getData(successFlag, SuccesPage);
				}
			}
		});
	}

	/**
	 * Description: 首次消码成功或者失败弹框，提示查看详情
	 */
	private void initDialog() {
		mDialogView = getLayoutInflater().inflate(R.layout.dialog_destotycode, null);
		LinearLayout ll_descode = (LinearLayout) mDialogView.findViewById(R.id.ll_descode);
		// The detail area and both cancel and again buttons start hidden; successDescode and
		// failDescode choose the visible buttons before each show.
		ll_descode.setVisibility(View.GONE);
		mConfirm = (TextView) mDialogView.findViewById(R.id.dialog_destorycode_confirm);
		destorycode_ok = (TextView) mDialogView.findViewById(R.id.dialog_destorycode_ok);
		agdinVinishCode = (TextView) mDialogView.findViewById(R.id.dialog_destorycode_looketails);
		mMessage = (TextView) mDialogView.findViewById(R.id.dialog_destorycode_message);
		mIvIcon = (ImageView) mDialogView.findViewById(R.id.dialog_destorycode_icon);
		mConfirm.setVisibility(View.GONE);
		agdinVinishCode.setVisibility(View.GONE);
		builder = new AlertDialog.Builder(hcontext);
		// The dialog is created once with the inflated view, so every later show reuses the same
		// views.
		mDialog = builder.create();
		mDialog.setView(mDialogView);
	}

	/**
	 * Description: 打开消码历史记录列表界面时，加载相关加载已消失败的商品条码
	 * 
	 * @param success
	 *            标志已消成功的商品条码，true 成功，false 失败
	 * @param what
	 *            handler的类型值
	 */
	private void getData(final boolean success, final int what) {
		// The progress dialog stays up until mhandler handles the posted message, since
		// handleMessage closes it for any code.
		DialogHelper.showProgressDialog(hcontext, resources.getString(R.string.loading));// 显示正在加载
		new Thread() {

			@Override
			public void run() {
				// The list field is assigned before the message is posted, so the redraw sees the
				// fresh result; the status argument (0 on this branch, 1 on the other) matches the
				// field being filled.
				if (success) {// 标志已消成功的商品条码
					// 查询数据库中所有成功的消码历史记录
					SuccessVanishCodeList = mDbAdapter.selectVanishActivateHistory(
							"DestoryCode_History", 0, companyId);
					mhandler.sendEmptyMessage(what);// 发送消息,通知主线程完成数据刷新
					Lg.i(TAG, "加载失败的消码数据--->" + "SuccessVanishCodeList==" + SuccessVanishCodeList);
				} else {
					// 查询数据库中所有消码失败的最新数据
					failVanishCodeList = mDbAdapter.selectVanishActivateHistory(
							"DestoryCode_History", 1, companyId);
					mhandler.sendEmptyMessage(what);// 发送消息通知主线程，完成数据刷新
					Lg.i(TAG, "加载失败的消码数据--->" + "failVanishCodeList==" + failVanishCodeList);
				}

			}
		}.start();// 开启子线程
	}

	/**
	 * Description: 展示消码失败列表界面
	 */
	private void showFailDescodeData() {
		// With no failed rows the edit button is hidden, so no resend can start from it; otherwise
		// its text becomes the resend label, which mClickListener matches to start a network
		// resend.
		if (failVanishCodeList == null || failVanishCodeList.size() == 0) {
			descode_history_edit.setVisibility(View.GONE);// 列表无数据 隐藏编辑按钮
			Hadapter.setmList(null);
		} else {
			descode_history_edit.setVisibility(View.VISIBLE);
			descode_history_edit.setText(resources.getString(R.string.again_destorycode_goods));// 重消相关
			Hadapter.setFlag(false);
			Hadapter.setFail(true);// 切换编辑

			// 显示失败条码信息
			Hadapter.setmList(failVanishCodeList);
		}
		Hadapter.notifyDataSetChanged();
	}

	/**
	 * Description: 展示消码成功列表界面
	 */
	private void showSuccessDescodeData() {
		if (SuccessVanishCodeList == null || SuccessVanishCodeList.size() == 0) {
			descode_history_edit.setVisibility(View.GONE);
			Hadapter.setmList(null);
		} else {
			descode_history_edit.setVisibility(View.VISIBLE);
			// Loading the succeeded list always resets to non-edit mode, labelled histort_edit so
			// the next tap enters delete selection.
			descode_history_edit.setText(resources.getString(R.string.histort_edit));
			editFlag = true;
			Hadapter.setFlag(false);
			Hadapter.setFail(false);
			Hadapter.setmList(SuccessVanishCodeList);
		}
		Hadapter.notifyDataSetChanged();// 刷新列表数据
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.descode_history_edit:
				// The button's current label picks the action: histort_edit enters selection,
				// histort_cancel leaves it, and the resend label (set only by showFailDescodeData)
				// starts a resend; any other text does nothing.
				if (resources.getString(R.string.histort_edit).equals(descode_history_edit.getText())) {
					Lg.i(TAG, "点击编辑按钮,切换到  取消   状态");
					// 编辑点击,进入删除编辑状态
					showDeleteDialog();
				} else if (resources.getString(R.string.histort_cancel).equals(descode_history_edit.getText())) {
					Lg.i(TAG, "点击取消按钮,切换到   编辑   的状态");
					// 取消点击,退出删除编辑状态
					cancelDeleteDialog();
				} else if (resources.getString(R.string.again_destorycode_goods).equals(
						descode_history_edit.getText())) {

					// Without a connection only a toast is shown and nothing is queued for later.
					if (CheckNetwork.isNetworkConnected(hcontext)) {// 判断当前网络状态
						Lg.i(TAG, "联网消码~");
						VanishCodeRequest();// 联网重消
					} else {
						Lg.i(TAG, "没有网络~");
						MyToast.showLong(hcontext, R.string.ERR004);
					}
				}
				break;
			case R.id.descode_history_left:
				// Leaving edit mode first resets the static editFlag, which would otherwise stay
				// false for the next instance of this screen.
				if (!editFlag)
					cancelDeleteDialog();
				AppManager.getAppManager().finishActivity(DestoryCodeHistoryActivity.this);
				break;

			case R.id.destorycode_history_delete:
				int size = Hadapter.getmSelect().size();
				Log.d(TAG, "---history size ---" + size + "1");
				// This first pass only checks whether anything is selected, stopping at the first
				// true flag.
				for (int j = 0; j < size; j++) {
					if (Hadapter.getmSelect().get(j)) {
						count = 1;
						break;
					}
				}
				if (count == 1) {
					count = 0;
					// Removing from the end keeps the indices of unvisited rows valid: with rows 1
					// and 3 of five selected, removing 3 first leaves row 1 in place, whereas
					// removing 1 first would shift the old row 3 to index 2. Each hit removes the
					// database row, the list entry and the selection flag at the same index,
					// keeping them aligned.
					for (int i = size - 1; i >= 0; i--) {
						if (Hadapter.getmSelect().get(i)) {
							Lg.i(TAG, "---Descodehistory delete ---" + i);
							mDbAdapter.deleteByBillsNo("DestoryCode_History", SuccessVanishCodeList
									.get(i).getBillsNo());// 删除数据库中相应条码的信息
						
							SuccessVanishCodeList.remove(i);
							Hadapter.getmSelect().remove(i);
					
						}
					}
					// Once every row is gone, edit mode ends and the edit button hides because
					// nothing is left to edit.
					if (SuccessVanishCodeList.size() == 0) {
						editFlag = true;
						destorycode_history_bottom.setVisibility(View.GONE);
						descode_history_edit.setVisibility(View.GONE);
					}
					Hadapter.notifyDataSetChanged();
					MyToast.showLong(hcontext, resources.getString(R.string.delete_success));
				} else {
					MyToast.showLong(hcontext, resources.getString(R.string.select_delete_content));
				}
				break;
			case R.id.destorycode_history_delete_all:
				// Every row is marked selected for the prompt, but the prior flags are copied
				// first so that a cancel can put them back.
				mlBooleans = new ArrayList<Boolean>();
				for (int i = 0; i < Hadapter.getmSelect().size(); i++) {
					mlBooleans.add(Hadapter.getmSelect().get(i));
					Hadapter.getmSelect().set(i, true);
				}
				Hadapter.notifyDataSetInvalidated();
				DialogHelper.deleteAll = true;
				// Confirm deletes every succeeded record of the company in the database, not only
				// the rows shown, and the success toast appears as soon as confirm is tapped,
				// before the worker thread finishes.
				DialogHelper.showDeleteDialog(hcontext, new DialogHelper.DialogCallBack() {
					@Override
					public void setOnConfrimListener() {
						deleteSuccessDesCode();
						MyToast.showLong(hcontext, resources.getString(R.string.delete_success));
					}

					@Override
					public void setOnCancelListener() {
						Lg.i(TAG, "点击取消全部删除");
						dialogCancel();
					}

					@Override
					public void setOnBackListener() {
						dialogCancel();
					}
				});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Description: 首次消码成功 或者失败 查看详情的点击事件
	 */
	private View.OnClickListener dClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// OK is shown only in the success dialog; after it closes, the records are read again
			// so that rows changed by againVanishCode come from the database. With successFlag
			// false, this reloads the failed list.
			case R.id.dialog_destorycode_ok:
				mDialog.dismiss();
				getData(successFlag, FailPage);
				break;
			case R.id.dialog_destorycode_confirm:
				mDialog.dismiss();
				break;
			// failDescode labels this button "again", so tapping it repeats the whole resend with
			// the current failed list.
			case R.id.dialog_destorycode_looketails:
				mDialog.dismiss();
				if (CheckNetwork.isNetworkConnected(hcontext)) {// 判断当前网络状态
					VanishCodeRequest();// 联网重消
				} else {
					MyToast.showLong(hcontext, R.string.ERR004);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Description: 查看详情，重新消码 网络请求
	 */
	private void VanishCodeRequest() {
		// 请求消码 弹框---（消码入口）
		DialogHelper.showProgressDialog(hcontext, resources.getString(R.string.again_destorycode_goods_ing));
		/*--------------------------------------
		 * 有网络情况下
		 *-------------------------------------*/
		new BaseService(hcontext);
		// 构造请求网络参数
		List<VanishActivateCodeRequest> codeRequests = new ArrayList<VanishActivateCodeRequest>();
		vipCardNo = Cfg.loadStr(this, "member_cardno", "");
		Lg.i(TAG, "==vipCardNo==" + vipCardNo + "==companyId==" + companyId);
		mBean = new VanishCodeRequestBean();
		// One request is built per failed bill. Its code list is read from mACache under the bill
		// number and parsed as a JSON string array, and it carries the company, the saved member
		// card number, the bill's time and type "1". For example, two failed bills give a billses
		// list of two entries in the posted JSON.
		for (int i = 0; i < failVanishCodeList.size(); i++) {
			// 消码失败数据的查询
			String failLists = mACache.getAsString(failVanishCodeList.get(i).getBillsNo());
			Lg.i(TAG, "====" + failLists);
			ArrayList<String> mList = AbJsonUtil.fromJson(failLists, new TypeToken<ArrayList<String>>() {
			});
			VanishActivateCodeRequest codeRequest = new VanishActivateCodeRequest();
			codeRequest.setBillsNo(failVanishCodeList.get(i).getBillsNo());
			codeRequest.setCompanyId(companyId);
			codeRequest.setCreateTime(failVanishCodeList.get(i).getTime());
			codeRequest.setType("1");
			codeRequest.setVipCardNo(vipCardNo);
			codeRequest.setCcNos(mList);
			codeRequests.add(codeRequest);
		}
		mBean.setBillses(codeRequests);

		String params = AbJsonUtil.toJson(mBean);
		Lg.i(TAG, "---上传的参数params---" + params);

		url = FinalConstant.VANISHCODE;// 重消
		Lg.i(TAG, "---请求重新消码url---" + url);

		tokenId = Cfg.loadStr(this, "tokenId", "");
		Lg.i(TAG, "---请求重新消码,访问服务器--");
		AsyncHttpWrappe.post(this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Only a 200 reply whose result status is "0" leads to per-bill processing; any
				// other status, or a failed connection, posts FailDescode so that the failure
				// dialog appears.
				if (statusCode == HttpStatus.SC_OK) {
					mResponse = AbJsonUtil.fromJson(response.toString(), VanishActicateCodeResponse.class);
					Lg.i(TAG, "---请求重新消码,返回结果--" + mResponse);
					List<VanishCodeBean> Billslist = new ArrayList<VanishCodeBean>();
					Lg.i(TAG, "---mResponse.getResultMessage().getStatus()--"
							+ mResponse.getResultMessage().getStatus());
					if ("0".equals(mResponse.getResultMessage().getStatus())) {
						Lg.i(TAG, "有处理成功的单据");
						Billslist = mResponse.getResultData().getBillses();
						Lg.i(TAG, "Billslist==" + Billslist.toString());
						againVanishCode(Billslist);
					} else {
						Lg.i(TAG, "重新消码--->无任何处理成功的单据~");
						mhandler.sendEmptyMessage(FailDescode);
					}

				} else {
					Lg.i(TAG, "重新消码--->有网络情况下,访问服务器失败~");
					mhandler.sendEmptyMessage(FailDescode);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Lg.i(TAG, "Throwable=" + throwable + "\n errorResponse=" + errorResponse);
				mhandler.sendEmptyMessage(FailDescode);
				Lg.i(TAG, "重新消码--->有网络情况下,连接服务器出错~");

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A body that is not JSON, such as an error page, is handled the same way.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
	}

	/**
	 * Description: 重新消码成功处理
	 * 
	 * @param Billslist
	 *            消码请求之后 服务器返回的结果集
	 */
	private void againVanishCode(final List<VanishCodeBean> Billslist) {
		Lg.i(TAG, "在访问服务器成功的前提下,进一步针对服务器返回的结果进行处理");
		new Thread() {

			@Override
			public void run() {
				// Each returned bill with status "0" is matched by bill number against every
				// failed record, and each match's database row is updated with that record's fail
				// count as a string. If the reply lists bill A with "0" and bill B with "1", only
				// A's row changes.
				for (int i = 0; i < Billslist.size(); i++) {
					if ("0".equals(Billslist.get(i).getStatus())) {
						Lg.i(TAG, "对返回结果中,成功消码的数据进行处理");
						String vbillsNO = Billslist.get(i).getBillsNo();
						for (DestoryActivateHistoryEntity destoryActivateHistoryEntity : failVanishCodeList) {
							if (destoryActivateHistoryEntity.getBillsNo().equals(vbillsNO)) {
								mDbAdapter.updateVanishHistoryByBillsNo("DestoryCode_History",
										vbillsNO, destoryActivateHistoryEntity.getFailNum() + "");

							}
						}
					}
				}
				// SuccesDescode is posted after the loop however many bills matched, even none.
				mhandler.sendEmptyMessage(SuccesDescode);
			}

		}.start();
	}

	/**
	 * Description: 删除消码成功的记录
	 */
	private void deleteSuccessDesCode() {
		// 弹框弹框，正在删除
		DialogHelper.showProgressDialog(hcontext, resources.getString(R.string.deleteing));
		new Thread() {
			@Override
			public void run() {
				Lg.i(TAG, "子线程删除操作中");
				// 在数据库中删除所有消码历史
				mDbAdapter.deleteAllDesCode("DestoryCode_History", companyId);
				mhandler.sendEmptyMessage(DeleteDescode);
			}

		}.start();
	}

	/**
	 * Description: 重新消码成功后，弹框通知
	 */
	private void successDescode() {
		// The shared dialog views still hold the previous outcome's icon, text and buttons, so
		// each is set again before every show.
		mMessage.setText(R.string.destorycode_success_hint);
		mIvIcon.setImageResource(R.drawable.vanish_sucess);
		mConfirm.setVisibility(View.GONE);// 成功隐藏取消按钮
		agdinVinishCode.setVisibility(View.GONE);// 成功隐藏重新消码按钮
		destorycode_ok.setVisibility(View.VISIBLE);// 成功直接展示 确定处理成功按钮
		mDialog.show();
	}

	/**
	 * Description: 重新消码失败后，弹框通知
	 */
	private void failDescode() {
		mIvIcon.setImageResource(R.drawable.vanish_fail);
		mMessage.setText(R.string.destorycode_fail);// 消码失败提示
		mConfirm.setVisibility(View.VISIBLE);// 取消按钮
		agdinVinishCode.setVisibility(View.VISIBLE);// 重新消码按钮
		// Tapping this button routes through dClickListener back into VanishCodeRequest.
		agdinVinishCode.setText(R.string.again);// 按钮名称--重新消码
		mDialog.show();
	}

	/**
	 * Description: 消码成功单据全部删除完毕处理，界面刷新
	 */
	private void showUi() {
		destorycode_history_bottom.setVisibility(View.GONE);
		// Calling removeAll with the list itself empties it, and the same is done to the selection
		// list, so both stay aligned at size zero while the adapter keeps the same list object.
		SuccessVanishCodeList.removeAll(SuccessVanishCodeList);
		Hadapter.getmSelect().removeAll(Hadapter.getmSelect());
		Hadapter.setFlag(false);
		editFlag = true;
		descode_history_edit.setVisibility(View.GONE);
		Hadapter.notifyDataSetChanged();
	}

	/**
	 * Built with the no-argument Handler constructor during activity construction, so it binds to
	 * the main thread's looper and handleMessage runs where views may be touched.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog first, so each worker or network path that
			// opened one ends it simply by posting any code.
			DialogHelper.closeProgressDialog();
			switch (msg.what) {
			case SuccesPage:// 进入成功标签
				Lg.i(TAG, "SuccesPage");
				showSuccessDescodeData();
				break;
			case FailPage:// 进入失败标签
				Lg.i(TAG, "FailPage");
				showFailDescodeData();
				break;
			case SuccesDescode:// 重消成功
				Lg.i(TAG, "SuccesDescode");
				successDescode();
				break;
			case FailDescode:// 重消失败
				Lg.i(TAG, "FailDescode");
				failDescode();
				break;
			case DeleteDescode:// 删除成功
				showUi();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Description: 消码历史中，item的点击事件
	 */
	AdapterView.OnItemClickListener dlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
			// Only on the succeeded tab does a tap open details; postion indexes
			// SuccessVanishCodeList directly, relying on the adapter showing that same list in the
			// same order.
			if (successFlag) {
				// 转到消码详情界面
				Intent intent = new Intent(hcontext, DestoryCodeGoodsActivity.class);
				intent.putExtra("into_dcg_flag", 101);
				intent.putExtra("billsNo", SuccessVanishCodeList.get(postion).getBillsNo());
				startActivity(intent);
			}
		}
	};

	public void showDeleteDialog() {
		// The selection list is rebuilt as one false flag per succeeded row, which is the
		// alignment the delete and select-all cases depend on.
		Hadapter.getmSelect().clear();
		for (int i = 0; i < SuccessVanishCodeList.size(); i++) {
			Hadapter.getmSelect().add(false);
		}
		descode_history_edit.setVisibility(View.VISIBLE);
		descode_history_edit.setText(resources.getString(R.string.histort_cancel));
		destorycode_history_bottom.setVisibility(View.VISIBLE);
		editFlag = false;
		Hadapter.setFlag(true);
	}

	public void dialogCancel() {
		// mlBooleans is assigned only by the select-all case, so this restores the flags as they
		// were before select-all.
		Hadapter.setmSelected(mlBooleans);
		Hadapter.notifyDataSetChanged();
	}

	public void cancelDeleteDialog() {
		// The selection flags are left as they are and are rebuilt the next time showDeleteDialog
		// runs.
		descode_history_edit.setText(resources.getString(R.string.histort_edit));
		destorycode_history_bottom.setVisibility(View.GONE);
		editFlag = true;
		Hadapter.setFlag(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves edit mode if it is active, so one press exits selection and a second
		// press closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!editFlag)
				cancelDeleteDialog();
			else
				AppManager.getAppManager().finishActivity(DestoryCodeHistoryActivity.this);
		}

		// Returns false for every key, back included, reporting the event as not consumed.
		return false;
	}
}
