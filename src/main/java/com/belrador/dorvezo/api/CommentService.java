/*
 * Declares the comment HTTP endpoints that Retrofit implements when CommentAPI calls create on it.
 * Each method returns an RxJava Observable that performs its request only once subscribed. Paths
 * are resolved against the Retrofit instance's base URL exactly as written, including their mixed
 * case. Reads send a map as query parameters, two writes send form fields, and both submit methods
 * send a whole CommentToSubmit as the body.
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

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface CommentService {
    /**
     * Used by getComment for type 0 and for any unmatched type. The three comment-list endpoints
     * all decode into ReviewEntity.
     */
    @GET("hotel/GetComments40")
    Observable<ReviewEntity> getHotelComment(@QueryMap Map<String, String> params);
    @GET("comment/GetCommentInfosByFollowing")
    Observable<ReviewEntity> getHotelCommentFriends(@QueryMap Map<String, String> params);
    @GET("comment/GetCommentInfosByInspector")
    Observable<ReviewEntity> getHotelCommentInspector(@QueryMap Map<String, String> params);
    /**
     * The body is serialized by whichever converter the Retrofit instance was built with.
     */
    @POST("comment/submitComment40")
    Observable<SubmitCommentResponse> submitComment(@Body CommentToSubmit commentTosubmit);
    @GET("Comment/GetUserCommentList50")
    Observable<UserCommentList> getUserCommentList(@QueryMap Map<String, String> params);

    /**
     * Returns the raw body instead of a model, so decoding is left to the caller. CommentAPI calls
     * this through a separately built Retrofit instance.
     */
    @GET("comment/GetUserCanWriteComment40")
    Observable<ResponseBody> checkUserCanWriteComment(@QueryMap Map<String, String> params);

    @GET("Comment/GetOneComment50")
    Observable<CommentInfoModelV50> getCommentDetail(@QueryMap Map<String, String> params);
    /**
     * FieldMap needs FormUrlEncoded; Retrofit rejects a FieldMap parameter on a method without
     * form encoding.
     */
    @FormUrlEncoded
    @POST("comment/MarkCommentUseful")
    Observable<SuccessMessageResponse> makeCommentUseful(@FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST("comment/AddCommentReview")
    Observable<SuccessMessageBooleanResponse> addCommentReview(@FieldMap Map<String, String> params);
    @GET("comment/GetCommentDefaultInfo40")
    Observable<CommentBlockInfo> getCommentTemplate(@QueryMap Map<String, String> params);
    /**
     * Same body and response types as submitComment. CommentAPI chooses this one when isAddComment
     * is true.
     */
    @POST("comment/AddCommentContent")
    Observable<SubmitCommentResponse> submitAddComment(@Body CommentToSubmit commentTosubmit);
    @GET("comment/GetAddCommentContentDefaultInfo20")
    Observable<CommentBlockInfo> getAddCommentTemplate(@QueryMap Map<String, String> params);
    @GET("Comment/GetPersonalPageModel")
    Observable<PersonlPageModel> getPersonalPageModel(@QueryMap Map<String, String> params);
    @GET("Comment/GetRecommendCommentListModel")
    Observable<RecommendCommentListModel> getRecommendCommentListModel(@QueryMap Map<String, String> params);
}
