package com.dallanex.creditcard.android.view;

/**
 * 由滚轮选择器回调的监听器
 * 
 */
public interface OnConfirmListener {
	
	/**
	 * 由滚轮选择器调用
	 */
    void onConfirm();
}
