/*
 * Search request: a keyword, a highlight flag and an untyped list of query parameter groups.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

public class SearchRequestEntity {
	
    public Boolean needHighlight;
    public String keyword;
    public ArrayList queryParamGroupList;
}
