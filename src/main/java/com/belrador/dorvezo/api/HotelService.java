/*
 * Declares the hotel-side HTTP endpoints that Retrofit implements when HotelAPI calls create on
 * it. Each method returns an Observable that performs its request once subscribed, with paths
 * resolved against the Retrofit base URL exactly as written. Query reads use QueryMap, and two
 * collection list calls send form fields. The remaining POSTs send an object or map as a
 * serialized body. Several endpoints share a response model, so the model type alone does not
 * identify the endpoint that produced it.
 */
package com.belrador.dorvezo.api;

import com.belrador.dorvezo.entity.AddCollectEntity;
import com.belrador.dorvezo.entity.CheckSubmitOrderResult;
import com.belrador.dorvezo.entity.CitiesEntity47;
import com.belrador.dorvezo.entity.CityList;
import com.belrador.dorvezo.entity.CollectHotelResult;
import com.belrador.dorvezo.entity.HomePageData20;
import com.belrador.dorvezo.entity.HotelDetailEntiy;
import com.belrador.dorvezo.entity.HotelModel;
import com.belrador.dorvezo.entity.HotelPicEntity;
import com.belrador.dorvezo.entity.HotelPictureEntity;
import com.belrador.dorvezo.entity.HotelPriceEntity2;
import com.belrador.dorvezo.entity.PDayItem;
import com.belrador.dorvezo.entity.PackageInfoEntity;
import com.belrador.dorvezo.entity.SearchInterestHotelResultEntity;
import com.belrador.dorvezo.entity.SearchListRespEntity;
import com.belrador.dorvezo.entity.SearchMoreFiltersResultEntiy;
import com.belrador.dorvezo.entity.SearchRequestEntity;
import com.belrador.dorvezo.entity.SearchResultEntity;
import com.belrador.dorvezo.entity.StrategyListModel;
import com.belrador.dorvezo.entity.SuccessMessageResponse;
import com.belrador.dorvezo.entity.SuggestHotelItemIEntity;
import com.belrador.dorvezo.entity.UserCollectionResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 实现这个接口来制定API
 */
public interface HotelService {
    @GET("hotel/get50")
    Observable<HotelDetailEntiy> getHotel(@QueryMap Map<String, String> params);

    //详情页
    @GET("hotel/GetHotelDetail")
    Observable<HotelModel> getHotelDetail(@QueryMap Map<String, String> params);

    //首页头部背景列表
    @GET("Hotel/GetHomePageData30")
    Observable<HomePageData20> getFoundHomePageData(@QueryMap Map<String, String> params);

    @POST("hotel/SearchHotelList30")
    Observable<SearchInterestHotelResultEntity> getHotelList(@Body Map<String, Object> params);

    /**
     * Decodes into a list of HotelPictureEntity.
     */
    @GET("hotel/gethotelphotos")
    Observable<ArrayList<HotelPictureEntity>> getHotelImages(@QueryMap Map<String, String> params);

    /**
     * Takes no parameters, so the path alone fixes the response; getCityData below works the same
     * way.
     */
    @GET("hotel/getZMJDAllCityData")
    Observable<CityList> getCityAllData();

    @GET("hotel/getZMJDSelectedCityData")
    Observable<CityList> getCityData();

    @GET("hotel/GetBoutiqueAndAroundCityList")
    Observable<CitiesEntity47> getCitiesEntity47(@QueryMap Map<String, String> params);

    /**
     * Shares its params and PDayItem list shape with getOneHotelPackageCalendar;
     * HotelAPI.getPackageCalendar chooses between the two.
     */
    @GET("price/GetHotelPackageCalendar30")
    Observable<ArrayList<PDayItem>> getHotelPackageCalendar(@QueryMap Map<String, String> params);

    @GET("price/get7")
    Observable<HotelPriceEntity2> getHotelPrice(@QueryMap Map<String, String> params);

    @GET("Hotel/GetStrategyADList")
    Observable<StrategyListModel> getStrategyADList(@QueryMap Map<String, String> params);

    /**
     * Add, Remove and SyncCollectList all send AddCollectEntity as a serialized body.
     */
    @POST("Collect/Add")
    Observable<SuccessMessageResponse> collectAdd(@Body AddCollectEntity entity);

    @POST("Collect/Remove")
    Observable<SuccessMessageResponse> collectRemove(@Body AddCollectEntity entity);

    @POST("Collect/SyncCollectList")
    Observable<CollectHotelResult> collectSync(@Body AddCollectEntity entity);

    /**
     * Form-encoded, so the map becomes body fields; Retrofit rejects FieldMap without
     * FormUrlEncoded.
     */
    @FormUrlEncoded
    @POST("Collect/GetCollectHotelList")
    Observable<CollectHotelResult> collectAllList(@FieldMap Map<String, String> params);

    @GET("hotel/SuggestHotel")
    Observable<ArrayList<SuggestHotelItemIEntity>> getSearchHotelResult(@QueryMap Map<String, String> params);

    @GET("Hotel/GetHotelSearchFilter")
    Observable<SearchMoreFiltersResultEntiy> getHotelSearchFilters(@QueryMap Map<String, String> params);

    @GET("hotel/GetHotelRelPicData")
    Observable<HotelPicEntity> getHotelPicEntity(@QueryMap Map<String, String> params);

    @GET("Price/GetOnePackageInfoEntity")
    Observable<PackageInfoEntity> getPackageInfo(@QueryMap Map<String, String> params);

    /**
     * Form-encoded like collectAllList, and decodes into the same CollectHotelResult.
     */
    @FormUrlEncoded
    @POST("Collect/GetPageCollectHotellist")
    Observable<CollectHotelResult> getCollectWithPage(@FieldMap Map<String, String> params);

    /**
     * The request object is serialized as the POST body.
     */
    @POST("search/SearchV2")
    Observable<SearchListRespEntity> searchList(@Body SearchRequestEntity search);

    @GET("price/GetONEHotelPackageCalendar30")
    Observable<ArrayList<PDayItem>> getOneHotelPackageCalendar(@QueryMap Map<String, String> params);

    /**
     * Declared as List rather than ArrayList; both search endpoints decode into SearchResultEntity
     * items.
     */
    @GET("search/search")
    Observable<List<SearchResultEntity>> searchCityAndHotel(@QueryMap Map<String, String> params);

    @GET("hotel/GetSearchRecordList4App")
    Observable<List<SearchResultEntity>> getSearchHistory(@QueryMap Map<String, String> params);

    @GET("order/CheckSubmitOrderBefore")
    Observable<CheckSubmitOrderResult> checkSubmitOrderBefore(@QueryMap Map<String, String> params);

    /**
     * Without FormUrlEncoded, the map is serialized as the body rather than sent as form fields;
     * UserCollectionCancel below works the same way.
     */
    @POST("Collect/UserCollectionAdd")
    Observable<UserCollectionResponse> userCollectionAdd(@Body Map<String, String> params);

    @POST("Collect/UserCollectionCancel")
    Observable<UserCollectionResponse> userCollectionCancel(@Body Map<String, String> params);
}
