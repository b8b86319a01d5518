/*
 * Builds a separate Retrofit client for the WeChat OAuth endpoints. Every request gets device, app
 * and user headers from an OkHttp interceptor. The makeSubscribe helpers run calls on the io
 * scheduler and deliver results on the Android main thread, with makeSubscribe showing the
 * response's boxData as an ad dialog on the top activity first.
 */
package com.belrador.dorvezo.api;

import android.os.Build;

import com.selnomex.basesdk.base.util.MyAppUtils;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.entity.BaseHttpResponse;
import com.belrador.dorvezo.entity.WXLoginEntiry;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.ExitApplication;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.customview.AlertADDialog;

import java.io.IOException;
import java.util.List;
import java.util.Map;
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

public class ThirdLoginAPI {
	ThirdLoginService thirdLoginService = null;
	/**
	 * Retrofit resolves relative paths such as access_token against this, which is why it ends
	 * with a slash.
	 */
	public static final String BASE_URL = "https://api.weixin.qq.com/sns/oauth2/";
	public Retrofit retrofit ;
	public static final int DEFAULT_TIMEOUT = 30;

	public ThirdLoginAPI() {
		// initRetrofit also assigns the retrofit field itself and returns the same object.
		retrofit =initRetrofit(true);
		thirdLoginService = retrofit.create(ThirdLoginService.class);
	}

	private static class SingletonHolder {
		/**
		 * Created lazily and exactly once, when the holder class is first loaded.
		 */
		private static final ThirdLoginAPI INSTANCE = new ThirdLoginAPI();
	}

	public static ThirdLoginAPI getInstance() {
		return SingletonHolder.INSTANCE;
	}

	protected Retrofit initRetrofit(boolean withGson) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
		// The headers are computed per request, so userid reflects whoever is logged in when the
		// call is made.
		builder.addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();
				Request authorised = request.newBuilder()
						.addHeader("apptype", "android")
						.addHeader("appver", Utils.getVersion(DorvezoApp.getInstance()))
						.addHeader("appVersionCode",  String.valueOf(Utils.getVersionCode(DorvezoApp.getInstance())))
						.addHeader("osVersion", Build.VERSION.RELEASE)
						.addHeader("deviceID", MyAppUtils.getDeviceId())
						.addHeader("appChannel", Utils.getAppChannel(DorvezoApp.getInstance()))
						.addHeader("userid", MyUserManager.Companion.getUserID() + "")
						.addHeader("machineNo", MyAppUtils.getDeviceId())
						.build();

				return chain.proceed(authorised);
			}
		});

		// Without the Gson converter, Retrofit can only return built-in types such as
		// ResponseBody, not entity classes.
		if (withGson) {
			retrofit = new Retrofit.Builder()
					.client(builder.build())
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
					.baseUrl(BASE_URL)
					.build();
		} else {
			// This branch is used only when initRetrofit is called with false, which the
			// constructor never does.
			retrofit = new Retrofit.Builder()
					.client(builder.build())
					.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
					.baseUrl(BASE_URL)
					.build();
		}
		return retrofit;
	}

	protected void makeSubscribeList(Observable o, Subscriber<List> subscriber) {
		o.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.unsubscribeOn(Schedulers.io())
				.map(new Func1<List, List>() {

					@Override
					public List call(List list) {
						return list;
					}

				})
				.subscribe(subscriber);
	}


	/**
	 * The subscriber's type must extend BaseHttpResponse, so every call routed through here must
	 * emit a BaseHttpResponse subtype.
	 */
	protected void makeSubscribe(Observable o, Subscriber<? extends BaseHttpResponse> subscriber) {
		System.out.println("makeSubscribe: " + o.toString());
		o.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.unsubscribeOn(Schedulers.io())
				.map(new Func1<BaseHttpResponse, BaseHttpResponse>() {

					@Override
					public BaseHttpResponse call(BaseHttpResponse response) {
						// Responses without boxData pass through with no dialog.
						if (response.boxData != null) {
							AlertADDialog.showAD(ExitApplication.getInstance().getTopActivity(), response.boxData);
						}
						return response;
					}

				})
				//subscribeOn（）可以调用多次，但是实际操作中只有第一次调用起作用。多次调用没有意义
				.subscribe(subscriber);
	}

	protected void makeSubscribeString(Observable<ResponseBody> o, Subscriber<String> subscriber) {
		o.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.unsubscribeOn(Schedulers.io())
				.map(new Func1<ResponseBody, String>() {
					@Override
					public String call(ResponseBody body) {
						// If reading the body fails, the subscriber gets the error through onError.
						try {
							return body.string();
						} catch (IOException e) {
							e.printStackTrace();
							// Checked IOExceptions cannot leave call, so the exception is wrapped
							// to let RxJava pass it on.
							throw new RuntimeException(e);
						}
					}
				})
				.subscribe(subscriber);
	}

	/**
	 * Compiles only because WXLoginEntiry extends BaseHttpResponse, which makeSubscribe requires.
	 */
	public void  wxLogin(Map<String, String> params, Subscriber<WXLoginEntiry> subscriber) {
		makeSubscribe(thirdLoginService.wxLogin(params),subscriber);
	}

}
