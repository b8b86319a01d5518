/*
 * Declares the one WeChat OAuth call as a Retrofit GET to access_token, with the map sent as query
 * parameters.
 */
package com.belrador.dorvezo.api;

import com.belrador.dorvezo.entity.WXLoginEntiry;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ThirdLoginService {

	/**
	 * 登陆
	 *
	 * @param params
	 * @return
	 */
	@GET("access_token")
	Observable<WXLoginEntiry> wxLogin(@QueryMap Map<String, String> params);

}
