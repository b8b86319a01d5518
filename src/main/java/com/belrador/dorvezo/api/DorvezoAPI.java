/*
 * Builds the Retrofit that API clients extending this class use, and three ways to subscribe to
 * their RxJava calls. Every request passes through an interceptor that adds app version, channel,
 * OS, device and user headers. makeSubscribe also shows any boxData ad dialog on the top activity
 * before the subscriber gets the response. makeSubscribeList and makeSubscribeString only run the
 * call on io and deliver on the main thread, the latter reading the body as text first.
 */
package com.belrador.dorvezo.api;

import android.os.Build;

import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.entity.BaseHttpResponse;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.ExitApplication;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.customview.AlertADDialog;
import com.selnomex.basesdk.base.util.MyAppUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Base of the API-host clients: one Retrofit on MyApplication.serverHost with the app and device
 * headers, and the helpers that run a call on io and deliver it on the main thread.
 */
public class DorvezoAPI {

    /**
     * Seconds, used for the connect timeout only, so reads and writes keep OkHttp's own defaults.
     */
    public static final int DEFAULT_TIMEOUT = 30;

    public Retrofit retrofit;

    protected DorvezoAPI() {
        // serverHost is read here, once per instance, so a later change to it doesn't reach this
        // Retrofit.
        retrofit = initRetrofit(true);
    }

    /**
     * true: replies are parsed with Gson; false: no converter, so services return the raw ResponseBody.
     */
    protected Retrofit initRetrofit(boolean withGson) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Headers are built per request, so a user ID set after login is sent from the
                // next request on; the device ID is sent twice, as deviceID and machineNo.
                Request request = chain.request().newBuilder()
                        .addHeader("apptype", "android")
                        .addHeader("appver", Utils.getVersion(DorvezoApp.getInstance()))
                        .addHeader("appVersionCode", String.valueOf(Utils.getVersionCode(DorvezoApp.getInstance())))
                        .addHeader("osVersion", Build.VERSION.RELEASE)
                        .addHeader("deviceID", MyAppUtils.getDeviceId())
                        .addHeader("appChannel", Utils.getAppChannel(DorvezoApp.getInstance()))
                        .addHeader("userid", MyUserManager.Companion.getUserID() + "")
                        .addHeader("machineNo", MyAppUtils.getDeviceId())
                        .build();
                return chain.proceed(request);
            }
        });
        // Retrofit rejects a base URL whose path doesn't end in '/', so one is added; e.g. a host
        // ending in /api becomes /api/.
        String baseUrl = MyApplication.sharedInstance().serverHost;
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl);
        if (withGson) {
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        }
        return retrofitBuilder.build();
    }

    protected void makeSubscribe(Observable o, Subscriber<? extends BaseHttpResponse> subscriber) {
        // unsubscribeOn(io) keeps the cancel work of an unsubscribe off the main thread.
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .map(new Func1<BaseHttpResponse, BaseHttpResponse>() {
                    @Override
                    public BaseHttpResponse call(BaseHttpResponse response) {
                        if (response != null && response.boxData != null) {
                            AlertADDialog.showAD(ExitApplication.getInstance().getTopActivity(), response.boxData);
                        }
                        return response;
                    }
                })
                .subscribe(subscriber);
    }

    protected void makeSubscribeList(Observable o, Subscriber<List> subscriber) {
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    protected void makeSubscribeString(Observable<ResponseBody> o, Subscriber<String> subscriber) {
        // The body is read before observeOn, still on io, because string() reads the rest of the
        // stream; an IOException is wrapped so it reaches the subscriber's onError.
        o.subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody body) {
                        try {
                            return body.string();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }
}
