/*
 * Exposes account, profile, follow, contact, invoice, address, update-check and logout requests
 * through one lazily created instance. Each method gets an Observable from AccountService and
 * hands it, with the caller's Subscriber, to an inherited helper chosen by response shape:
 * makeSubscribe for a typed entity, makeSubscribeList for a list, makeSubscribeString for a raw
 * ResponseBody. Most calls reuse the service built in the constructor; the raw-body calls build a
 * fresh service from initRetrofit(false) each time. Entity bodies, except in resetPassword and
 * addInvoice, first pass through SecurityUtil.addSingToModel with a tag string, and only
 * getContactList transforms a response before delivery.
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
import com.belrador.dorvezo.utils.SecurityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Client wrapper over AccountService. Every method returns void: it builds the request Observable
 * and passes it, with the caller's Subscriber, to a makeSubscribe helper inherited from DorvezoAPI.
 * Results and errors reach the caller only through that Subscriber.
 */
public class AccountAPI extends DorvezoAPI {

    /**
     * Set once in the constructor from the inherited retrofit and never reassigned in this class,
     * so every method that uses it on the singleton shares the same generated service.
     */
    AccountService accountService = null;

    /**
     * Private, so getInstance is the only way to get an AccountAPI. The shared service is built
     * from the retrofit field inherited from DorvezoAPI, so that field must already be set by the
     * time DorvezoAPI's construction finishes.
     */
    private AccountAPI() {
        accountService = retrofit.create(AccountService.class);
    }

    /**
     * Reading the holder's field makes the JVM load SingletonHolder on the first call only, so the
     * constructor and its retrofit.create run lazily; every later call returns that same
     * AccountAPI.
     */
    public static AccountAPI getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void login(AccountInfoItem accountInfoItem, Subscriber<LoginResultEntity> subscriber) {
        // Whatever addSingToModel returns for the entity and the tag "MobileLogin40" becomes the
        // request body; nothing is sent until the Observable is subscribed.
        Observable<LoginResultEntity> observable = accountService.login(SecurityUtil.addSingToModel(accountInfoItem, "MobileLogin40"));
        makeSubscribe((observable), subscriber);
    }


    public void loginViaSMS(AccountInfoItem entity, Subscriber<LoginResultEntity> subscriber) {
        // Same flow as login but tagged "PhoneNumLogin"; both deliver a LoginResultEntity, so one
        // Subscriber type can serve either login path.
        Observable<LoginResultEntity> observable = accountService.loginViaSMS(SecurityUtil.addSingToModel(entity, "PhoneNumLogin"));
        makeSubscribe((observable), subscriber);
    }

    /**
     * 账号登录成功后检测是否需要附加验证（更换新手机或常用设备）
     *
     * @param subscriber
     */
    public void isNeedAddationalCheck(Map<String, Integer> params, Subscriber<IsNeedAddationalCheckResponse> subscriber) {
        // The map goes out unchanged as query parameters, with no addSingToModel step; Retrofit
        // writes each Integer value in its string form.
        Observable<IsNeedAddationalCheckResponse> observable = accountService.isNeedAddationalCheckResponse(params);
        makeSubscribe((observable), subscriber);
    }

    /**
     * 修改密码
     *
     * @param entity
     * @param subscriber
     */
    public void modifyPassword(ModifyPasswordItem entity, Subscriber<LoginResultEntity> subscriber) {
        // Passes the tag "MobileLogin40", the same literal login uses, and the reply is parsed as
        // a LoginResultEntity, as a login reply is.
        Observable<LoginResultEntity> observable = accountService.modifyPassword(SecurityUtil.addSingToModel(entity, "MobileLogin40"));
        makeSubscribe((observable), subscriber);
    }

    /**
     * 修改手机号前，校验密码是否正确
     *
     * @param entity
     * @param subscriber
     */
    public void checkUserIdAndPassword(CheckUserIDAndPasswordItem entity, Subscriber<CheckUserIDAndPasswordResponse> subscriber) {
        // Also tagged "MobileLogin40"; the reply type is CheckUserIDAndPasswordResponse, not a
        // login entity.
        Observable<CheckUserIDAndPasswordResponse> observable = accountService.checkUserIdAndPassword(SecurityUtil.addSingToModel(entity, "MobileLogin40"));
        makeSubscribe((observable), subscriber);
    }

