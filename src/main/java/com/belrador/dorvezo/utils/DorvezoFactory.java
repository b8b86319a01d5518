/*
 * Builds preconfigured AsyncHttpClient instances and a logging response wrapper for the app's HTTP
 * calls. getHttpClient creates an anonymous AsyncHttpClient subclass whose get and post overrides
 * log the URL and the parameters or body through D, then hand off to the superclass. It then
 * stamps a set of device, app and user headers and a timeout onto that client. No client is
 * cached, so each call returns a fresh instance whose header values are read at that moment.
 */
package com.belrador.dorvezo.utils;

import android.content.Context;
import android.os.Build;

import com.selnomex.basesdk.base.util.MyAppUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.my.base.common.MyUserManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class DorvezoFactory {
	/**
	 * A null context falls back to the application instance, which is then used for the version,
	 * version code and channel headers.
	 */
	public static AsyncHttpClient getHttpClient(Context context){
		if(context==null){
			context = DorvezoApp.getInstance();
		}
		
		AsyncHttpClient client =  new AsyncHttpClient(){
			
			
			@Override
			public void get(Context context, String url, RequestParams params,final AsyncHttpResponseHandler responseHandler) {
				// Here the request is dispatched before logging, while the post overrides log
				// first.
				super.get(context, url, params, responseHandler);
				D.d("DorvezoFactory.AsyncHttpClient","请求 get Url："+url);
				D.d("DorvezoFactory.AsyncHttpClient","请求 params ："+params.toString());
			}
			
			@Override
			public void post(Context context, String url, Header[] headaers,RequestParams params, String contentType,final AsyncHttpResponseHandler responseHandler) {
				
				D.d("DorvezoFactory.AsyncHttpClient","请求 post Url："+url);
				D.d("DorvezoFactory.AsyncHttpClient","请求 params  ："+params.toString());
				super.post(context, url, headaers, params, contentType,responseHandler);
			}
			
			@Override
			public void post(Context context, String url, HttpEntity entity,String contentType, final AsyncHttpResponseHandler responseHandler) {
				
				D.d("DorvezoFactory.AsyncHttpClient","请求 post Url："+url);
				// Logging of the entity is wrapped so that an exception while rendering it only
				// logs an error, and the request is still sent below.
				try{
				D.d("DorvezoFactory.AsyncHttpClient","请求 entity  ："+entity.toString());
				}catch(Exception ex){
					D.e("DorvezoFactory.AsyncHttpClient","请求 entity Exception !");
					ex.printStackTrace();
				}
				super.post(context, url, entity, contentType, responseHandler);
			}
			
			@Override
			public void post(Context context, String url, Header[] headaers,HttpEntity entity, String contentType,final AsyncHttpResponseHandler responseHandler) {
				
				D.d("DorvezoFactory.AsyncHttpClient","请求 post Url："+url);
				// As above, a failure while logging the body does not stop the super.post call.
				try{
					D.d("DorvezoFactory.AsyncHttpClient","请求 entity  ："+entity.getContent().toString());
					}catch(Exception ex){
						D.e("DorvezoFactory.AsyncHttpClient","请求 entity Exception !");
						ex.printStackTrace();
					}
				super.post(context, url, headaers, entity, contentType,responseHandler);
			}
			
		};
		
		// Header values are evaluated once, here. The userid header holds the user ID at build
		// time, so a client created before login keeps the old value. deviceID and machineNo both
		// carry MyAppUtils.getDeviceId().
		client.addHeader("apptype", "android");
		client.addHeader("appver", Utils.getVersion(context));
		client.addHeader("appVersionCode", String.valueOf(Utils.getVersionCode(context)));
		client.addHeader("osVersion", Build.VERSION.RELEASE);
		client.addHeader("deviceID", MyAppUtils.getDeviceId());
		client.addHeader("appChannel", Utils.getAppChannel(context));
		client.addHeader("userid", "" + MyUserManager.Companion.getUserID());
		client.addHeader("machineNo", MyAppUtils.getDeviceId());
		// Timeout in milliseconds: 20 * 1000 = 20000, i.e. 20 seconds.
		client.setTimeout(20 * 1000);
		
		return client;
	}
	/**
	 * Same as getHttpClient(Context), with the application instance as the context.
	 */
	public static AsyncHttpClient getHttpClient(){
		
		return getHttpClient(DorvezoApp.getInstance());
	}
	
	
	/**
	 * Logs the response text under tag, then forwards it. Only onFailure(Throwable, String) and
	 * onSuccess(int, String) reach wrappedHandler; its other callbacks are not called.
	 */
	public static AsyncHttpResponseHandler getHttpResponseHandler(
			final AsyncHttpResponseHandler wrappedHandler, final String tag) {
		return new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				D.d(tag, content);
				wrappedHandler.onFailure(error, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {

				D.d(tag,content);
				wrappedHandler.onSuccess(statusCode, content);
			}
		};
	}
	
}
