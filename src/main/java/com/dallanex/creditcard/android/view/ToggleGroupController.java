/*
 * Keeps one Toggleable, keyed by view id, checked at a time, and flips the background transition
 * of each view it checks or unchecks.
 */
package com.dallanex.creditcard.android.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import java.util.HashMap;

/**
 * @see ToggleGroup
 *
 */
public final class ToggleGroupController implements ToggleGroup {
	
	private HashMap<Integer, Toggleable> buttons;
	
	private int selectedIndex;

    public final void select(final int id) {
    	if (selectedIndex == id) {
    		return;
    	}
    	// selectedIndex starts at 0, so the first select has nothing to uncheck, and ids of 0 or
    	// below count as no selection.
    	if (0 < selectedIndex) {
        	// 设置取消选中
        	buttons.get(selectedIndex).setChecked(false);
        	View view = (View) buttons.get(selectedIndex);
        	Drawable draw = view.getBackground();
        	// The cast requires the background to be a TransitionDrawable; reversing it over 30 ms
        	// animates between its two layers.
        	if (null != draw) {
        		((TransitionDrawable) draw).reverseTransition(30);
        	}
    	}
    	selectedIndex = id;
    	View view = (View) buttons.get(selectedIndex);
    	// 设置选中
    	buttons.get(selectedIndex).setChecked(true);
    	Drawable draw = view.getBackground();
    	if (null != draw) {
    		((TransitionDrawable) draw).reverseTransition(30);
    	}
    }

}
