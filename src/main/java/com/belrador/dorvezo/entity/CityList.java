/*
 * Response with a city list and a map from string keys to lists of CityEntity.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CityList extends BaseHttpResponse {
	public ArrayList<CityEntity> Citys;
	public Map<String,List<CityEntity>> HotAreas;
	
}