    /**
     * 检测昵称是否重复
     *
     * @param nickname
     * @param subscriber
     */
    public void checkNickName(Map<String, String> nickname, Subscriber<SuccessMessageResponse> subscriber) {
        // Sent as form fields through the shared service, so the map's keys must be the field
        // names the endpoint expects.
        Observable<SuccessMessageResponse> observable = accountService.checkNickName(nickname);
        makeSubscribe((observable), subscriber);
    }

    /**
     * 更新昵称
     *
     * @param nickname
     * @param subscriber
     */
    public void updateNickName(Map<String, String> nickname, Subscriber<SuccessMessageResponse> subscriber) {
        Observable<SuccessMessageResponse> observable = accountService.updateNickName(nickname);
        makeSubscribe((observable), subscriber);
    }

    /**
     * 检测手机号绑定的账号是否存在
     *
     * @param phoneMap
     * @param subscriber
     */
    public void checkNewPhone(Map<String, String> phoneMap, Subscriber<ExistsMobileAccountResponse> subscriber) {
        Observable<ExistsMobileAccountResponse> observable = accountService.checkNewPhone(phoneMap);
        makeSubscribe((observable), subscriber);
    }

    /**
     * 注册验证码校验成功（或忘记密码修改新密码校验验证码成功）后，根据手机号创建新用户或重设密码
     *
     * @param entity
     * @param subscriber
     */
    public void registPhoneUser(RegistPhoneUserItem entity, Subscriber<OperationResult> subscriber) {
        Observable<OperationResult> observable = accountService.registPhoneUser(SecurityUtil.addSingToModel(entity, "RegistPhoneUser40"));
        makeSubscribe((observable), subscriber);
    }

    /**
     * 更换新手机后，对应用户下所有ID的手机号码均更换成新手机号，返回登录返回DTO的结果。
     *
     * @param entity
     * @param subscriber
     */
    public void modifyUserPhone(ModifyUserPhoneItem entity, Subscriber<LoginResultEntity> subscriber) {
        Observable<LoginResultEntity> observable = accountService.modifyUserPhone(SecurityUtil.addSingToModel(entity, "ModifyUserPhone40"));
        makeSubscribe((observable), subscriber);
    }

    /**
     * 直接通过手机号重置密码
     *
     * @param entity
     * @param subscriber
     */
    public void resetPassword(ResetPasswordItem entity, Subscriber<LoginResultEntity> subscriber) {
        // The entity is sent as given, without the addSingToModel step that the other
        // entity-bodied account calls apply.
        Observable<LoginResultEntity> observable = accountService.resetPassword((entity));
        makeSubscribe((observable), subscriber);
    }

    public void sendConfirmSMS(Map<String, String> phoneMap, Subscriber<String> subscriber) {
        // This local AccountService shadows the field, so the call ignores the instance built in
        // the constructor and creates a new service on every call. The reply is kept as a raw
        // ResponseBody and passed to makeSubscribeString, so the Subscriber receives a String, not
        // a parsed entity.
        AccountService accountService = initRetrofit(false).create(AccountService.class);
        Observable<ResponseBody> observable = accountService.sendConfirmSMS(phoneMap);
        makeSubscribeString(observable, subscriber);
    }

    /**
     * 重新设置密码时校验发送到手机上的验证码
     */
    public void checkConfirmSMS(Map<String, String> map, Subscriber<String> subscriber) {
        // Same pattern as sendConfirmSMS: a service built per call from initRetrofit(false), and
        // the raw body delivered as a String that the caller must interpret itself.
        Observable<ResponseBody> observable = initRetrofit(false).create(AccountService.class).checkConfirmSMS(map);
        makeSubscribeString(observable, subscriber);
    }

    /**
     * 第三方账号登陆之前校验本应用账号与微信绑定情况
     *
     * @param entity
     * @param subscriber
     */
    public void checkThircPartyBind(CheckThircPartyBindModel entity, Subscriber<LoginResultEntity> subscriber) {
        // Tagged "CheckThirdPartyBind"; the reply is a LoginResultEntity, the same type thirdLogin
        // delivers.
        Observable<LoginResultEntity> observable = accountService.checkThirdPartyBind(SecurityUtil.addSingToModel(entity, "CheckThirdPartyBind"));
        makeSubscribe((observable), subscriber);
    }

