/*
 * Full-screen popup built around a view supplied by the caller and shown anchored to the bottom.
 * Tapping the gray backdrop, cancel or submit closes it. content is a plain value kept for callers
 * through its getter and setter.
 */
package com.belrador.dorvezo.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.belrador.dorvezo.R;

public class ReplyReviewPopupWindow extends PopupWindow{
	
	Context activity;
	View layout,viewCancel;
	EditText editText;
	View grayBackground;
	View viewSubmit;
	String content;

	public ReplyReviewPopupWindow(Context context,View view) {
		super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.activity = context;
		layout = view;
		grayBackground=view.findViewById(R.id.textViewShareGray);
		viewCancel=view.findViewById(R.id.viewCancel);
		viewSubmit=view.findViewById(R.id.viewSubmit);
		grayBackground.setOnClickListener(listener);
		viewCancel.setOnClickListener(listener);
		viewSubmit.setOnClickListener(listener);
	}
	
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

    /**
     * Focusable and outside-touchable are set before showAtLocation so they apply to this showing;
     * update() pushes the current flags to the window.
     */
    public void show(){
        setFocusable(true);
        setOutsideTouchable(true);
        showAtLocation(layout, Gravity.BOTTOM, 0, 0);
        update();
    }

	private android.view.View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textViewShareGray:
				dismiss();
				break;
			}
			dismiss();
		}
	}; 

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
