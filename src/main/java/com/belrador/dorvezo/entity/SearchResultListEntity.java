/*
 * One named group of search hits, with a more-data flag, district, query type and From/To range.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

public class SearchResultListEntity {
	
    public String GroupName;
    public ArrayList<SearchItemEntity> DataList;
    public boolean HasMoreData;
    public String DistrictID;
    public String QueryType;
    public int From, To;
    
}
