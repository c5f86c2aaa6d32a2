/*
 * Shows the current member's prize records from the local database and lets the user open one,
 * switch into an edit mode, delete the selected rows or clear them all. onCreate binds the views
 * once, and onResume reloads the records on every return for the card number saved in config,
 * building a fresh adapter each time. The adapter's selection list runs parallel to mWinningInfos
 * by index: both start the same length, and every delete removes the same index from both so the
 * two stay aligned. The edit button's current text is what records whether edit mode is on.
 */
package com.cydetia.trace.sp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.trace.sp.adapter.WinningRecordAdapter;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.WinningInfo;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.db.adapter.DbAdapter;

import java.util.ArrayList;

/**
 * 中奖记录
 */

public class WinningRecordActivity extends BaseActivity implements View.OnClickListener{

	private ListView mListView;
	private TextView history_delete; // 删除
	private LinearLayout history_ll; // 底部布局
	private TextView empty; // 空界面

	private Context mContext;

	private final static String TAG = WinningRecordActivity.class.getSimpleName();

	private WinningRecordAdapter adapter; // 中奖记录
	/**
	 * Set to 1 during a delete click when at least one row is selected, and put back to 0 before
	 * that click finishes.
	 */
	private int count = 0; // 是否选择

	/**
	 * True while edit mode is showing; read from outside through isCancelFlag.
	 */
	private boolean cancelFlag = false; // 是否显示了编辑界面
	private TextView history_edit; // 编辑
	private TextView history_delete_all; // 清空全部
	/**
	 * Copy of the selection flags taken just before clear-all marks every row, so cancel or back
	 * can put the earlier selection back.
	 */
	private ArrayList<Boolean> mlBooleans;
	private LinearLayout mBackLL; // 返回
	private TextView mTitleTV; // 头部title
	private Resources resources;
	private String vip_no; // 会员卡号
	/**
	 * Same index order as the adapter's selection list, so position i in one is row i in the
	 * other.
	 */
	private ArrayList<WinningInfo> mWinningInfos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.winning_record);
		// Resources must be fetched before initView, which reads strings and colours from it.
		resources = getResources();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume with an empty default, so the list follows whichever card
		// number is currently saved.
		vip_no = Cfg.loadStr(mContext, "member_cardno", "");
		mWinningInfos = (ArrayList<WinningInfo>) DbAdapter.getInstance(mContext).findWinningAll(vip_no);
		// When nothing is found, only the edit button is hidden; the list then falls back to the
		// empty view set in initView.
		if (mWinningInfos != null && mWinningInfos.size() != 0) {

			adapter = new WinningRecordAdapter(mContext, mWinningInfos);
			// One false per record keeps the selection list the same length as the records, so
			// every index has a flag.
			for (int i = 0; i < mWinningInfos.size(); i++) {
				adapter.getmSelect().add(false);
			}
			adapter.setFlag(false);
			mListView.setAdapter(adapter);

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
					// The click position indexes mWinningInfos directly, which holds because the
					// adapter was built from that list.
					AcceptPrizeActivity.actionStart(mContext, mWinningInfos.get(postion));
				}
			});
		} else {
			history_edit.setVisibility(View.GONE);
		}
	}

	/**
	 * Called once from onCreate, after the layout is set and resources is assigned.
	 */
	private void initView() {
		history_delete_all = (TextView) findViewById(R.id.history_delete_all); // 清空全部
		history_edit = (TextView) findViewById(R.id.right); // 编辑
		history_delete = (TextView) findViewById(R.id.history_delete); // 删除

		history_ll = (LinearLayout) findViewById(R.id.history_bottom); // 底部布局
		mListView = (ListView) findViewById(R.id.history_ListView);
		empty = (TextView) findViewById(R.id.history_listview_emptyView);

		mTitleTV = (TextView) findViewById(R.id.title); // 标题
		mBackLL = (LinearLayout) findViewById(R.id.left); // 返回

		mTitleTV.setText(resources.getString(R.string.the_winning_record));
		history_edit.setText(resources.getString(R.string.histort_edit));
		history_edit.setTextColor(resources.getColor(R.color.complaint));

		mBackLL.setVisibility(View.VISIBLE);
		history_edit.setVisibility(View.VISIBLE);
		mTitleTV.setVisibility(View.VISIBLE);

		// The list shows this view whenever its adapter has no rows, for example after every
		// record has been deleted.
		mListView.setEmptyView(empty);

		history_edit.setOnClickListener(this);
		history_delete.setOnClickListener(this);

		history_delete_all.setOnClickListener(this);

		history_edit.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.history_delete_all:
				// Each flag is saved before being set to true, so a selection of [true, false,
				// false] shows all rows ticked while the dialog is open and goes back to [true,
				// false, false] on cancel.
				mlBooleans = new ArrayList<Boolean>();

				for (int i = 0; i < adapter.getmSelect().size(); i++) {
					mlBooleans.add(adapter.getmSelect().get(i));
					adapter.getmSelect().set(i, true);
				}
				adapter.notifyDataSetInvalidated();
				DialogHelper.deleteAll = true;
				DialogHelper.showDeleteDialog(mContext, new DialogHelper.DialogCallBack() {

					@Override
					public void setOnConfrimListener() {
						history_ll.setVisibility(View.GONE);
						history_edit.setVisibility(View.GONE);

						// Confirm passes the table name to the database, then empties both
						// in-memory lists so records and flags stay equal in length.
						DbAdapter.getInstance(mContext).deleteAll("winning_info");
						mWinningInfos.removeAll(mWinningInfos);
						adapter.getmSelect().removeAll(adapter.getmSelect());
						adapter.notifyDataSetChanged();
						MyToast.showShort(mContext, resources.getString(R.string.delete_success));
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
			case R.id.history_delete: // 删除
				// The first loop only checks whether any row is ticked and stops at the first one
				// found.
				int size = adapter.getmSelect().size();
				Lg.d(TAG, "---history size ---" + size + "1");
				for (int j = 0; j < size; j++) {
					if (adapter.getmSelect().get(j)) {
						count = 1;
						break;
					}
				}

				if (count == 1) {
					// Walks from the end so removing index i never shifts rows not yet visited:
					// with flags [true, false, true], index 2 goes first and then index 0, leaving
					// the middle row; a forward walk would reach index 2 of a two-item list.
					for (int i = size - 1; i >= 0; i--) {
						if (adapter.getmSelect().get(i)) {
							// The database row is removed by the record's getCc_no value before
							// the record leaves memory.
							DbAdapter.getInstance(mContext).deleteByActivityNo(mWinningInfos.get(i).getCc_no());
							mWinningInfos.remove(i);
							adapter.getmSelect().remove(i);
						}
					}
					// Once the last record is gone, the bottom bar and edit button are hidden
					// because there is nothing left to edit.
					if (mWinningInfos.size() == 0) {
						history_ll.setVisibility(View.GONE);
						history_edit.setVisibility(View.GONE);
					}

					adapter.notifyDataSetChanged();
					MyToast.showShort(mContext, resources.getString(R.string.delete_success));
					count = 0;
				} else {
					count = 0;
					MyToast.showShort(mContext, resources.getString(R.string.select_delete_content));
				}
				break;
			// R.id.right is the edit button bound in initView; it does nothing while there are no
			// records.
			case R.id.right:
				
				if (mWinningInfos != null && mWinningInfos.size() != 0) {
					// The button text is compared with the two string resources to choose between
					// entering and leaving edit mode.
					if (history_edit.getText().equals(resources.getString(R.string.histort_edit))) {
						history_edit.setText(resources.getString(R.string.histort_cancel));

						history_ll.setVisibility(View.VISIBLE);
						adapter.setFlag(true);
						adapter.notifyDataSetChanged();
						cancelFlag = true;

					} else if (history_edit.getText().equals(resources.getString(R.string.histort_cancel))) {
						cancel();
					}
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Leaves edit mode and hides the checkboxes; the selection flags are kept as they are.
	 */
	public void cancel() {
		history_edit.setText(resources.getString(R.string.histort_edit));
		history_ll.setVisibility(View.GONE);
		adapter.setFlag(false);
		adapter.notifyDataSetChanged();
		cancelFlag = false;
	}

	/**
	 * Puts back the snapshot taken in the clear-all branch, which is the only place mlBooleans is
	 * filled.
	 */
	public void dialogCancel() {
		adapter.setmSelected(mlBooleans);
		adapter.notifyDataSetChanged();
	}

	public boolean isCancelFlag() {
		return cancelFlag;
	}

	/**
	 * Starts the screen with no extras, because it reads the card number from config on its own.
	 */
	public static void actionStart(Context mContext) {
		Intent intent = new Intent(mContext, WinningRecordActivity.class);
		mContext.startActivity(intent);
	}
}
