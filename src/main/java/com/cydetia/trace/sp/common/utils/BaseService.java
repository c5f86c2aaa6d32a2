/*
 * Sends the app's HTTP calls through one static AsyncHttpClient shared by all instances, so
 * timeouts and sn headers set here stay on that client for later requests. GET calls sign the URL
 * with a fresh random sn via createGetUrlParam. The POST calls check connectivity with the
 * instance's Context, add an sn header and send a UTF-8 body. cancelQequests stops requests that
 * were posted with that Context.
 */
package com.cydetia.trace.sp.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * 网络接口的基类
 */
public class BaseService {

	private Context context = null;
	private static int netCheckCount = 3;
	private static AsyncHttpClient client = new AsyncHttpClient();
	public int postCount = 0;
	
	private static final String TAG = BaseService.class.getSimpleName();
	static{
		// 30 * 1000 = 30000 ms, the value in place until a request method sets its own.
		client.setTimeout(30 * 1000);
	}
	
	public BaseService(Context context){
		this.context = context;
	}
	
	/**
	 * 生成带签名的url参数
	 * @param sn 安全串号
	 * @return 请求参数
	 */
	public static RequestParams createGetUrlParam(String sn){
		
		// A null or empty sn yields empty, unsigned params.
		RequestParams params = new RequestParams();
		
		if(!TextUtils.isEmpty(sn)){
			//签名
			String date = DateUtils.getNowDate("yyyyMMdd");
			// The digest is MD5 of the yyyyMMdd date, the sn and a fixed key, joined in that
			// order, so the same sn gives a different digest on another day.
			String digest = StringUtils.digestByMD5(
					date
					+ sn
					+ "DIGEST_KEY_PLACEHOLDER");
			
			params.put("digest", digest);
			params.put("date", date);
			params.put("sn", sn);
			
		}
		return params;
		
	}
	
	/**
	 * 网络请求
	 * @param url 
	 * @param handler 回调函数
	 */
	public void executeGetRequest(String url, AsyncHttpResponseHandler handler) {
		
	    //生成安全串号
		String sn = UUID.randomUUID().toString(); 
		// The URL is the base plus '?' plus the params' string form, with a new UUID on every
		// call; no connectivity check is made on this path.
		String requrl = url +"?"+createGetUrlParam(sn);
		client.setTimeout(30 * 1000);
		client.get(requrl, handler);
		Lg.d("svc", "service get :"+requrl);
	}
	
	/**
	 * 网络请求
	 * @param url 
	 * @param postParams 字符串json数据形式。
	 * @param handler 回调函数
	 */
	public void executePostRequest(String url,String postParams, AsyncHttpResponseHandler handler) {
		// When offline, nothing is sent and the handler gets no callback; only the Toast reports
		// it.
		if(CheckNetwork.isOpenNetwork(context)){
			try {
				//生成安全串号
				String sn = UUID.randomUUID().toString(); 
				StringEntity entity = new StringEntity(postParams,"UTF-8");
				Lg.i(TAG, "请求服务器唯一标识:sn===="+sn);
				client.addHeader("sn", sn);
				client.setTimeout(30 * 1000);
				
				client.post(context,url,entity,"application/json",handler);
			} catch (java.nio.charset.UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}else{
			
			Toast.makeText(context, "网络错误", Toast.LENGTH_LONG).show();	
		}
		
	}
	
	public void executeCategoryPostRequest(String url,String postParams, AsyncHttpResponseHandler handler) {
		if(CheckNetwork.isOpenNetwork(context)){
			try {
				//生成安全串号
				String sn = UUID.randomUUID().toString(); 
				
				// Same flow as executePostRequest, but the body goes out as raw UTF-8 bytes with
				// type text/plain and a 20000 ms timeout.
				ByteArrayEntity bytePamams = new ByteArrayEntity(postParams.getBytes("UTF-8"));
				client.addHeader("sn", sn);
				client.setTimeout(20 * 1000);
				
				client.post(context,url,bytePamams,"text/plain",handler);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			
			Toast.makeText(context, "网络错误", Toast.LENGTH_LONG).show();	
		}
		
	}
	
	/**
	 * 消码/激活
	 * @param url 网络地址
	 * @param postParams  传指参数
	 * @param vipCardNo 会员卡号
	 * @param companyId 广告主ID
	 * @param tokenId 快速登陆返回的key
	 * @param handler AsyncHttpResponseHandler
	 */
	
	public void executeVanishActivateCodePostRequest(String url,String postParams, String vipCardNo, String companyId, String tokenId, AsyncHttpResponseHandler handler) {
		if(CheckNetwork.isOpenNetwork(context)){
			try {
				//生成安全串号
				String sn = UUID.randomUUID().toString(); 
				
				//请求体
				ByteArrayEntity bytePamams = new ByteArrayEntity(postParams.getBytes("UTF-8"));
				
				//生成签名
				String key = MD5Util.MD5(tokenId);   
				
				//设置请求头：只随本次请求发送，共用的client上不留下会员卡号、广告主ID和签名
				Header[] headers = { new BasicHeader("vipCardNo", vipCardNo), new BasicHeader("companyId", companyId),
						new BasicHeader("sign", MD5Util.MD5(postParams+key)) };
				
				client.addHeader("sn", sn);
				// 5000 ms, which stays on the shared client until another call sets its own
				// timeout.
				client.setTimeout(5 * 1000);
				
				client.post(context,url,headers,bytePamams,"application/json",handler);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			
			Toast.makeText(context, "网络错误", Toast.LENGTH_LONG).show();	
		}
		
	}
	
	public void cancelQequests()
	{
		// true lets requests that are already running be interrupted.
		client.cancelRequests(context, true);
	}

	
}