    /**
     * 忘记密码，发新密码短信
     *
     * @param phoneMap
     * @param subscriber
     */
    public void sendNewPasswordSMS(Map<String, String> phoneMap, Subscriber<String> subscriber) {
        // The local variable again hides the field of the same name; to route this call through
        // the shared accountService, this line has to go.
        AccountService accountService = initRetrofit(false).create(AccountService.class);
        Observable<ResponseBody> observable = accountService.sendNewPassword(phoneMap);
        makeSubscribeString(observable, subscriber);
    }


    /**
     * 拉取用户信息
     */
    public void pullUserInfo(AccountInfoItem entity, Subscriber<LoginResultEntity> subscriber) {
        // Reuses AccountInfoItem, the login entity type, under the tag "PullUserInfo", and gets
        // back the same LoginResultEntity type that login produces.
        Observable<LoginResultEntity> observable = accountService.pullUserInfo(SecurityUtil.addSingToModel(entity, "PullUserInfo"));
        makeSubscribe((observable), subscriber);
    }

    /**
     * 查询用户可用现金券
     *
     * @param phoneMap
     */
    public void getUserCanUseCashCouponAmount(Map<String, String> phoneMap, Subscriber<UserCanUseCashCouponAmountEntity> subscriber) {
        // Form-posted to a Coupon path rather than an accounts one, still through the shared
        // service.
        Observable<UserCanUseCashCouponAmountEntity> observable = accountService.getUserCanUseCashCouponAmount(phoneMap);
        makeSubscribe((observable), subscriber);
    }

    public void getFollowers(Map<String, String> map, Subscriber<List> subscriber) {
        // makeSubscribeList receives an ArrayList of FansInfo, but the Subscriber is typed with
        // raw List, so the compiler does not check element types and callers must cast each
        // element to FansInfo.
        Observable<ArrayList<FansInfo>> observable = accountService.getFollowers(map);
        makeSubscribeList(observable, subscriber);
    }

    public void getFollowings(Map<String, String> map, Subscriber<List> subscriber) {
        // Same response shape as getFollowers: a list of FansInfo delivered to a raw List
        // Subscriber.
        Observable<ArrayList<FansInfo>> observable = accountService.getFollowings(map);
        makeSubscribeList(observable, subscriber);
    }

    public void updateFollowFollowingState(Map<String, String> map, Subscriber<UpdateFollowResult> subscriber) {
        // Unlike the two list calls, a follow-state update yields one UpdateFollowResult and goes
        // through plain makeSubscribe.
        Observable<UpdateFollowResult> observable = accountService.updateFollowFollowingState(map);
        makeSubscribe(observable, subscriber);
    }

    public void getUserNews(Map<String, String> map, Subscriber<News> subscriber) {
        Observable<News> observable = accountService.getUserNews(map);
        makeSubscribe(observable, subscriber);
    }

    /**
     * 更新系统消息查看状态
     *
     * @param map
     * @param subscriber
     */
    public void updateSystemMessageState(Map<String, String> map, Subscriber<UpdateSysMessageStateResponse> subscriber) {
        Observable<UpdateSysMessageStateResponse> observable = accountService.updateSystemMessageState(map);
        makeSubscribe(observable, subscriber);
    }

    /**
     * 修改个性签名
     *
     * @param map
     * @param subscriber
     */
    public void updatePersonalSignatrue(Map<String, String> map, Subscriber<UpdatePersonalSigntureResult> subscriber) {
        Observable<UpdatePersonalSigntureResult> observable = accountService.updatePersonalSignatrue(map);
        makeSubscribe(observable, subscriber);
    }

    /**
     * 修改用户多彩主题背景接口
     *
     * @param map
     * @param subscriber
     */
    public void updateUserThemeCover(Map<String, String> map, Subscriber<SuccessMessageBooleanResponse> subscriber) {
        Observable<SuccessMessageBooleanResponse> observable = accountService.updateUserThemeCover(map);
        makeSubscribe(observable, subscriber);
    }

    /**
     * 修改头像
     *
     * @param map
     * @param subscriber
     */
    public void updateUserAvatar(Map<String, String> map, Subscriber<String> subscriber) {
        // Avatar upload is a form post of strings that, like the SMS calls, uses a per-call
        // service and hands the body back as a String instead of a parsed entity.
        Observable<ResponseBody> observable = initRetrofit(false).create(AccountService.class).updateUserAvatar(map);
        makeSubscribeString(observable, subscriber);
    }

