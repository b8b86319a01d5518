/*
 * Thin static facade over MobclickAgent for event counting, page timing and sign-in tracking, plus
 * a builder for events with string parameters. The static methods mostly forward straight to
 * MobclickAgent, and the overloads without a Context use the application instance.
 * AnalyticsEventBuilder collects parameters and, on submit, picks the plain or the parameterized
 * event call depending on whether any were added.
 */
package com.belrador.dorvezo.utils.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.my.base.common.MyUserManager;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtil {
	
	
	public static void analyticsInit(Context context){
		
	     
	     //日志
		MobclickAgent.setCatchUncaughtExceptions(true);
		
	}
	public static void onKillProcess(Context context){
		MobclickAgent.onKillProcess(context);
	}
	/**
	 * 代码触发时统计（在需要统计的事件处加入如下代码）
	 * @param context
	 * @param eventId   自定义事件
	 * @param tag		标签
	 */
	public static void onEvent(Context context, String eventId, String tag){
		
		MobclickAgent.onEvent(context, eventId, tag);
		
	}
	/**
	 * 代码触发时统计（在需要统计的事件处加入如下代码）
	 * @param context
	 * @param eventId
	 */
	public static void onEvent(Context context, String eventId){
		MobclickAgent.onEvent(context, eventId);
	}
	/**
	 * 自动使用全局context统计事件
	 * @param eventId
	 */
	public static void onEvent(String eventId){
		MobclickAgent.onEvent(DorvezoApp.getInstance(), eventId);;
	}
	
	/**
	 * 统计带参数的事件-----map的值暂时只支持String
	 * @param context
	 * @param eventId
	 * @param map 
	 */
	public static void onEvent(Context context,String eventId,Map<String,String> map){
		MobclickAgent.onEvent(context, eventId, map);
	}
	
	/**
	 * Collects name/value pairs for one event; call submit once all params are added.
	 */
	public static final class AnalyticsEventBuilder{
		
		Context context;
		String eventName;
		Map<String,String> map;
		public static AnalyticsEventBuilder newInstance(Context context,String eventName){
			return new AnalyticsEventBuilder(context, eventName);
		}
		public static AnalyticsEventBuilder newInstance(String eventName){
			return new AnalyticsEventBuilder(DorvezoApp.getInstance(), eventName);
		}
		
		private AnalyticsEventBuilder(Context context,String eventName){
			this.context = context;
			this.eventName = eventName;
		}
		
		/**
		 * Pairs with a null or empty key or value are dropped silently, and a repeated key
		 * replaces the earlier value. The map is created on the first accepted pair, so it stays
		 * null if none is accepted.
		 */
		public AnalyticsEventBuilder putParam(String key,String value){
			if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(value)){
				if(map==null){
					map = new HashMap<String,String>();
				}
				map.put(key, value);
			}
			return this;
		}
		/**
		 * 添加登录状态
		 * @return
		 */
		public AnalyticsEventBuilder addLoginState(){
			// Records "1" when logged in and "0" otherwise, under the key hasLogin.
			putParam("hasLogin", MyUserManager.Companion.isLogin()? "1":"0");
			return this;
			
		}
		
		public void submit(){
			
			// A null map means no params were accepted, so the event is sent without a map. For
			// example, putParam("k", "") followed by submit() sends the bare event.
			if(map!=null){
				AnalyticsUtil.onEvent(context, eventName, map);
			}else{
				AnalyticsUtil.onEvent(context, eventName);
			}
			
		}
		
	}
	
	
	/**
	 * page开始
	 * @param pageName
	 */
	public static void onPageStart(String pageName){
		MobclickAgent.onPageStart(pageName);
		
	}
	
	/**
	 * page结束
	 * @param pageName
	 */
	public static void onPageEnd(String pageName){
		
		MobclickAgent.onPageEnd(pageName);
	}
	/**
	 * 账号登录
	 * @param memberID
	 */
	public static void onLogin(String memberID){
		MobclickAgent.onProfileSignIn(memberID);
	}
	
	/**
	 * 注销登录
	 */
	public static void onLogout(){
		MobclickAgent.onProfileSignOff();
	}
	
	
	public static void reportError(Context context,String error){

	}
	
	public static void reportError(Context context,Throwable throwable){
	}

}
