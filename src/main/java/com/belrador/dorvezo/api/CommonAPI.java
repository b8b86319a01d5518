/*
 * Offers app-wide calls through one lazily built singleton that owns a single CommonService proxy:
 * configuration, suggestions, nearby cities, region lists and home banners. Each method passes the
 * service's Observable to a DorvezoAPI helper chosen by response shape. makeSubscribe handles
 * models, makeSubscribeString raw text, and makeSubscribeList a list.
 */
package com.belrador.dorvezo.api;

import com.belrador.dorvezo.entity.AppConfigEntity;
import com.belrador.dorvezo.entity.AroundCitiesEntity;
import com.belrador.dorvezo.entity.HomePageBannerInfoEntity;
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse;

import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class CommonAPI extends DorvezoAPI {
    /**
     * HTTPClient实例
     */
    CommonService service = null;

    private CommonAPI() {
        service = retrofit.create(CommonService.class);
    }

    public CommonService getService() {
        return service;
    }

    /**
     * 单例模式实现
     */
    private static class SingletonHolder {
        /**
         * Created once, on the first getInstance call, through JVM class initialization.
         */
        private static final CommonAPI INSTANCE = new CommonAPI();
    }

    public static CommonAPI getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取配置
     */
    public void getAppConfig(Map<String, String> params, Subscriber<AppConfigEntity> subscriber) {
        makeSubscribe(service.getAppConfig(params), subscriber);
    }

    /**
     * 获取配置（以字符串返回）
     */
    public void getNewConfig(Map<String, String> params, Subscriber<String> subscriber) {
        // Calls the same app/GetAppConfig endpoint as getAppConfig, but through the ResponseBody
        // variant. The subscriber therefore gets the body as a String rather than a parsed
        // AppConfigEntity.
        makeSubscribeString(service.getNewAppConfig(params), subscriber);
    }

    /**
     * 添加意见和建议
     */
    public void addSuggestions(Map<String, String> params, Subscriber<SuccessMessageBooleanResponse> subscriber) {
        // Sent as form fields, not query parameters.
        makeSubscribe(service.addSuggestions(params), subscriber);
    }

    // 获取周边城市
    public void getAroundCities(Map<String, String> params, Subscriber<List> subscriber) {
        // The subscriber is a raw List, while the service declares SimpleCityInfo elements, so
        // items must be cast by the caller.
        makeSubscribeList(service.getAroundCities(params), subscriber);
    }

    // 获取地区列表
    public void getAroundCityList(Map<String, String> params, Subscriber<AroundCitiesEntity> subscriber) {
        makeSubscribe(service.getAroundCityList(params), subscriber);
    }

    public void getHomePageBannerInfo(Map<String, String> params, Subscriber<HomePageBannerInfoEntity> subscriber) {
        makeSubscribe(service.getHomePageBannerInfo(params), subscriber);
    }
}
