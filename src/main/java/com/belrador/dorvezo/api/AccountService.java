/*
 * Declares the account-related HTTP endpoints as a Retrofit interface; Retrofit generates the
 * implementation when AccountAPI calls create on it, and each annotation sets the HTTP method, the
 * relative path and how arguments are encoded. @Body arguments are serialized by the Retrofit
 * instance's converter, @FieldMap maps become form fields and @QueryMap maps become query
 * parameters. Every method returns an rx.Observable, so the Retrofit instance needs an RxJava call
 * adapter, and no request goes out until the Observable is subscribed. Methods returning
 * ResponseBody bypass the converter and yield the raw body.
 */
package com.belrador.dorvezo.api;

import com.belrador.dorvezo.entity.AccountInfoItem;
import com.belrador.dorvezo.entity.AddInvoiceInfoEntity;
import com.belrador.dorvezo.entity.AddReceivePeopleInfoEntity;
import com.belrador.dorvezo.entity.AddressEntity;
import com.belrador.dorvezo.entity.CheckThircPartyBindModel;
import com.belrador.dorvezo.entity.CheckUpdateEntiry;
import com.belrador.dorvezo.entity.CheckUserIDAndPasswordItem;
import com.belrador.dorvezo.entity.CheckUserIDAndPasswordResponse;
import com.belrador.dorvezo.entity.ExistsMobileAccountResponse;
import com.belrador.dorvezo.entity.FansInfo;
import com.belrador.dorvezo.entity.InvoiceEntity;
import com.belrador.dorvezo.entity.InvoiceTemplate;
import com.belrador.dorvezo.entity.IsNeedAddationalCheckResponse;
import com.belrador.dorvezo.entity.LoginResultEntity;
import com.belrador.dorvezo.entity.LogoffEntity;
import com.belrador.dorvezo.entity.ModifyPasswordItem;
import com.belrador.dorvezo.entity.ModifyUserPhoneItem;
import com.belrador.dorvezo.entity.NewAddReceivePeopleInfoEntity;
import com.belrador.dorvezo.entity.News;
import com.belrador.dorvezo.entity.OperationResult;
import com.belrador.dorvezo.entity.OutingsInfoModel;
import com.belrador.dorvezo.entity.RegistPhoneUserItem;
import com.belrador.dorvezo.entity.ResetPasswordItem;
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse;
import com.belrador.dorvezo.entity.SuccessMessageResponse;
import com.belrador.dorvezo.entity.TravelPersonListEntity;
import com.belrador.dorvezo.entity.UpdateFollowResult;
import com.belrador.dorvezo.entity.UpdatePersonalSigntureResult;
import com.belrador.dorvezo.entity.UpdateSysMessageStateResponse;
import com.belrador.dorvezo.entity.UserCanUseCashCouponAmountEntity;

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

/**
 * Paths without a leading slash are resolved relative to the base URL, so changing the base URL
 * moves all of them together except the single path here that starts with a slash.
 */
public interface AccountService {

    /**
     * Entity-bodied endpoints send whatever object they receive; any addSingToModel processing
     * happens in AccountAPI before these methods are called.
     */
    @POST("accounts/MobileLogin40")
    Observable<LoginResultEntity> login(@Body AccountInfoItem entity);

    @POST("accounts/PhoneNumLogin")
    Observable<LoginResultEntity> loginViaSMS(@Body AccountInfoItem entity);

    @POST("accounts/ModifyPassword40")
    Observable<LoginResultEntity> modifyPassword(@Body ModifyPasswordItem entity);

    @POST("accounts/CheckUserIDAndPassword40")
    Observable<CheckUserIDAndPasswordResponse> checkUserIdAndPassword(@Body CheckUserIDAndPasswordItem entity);

    @FormUrlEncoded
    @POST("Accounts/CheckNickName")
    Observable<SuccessMessageResponse> checkNickName(@FieldMap Map<String, String> stringMap);

