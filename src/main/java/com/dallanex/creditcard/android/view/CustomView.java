/*
 * An Activity that acts as a click listener and passes the id of each clicked ToggleButton to a
 * ToggleGroupController, which moves the group's selection.
 */
package com.dallanex.creditcard.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 点击切换按钮时更新切换组的选中状态
 * 
 */
public class CustomView extends Activity implements View.OnClickListener {
	
	/**
	 * 控制切换按钮的选中状态
	 */
	ToggleGroupController toggleGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks on any other kind of view are ignored.
		if (v instanceof ToggleButton) {
			toggleGroup.select(v.getId());
		}
	}

}
