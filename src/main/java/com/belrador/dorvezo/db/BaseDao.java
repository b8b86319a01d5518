package com.belrador.dorvezo.db;

/**
 * 数据操作基类，统一设置数据库名字、版本
 */
public class BaseDao {
	
	/**
	 * 数据库名字
	 */
	protected String dbName = "dorvezo_db";
	
	/**
	 * 数据库版本
	 */
	protected int version = 6;
}
