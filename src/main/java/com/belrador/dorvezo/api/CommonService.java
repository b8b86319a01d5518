/*
 * Declares the shared app endpoints for Retrofit. Reads send their map as query parameters, and
 * the suggestion call sends form fields.
 */
package com.belrador.dorvezo.api;

import com.belrador.dorvezo.entity.AppConfigEntity;
import com.belrador.dorvezo.entity.AroundCitiesEntity;
import com.belrador.dorvezo.entity.HomePageBannerInfoEntity;
import com.belrador.dorvezo.entity.SimpleCityInfo;
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 实现这个接口来制定API
 */
public interface CommonService {
    @GET("app/GetAppConfig")
    Observable<AppConfigEntity> getAppConfig(@QueryMap Map<String, String> params);

    /**
     * Same path as getAppConfig. Returning ResponseBody skips model conversion, so the body can be
     * read as plain text.
     */
    @GET("app/GetAppConfig")
    Observable<ResponseBody> getNewAppConfig(@QueryMap Map<String, String> params);

    /**
     * Form encoding allows the FieldMap below, so params travel as body fields.
     */
    @FormUrlEncoded
    @POST("App/AddSuggesstions")
    Observable<SuccessMessageBooleanResponse> addSuggestions(@FieldMap Map<String, String> params);

    /**
     * The only method here that decodes into a list, with SimpleCityInfo items.
     */
    @GET("dest/getaroundcityinfo")
    Observable<ArrayList<SimpleCityInfo>> getAroundCities(@QueryMap Map<String, String> params);

    @GET("hotel/GetAroundCityList")
    Observable<AroundCitiesEntity> getAroundCityList(@QueryMap Map<String, String> params);

    @GET("hotel/GetHomeOnlineBannersByType")
    Observable<HomePageBannerInfoEntity> getHomePageBannerInfo(@QueryMap Map<String,String> params);
}
