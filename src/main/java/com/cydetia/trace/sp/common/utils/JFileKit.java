/*
 * Picks a cache directory, loads a language-specific properties file from assets, and looks up
 * message texts in the properties loaded elsewhere.
 */
package com.cydetia.trace.sp.common.utils;

import android.content.Context;
import android.os.Environment;

import com.cydetia.trace.sp.application.ExitAplication;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

public class JFileKit {

    /**
     * 获取SD卡缓存目录
     * 
     * @param context
     * @return 缓存目录路径
     */
    public static String getDiskCacheDir(Context context) {
        String cachePath = "";
        // If getExternalCacheDir returns null, the result stays empty instead of falling back to
        // the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File file = context.getExternalCacheDir();
            if(file != null){
                cachePath = file.getAbsolutePath();
            }
        
        } else {
            cachePath = context.getCacheDir().getAbsolutePath();
        }
        return cachePath;
    }
	
	
	public static Properties getPropertiesURL(Context c, String lang) {
		Properties properties = new Properties();
		InputStream in = null;
		try {
		    // Only exactly "zh-TW" selects the tw file. A failed load returns the empty or partly
		    // filled Properties.
		    if ("zh-TW".equals(lang)){
		    	properties.load(in = c.getAssets().open("property_tw.properties"));
		    }else{
		    	properties.load(in = c.getAssets().open("property_cn.properties"));
		    }
		    
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(in);
		}
		return properties;
	}
	
	public static String getMessageTextByCode(String code) {
		// The key is "w" plus code, so "101" looks up "w101"; a missing key gives null.
		return (String) ExitAplication.properties.get("w"+code);
	}

}
