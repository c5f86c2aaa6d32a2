/*
 * Lists history entries loaded from the database and lets the user open one or delete entries.
 * Tapping an item wraps that entry's ccNo in a GoodsResultData and sends it through MainActivity's
 * static handler, after setting the FLAG preference to HISTORY_TRACE. The edit button switches the
 * adapter into selection mode, where selected items are deleted. Delete-all marks every item and
 * asks for confirmation, and restores the earlier selection if the user cancels. mGoods and the
 * adapter's selection list are kept index-aligned, so every removal is done on both lists.
 */
package com.cydetia.trace.sp.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.trace.sp.MainActivity;
import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.adapter.HistoryAdapter;
import com.cydetia.trace.sp.base.BaseFragment;
import com.cydetia.trace.sp.bean.Goods;
import com.cydetia.trace.sp.bean.GoodsEntity;
import com.cydetia.trace.sp.bean.GoodsResultData;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.ACache;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.db.adapter.DbAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HistoryFragment extends BaseFragment implements
		View.OnClickListener {
	private static final String TAG = HistoryFragment.class.getSimpleName();
     private MainActivity mActivity;
	 private LinearLayout mNoneHistoryLL;
	 private ListView mListView;
	 private HistoryAdapter adapter;
	 /**
	  * Used only inside the delete branch: set to 1 when any item is selected and reset to 0
	  * before the branch ends.
	  */
	 private int count=0;
	 /**
	  * Snapshot of the selection taken before delete-all; dialogCancel restores it.
	  */
	 private ArrayList<Boolean> mlBooleans;
	 
	 private Resources resources;
	 
	 private ACache mACache;
	 private ArrayList<GoodsEntity> mGoods;
	 //编辑
	 private TextView history_edit;
	 //全部删除
	 private TextView history_delete_all;
	 //删除所选
	 private TextView history_delete;
	 //底部删除按钮的容器
	 private LinearLayout history_ll;
	 
	 /**
	  * True while edit mode is on, as reported by isCancelFlag.
	  */
	 private boolean cancelFlag=false;
	 
	 /**
	  * Filled only on an item tap and sent as the message obj; it holds nothing but the ccNo.
	  */
	 private GoodsResultData mGoodsResultData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity=(MainActivity)getActivity();
		// Clears the marker each time the fragment is created; fragmentCallActivity sets it again
		// when an item is opened.
		Cfg.saveStr(mActivity, FinalConstant.FLAG, "");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_history, container, false);
		resources = mActivity.getResources();
		mActivity.findViewById(R.id.buttom_rg).setVisibility(View.VISIBLE);
		initView(view);
		//初始化缓存
		mACache = ACache.get(mActivity,FinalConstant.FAIL_COLORCODE_PATH);
		//从数据库中获取历史数据条目
		mGoods = (ArrayList<GoodsEntity>) DbAdapter.getInstance(mActivity).findAll();
		if(null == mGoods || mGoods.size() == 0){
			history_edit.setVisibility(View.GONE);
		}else{
			Lg.d(TAG, "--历史记录数据个数--"+mGoods.size()+"--历史记录数据个数--"+mGoods);
			
			adapter = new HistoryAdapter(getActivity(),mGoods);
			
			// Adds one false per entry so getmSelect stays index-aligned with mGoods.
			for(int i=0;i<mGoods.size();i++) {
				adapter.getmSelect().add(false);
			}
			adapter.setFlag(false);
			mListView.setAdapter(adapter);
			
			//添加数据项的点击事件
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int postion,
						long id) {
					Goods mGood=new Goods();
					mGood.setCcNo(mGoods.get(postion).getCcNo());
					mGoodsResultData=new GoodsResultData();
					mGoodsResultData.setGoods(mGood);
					//标记来自历史记录
					Cfg.saveBool(mActivity, "history", true);
					//将请求发送给mainactivity
					fragmentCallActivity(FinalConstant.handler_ScantoTraceFragMent);
				}
			});
		}
		return view;
	}

	public void fragmentCallActivity(int handlerType) {
		// The message obj is mGoodsResultData, which is null if no item has been tapped yet.
		Cfg.saveStr(mActivity, FinalConstant.FLAG,FinalConstant.HISTORY_TRACE);
		MainActivity.ControHandler handler = MainActivity.getHandler();
		if (null != handler) {
			handler.sendMessage(Message.obtain(handler, handlerType,mGoodsResultData));
		}
	}
	
	private void initView(View view) {
		
		history_delete_all=(TextView)view.findViewById(R.id.history_delete_all);
		history_edit=(TextView)view.findViewById(R.id.history_edit);
		history_delete=(TextView)view.findViewById(R.id.history_delete);
		
		history_ll=(LinearLayout)view.findViewById(R.id.history_bottom);
		
		mListView=(ListView)view.findViewById(R.id.history_ListView);
		mNoneHistoryLL = (LinearLayout) view.findViewById(R.id.none_history);
		// The ListView shows this layout whenever it has no adapter or no items.
		mListView.setEmptyView(mNoneHistoryLL);
		
		//设置edit的点击事件
		history_edit.setOnClickListener(this);
		//设置删除按钮的点击事件
		history_delete.setOnClickListener(this);
		history_delete_all.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//删除所选
		case R.id.history_delete:
			int size=adapter.getmSelect().size();
			Lg.d(TAG, "---history size ---"+size+"1");
			// This first pass only checks whether anything is selected, so an empty selection
			// shows a hint instead of deleting.
			for(int j=0;j<size;j++){
				if(adapter.getmSelect().get(j)){
					count=1;
					break;
				}
			}
			if(count==1){
				// Removes from the highest index down so earlier removals do not shift later ones.
				// Example: with 0 and 2 selected in three items, index 2 goes first, then 0; going
				// upward, removing 0 would move item 2 to index 1.
				for (int i = size-1; i >=0; i--) {
					if(adapter.getmSelect().get(i)){
						Lg.d(TAG, "---history delete ---"+i);
						DbAdapter.getInstance(mActivity).deleteByColorCodeNo(mGoods.get(i).getCcNo());
						mGoods.remove(i);
						adapter.getmSelect().remove(i);
					}
	            }
				// Once everything is deleted, the bottom bar and edit button are hidden.
				if (mGoods.size() == 0) {
						history_ll.setVisibility(View.GONE);
						history_edit.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				MyToast.showShort(mActivity,resources.getString(R.string.delete_success) );
				count=0;
			}else {
				count=0;
				MyToast.showShort(mActivity,resources.getString(R.string.select_delete_content) );
			}
			
			break;
		case R.id.history_delete_all:
			 // 让所有选项都被选中
			mlBooleans=new ArrayList<Boolean>();
			
			for (int i = 0; i < adapter.getmSelect().size(); i++) {
				mlBooleans.add(adapter.getmSelect().get(i));
				adapter.getmSelect().set(i, true);
			}
			//界面数据更新的方法
			adapter.notifyDataSetInvalidated();
			
			DialogHelper.deleteAll=true;
			DialogHelper.showDeleteDialog(mActivity, new DialogHelper.DialogCallBack() {
				
				@Override
				public void setOnConfrimListener() {
					history_ll.setVisibility(View.GONE);
					history_edit.setVisibility(View.GONE);
					DbAdapter.getInstance(mActivity).deleteAll("HISTORY_GOODS");
					// Both lists are emptied together to keep mGoods and the selection flags
					// aligned.
					mGoods.removeAll(mGoods);
					adapter.getmSelect().removeAll(adapter.getmSelect());
					adapter.notifyDataSetChanged();
					MyToast.showShort(mActivity,resources.getString(R.string.delete_success) );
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
		case R.id.history_edit:
			// With no entries, tapping edit does nothing.
			if(null == mGoods || mGoods.size() == 0){
				
			}else{
				// The current label decides the action: the edit label enters selection mode, and
				// the cancel label leaves it.
				if(history_edit.getText().equals(resources.getString(R.string.histort_edit))){
					history_edit.setText(resources.getString(R.string.histort_cancel));
					history_ll.setVisibility(View.VISIBLE);
					adapter.setFlag(true);
					adapter.notifyDataSetChanged();
					cancelFlag = true;
				}else if(history_edit.getText().equals(resources.getString(R.string.histort_cancel))){
					cancel();
				
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	// 退出编辑状态
	public void cancel() {
		history_edit.setText(resources.getString(R.string.histort_edit));
		history_ll.setVisibility(View.GONE);
		adapter.setFlag(false);
		adapter.notifyDataSetChanged();
		cancelFlag = false;
	}
	public void dialogCancel(){
		// Depends on mlBooleans having been filled by the delete-all branch; this method is only
		// called from that dialog's callbacks.
		adapter.setmSelected(mlBooleans);
		adapter.notifyDataSetChanged();
	}
	public boolean isCancelFlag() {
		return cancelFlag;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); 
		Lg.i(TAG, "MobclickAgent.onPageStart");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);  
		Lg.i(TAG, "MobclickAgent.onPageEnd");
	}
}
