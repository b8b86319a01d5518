/*
 * Treats both null and zero-length strings as empty.
 */
package com.valbedor.mobilepayment;

public final class StringUtils2 {

	public static boolean isEmpty(String str)
	{
		return str == null || str.length() <= 0;
	}

}
