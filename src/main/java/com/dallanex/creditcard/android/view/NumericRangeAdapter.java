/*
 * Adapter for a wheel that shows each integer of an inclusive range, formatted with an optional
 * String.format pattern.
 */
package com.dallanex.creditcard.android.view;

/**
 * 数字滚轮的数据适配器
 * 
 */
public final class NumericRangeAdapter implements NumberPickerAdapter {
    private int minValue;    // 数字范围的最小值
    private int maxValue;    // 数字范围的最大值
    private String format;   // 数字格式

    /**
     * 默认构造函数
     */
    public NumericRangeAdapter() {
        this(0, 9, null);
    }

    /**
     * 构造函数
     * 
     * @param minValue
     *            最小值
     * @param maxValue
     *            最大值
     * @param format
     *            字符串格式
     */
    public NumericRangeAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getCount() {
        // Both ends count, so 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String formatItem(int position) {
        // Positions outside 0 to count-1 give null.
        if (position >= 0 && position < getCount()) {
            int value = minValue + position;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getMaxLength() {
        // Character width of the end farther from zero, plus one for the minus sign when the range
        // goes below zero: -5 to 12 gives 3.
        int maxDigits = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();
        return minValue < 0 ? maxDigits + 1 : maxDigits;
    }

}
