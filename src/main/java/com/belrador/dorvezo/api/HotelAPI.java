/*
 * Wraps the hotel-side endpoints as void methods that deliver results to a subscriber: hotel
 * details, photos, prices, package calendars, cities, favourites, search and pre-order checks. A
 * single instance, created on the first getInstance call, holds one HotelService proxy that every
 * method reuses. Most methods forward their arguments unchanged. getCityData and
 * getPackageCalendar first pick one of two endpoints from a boolean. List-shaped responses go
 * through makeSubscribeList to a raw List subscriber, so element types are visible only in
 * HotelService.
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
import com.belrador.dorvezo.entity.HotelPriceEntity2;
import com.belrador.dorvezo.entity.PDayItem;
import com.belrador.dorvezo.entity.PackageInfoEntity;
import com.belrador.dorvezo.entity.SearchInterestHotelResultEntity;
import com.belrador.dorvezo.entity.SearchListRespEntity;
import com.belrador.dorvezo.entity.SearchMoreFiltersResultEntiy;
import com.belrador.dorvezo.entity.SearchRequestEntity;
import com.belrador.dorvezo.entity.StrategyListModel;
import com.belrador.dorvezo.entity.SuccessMessageResponse;
import com.belrador.dorvezo.entity.UserCollectionResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Singleton wrapper for hotel, city, package, favourite and search endpoints. Every call goes
 * through makeSubscribe or makeSubscribeList in DorvezoAPI.
 */
public class HotelAPI extends DorvezoAPI {
    /**
     * HTTPClient实例
     */
    HotelService service = null;

    private HotelAPI() {
        // Needs the inherited retrofit to exist when the singleton is first built. The proxy
        // created here is then shared by every method.
        service = retrofit.create(HotelService.class);
    }

    public HotelService getService() {
        return service;
    }

    /**
     * 单例模式实现
     */
    private static class SingletonHolder {
        /**
         * The JVM initializes this holder only on the first getInstance call, so the instance is
         * built lazily and once.
         */
        private static final HotelAPI INSTANCE = new HotelAPI();
    }

    public static HotelAPI getInstance() {
        return HotelAPI.SingletonHolder.INSTANCE;
    }

    /**
     * 获取酒店信息
     */
    public void getHotel(Map<String, String> params, Subscriber<HotelDetailEntiy> subscriber) {
        // Calls hotel/get50 and decodes into HotelDetailEntiy. getHotelDetail below shares the doc
        // text but uses hotel/GetHotelDetail and HotelModel.
        makeSubscribe(service.getHotel(params), subscriber);
    }

    /**
     * 获取酒店信息
     */
    public void getHotelDetail(Map<String, String> params, Subscriber<HotelModel> subscriber) {
        makeSubscribe(service.getHotelDetail(params), subscriber);
    }

    /**
     * 获取首页头部图片
     */
    public void getFoundHomePageData(Map<String, String> params, Subscriber<HomePageData20> subscriber) {
        makeSubscribe(service.getFoundHomePageData(params), subscriber);
    }

    /**
     * 获取酒店列表
     */
    public void getHotelList(Map<String, Object> params, Subscriber<SearchInterestHotelResultEntity> subscriber) {
        // Values are Object because the service posts the whole map as the serialized request
        // body, so they need not be strings.
        makeSubscribe(service.getHotelList(params), subscriber);
    }

    //获取酒店照片
    public void getHotelImages(Map<String, String> params, Subscriber<List> subscriber) {
        // The subscriber receives a raw List; the service declares HotelPictureEntity items.
        makeSubscribeList(service.getHotelImages(params), subscriber);
    }

    //获取城市列表 (热门和全部的区分)
    public void getCityData(boolean isAll,Subscriber<CityList> subscriber) {
        Observable<CityList> cityListObservable;
        // True calls hotel/getZMJDAllCityData and false calls hotel/getZMJDSelectedCityData.
        // Neither endpoint takes parameters, so only isAll changes the request.
        if(isAll){
            cityListObservable = service.getCityAllData();
        }else {
            cityListObservable = service.getCityData();
        }
        makeSubscribe(cityListObservable,subscriber);
    }

    /**
     * 获取城市列表 和 推荐目的地和周边城市列表
     */
    public void getCitiesEntity47(Map<String, String> params, Subscriber<CitiesEntity47> subscriber) {
        makeSubscribe(service.getCitiesEntity47(params), subscriber);
    }

    /**
     * 获取套餐
     */
    public void getPackageCalendar(boolean isOnePackageType, Map<String, String> params, Subscriber<List> subscriber) {
        Observable<ArrayList<PDayItem>> arrayListObservable;
        // True uses price/GetONEHotelPackageCalendar30 and false uses
        // price/GetHotelPackageCalendar30. Both receive the same params and decode into
        // ArrayList<PDayItem>, so only the flag differs.
        if (isOnePackageType) {
            arrayListObservable = service.getOneHotelPackageCalendar(params);
        } else {
            arrayListObservable = service.getHotelPackageCalendar(params);
        }

        // The subscriber sees a raw List whose items are PDayItem.
        makeSubscribeList(arrayListObservable, subscriber);
    }

