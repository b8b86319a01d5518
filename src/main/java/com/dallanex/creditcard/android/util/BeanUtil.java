/*
 * Reads and writes fields of any object by name through reflection, looking in the object's class
 * and then each superclass, stopping before Object. Both forceGetProperty and forceSetProperty
 * find the field with getDeclaredField, lift access checks for the call, and then put back the
 * earlier accessibility flag. When writing, a String field gets the trimmed text of the value and
 * is left unchanged for null or empty input. Fields of other types get the value as it is.
 */
package com.dallanex.creditcard.android.util;

import java.lang.reflect.Field;

/**
 * Bean 工具类
 */
public class BeanUtil {
	/**
	 * 通过一个Property名称得到此实例的Property的值，忽略是否public，private或protected
	 * 
	 * @param object
	 *            实例
	 * @param fieldName
	 *            Property名称
	 * @return 返回一个object的值
	 */
	public static Object forceGetProperty(Object object, String fieldName) {
		Field field = getDeclaredField(object, fieldName);
		boolean accessible = field.isAccessible();
		field.setAccessible(true);

		Object result = null;
		try {
			// A null result can mean either that the field holds null or that the access exception
			// was swallowed.
			result = field.get(object);
		} catch (IllegalAccessException e) {
		}
		field.setAccessible(accessible);
		return result;
	}
	/**
	 * 通过Field名称设置此实例的Field的值，忽略是否public，private或protected。
	 * String类型的字段只在值非空时设入，并去除首尾空白
	 * 
	 * @param object
	 *            实例
	 * @param fieldName
	 *            Field名称
	 * @param value
	 *            要设入的值
	 * @throws IllegalAccessException
	 */
	public static void forceSetProperty(Object object, String fieldName,
			Object value) throws IllegalAccessException {
		Field field = getDeclaredField(object, fieldName);
		if (field == null)
			return;
		boolean accessible = field.isAccessible();

		field.setAccessible(true);
		if (field.getType().equals(String.class)) {
			// The emptiness check runs before trimming, so " 00 " is stored as "00" and "   " is
			// stored as "". A non-String value such as Integer 5 is stored as "5".
			if (value != null && !"".equals(value.toString())) {

				value = value.toString().trim();

				field.set(object, value);
			}
		} else {

			// The value must be assignable to the field type, after unboxing for primitives, or
			// field.set throws IllegalArgumentException.
			field.set(object, value);
		}

		field.setAccessible(accessible);

	}

	/**
	 * 循环向上转型, 获取类的DeclaredField.
	 * 
	 * 如向上转型到Object仍无法找到, 返回null.
	 */
	public static Field getDeclaredField(Class beanClass, String fieldName) {
		Class clazz = beanClass;
		for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
			try {
				// The first match wins, so a field in a subclass hides a field of the same name in
				// a superclass.
				return clazz.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				// Field不在当前类定义,继续向上转型
			}
		}
		return null;
	}

	/** 
	 * 按对象的类循环向上查找DeclaredField, 找不到时返回null.
	 */
	public static Field getDeclaredField(Object object, String fieldName) {
		return getDeclaredField(object.getClass(), fieldName);
	}

}
