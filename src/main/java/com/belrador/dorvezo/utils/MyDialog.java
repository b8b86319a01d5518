/*
 * A centred, non-cancelable dialog built by createDialog from the mydialog layout. It shows title
 * and message text and has optional confirm and cancel buttons that dismiss it before calling a
 * MyDialogListener.
 */
package com.belrador.dorvezo.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrador.dorvezo.R;

public class MyDialog extends Dialog{
	/**
	 * Holds the dialog from the latest createDialog. The setters act on this instance and return
	 * it instead of this, so they must run before another createDialog replaces it.
	 */
	private static MyDialog dialog;
	public MyDialog(Context context) {
		super(context);
	}
	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * Create a MyDialog
	 */
	public static MyDialog createDialog(Context context) {
		dialog = new MyDialog(context, R.style.mydialog);
		dialog.setContentView(R.layout.mydialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.setCancelable(false);
		dialog.getWindow().setWindowAnimations(R.style.zoom);
		return dialog;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if (dialog == null) {
			return;
		}
	}
	public MyDialog setTitle(String str)
	{
		TextView tv = (TextView) dialog.findViewById(R.id.mydialog_title);
		tv.setText(str);
		return dialog ;
	}
	public MyDialog setMessage(String str)
	{
		TextView tv = (TextView) dialog.findViewById(R.id.mydialog_message);
		tv.setText(str);
		return dialog ;
	}
	
	public MyDialog setSureListener(final MyDialogListener listener)
	{
		Button btn_sure = (Button) dialog.findViewById(R.id.mydialog_sure);		
		// The button row stays hidden until a listener is set. A click dismisses the dialog first
		// and then calls the listener.
		dialog.findViewById(R.id.mydialog_sure_ll).setVisibility(View.VISIBLE);
		final MyDialog owner = dialog;
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				owner.dismiss();
				listener.OnSureListener();			}
		});
		return dialog;
	}
	public MyDialog setCancleListener(final MyDialogListener listener)
	{
		Button btn_cancle = (Button) dialog.findViewById(R.id.mydialog_cancle);
		dialog.findViewById(R.id.mydialog_cancle_ll).setVisibility(View.VISIBLE);
		final MyDialog owner = dialog;
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				owner.dismiss();
				listener.OnCancleListener();
			}
		});		
		return dialog;
	}
	
}
