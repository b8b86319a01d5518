/*
 * Exposes the comment endpoints of CommentService as void methods that take request data and a
 * subscriber, so results reach callers only through that subscriber. A single instance is built on
 * the first getInstance call. It creates one CommentService proxy from the inherited retrofit and
 * reuses it for every method except the write-permission check. Two methods pick an endpoint at
 * call time: getComment by an int type and submitComment by a boolean. submitComment also signs
 * its model before sending.
 */
package com.belrador.dorvezo.api;

import com.belrador.dorvezo.entity.CommentBlockInfo;
import com.belrador.dorvezo.entity.CommentInfoModelV50;
import com.belrador.dorvezo.entity.CommentToSubmit;
import com.belrador.dorvezo.entity.PersonlPageModel;
import com.belrador.dorvezo.entity.RecommendCommentListModel;
import com.belrador.dorvezo.entity.ReviewEntity;
import com.belrador.dorvezo.entity.SubmitCommentResponse;
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse;
import com.belrador.dorvezo.entity.SuccessMessageResponse;
import com.belrador.dorvezo.entity.UserCommentList;
import com.belrador.dorvezo.utils.SecurityUtil;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Comment endpoints, each wrapped as a subscribe call. Every method hands its Observable to
 * makeSubscribe or makeSubscribeString in DorvezoAPI, so threading and error delivery are decided
 * there, not here.
 */
public class CommentAPI extends DorvezoAPI {
    /**
     * HTTPClient实例
     */
    CommentService service = null;

    private CommentAPI() {
        // Runs once, through SingletonHolder, so the proxy is created once. It depends on the
        // inherited retrofit already being built when this body runs.
        service = retrofit.create(CommentService.class);
    }

    /**
     * Hands out the shared proxy so callers can subscribe to endpoints themselves, bypassing the
     * makeSubscribe wrappers below.
     */
    public CommentService getService() {
        return service;
    }

    /**
     * 单例模式实现
     */
    private static class SingletonHolder {
        /**
         * The JVM initializes this holder only when getInstance first reads INSTANCE. Construction
         * is therefore lazy and happens once, even with concurrent first callers.
         */
        private static final CommentAPI INSTANCE = new CommentAPI();
    }

    public static CommentAPI getInstance() {
        return CommentAPI.SingletonHolder.INSTANCE;
    }

    /**
     * 获取点评
     */
    public void getComment(int type, Map<String, String> params, Subscriber<ReviewEntity> subscriber) {
        Observable<ReviewEntity> reviewEntityObservable;
        // Type 0, and any unmatched value such as -1 or 3, uses hotel/GetComments40. Type 1 uses
        // comment/GetCommentInfosByFollowing and type 2 uses comment/GetCommentInfosByInspector.
        // All three decode into ReviewEntity.
        if (type == 0) {
            reviewEntityObservable = service.getHotelComment(params);
        } else if (type == 1) {
            reviewEntityObservable = service.getHotelCommentFriends(params);
        } else if (type == 2) {
            reviewEntityObservable = service.getHotelCommentInspector(params);
        } else {
            reviewEntityObservable = service.getHotelComment(params);
        }
        // Whichever branch was taken, the same params map is sent as query parameters.
        makeSubscribe(reviewEntityObservable, subscriber);
    }

    /**
     * 提交点评
     */
    public void submitComment(boolean isAddComment, CommentToSubmit model, Subscriber<SubmitCommentResponse> subscriber) {
        // The signing name is fixed at submitComment40 for both branches below, so an add-comment
        // post carries it too. The object returned here is what gets posted, not model.
        CommentToSubmit commentToSubmit = SecurityUtil.addSingToModel(model, "submitComment40");
        Observable<SubmitCommentResponse> observable;
        // True posts to comment/AddCommentContent and false to comment/submitComment40. Both send
        // the same body type and yield SubmitCommentResponse.
        if (isAddComment) {
            observable = service.submitAddComment(commentToSubmit);
        } else {
            observable = service.submitComment(commentToSubmit);
        }
        makeSubscribe(observable, subscriber);
    }

    /**
     * 点评列表
     */
    public void getUserCommentList(Map<String, String> params, Subscriber<UserCommentList> subscriber) {
        makeSubscribe(service.getUserCommentList(params), subscriber);
    }

    /**
     * 提交点评合法性检查
     */
    public void checkUserCanWriteComment(Map<String, String> params, Subscriber<String> subscriber) {
        // Unlike every other method here, this builds a fresh CommentService from
        // initRetrofit(false) on each call instead of using the shared service. The endpoint
        // yields a raw ResponseBody, which goes through makeSubscribeString because the subscriber
        // expects a String.
        makeSubscribeString(initRetrofit(false).create(CommentService.class).checkUserCanWriteComment(params), subscriber);
    }


    /**
     * 获取点评详情
     */
    public void getCommentDetail(Map<String, String> params, Subscriber<CommentInfoModelV50> subscriber) {
        makeSubscribe(service.getCommentDetail(params), subscriber);
    }

    /**
     * 点评有用点赞
     */
    public void makeCommentUseful(Map<String, String> params, Subscriber<SuccessMessageResponse> subscriber) {
        // The service sends this as a form-encoded POST, so params become body fields rather than
        // query parameters.
        makeSubscribe(service.makeCommentUseful(params), subscriber);
    }

    /**
     * 点评回复
     */
    public void addCommentReview(Map<String, String> params, Subscriber<SuccessMessageBooleanResponse> subscriber) {
        // Also form-encoded, like makeCommentUseful.
        makeSubscribe(service.addCommentReview(params), subscriber);
    }

    /**
     * 获取待点评记录
     */
    public void getCommentTemplate(Map<String, String> params, Subscriber<CommentBlockInfo> subscriber) {
        makeSubscribe(service.getCommentTemplate(params), subscriber);
    }

    /**
     * 补充点评
     */
    public void getAddCommentTemplate(Map<String, String> params, Subscriber<CommentBlockInfo> subscriber) {
        makeSubscribe(service.getAddCommentTemplate(params), subscriber);
    }

    /**
     * 点评头部
     */
    public void getPersonalPageModel(Map<String, String> params, Subscriber<PersonlPageModel> subscriber) {
        makeSubscribe(service.getPersonalPageModel(params), subscriber);
    }

    /**
     * 推荐点评列表
     */
    public void getRecommendCommentListModel(Map<String, String> params, Subscriber<RecommendCommentListModel> subscriber) {
        makeSubscribe(service.getRecommendCommentListModel(params), subscriber);
    }
}
