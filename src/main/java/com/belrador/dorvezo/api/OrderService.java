/*
 * Declares the order, coupon and invoice HTTP endpoints as a Retrofit interface, where each method
 * returns an RxJava Observable that Retrofit builds from the annotations, with paths resolved
 * against the base URL of whichever Retrofit instance creates it. GET methods put map entries into
 * the query string, @FormUrlEncoded POSTs send them as form fields, and @Body POSTs serialise the
 * argument through that instance's converter.
 */
package com.belrador.dorvezo.api;

import com.belrador.dorvezo.entity.AlipayCheckParams;
import com.belrador.dorvezo.entity.CheckOrderBeforePayResult;
import com.belrador.dorvezo.entity.InvoiceEntity;
import com.belrador.dorvezo.entity.OrderEntity;
import com.belrador.dorvezo.entity.OrderInfoEntity;
import com.belrador.dorvezo.entity.OrderListItem;
import com.belrador.dorvezo.entity.OrderRedPacketEntity;
import com.belrador.dorvezo.entity.OrderSubmitResult;
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse;
import com.belrador.dorvezo.entity.SuccessMessageResponseLowerCase;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface OrderService {
    @GET("coupon/GetOrderRed")
    Observable<OrderRedPacketEntity> getRedPacket(@QueryMap Map<String, String> params);

    @GET("order/GetPackageOrderInfo40")
    Observable<OrderInfoEntity> getOrder(@QueryMap Map<String, String> params);

    @POST("order/SubmitOrder40")
    Observable<OrderSubmitResult> submitOrder(@Body OrderEntity params);

    @FormUrlEncoded
    @POST("Order/CancelAuthOrder")
    Observable<SuccessMessageResponseLowerCase> cancelOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("order/CheckOrderBeforePay")
    Observable<CheckOrderBeforePayResult> checkOrderBeforePay(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("order/DeleteOrder40")
    Observable<SuccessMessageResponseLowerCase> deleteOrder(@FieldMap Map<String, String> params);

    /**
     * Returns the raw ResponseBody rather than an entity, so the caller reads the text itself.
     */
    @POST("order/CheckAlipaySecurity")
    Observable<ResponseBody> checkAlipaySecurity(@Body AlipayCheckParams params);

    /**
     * The server's array is deserialised straight into a list of OrderListItem.
     */
    @GET("order/GetUserOrderList40")
    Observable<ArrayList<OrderListItem>> getOrderList(@QueryMap Map<String, String> params);

    @POST("order/AddInvoiceInfo")
    Observable<SuccessMessageBooleanResponse> addInvoiceInfo(@Body Map<String, Object> params);

    /**
     * The map goes in the request body, not the query string.
     */
    @POST("accounts/GetInvoiceInfo")
    Observable<InvoiceEntity> getInvoice(@Body Map<String, String> map);
}
