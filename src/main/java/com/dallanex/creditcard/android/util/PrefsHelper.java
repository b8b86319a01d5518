package com.dallanex.creditcard.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/** 
 * Preferences存取辅助类
 */
public final class PrefsHelper {

	/** 
	* @Fields PREFS_NAME : 配置文件名
	*/
	private static final String PREFS_NAME = "DallanexSDKConfig";
	
	/** 
	 * 环境上下文
	 */
	private Context context;
	
	/** 
	 * 构造方法
	 * @param context
	 */
	public PrefsHelper(Context context) {
		super();
		this.context = context;
	}

	/** 
	 * @Title: putValue 
	 * @Description: 根据键值对写入配置文件
	 * @param key
	 * @param value
	 * @return void
	 */
	public final void putValue(String key, String value){
		// commit() writes before returning.
		SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);    
		SharedPreferences.Editor editor = settings.edit();    
		          
		editor.putString(key, value);
		
		editor.commit();
	}

	/** 
	* @Title: getValue 
	* @Description: 根据键读取当前值，不存在时返回null
	* @param key
	* @return String
	 */
	public final String getValue(String key){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);    
		  
		// The contains check lets callers tell an absent key (null) from a stored empty string.
		if(settings.contains(key)){		
			return settings.getString(key, "");
		}
		else{
			return null;
		}
	}
	
}
