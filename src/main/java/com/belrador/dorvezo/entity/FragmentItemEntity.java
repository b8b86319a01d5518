/*
 * Item with a title and two nullable Boolean flags, for last and checked.
 */
package com.belrador.dorvezo.entity;

public class FragmentItemEntity extends BaseHttpResponse{
	public String title;
	public Boolean isLast;
	public Boolean isChecked;
}
