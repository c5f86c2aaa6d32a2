/*
 * Caches bitmaps on external storage as PNG files in an "images" folder under the app's external
 * cache directory, each named by the uppercase hex MD5 of its URL. putBitmap writes and getBitmap
 * reads; both derive the file name the same way, so the same URL always maps to the same file. One
 * shared instance, reached through getInstance, holds the Context used to locate the cache
 * directory.
 */
package com.cydetia.trace.sp.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MyImageLoader {
	
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static MyImageLoader myLoader;
	private Context context;
	private  MyImageLoader(Context context){
		this.context=context;
	}
	
	public void putBitmap(String url,Bitmap bitmap){
		// Returns without writing anything or reporting an error when external storage is not
		// mounted or the URL is null or empty.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) return;
		if(url==null || url.equals("")) return;
		
		File cacheDir=context.getExternalCacheDir();//获取缓存路径
		
		File imageCacheFolder=new File(cacheDir,"images");//创建存放图片的文件夹
		if(!imageCacheFolder.exists()){
			Log.d("wyy", "--imageCacheFolder-"+imageCacheFolder);
			imageCacheFolder.mkdirs();
		}
		FileOutputStream fout=null;
		try {
			// This key derivation must stay identical to the one in getBitmap, or cached images
			// are written under names that are never read back.
			MessageDigest digest=MessageDigest.getInstance("MD5");//对url做MD5，得到key
			digest.update(url.getBytes());
			byte[] bytes=digest.digest();
			String key=hex(bytes);//转为十六进制字符串作为图片key
			Log.d("wyy", "--hex-"+key);
			
			File targetFile=new File(imageCacheFolder,key);//创建以key为键值的文件
			if(!targetFile.exists()){
				targetFile.createNewFile();
			}
			
			// Opening the stream truncates any existing file, so saving the same URL again
			// replaces the earlier image.
			fout=new FileOutputStream(targetFile);
			
			//将图片以PNG格式保存在磁盘上
			bitmap.compress(Bitmap.CompressFormat.PNG, 100,fout);
			Log.d("wyy", "---缓存成功-");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(fout!=null){
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
	}
	
	/**
	 * Builds two hex digits per byte, high nibble first, so a 16-byte MD5 gives a 32-character
	 * name; null input returns null. For byte -81 (0xAF), b>>4 is -6 and masking gives 10, so 'A';
	 * b&0xf is 15, so 'F'; result "AF". The masks are needed because the shift keeps the sign.
	 */
	private static String hex(byte[] bytes){
		String hax=null;
		if(bytes!=null){
			StringBuilder str=new StringBuilder();
			for(byte b:bytes){
				int h=(b>>4)&0xf;
				int l=b&0xf;
				char ch,cl;
				if(h>9){
					ch=(char) (h+'A'-10);
				}else{
					ch=(char) (h+'0');
				}
				if(l>9){
					cl=(char) (l+'A'-10);
				}else{
					cl=(char) (l+'0');
				}
				str.append(ch).append(cl);
			}
			hax=str.toString();
		}
		return hax;
	}
	public Bitmap getBitmap(String url){
		
		Bitmap bitmap=null;
		
		// Returns null when storage is not mounted, the URL is null or empty, no cached file
		// exists, or an exception is caught.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) return bitmap;
		if(url==null || url.equals("")) return bitmap;
		
		File cacheDir=context.getExternalCacheDir();//获取缓存路径
		
		File imageCacheFolder=new File(cacheDir,"images");//创建存放图片的文件夹
		if(!imageCacheFolder.exists()){
			imageCacheFolder.mkdirs();
		}
		FileInputStream fin=null;
		
		try {
			MessageDigest digest=MessageDigest.getInstance("MD5");//对url做MD5，得到key
			digest.update(url.getBytes());
			byte[] bytes=digest.digest();
			String key=hex(bytes);//转为十六进制字符串作为图片key
			
			Log.d("wyy", "===hex-"+key);
			File targetFile=new File(imageCacheFolder,key);//以key为名的缓存文件
			// A missing file is a cache miss and leaves bitmap null; decodeStream also yields null
			// for content it cannot decode.
			if(targetFile.exists()){
				fin=new FileInputStream(targetFile);
				bitmap=BitmapFactory.decodeStream(fin);
				Log.d("wyy", "---读取成功-");
			}
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			if(fin!=null){
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		return bitmap;
		
	}
	/**
	 * Builds the instance only on the first call; later calls ignore their context argument.
	 */
	public static MyImageLoader getInstance(Context context){
		if(myLoader==null){
			myLoader=new MyImageLoader(context);
		}
		return myLoader;
	}
}
