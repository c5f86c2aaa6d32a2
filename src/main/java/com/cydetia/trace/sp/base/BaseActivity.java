/*
 * Every screen that extends this class registers itself with AppManager when it is created, and
 * its back handler finishes it through AppManager rather than by calling finish directly.
 */
package com.cydetia.trace.sp.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cydetia.trace.sp.common.utils.AppManager;

/**
 * 所有界面的基类：创建时加入界面栈，返回按钮关闭当前界面
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
	}
	
	/**
	 * 返回按钮事件，关闭当前界面
	 * @param v 被点击的控件
	 */
	public void back(View v) {
		// back takes a View so that layouts can name it in an android:onClick attribute.
		AppManager.getAppManager().finishActivity(this);
	}
}
