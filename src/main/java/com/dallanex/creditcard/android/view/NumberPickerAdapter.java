package com.dallanex.creditcard.android.view;

/**
 * 滚轮数据适配器接口，负责提供滚轮的数据以及项目的显示样式
 * 
 */
public interface NumberPickerAdapter {
	
	/**
	 * 获取数量
	 * 
	 * @return 返回数据项目的数量
	 */
    int getCount();
    
    /**
     * 调用此方法以获得位置处的数据的字符串表示，数据项目的显示样式也由此方法实现
     * 
     * @param position 数据项目的位置
     * @return 返回数据项目的字符串表示
     */
    String formatItem(int position);
    
    /**
     * 获取项目最大显示长度
     * 
     * @return 获取每个项目最大显示长度
     */
    int getMaxLength();
    
}
