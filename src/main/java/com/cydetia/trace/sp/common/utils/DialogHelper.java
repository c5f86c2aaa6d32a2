/*
 * Builds and shows the app's dialogs and sends the user's choice back through two callbacks:
 * CallBack gets a button or item index, and DialogCallBack gets confirm, cancel or back. One
 * progress dialog at a time is kept in a static field, so showProgressDialog and
 * closeProgressDialog work as a pair from any screen. The delete dialog reads the static deleteAll
 * flag when it is shown, so callers set the flag first.
 */
package com.cydetia.trace.sp.common.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cydetia.trace.sp.R;
import com.cydetia.trace.sp.bean.WinningInfo;

/**
 * 对话框工具类：进度框、确认框、删除框、复制/拨号选择框、中奖框
 */
public class DialogHelper {
	
	/**
	 * 删除框的提示：true 提示删除全部（历史、中奖、消码记录的全部删除），
	 * false 提示删除（网页中的删除确认）。每次显示删除框前由调用者设置。
	 */
	public static boolean deleteAll = false;
	
	/**
	 * The only progress dialog this class knows of; it is null whenever none has been shown or the
	 * last one was closed.
	 */
	private static ProgressDialog progressDialog;
	
	/**
	 * 按钮回调，buttonIndex 从0开始
	 */
	public interface CallBack {
		void onPressButton(int buttonIndex);
	}
	
	/**
	 * 确认/取消/返回键 回调
	 */
	public interface DialogCallBack {
		void setOnConfrimListener();
		void setOnCancelListener();
		void setOnBackListener();
	}

	/**
	 * 显示进度框（不可取消），已有进度框时先关闭
	 */
	public static void showProgressDialog(Context context, String message) {
		// Closing first means a second show never leaves an earlier dialog on screen with no
		// reference left to close it.
		closeProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 关闭进度框，没有时不做任何事
	 */
	public static void closeProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (IllegalArgumentException e) {
					// 界面已经关闭
					e.printStackTrace();
				}
			}
			// Cleared even when the dialog was no longer showing, so the next close does nothing
			// and the old Context is not held.
			progressDialog = null;
		}
	}

	/**
	 * 确认框：按钮0确定，按钮1取消
	 * @param title 标题，可为空
	 * @param message 内容，可为空
	 */
	public static void showConfirmDialog(Context context, String title, String message, final CallBack callBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!StringUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!StringUtils.isEmpty(message)) {
			builder.setMessage(message);
		}
		// Positive is index 0 and negative is index 1 here; showSaveDialog uses the opposite
		// order, so callers must check which dialog they opened.
		builder.setPositiveButton(R.string.dialog_confirm, new ButtonListener(callBack, 0));
		builder.setNegativeButton(R.string.dialog_cancel, new ButtonListener(callBack, 1));
		builder.create().show();
	}

	/**
	 * 保存失败提示框：按钮0取消，按钮1确定（重新保存）
	 */
	public static void showSaveDialog(Context context, String title, String message, final CallBack callBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(R.string.dialog_cancel, new ButtonListener(callBack, 0));
		builder.setPositiveButton(R.string.dialog_confirm, new ButtonListener(callBack, 1));
		// The back key cannot close it, so the user must pick one of the two buttons.
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * 选择框：content 是逗号分隔的各项文字，点第几项回调第几（从0开始）
	 */
	public static void showCopyDialog(Context context, String content, final CallBack callBack) {
		// An item that contains a comma becomes two items, and an empty content string gives a
		// single empty item.
		String[] items = content.split(",");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The list is dismissed before the callback runs, so the callback may open another
				// dialog straight away.
				dialog.dismiss();
				if (callBack != null) {
					callBack.onPressButton(which);
				}
			}
		});
		builder.create().show();
	}

	/**
	 * 删除确认框，提示文字由 deleteAll 决定
	 */
	public static void showDeleteDialog(Context context, final DialogCallBack callBack) {
		// deleteAll keeps its last value, so a caller that does not set it gets whatever text the
		// previous caller chose.
		int message = deleteAll ? R.string.confirm_to_clear_history_record : R.string.tpc_history_clear_one_history_text;
		showDialog(context, context.getResources().getString(message), callBack);
	}

	/**
	 * 拨打电话确认框，显示电话号码
	 */
	public static void showCallDialog(Context context, String number, final DialogCallBack callBack) {
		showDialog(context, context.getResources().getString(R.string.call_phone) + " " + number, callBack);
	}

	/**
	 * 中奖提示框：显示奖项和奖品，按钮0领取，按钮1取消
	 */
	public static void showPrizeDialog(Context context, WinningInfo winningInfo, final CallBack callBack) {
		String prizeName = winningInfo.getPrizeName();
		String level = CommonUtil.goodsLevel(context, winningInfo.getRewardLevel());
		// CommonUtil.goodsLevel returning an empty string means no level prefix; with level L and
		// prize P the message reads "(L)P".
		if (!"".equals(level)) {
			prizeName = "(" + level + ")" + prizeName;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.prize_information);
		builder.setMessage(prizeName);
		builder.setPositiveButton(R.string.accept_prize, new ButtonListener(callBack, 0));
		builder.setNegativeButton(R.string.dialog_cancel, new ButtonListener(callBack, 1));
		builder.create().show();
	}
	
	/**
	 * 确定/取消框，返回键关闭时回调 setOnBackListener
	 */
	private static void showDialog(Context context, String message, final DialogCallBack callBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The callbacks in this method are called without a null check, so callBack must
				// not be null.
				callBack.setOnConfrimListener();
			}
		});
		builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callBack.setOnCancelListener();
			}
		});
		// With outside touches turned off below, this runs when the back key closes the dialog,
		// giving setOnBackListener.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callBack.setOnBackListener();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * 按钮点击后把按钮序号交给回调
	 */
	private static class ButtonListener implements DialogInterface.OnClickListener {
		private CallBack callBack;
		private int index;
		
		ButtonListener(CallBack callBack, int index) {
			this.callBack = callBack;
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (callBack != null) {
				callBack.onPressButton(index);
			}
		}
	}
}
