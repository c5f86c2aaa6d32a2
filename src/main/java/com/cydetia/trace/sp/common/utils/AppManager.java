/*
 * Tracks open activities in a process-wide stack so that one, all, or all of a given class can be
 * finished from anywhere. Exiting finishes every tracked activity before calling ExitAplication.
 */
package com.cydetia.trace.sp.common.utils;

import android.app.Activity;
import android.content.Context;

import com.cydetia.trace.sp.application.ExitAplication;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {
	
	/**
	 * Created lazily on the first addActivity call, so every method tolerates it being null.
	 */
	private static Stack<Activity> activityStack;
	private static AppManager instance;
	
	private AppManager(){}
	
	/**
	 * 单一实例
	 */
	public static AppManager getAppManager(){
		if(instance==null){
			instance=new AppManager();
		}
		return instance;
	}
	
	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity){
		if(activityStack==null){
			activityStack=new Stack<Activity>();
		}
		activityStack.add(activity);
	}
	
	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity){
		if(activity!=null){
			if(activityStack!=null){
				activityStack.remove(activity);
			}
			activity.finish();
		}
	}
	
	/**
	 * 结束指定类名的Activity（栈中所有这个类的界面）
	 */
	public void finishActivity(Class<?> cls){
		if(activityStack==null){
			return;
		}
		// Iterates over a copy because finishActivity(Activity) removes entries from the stack
		// during the loop. Matching is by exact class, so subclasses are left open.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if(activity.getClass().equals(cls)){
				finishActivity(activity);
			}
		}
	}
	
	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity(){
		if(activityStack==null){
			return;
		}
		// Nothing is removed during the loop; the stack is cleared once afterward, and activities
		// that are already finishing are skipped.
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
	
	/**
	 * 退出应用程序
	 */
	public void AppExit(Context context) {
		finishAllActivity();
		ExitAplication.getInstance().exit();
	}
}
