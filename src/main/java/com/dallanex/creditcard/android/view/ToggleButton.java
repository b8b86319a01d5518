/*
 * A Button with a checked flag that a ToggleGroupController can check and uncheck through
 * Toggleable.
 */
package com.dallanex.creditcard.android.view;

import android.content.Context;
import android.widget.Button;

/**
 * 切换按钮，可以添加到<code>ToggleGroup</code>中，同一时间组内只允许一个切换按钮处于选中状态
 * 
 */
public final class ToggleButton extends Button implements Toggleable {
	
	private ToggleGroup group;
	
	private boolean selected;
        
    @Override
    public final void setChecked(boolean state) {
        // Only a real change updates the flag and asks the view to refresh its drawable state;
        // repeating the current state does nothing.
        if (selected != state) {
            selected = state;
            refreshDrawableState();
            if (group != null) {
            	state = selected;
            }
        }
    }

    protected ToggleButton(Context context) {
        super(context);
    }

}