    @FormUrlEncoded
    @POST("accounts/UpdateNickName40")
    Observable<SuccessMessageResponse> updateNickName(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("accounts/ExistsMobileAccount40")
    Observable<ExistsMobileAccountResponse> checkNewPhone(@FieldMap Map<String, String> phoneMap);

    @POST("accounts/RegistPhoneUser40")
    Observable<OperationResult> registPhoneUser(@Body RegistPhoneUserItem phoneMap);

    @POST("accounts/ModifyUserPhone40")
    Observable<LoginResultEntity> modifyUserPhone(@Body ModifyUserPhoneItem entity);

    @POST("accounts/ResetPasswordWithPhone40")
    Observable<LoginResultEntity> resetPassword(@Body ResetPasswordItem entity);

    @GET("accounts/checkConfirmSMS40")
    Observable<ResponseBody> checkConfirmSMS(@QueryMap Map<String, String> phoneMap);

    @POST("accounts/CheckThirdPartyBind")
    Observable<LoginResultEntity> checkThirdPartyBind(@Body CheckThircPartyBindModel entity);

    @GET("accounts/sendConfirmSMS40")
    Observable<ResponseBody> sendConfirmSMS(@QueryMap Map<String, String> phoneMap);

    @GET("accounts/sendNewPasswordSMS40")
    Observable<ResponseBody> sendNewPassword(@QueryMap Map<String, String> phoneMap);

    @POST("accounts/PullUserInfo")
    Observable<LoginResultEntity> pullUserInfo(@Body AccountInfoItem entity);

    /**
     * Lives under Coupon/ rather than accounts/, on the same base URL.
     */
    @FormUrlEncoded
    @POST("Coupon/GetUserCanUseCashCouponAmount")
    Observable<UserCanUseCashCouponAmountEntity> getUserCanUseCashCouponAmount(@FieldMap Map<String, String> phoneMap);

    /**
     * Retrofit passes the full parameterized return type, an ArrayList of FansInfo, to the
     * converter, so the body is expected to be a list, not a single object.
     */
    @GET("accounts/GetFollowers")
    Observable<ArrayList<FansInfo>> getFollowers(@QueryMap Map<String, String> params);

    @GET("accounts/GetFollowings")
    Observable<ArrayList<FansInfo>> getFollowings(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("accounts/UpdateFollowerFollowingRel")
    Observable<UpdateFollowResult> updateFollowFollowingState(@FieldMap Map<String, String> stringMap);

    @GET("accounts/GetUserMsgList")
    Observable<News> getUserNews(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("accounts/UpdateSysMessageState")
    Observable<UpdateSysMessageStateResponse> updateSystemMessageState(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("accounts/UpdatePersonalSignature")
    Observable<UpdatePersonalSigntureResult> updatePersonalSignatrue(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("accounts/UpdateUserThemeCover")
    Observable<SuccessMessageBooleanResponse> updateUserThemeCover(@FieldMap Map<String, String> map);

    /**
     * Declared as a form post of String fields only, so any avatar data has to be encoded into a
     * String value by the caller before this call.
     */
    @FormUrlEncoded
    @POST("accounts/UploadUserAvatar")
    Observable<ResponseBody> updateUserAvatar(@FieldMap Map<String, String> symap);

    /**
     * With a Map<String, Object> body, the converter decides how each value type, including nested
     * collections, is written.
     */
    @POST("Hotel/AddTravelPerson")
    Observable<SuccessMessageBooleanResponse> addContact(@Body Map<String, Object> map);

    @POST("Hotel/UpdateTravelPerson")
    Observable<SuccessMessageBooleanResponse> updateContact(@Body Map<String, Object> map);

    @FormUrlEncoded
    @POST("Hotel/GetTravelPersonByUserId")
    Observable<TravelPersonListEntity> getContactList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Hotel/DeleteTravelPerson")
    Observable<SuccessMessageBooleanResponse> deleteContact(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("accounts/GetUserCommInvoiceInfo")
    Observable<InvoiceTemplate> getUserCommInvoiceInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("accounts/ExistsSMSCodeAndInvitationCode")
    Observable<SuccessMessageBooleanResponse> checkSMSCodeAndInvitationCode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("accounts/RegistPhoneUser50")
    Observable<OperationResult> registPhoneUser50(@FieldMap Map<String, String> map);

    /**
     * Under order/ rather than accounts/.
     */
    @GET("order/GetOrderContactsById")
    Observable<OutingsInfoModel> getOutingInfoModels(@QueryMap Map<String, String> map);

    @POST("accounts/GetInvoiceInfo")
    Observable<InvoiceEntity> getInvoice(@Body Map<String, String> map);

    @POST("Order/AddInvoiceInfoNew")
    Observable<NewAddReceivePeopleInfoEntity> addInvoiceInfo(@Body AddInvoiceInfoEntity request);

    @GET("accounts/GetReceivePeopleInformation")
    Observable<ArrayList<AddressEntity>> getReceivePeopleInfo(@QueryMap Map<String, String> map);

    @POST("accounts/AddReceivePeopleInformation")
    Observable<NewAddReceivePeopleInfoEntity> addReceivePeopleInfo(@Body Map<String, String> map);

    @POST("accounts/UpdateReceivePeopleInformation")
    Observable<AddReceivePeopleInfoEntity> updateReceivePeopleInfo(@Body Map<String, String> params);

    /**
     * The leading slash makes Retrofit drop any path part of the base URL and resolve from the
     * host root, so this path must carry its own "/api" prefix.
     */
    @GET("/api/accounts/DelReceivePeopleInformation")
    Observable<AddReceivePeopleInfoEntity> delReceivePeopleInfo(@QueryMap Map<String, String> map);

    @GET("app/CheckAPPUpdate")
    Observable<CheckUpdateEntiry> checkUpdate(@QueryMap Map<String, String> params);

    @POST("accounts/ThirdPartyLogin")
    Observable<LoginResultEntity> thirdPartyLogin(@Body AccountInfoItem entity);

    /**
     * The only method whose QueryMap holds Integer values; Retrofit writes each one into the URL
     * in its string form.
     */
    @GET("app/IsNeedAddationalCheck")
    Observable<IsNeedAddationalCheckResponse> isNeedAddationalCheckResponse(@QueryMap Map<String, Integer> map);

    @GET("Comm/GetTimeStamp")
    Observable<ResponseBody> getTimeStamp(@QueryMap Map<String, String> params);

    /**
     * Receives the map produced by SecurityUtil.getLogoffOptionMap in AccountAPI.logOff and sends
     * it as the request body.
     */
    @POST("Accounts/LogOff")
    Observable<LogoffEntity> logOff(@Body  Map<String, String> map);
}
