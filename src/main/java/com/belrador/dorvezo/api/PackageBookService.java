/*
 * Retrofit interface for the coupon, VIP-tip and order-contact endpoints. Its GET methods send
 * their maps as query parameters, and its POST methods send them as the request body.
 */
package com.belrador.dorvezo.api;

import com.belrador.dorvezo.entity.BeVIPEntity;
import com.belrador.dorvezo.entity.CashCouponEntity;
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse;
import com.belrador.dorvezo.entity.VipTipsEntity;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface PackageBookService {
    @GET("coupon/BecomeVIPTips")
    Observable<VipTipsEntity> getBecomeVIPTips(@QueryMap Map<String, String> params);

    @GET("coupon/VIPDiscountDescription")
    Observable<BeVIPEntity> getVIPDiscountDescription(@QueryMap Map<String, String> params);

    /**
     * Uses a different path from getVIPDiscountDescription but parses into the same BeVIPEntity.
     */
    @GET("coupon/BecomeVIPDiscountDescription")
    Observable<BeVIPEntity> getVIPDiscountDescription60(@QueryMap Map<String, String> params);

    @POST("coupon/GetTheBestCouponInfoForOrder")
    Observable<CashCouponEntity> getTheBestCouponInfoForOrder(@Body Map<String, String> params);

    @POST("coupon/CheckSelectedCashCouponInfoForOrder")
    Observable<CashCouponEntity> checkSelectedCashCouponInfoForOrder(@Body Map<String, String> params);

    @POST("order/AddOrderContacts")
    Observable<SuccessMessageBooleanResponse> submitOutingInfo(@Body Map<String, String> params);
}
