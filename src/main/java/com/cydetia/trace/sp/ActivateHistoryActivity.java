/*
 * Lists activation history records stored for the saved company id and lets the user delete chosen
 * records or all of them. Loading and delete-all run the database work on a background thread,
 * then post a message to `mhandler`, which updates the views on the UI thread. Edit mode shows
 * checkboxes and a bottom bar. The adapter's selection list is kept index-aligned with
 * `mArrayList`, so position i in one always describes position i in the other. Tapping a row opens
 * its detail screen by bills number.
 */
package com.cydetia.trace.sp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.trace.sp.adapter.DestoryCodeHistoryAdapter;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.DestoryActivateHistoryEntity;
import com.cydetia.trace.sp.common.utils.AppManager;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.db.adapter.DbAdapter;

import java.util.ArrayList;

public class ActivateHistoryActivity extends BaseActivity implements
		View.OnClickListener {

	// 公司ID
	private String companyId;

	private Resources resources;

	// 底部DeleteBtn
	private LinearLayout activate_history_bottom;
	/**
	 * 编辑编辑按钮--编辑-取消
	 */
	private TextView activate_history_edit;
	/**
	 * 全选按钮
	 */
	private TextView activate_history_delete_all;
	/**
	 * Copy of the checkbox states taken before select-all marks every row, so cancelling the
	 * delete-all dialog can put the earlier selection back.
	 */
	private ArrayList<Boolean> mlBooleans;

	/**
	 * 删除按钮，根据用户选择删除
	 */
	private TextView activate_history_delete;

	/**
	 * 激活历史信息列表
	 */
	private ListView activate_history_listview;

	// 适配器
	private DestoryCodeHistoryAdapter Hadapter;

	// 数据库获取的信息集合
	private ArrayList<DestoryActivateHistoryEntity> mArrayList;

	/**
	 * 上下文
	 */
	private Context acontext;

	/**
	 * Used as a one-shot flag while deleting: set to 1 when at least one row is checked, and reset
	 * to 0 before the rows are removed.
	 */
	private int count = 0;

	/**
	 * 为空显示
	 */
	private LinearLayout empty;

	private String TAG = ActivateHistoryActivity.class.getSimpleName();

	// Flag,true:"编辑"按钮,false:"取消"按钮
	private boolean editFlag = true;

	/**
	 * Message codes for `mhandler`: `DownLoadData` means records finished loading, and `DeleteAll`
	 * means the full delete finished.
	 */
	private static final int DownLoadData = 0;// 下载数据
	private static final int DeleteAll = 1;// 删除

	// 弹框
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate_history);
		resources = getResources();
		acontext = this;
		// The database adapter and company id must be set before `getData` starts its worker
		// thread, which uses both.
		mDbAdapter = DbAdapter.getInstance(acontext);
		companyId = Cfg.loadStr(acontext, "commpanyid", "");
		initView();
		getData();
		setListener();
	}

	private void initView() {
		activate_history_edit = (TextView)findViewById(R.id.activate_history_edit);
		activate_history_bottom = (LinearLayout)findViewById(R.id.activate_history_bottom);
		activate_history_delete_all = (TextView)findViewById(R.id.activate_history_delete_all);
		activate_history_delete = (TextView)findViewById(R.id.activate_history_delete);
		activate_history_listview = (ListView)findViewById(R.id.activate_history_listview);
		empty = (LinearLayout) findViewById(R.id.activate_history_listview_emptyView);
		// The list shows this layout instead of rows whenever the adapter reports no items.
		activate_history_listview.setEmptyView(empty);
		Hadapter = new DestoryCodeHistoryAdapter(acontext);
		// The adapter starts with checkboxes off; `setFlag(true)` is called only on entering edit
		// mode and `setFlag(false)` on leaving it.
		Hadapter.setFail(true);
		Hadapter.setFlag(false);
		activate_history_listview.setAdapter(Hadapter);
	}

	private void setListener() {
		activate_history_edit.setOnClickListener(this);
		activate_history_delete.setOnClickListener(this);
		activate_history_delete_all.setOnClickListener(this);
		activate_history_listview.setOnItemClickListener(alistener);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activate_history_delete://删除
			int aSize = Hadapter.getmSelect().size();
			Lg.d(TAG, "---history size ---" + aSize + "1");
			for (int i = 0; i < aSize; i++) {
				// 判断checkBox复选框是否有被选中元素
				if (Hadapter.getmSelect().get(i)) {
					count = 1;
					break;
				}
			}
			// Reset here so the next delete click scans the selection from scratch.
			if (count == 1) {
				count = 0;
				// Walks from the end because each removal shifts later items down. For example,
				// with rows 1 and 3 checked among 0..3, removing 3 first leaves index 1 still
				// correct in both lists, whereas going forward would make the old row 3 become
				// index 2.
				for (int i = aSize - 1; i >= 0; i--) {
					if (Hadapter.getmSelect().get(i)) {
						Lg.d(TAG, "---history delete ---" + i);
						// The database row is removed by its bills number before the in-memory
						// entry and its checkbox state are dropped at the same index.
						mDbAdapter.deleteByBillsNo("ActiateCode_History",
								mArrayList.get(i).getBillsNo());
						mArrayList.remove(i);
						Hadapter.getmSelect().remove(i);
					}
				}
				// With no records left there is nothing to edit, so the edit button and bottom bar
				// are hidden.
				if (mArrayList.size() == 0) {
					activate_history_bottom.setVisibility(View.GONE);
					activate_history_edit.setVisibility(View.GONE);
				}
				Hadapter.notifyDataSetChanged();
				MyToast.showLong(acontext, resources.getString(R.string.delete_success));
			} else {
				MyToast.showLong(acontext, resources.getString(R.string.select_delete_content));
			}
			break;
		case R.id.activate_history_delete_all:// 全选

			// Each state is saved before being set to true, so `dialogCancel` can restore it.
			mlBooleans = new ArrayList<Boolean>();
			for (int i = 0; i < Hadapter.getmSelect().size(); i++) {
				mlBooleans.add(Hadapter.getmSelect().get(i));
				// 给选择框赋值
				Hadapter.getmSelect().set(i, true);
			}
			// 刷新BaseAdapter
			Hadapter.notifyDataSetInvalidated();
			// Static flag on `DialogHelper` set just before the dialog is shown; it is read by
			// that helper, not by this class.
			DialogHelper.deleteAll = true;
			DialogHelper.showDeleteDialog(acontext, new DialogHelper.DialogCallBack() {
				@Override
				public void setOnConfrimListener() {
					// Confirming wipes every record for the company on a worker thread; the
					// handler's `DeleteAll` case then clears the screen.
					deleteActivateHistory();
					Lg.i(TAG, "mArrayList.size()======="+mArrayList.size());
				}

				@Override
				public void setOnCancelListener() {
					dialogCancel();
				}

				@Override
				public void setOnBackListener() {
					dialogCancel();
				}

			});
			break;
		case R.id.activate_history_edit: // 编辑

			// Edit is ignored when there are no records, so the selection list is never built for
			// an empty list.
			if (mArrayList == null || mArrayList.size() == 0) {
				return;
			}
			// The current button text decides the mode: "edit" enters selection mode, and "cancel"
			// leaves it.
			if (activate_history_edit.getText().equals(
					resources.getString(R.string.histort_edit))) {
				Lg.i(TAG, "点击编辑按钮");
				showDeleteDialog();
				
			} else if (activate_history_edit.getText().equals(
					resources.getString(R.string.histort_cancel))) {
				Lg.i(TAG, "点击取消按钮");
				cancelDeleteDialog();
				
			}
			break;
		default:
			break;
		}
	}

	private DbAdapter mDbAdapter;

	// 点击查看激活记录详情
	AdapterView.OnItemClickListener alistener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view,
				int postion, long id) {
			Intent intent = new Intent(acontext, DestoryCodeGoodsActivity.class);
			// Code 102 and the bills number tell `DestoryCodeGoodsActivity` which record to show;
			// the row position indexes `mArrayList` directly.
			intent.putExtra("into_dcg_flag", 102);
			intent.putExtra("billsNo", mArrayList.get(postion)
					.getBillsNo());
			startActivity(intent);
		}
	};

	/**
	 * 数据库获取激活记录
	 */
	private void getData() {
		// The progress dialog stays up until `mhandler` receives the load message, which closes
		// it.
		DialogHelper.showProgressDialog(acontext,resources.getString(R.string.loading));
		new Thread() {
			@Override
			public void run() {
				// The query result replaces `mArrayList` on the worker thread; the views are only
				// touched after the message reaches the UI thread.
				mArrayList = mDbAdapter.selectVanishActivateHistory(
						"ActiateCode_History", 0, companyId);
				mhandler.sendEmptyMessage(DownLoadData);
			}
		}.start();

	}

	/**
	 * 显示激活历史记录
	 */
	private void showActivateData() {
		// The edit button appears only when at least one record was loaded, and each load resets
		// it to the "edit" state.
		if (mArrayList != null && mArrayList.size() != 0) {
			activate_history_edit.setVisibility(View.VISIBLE);
			activate_history_edit.setText(resources.getString(R.string.histort_edit));
			editFlag = true;
			Hadapter.setFlag(false);
			Hadapter.setFail(false);
		} else {
			activate_history_edit.setVisibility(View.GONE);
		}
		// The list is handed to the adapter whatever its size, so an empty result shows the empty
		// view.
		Hadapter.setmList(mArrayList);
		Hadapter.notifyDataSetChanged();
	}

	/**
	 * 删除激活历史记录
	 */
	private void deleteActivateHistory() {
		DialogHelper.showProgressDialog(acontext,resources.getString(R.string.deleting));
		new Thread() {
			public void run() {
				Lg.i(TAG,"子线程删除操作中");
				// Deletes every `ActiateCode_History` row for this company id, not only the rows
				// shown as checked.
				mDbAdapter.deleteAllDesCode("ActiateCode_History",companyId);
				mhandler.sendEmptyMessage(DeleteAll);
			}
		}.start();
	}

	Handler mhandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// Every handled message ends a background task, so the progress dialog is closed first
			// in all cases.
			DialogHelper.closeProgressDialog();
			switch (msg.what) {
			case DownLoadData: // 获得数据
				showActivateData();
				break;
			case DeleteAll: // 删除完成
				showUi();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 刷新Item列表
	 */
	private void showUi() {
		activate_history_edit.setVisibility(View.GONE);
		activate_history_bottom.setVisibility(View.GONE);
		// The database rows are already gone, so the in-memory records and their checkbox states
		// are cleared to match before the list is refreshed.
		mArrayList.removeAll(mArrayList);
		Hadapter.getmSelect().removeAll(Hadapter.getmSelect());
		Hadapter.setFlag(false);
		editFlag = true;

		Hadapter.notifyDataSetChanged();
		MyToast.showLong(acontext,resources.getString(R.string.delete_success));
	}

	/**
	 * 取消接口
	 */
	public void dialogCancel() {
		// Puts back the selection saved before select-all, so the rows show what the user had
		// checked before.
		Hadapter.setmSelected(mlBooleans);
		Hadapter.notifyDataSetChanged();
	}

	/**
	 * 点击取消按钮
	 */
	public void cancelDeleteDialog() {
		activate_history_edit.setText(resources.getString(R.string.histort_edit));
		activate_history_bottom.setVisibility(View.GONE);
		Hadapter.setFlag(false);
		editFlag = true;
		Hadapter.notifyDataSetChanged();

	}

	/**
	 * 点击编辑按钮
	 */
	public void showDeleteDialog() {
		activate_history_edit.setText(resources.getString(R.string.histort_cancel));
		activate_history_bottom.setVisibility(View.VISIBLE);
		Hadapter.setFlag(true);
		// 初始化checkbox状态: each edit starts with no row selected
		Hadapter.getmSelect().clear();
		// One unchecked entry per record keeps the selection list the same length as `mArrayList`,
		// which the delete loop relies on.
		for (int i = 0; i < mArrayList.size(); i++) {
			Hadapter.getmSelect().add(false);
		}
		editFlag = false;
		Hadapter.notifyDataSetChanged();
		Lg.i(TAG, "=====showDeleteDialog===");
	}

	/**
	 * 点击返回关闭当前Activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode, Back only leaves edit mode; otherwise it closes the screen through
		// `AppManager`.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!editFlag) { // 编辑是按钮
				cancelDeleteDialog();
			} else {
				AppManager.getAppManager().finishActivity(this);
			}
		}
		return false;
	}

}
