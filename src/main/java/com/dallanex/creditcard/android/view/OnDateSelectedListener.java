package com.dallanex.creditcard.android.view;

/**
 * 日期改变监听器，在月度选择器或者年度选择器的值被改变时触发
 * 
 */
public interface OnDateSelectedListener {
	
    /**
     * 当日期被改变时调用
     * 
     * @param month
     * @param year
     */
    void onDateSelected(int month, int year);
    
}