    /**
     * 添加常旅客
     *
     * @param contacts
     * @param subscriber
     */
    public void addContact(Map<String, Object> contacts, Subscriber<SuccessMessageBooleanResponse> subscriber) {
        // The map's values are typed Object and become a request body, so nested values such as
        // lists or maps can be sent, unlike the String-only form maps used elsewhere.
        Observable<SuccessMessageBooleanResponse> observable = accountService.addContact(contacts);
        makeSubscribe(observable, subscriber);
    }

    /**
     * 编辑常旅客
     *
     * @param contacts   旅客条目
     * @param subscriber
     */
    public void updateContact(Map<String, Object> contacts, Subscriber<SuccessMessageBooleanResponse> subscriber) {
        Observable<SuccessMessageBooleanResponse> observable = accountService.updateContact(contacts);
        makeSubscribe(observable, subscriber);
    }

    /**
     * 根据用户ID获取常旅客
     *
     * @param map
     * @param subscriber
     */
    public void getContactList(Map<String, String> map, Subscriber<TravelPersonListEntity> subscriber) {
        // The response is mapped before delivery. When it is not null, decodeDes runs on it and
        // that same instance is passed on, so the Subscriber sees only entities decodeDes has
        // already processed. A null result skips that call and is forwarded as null instead of
        // throwing a NullPointerException inside map.
        Observable<TravelPersonListEntity> travelPersonListEntityObservable = accountService.getContactList(map)
                .map(new Func1<TravelPersonListEntity, TravelPersonListEntity>() {
                    @Override
                    public TravelPersonListEntity call(TravelPersonListEntity travelPeople) {
                        if (travelPeople != null) {
                            travelPeople.decodeDes();
                        }
                        return travelPeople;
                    }
                });
        makeSubscribe(travelPersonListEntityObservable, subscriber);
    }

    /**
     * 删除常旅客
     *
     * @param map
     * @param subscriber
     */
    public void deleteContact(Map<String, String> map, Subscriber<SuccessMessageBooleanResponse> subscriber) {
        Observable<SuccessMessageBooleanResponse> observable = accountService.deleteContact(map);
        makeSubscribe(observable, subscriber);
    }

    /**
     * 获取用户常用发票模板
     *
     * @param map
     * @param subscriber
     */
    public void getUserCommInvoiceInfo(Map<String, String> map, Subscriber<InvoiceTemplate> subscriber) {
        Observable<InvoiceTemplate> observable = accountService.getUserCommInvoiceInfo(map);
        makeSubscribe(observable, subscriber);
    }

    /**
     * 检测注册时手机号校验和邀请码是否正确
     *
     * @param map
     * @param subscriber
     */
    public void checkSMSCodeAndInvitationCode(Map<String, String> map, Subscriber<SuccessMessageBooleanResponse> subscriber) {
        Observable<SuccessMessageBooleanResponse> observable = accountService.checkSMSCodeAndInvitationCode(map);
        makeSubscribe(observable, subscriber);
    }

    /**
     * 注册功能
     *
     * @param map
     * @param subscriber
     */
    public void registPhoneUser50(Map<String, String> map, Subscriber<OperationResult> subscriber) {
        // This registration call sends a plain form map with no addSingToModel step, unlike
        // registPhoneUser; both report an OperationResult.
        Observable<OperationResult> observable = accountService.registPhoneUser50(map);

        makeSubscribe(observable, subscriber);
    }

    /**
     * 获取行程中的同行人
     *
     * @param map
     * @param subscriber
     */
    public void getOutingInfos(Map<String, String> map, Subscriber<OutingsInfoModel> subscriber) {
        // The service method is named getOutingInfoModels, and its endpoint lives under order
        // rather than accounts.
        Observable<OutingsInfoModel> observable = accountService.getOutingInfoModels(map);

        makeSubscribe(observable, subscriber);
    }

    public void getInvoice(Map<String, String> map, Subscriber<InvoiceEntity> subscriber) {
        // The String map is sent as a POST body, not as query or form fields.
        Observable<InvoiceEntity> observable = accountService.getInvoice(map);

        makeSubscribe(observable, subscriber);
    }

