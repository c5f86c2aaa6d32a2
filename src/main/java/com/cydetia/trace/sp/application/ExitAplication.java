/*
 * Holds process-wide state in static fields: the platform language, the message Properties and the
 * single ImageLoader. onCreate loads the Properties for the current language and configures the
 * loader, so code that shows images or looks up messages must run after the Application is
 * created. It also keeps its own list of activities, which add registers and exit finishes in one
 * pass.
 */
package com.cydetia.trace.sp.application;

import android.app.Activity;
import android.app.Application;

import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.JFileKit;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * 应用程序Application：平台语言、提示信息配置、图片加载器和打开的界面列表
 */
public class ExitAplication extends Application {

	/**
	 * 平台类型（zh-CN 大陆平台，zh-TW 台湾平台）。FinalConstant 拼接接口地址时读取，
	 * 所以在类加载时就有值，不等 onCreate。
	 */
	public static String language = FinalConstant.ZH_CN;
	
	/** 服务器返回码对应的提示信息（assets/property_cn 或 property_tw） */
	public static Properties properties = new Properties();
	
	/** 全局图片加载器，onCreate 中配置一次 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Set to the running Application in onCreate.
	 */
	private static ExitAplication instance;
	
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Replaces the empty Properties made at class load, using whatever language holds at this
		// moment.
		properties = JFileKit.getPropertiesURL(this, language);
		initImageLoader();
	}
	
	/**
	 * 单例，程序启动后即为当前的Application
	 */
	public static ExitAplication getInstance() {
		if (instance == null) {
			instance = new ExitAplication();
		}
		return instance;
	}
	
	/**
	 * 添加打开的界面
	 */
	public void add(Activity activity) {
		activityList.add(activity);
	}
	
	/**
	 * 关闭所有添加过的界面
	 */
	public void exit() {
		for (Activity activity : activityList) {
			// Activities already finishing are skipped so finish is not called on them twice; the
			// list is cleared afterwards, dropping the references.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
	
	private void initImageLoader() {
		// Decoding threads run below normal priority so image work yields to the UI thread. The
		// disc cache is 50 * 1024 * 1024 = 52,428,800 bytes, its files are named by MD5, and LIFO
		// order loads the most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		imageLoader.init(config);
	}
}
