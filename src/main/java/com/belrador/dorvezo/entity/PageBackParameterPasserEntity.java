/*
 * Pairs a refresh flag, starting at 0, with a string-to-string map that stays null until assigned.
 */
package com.belrador.dorvezo.entity;

import java.util.HashMap;

public class PageBackParameterPasserEntity{
	public int refresh=0;
	public HashMap<String, String> data;
}
