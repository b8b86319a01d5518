/*
 * Two null-or-empty checks: isEmpty also treats whitespace-only text as empty, isEmptyString does
 * not.
 */
package com.belrador.dorvezo.core;

/**
 * 字符串判空
 */
public class StringUtils {

	/**
	 * null、空串或只有空白时为true
	 */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.toString().trim().length() == 0;
	}

	/**
	 * null或空串时为true
	 */
	public static boolean isEmptyString(String text) {
		return text == null || text.length() == 0;
	}
}
