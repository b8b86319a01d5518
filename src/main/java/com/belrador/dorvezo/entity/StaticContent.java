/*
 * Keeps an Android Context in a public static field, which is null until some code assigns it.
 */
package com.belrador.dorvezo.entity;

import android.content.Context;

public class StaticContent {
	
	public static Context CONTEXT = null;

}