    /**
     * 添加发票
     *
     * @param subscriber
     * @param addInvoiceInfoEntity
     */
    public void addInvoice(AddInvoiceInfoEntity addInvoiceInfoEntity, Subscriber<NewAddReceivePeopleInfoEntity> subscriber) {
        // The entity goes out without addSingToModel, and the reply type is
        // NewAddReceivePeopleInfoEntity, the same type addReceivePopleInfo receives.
        Observable<NewAddReceivePeopleInfoEntity> observable = accountService.addInvoiceInfo(addInvoiceInfoEntity);

        makeSubscribe(observable, subscriber);
    }

    /**
     * 获取收件人信息
     *
     * @param map
     * @param subscriber
     */
    public void getReceivePeopleInfo(Map<String, String> map, Subscriber<List> subscriber) {
        // Addresses arrive as an ArrayList of AddressEntity, but the Subscriber is typed as raw
        // List, as with the follower lists, so callers cast each element.
        Observable<ArrayList<AddressEntity>> observable = accountService.getReceivePeopleInfo(map);
        makeSubscribeList(observable, subscriber);
    }

    /**
     * 添加收件人信息
     *
     * @param map
     * @param subscriber
     */
    public void addReceivePopleInfo(Map<String, String> map, Subscriber<NewAddReceivePeopleInfoEntity> subscriber) {
        Observable<NewAddReceivePeopleInfoEntity> observable = accountService.addReceivePeopleInfo(map);
        makeSubscribe(observable, subscriber);
    }

    /**
     * 修改收件人信息
     *
     * @param map
     * @param subscriber
     */
    public void updateReceivePeopleInfo(Map<String, String> map, Subscriber<AddReceivePeopleInfoEntity> subscriber) {
        // Update and delete both yield AddReceivePeopleInfoEntity, while add yields
        // NewAddReceivePeopleInfoEntity, so Subscribers for the three calls are not
        // interchangeable.
        Observable<AddReceivePeopleInfoEntity> observable = accountService.updateReceivePeopleInfo(map);
        makeSubscribe(observable, subscriber);
    }

    /**
     * 删除收件人信息
     *
     * @param map
     * @param subscriber
     */
    public void delReceivePeopleInfo(Map<String, String> map, Subscriber<AddReceivePeopleInfoEntity> subscriber) {
        Observable<AddReceivePeopleInfoEntity> observable = accountService.delReceivePeopleInfo(map);
        // This endpoint's path starts with a slash, so Retrofit resolves it from the host root
        // instead of appending it to the base URL's path as the other calls do.
        makeSubscribe(observable, subscriber);
    }


    public void sendSMSVerification() {

    }

    /**
     * 检查更新
     *
     * @param map
     * @param subscriber
     */
    public void checkUpdate(Map<String, String> map, Subscriber<CheckUpdateEntiry> subscriber) {
        Observable<CheckUpdateEntiry> observable = accountService.checkUpdate(map);
        makeSubscribe(observable, subscriber);
    }

    /**
     * 第三方账号注册或登录
     *
     * @param entity
     * @param subscriber
     */
    public void thirdLogin(AccountInfoItem entity, Subscriber<LoginResultEntity> subscriber) {
        // Tagged "ThirdPartyLogin"; like login and pullUserInfo, it sends an AccountInfoItem and
        // receives a LoginResultEntity.
        Observable<LoginResultEntity> loginResultEntityObservable = accountService.thirdPartyLogin(SecurityUtil.addSingToModel(entity, "ThirdPartyLogin"));
        makeSubscribe(loginResultEntityObservable, subscriber);
    }

    public void getTimeStamp(Map<String, String> map, Subscriber<String> subscriber) {
        // Per-call service and raw body, so the timestamp reaches the Subscriber as unparsed text.
        Observable<ResponseBody> observable = initRetrofit(false).create(AccountService.class).getTimeStamp(map);
        makeSubscribeString(observable, subscriber);
    }

    public void logOff(Map<String, String> map, Subscriber<LogoffEntity> subscriber) {
        // logOff is the only call that passes its map through SecurityUtil.getLogoffOptionMap,
        // with the tag "LogOff"; the map that call returns becomes the request body.
        Observable<LogoffEntity> observable = accountService.logOff(SecurityUtil.getLogoffOptionMap(map, "LogOff"));
        makeSubscribe(observable, subscriber);
    }

    /**
     * The JVM creates INSTANCE when it initializes this class, which happens on the first
     * getInstance call, and class initialization runs once, so at most one AccountAPI is created
     * even with concurrent first callers.
     */
    private static class SingletonHolder {
        private static final AccountAPI INSTANCE = new AccountAPI();
    }

}
