/*
 * A Dialog whose text helpers need a content layout with a myprogressdialog_tv TextView already
 * set, otherwise findViewById returns null and the text calls throw.
 */
package com.belrador.dorvezo.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.belrador.dorvezo.R;

public class LoadingDialog extends Dialog {

	/**
	 * Creata a loadingDialog
	 */
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public LoadingDialog setMessage(String message)
	{
		TextView tv = (TextView) findViewById(R.id.myprogressdialog_tv);
		tv.setText(message);
		return this;
	}

	public void setBlackBackground(boolean blackBackground) {
		TextView tv = null;
		// Only a true flag on a layout containing layoutRoot changes anything, and only the text
		// colour; false does not restore it.
		if (blackBackground && findViewById(R.id.layoutRoot) != null) {
			tv = (TextView) findViewById(R.id.myprogressdialog_tv);
			tv.setTextColor(Color.parseColor("#f0f0f0"));
		}
	}

}
