package com.belrador.dorvezo.utils;

import android.content.Intent;

/**
 * No-op callbacks that callers subclass, overriding only the ones they need.
 */
public class MyDialogListener {
	        public void OnSureListener() {
	        	
	        }
		
	
	        public void OnCancleListener() {
		
	        }

	        public void OnPageBackListener(Intent i) {

	        }
}
