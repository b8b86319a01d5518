package com.dallanex.creditcard.android.view;

/**
 * Interface for views that need a binary checked or not state
 */
public interface Toggleable {
    
    /**
     * Change the checked state of the view
     * 
     * @param checked
     *            true to check the view, false to uncheck it
     */
    void setChecked(boolean checked);
    
}
