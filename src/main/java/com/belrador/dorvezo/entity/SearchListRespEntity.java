/*
 * Search response that holds a list of result groups.
 */
package com.belrador.dorvezo.entity;

import java.util.List;

public class SearchListRespEntity extends BaseHttpResponse{
	
    public List<SearchResultListEntity> resultList;
   
    
}