    /**
     * 获取价格
     */
    public void getHotelPrice(Map<String, String> params, Subscriber<HotelPriceEntity2> subscriber) {
        makeSubscribe(service.getHotelPrice(params), subscriber);
    }

    /**
     * 获取酒店攻略
     */
    public void getStrategyADList(Map<String, String> params, Subscriber<StrategyListModel> subscriber) {
        makeSubscribe(service.getStrategyADList(params), subscriber);
    }

    /**
     * 添加收藏
     */
    public void addFavHotel(AddCollectEntity entity, Subscriber<SuccessMessageResponse> subscriber) {
        // Add, remove and sync all post the same AddCollectEntity as the body, to Collect/Add,
        // Collect/Remove and Collect/SyncCollectList. Only sync answers with a CollectHotelResult
        // rather than a success message.
        makeSubscribe(service.collectAdd(entity), subscriber);
    }

    /**
     * 取消收藏
     */
    public void removeFavHotel(AddCollectEntity entity, Subscriber<SuccessMessageResponse> subscriber) {
        makeSubscribe(service.collectRemove(entity), subscriber);
    }

    /**
     * 同步收藏
     */
    public void syncFavHotel(AddCollectEntity entity, Subscriber<CollectHotelResult> subscriber) {
        makeSubscribe(service.collectSync(entity), subscriber);
    }

    /**
     * 获取所有收藏的酒店
     */
    public void getAllFavHotel(Map<String, String> params, Subscriber<CollectHotelResult> subscriber) {
        // Sent as a form-encoded POST, so params become body fields.
        makeSubscribe(service.collectAllList(params), subscriber);
    }


    /**
     * 获取收藏的酒店
     */
    public void getPageCollectHotels(Map<String, String> params, Subscriber<CollectHotelResult> subscriber) {
        // Also form-encoded, to Collect/GetPageCollectHotellist. It decodes into the same
        // CollectHotelResult as getAllFavHotel.
        makeSubscribe(service.getCollectWithPage(params), subscriber);
    }

    /**
     * 获取过滤器选项
     */
    public void getHotelSearchFilters(Map<String, String> params, Subscriber<SearchMoreFiltersResultEntiy> subscriber) {
        makeSubscribe(service.getHotelSearchFilters(params), subscriber);
    }

    /**
     * 获取图片
     */
    public void getHotelPicEntity(Map<String, String> params, Subscriber<HotelPicEntity> subscriber) {
        makeSubscribe(service.getHotelPicEntity(params), subscriber);
    }

    /**
     * 获取套餐
     */
    public void getPackageInfo(Map<String, String> params, Subscriber<PackageInfoEntity> subscriber) {
        makeSubscribe(service.getPackageInfo(params), subscriber);
    }

    /**
     * 获取查询列表
     */
    public void searchList(SearchRequestEntity searchReq, Subscriber<SearchListRespEntity> subscriber) {
        // The whole SearchRequestEntity becomes the POST body for search/SearchV2.
        makeSubscribe(service.searchList(searchReq), subscriber);
    }

    /**
     * 搜索城市和酒店
     */
    public void searchCityAndHotel(Map<String, String> params, Subscriber<List> subscriber) {
        // The subscriber gets a raw List of SearchResultEntity items, the same item type as
        // getSearchHistory.
        makeSubscribeList(service.searchCityAndHotel(params), subscriber);
    }

    /**
     * 搜索记录
     */
    public void getSearchHistory(Map<String, String> params, Subscriber<List> subscriber) {
        makeSubscribeList(service.getSearchHistory(params), subscriber);
    }

    /**
     * 订单生成前验证
     */
    public void checkSubmitOrderBefore(Map<String, String> params, Subscriber<CheckSubmitOrderResult> subscriber) {
        // A GET, so params go out as query parameters.
        makeSubscribe(service.checkSubmitOrderBefore(params), subscriber);
    }

    /**
     * 攻略的点赞
     */
    // 添加点赞
    public void collectionAdd(Map<String, String> params, Subscriber<UserCollectionResponse> subscriber) {
        // Unlike addFavHotel, this posts a string map as the body, not an AddCollectEntity, and
        // decodes into UserCollectionResponse.
        makeSubscribe(service.userCollectionAdd(params), subscriber);
    }

    //取消点赞
    public void collectionCancel(Map<String, String> params, Subscriber<UserCollectionResponse> subscriber) {
        // Mirrors collectionAdd, posting to Collect/UserCollectionCancel with the same body and
        // response types.
        makeSubscribe(service.userCollectionCancel(params), subscriber);
    }
}
