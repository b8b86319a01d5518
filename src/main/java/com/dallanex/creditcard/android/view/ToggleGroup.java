package com.dallanex.creditcard.android.view;

/**
 * 切换组，用于控制一组切换按钮的选中状态，同一时间只允许一个按钮处于选中状态
 * 
 */
public interface ToggleGroup {

}
