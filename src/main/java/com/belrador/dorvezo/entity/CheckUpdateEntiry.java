package com.belrador.dorvezo.entity;

/**
 * ProposedVersion and MandatoryVersion are plain strings. Comparing them with a client version
 * needs part-by-part numeric parsing, not string order.
 */
public class CheckUpdateEntiry extends BaseHttpResponse {
	/**
	 * 最低建议版本
	 */
	 public String ProposedVersion; //string  最低建议版本
	 /**
	  * 最低定制版本，客户端版本低于此版本会强制更新
	  */
	 public String MandatoryVersion; //string  最低定制版本客户端版本低于此版本会强制更新
	 /**
	  * 升级提示说明
	  */
	 public String Tips; //string  	升级提示说明
	 /**
	  * 升级包下载地址
	  */
	 public String URL; //	string	升级包下载地址
	 /**
	  * 请求是否成功
	  */
	 public boolean Success;
	 
	 public String Title;
	 
	 public int Days;
	
}
