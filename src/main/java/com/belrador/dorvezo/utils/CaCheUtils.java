/*
 * Caches two JSON strings in the private SharedPreferences file "Cache" and loads them back into
 * static fields of the nested data class. The save methods write on a fresh thread each time. Each
 * load method does nothing if its in-memory copy in data is already set. Otherwise it starts a
 * one-shot Timer that, after the given delay, launches an AsyncTask. The task reads the stored
 * string, parses it with Gson into the entity type, and stores any non-null result in data.
 * Callers then read the parsed objects through data's getters.
 */
package com.belrador.dorvezo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrador.dorvezo.entity.HomePageData20;
import com.belrador.dorvezo.entity.UserHomeData;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

public class CaCheUtils {
	public static class keys
	{
		public static final String CACHE_NAME = "Cache"; 
		public static final String KEY_HOME_PAGE_DATA = "HomePageData"; 
		public static final String KEY_USER_HOME_DATA = "UserHomeData"; 
	} 
	
	
	/**
	 * Runs on a new thread so that the synchronous commit in saveString does not block the caller.
	 * When two saves overlap, the one whose commit finishes last wins.
	 */
	public static void saveHomePageData(final Context context,final String data) {
		new Thread(new Runnable() {

			public void run() {
				saveString(context,keys.KEY_HOME_PAGE_DATA, data); 
			}
		}).start(); 
	}
	
	public static void saveUserHomeData(final Context context,final String data) {
		new Thread(new Runnable() { 

			public void run() {
				saveString(context,keys.KEY_USER_HOME_DATA, data); 
			}
		}).start(); 
	}
	private static String getHomePageDataString(Context context) {
		return getString(context,keys.KEY_HOME_PAGE_DATA); 
	}
	private static String getUserHomeDataString(Context context) {
		return getString(context,keys.KEY_USER_HOME_DATA); 
	}
	
	/**
	 * Returns null in two cases: nothing has been stored yet (getString returns its empty-string
	 * default), or Gson fails to parse the stored text. A parse failure is logged and swallowed
	 * rather than thrown.
	 */
	private static HomePageData20 getHomePageData(Context context) 
	{
		HomePageData20 home = null;
		String  homeStr = getHomePageDataString(context);
		if("".equals(homeStr))
		{
			
		}
		else
		{
			Gson gson = new Gson(); 
			Type type = new TypeToken<HomePageData20>() { 
			}.getType();
			
			try {
				home = gson.fromJson(homeStr, type);
			} catch (Exception e) {
				Log.e("CacheUtils", "getHomePageData异常！");
				e.printStackTrace();
			} 
		} 
		return home;
	} 
	
	
	/**
	 * Same flow as getHomePageData, but parses into UserHomeData.
	 */
	private static UserHomeData getUserHomeData(Context context)
	{
		UserHomeData home = null;
		String  homeStr = getUserHomeDataString(context);
		if("".equals(homeStr))
		{
			
		}
		else
		{
			Gson gson = new Gson(); 
			Type type = new TypeToken<UserHomeData>() { 
			}.getType();
			
			try {
				home = gson.fromJson(homeStr, type);
			} catch (Exception e) {
				Log.e("CacheUtils", "getUserHomeData异常！");
				e.printStackTrace();
			} 
		} 
		return home;
	}
	
	/**
	 * A missing key yields an empty string, which both readers treat as no cache.
	 */
	private static String getString(Context context,String keyString) {

		// 用SharedPreferences来取值，并判断这条信息是否存在
		SharedPreferences pre = context.getSharedPreferences(keys.CACHE_NAME, Context.MODE_PRIVATE);
		return pre.getString(keyString, "");
	} 
	
	
	
	private static void saveString(Context context, String keyString, String valueString) {

		SharedPreferences pre = context.getSharedPreferences(keys.CACHE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(keyString, valueString); 
		// commit writes to disk before returning. Its boolean success result is ignored, so a
		// failed write goes unnoticed.
		editor.commit();
	}
	
	/**
	 * Does nothing when data already holds a HomePageData20, so an object that is already set is
	 * not replaced by the stored copy. Otherwise the task is started from the Timer's thread after
	 * delay milliseconds, and the timer cancels itself after that single run.
	 */
	public static void loadHomePageDataCahe(final Context context,long delay)
	{
		if(null == data.getHomePageData20())
		{
			final AsyncTask<Object, Object, HomePageData20> asyncTask=new AsyncTask<Object, Object, HomePageData20>() {  
				@Override
				protected HomePageData20 doInBackground(Object... params) {  
					return getHomePageData(context);
				}
 
				@Override
				protected void onPostExecute(HomePageData20 result) {  
					// A null result, from no cache or a parse failure, leaves data untouched.
					if(result!=null)
					{
						data.setHomePageData20(result);
					} 
				}
		    };
    
		    final Timer timer = new Timer();
		    timer.schedule(new TimerTask() {
	 
			    public void run() {
			    	asyncTask.execute();
			    	timer.cancel();
			    };
		    }, delay);
			 
		}
	}
	
	
	/**
	 * Same scheduling as loadHomePageDataCahe, for UserHomeData. This task also cancels itself
	 * after posting its result and overrides onCancelled to show a debug toast.
	 */
	public static void loadUserHomeDataCahe(final Context context,long delay)
	{
		if(null == data.getUserHomeData())
		{
			final AsyncTask<Object, Object, UserHomeData> asyncTask=new AsyncTask<Object, Object, UserHomeData>() {  
				@Override
				protected UserHomeData doInBackground(Object... params) {  
					return getUserHomeData(context);
				}

				@Override
				protected void onPostExecute(UserHomeData result) {  
					if(result!=null)
					{
						data.setUserHomeData(result);
					}
					this.cancel(false); 
				} 
				
				@Override
				protected void onCancelled() {
					D.toastWhileDebug(context,"AsyncTask 2 结束");
					super.onCancelled();
				}
		    };
    
		    final Timer timer = new Timer();
		    timer.schedule(new TimerTask() {
	 
			    public void run() {
			    	asyncTask.execute();
			    	timer.cancel();
			    };
		    }, delay);
			 
		} 
	} 
	
	/**
	 * Process-wide in-memory holder for the parsed cache objects. These are plain static fields
	 * without synchronization, set by the load tasks' onPostExecute and by any other caller of the
	 * setters.
	 */
	public static class data
	{
		private static HomePageData20 HomePageData; 
		public static HomePageData20 getHomePageData20() {
			return HomePageData;
		}  
		public static void setHomePageData20(HomePageData20 homePageData20) {
			HomePageData = homePageData20;
		}   
		
		private static UserHomeData UserHomeData; 
		public static UserHomeData getUserHomeData() {
			return UserHomeData;
		}  
		public static void setUserHomeData(UserHomeData userHomeData) {
			UserHomeData = userHomeData;
		}  
		
	} 
}
