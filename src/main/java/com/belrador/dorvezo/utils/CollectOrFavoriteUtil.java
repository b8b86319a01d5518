/*
 * Wraps server calls for hotel favorites, app configuration and user notices, reporting results
 * through the OnWebResult callback. Favorite add and remove go through HotelAPI with progress
 * display turned off, and they treat a response success code of 0 as success. The configuration
 * fetch caches its result in Utils.common, both in memory and saved, and may start an H5 zip
 * download. The notices fetch issues a plain GET with AsyncHttpClient and also caches its list in
 * Utils.common.
 */
package com.belrador.dorvezo.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belrador.dorvezo.api.CommonAPI;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.core.FileUtils;
import com.belrador.dorvezo.db.HotelDao;
import com.belrador.dorvezo.entity.AddCollectEntity;
import com.belrador.dorvezo.entity.AppConfigEntity;
import com.belrador.dorvezo.entity.HotelEntity;
import com.belrador.dorvezo.entity.SuccessMessageResponse;
import com.belrador.dorvezo.entity.UserNoticesEntity;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CollectOrFavoriteUtil {

    /**
     * onSuccess takes varargs: the favorite calls pass nothing, getAppConfig passes the
     * AppConfigEntity and getUserNotices the parsed notice list.
     */
    public interface OnWebResult {

        void onSuccess(Object... result);

        void onFailure();

    }


    public static void removeFavHotel(Context context, HashSet<HotelEntity> set, final OnWebResult onWebResult) {
        // Copies each hotel's hotelID into an array sized to the set, in the set's iteration
        // order.
        int[] hotelIDs = new int[set.size()];
        int i = 0;
        for (HotelEntity item : set) {
            hotelIDs[i] = item.hotelID;
            i++;
        }
    }

    public static void removeFavHotel(Context context, int[] hotelIDs, final OnWebResult onWebResult) {
        // When no user is logged in, the caller gets onSuccess at once and no request is sent.
        if (!MyUserManager.Companion.isLogin()) {
            onWebResult.onSuccess();
            return;
        }
        AddCollectEntity entity = new AddCollectEntity();
        entity.setUserID(String.valueOf(MyUserManager.Companion.getUserID()));
        ArrayList<AddCollectEntity.CollectParamItem> list = new ArrayList<AddCollectEntity.CollectParamItem>();
        // Each ID becomes one item with interestID "0"; the loop variable boxes each int to
        // Integer, and intValue unboxes it again for the string.
        for (Integer hotelID : hotelIDs) {
            AddCollectEntity.CollectParamItem item = entity.new CollectParamItem();
            item.setHotelID(String.valueOf(hotelID.intValue()));
            item.setInterestID("0");
            list.add(item);
        }
        entity.setItems(list);
        HotelAPI.getInstance().removeFavHotel(entity, new ProgressSubscriber<SuccessMessageResponse>() {
            @Override
            public void onException(Throwable e) {
                onWebResult.onFailure();
            }

            @Override
            public void onNext(SuccessMessageResponse response) {

                // Only a success code of exactly 0 counts as success; any other value reports
                // onFailure.
                if (response.getSuccess() == 0) {
                    onWebResult.onSuccess();
                } else {
                    onWebResult.onFailure();
                }

            }

            @Override
            protected boolean showProgressbar() {
                return false;
            }
        });
    }

    /**
     * 从本地库里删除收藏
     */
    private static void removeFromLocal(Context context, int[] hotelIDs) {
        HotelDao hotelDao = new HotelDao(context);
        for (Integer hotelID : hotelIDs) {
            hotelDao.deleteHotelFav(hotelID);
            // Removal stops after the first match, because removing from the list inside this
            // for-each and then continuing would throw ConcurrentModificationException; any
            // further entries with the same ID stay in memory.
            for (HotelEntity entity : Utils.listFavHotel) {
                if (entity.hotelID == hotelID.intValue()) {
                    Utils.listFavHotel.remove(entity);
                    break;
                }
            }
        }
        // The DAO is closed once, after all IDs are processed.
        hotelDao.close();
    }

    public static void addFavHotel(final Context context, AddCollectEntity entity, final int interestID, final OnWebResult onWebResult) {

        // The caller builds the whole request entity; this only maps the response code to
        // onSuccess or onFailure.
        HotelAPI.getInstance().addFavHotel(entity, new ProgressSubscriber<SuccessMessageResponse>() {
            @Override
            public void onException(Throwable e) {
                onWebResult.onFailure();
            }

            @Override
            public void onNext(SuccessMessageResponse response) {
                if (response.getSuccess() == 0) {
                    onWebResult.onSuccess();
                } else {
                    onWebResult.onFailure();
                }
            }

            @Override
            protected boolean showProgressbar() {
                return false;
            }
        });
    }

    /**
     * 获取当前APP配置信息
     */
    public static void getAppConfig(final Context context, final OnWebResult onWebResult) {
        try {
            DorvezoRequestParams paras = new DorvezoRequestParams();
            // AppVer is the numeric version code, AppType is fixed at "2", and appH5ZipVer is the
            // locally held H5 zip version.
            paras.put("AppVer", String.valueOf(Utils.getVersionCode(context)));
            paras.put("AppType", "2");
            paras.put("appH5ZipVer", String.valueOf(UtilShare.getLocalAppZipVersion()));
            ProgressSubscriber<AppConfigEntity> subscriber = new ProgressSubscriber<AppConfigEntity>() {
                @Override
                public void onNext(AppConfigEntity entity) {
                    try {
                        // The time difference is computed before caching, so the stored entity
                        // already carries it.
                        entity.computeTimeDifference();
                        Utils.common.setAppConfigEntity(entity);
                        Utils.common.saveAppConfig(context, entity);
                        // The caller is told before the zip check, so a download can still follow
                        // after onSuccess; an exception anywhere in this block goes to
                        // onException, which then calls onSuccess again with an empty entity.
                        if (onWebResult != null) {
                            onWebResult.onSuccess(entity);
                        }

                        // parse may return null, in which case no download is attempted.
                        AppConfigEntity.AppVerEntity appVerEntity = AppConfigEntity.AppVerEntity.parse(entity.getH5ZIPVer());
                        if (appVerEntity != null && appVerEntity.needUpdate()) {
                            //如果Zip文件有更新，先下载
                            FileUtils.downloadHtmlZipFile(appVerEntity);
                        }
                    } catch (Exception e) {
                        onException(e);
                    }
                }

                @Override
                public void onException(Throwable e) {
                    Log.e("CollectOrFavoriteUtil", "getAppConfig异常！");
                    // Errors are not reported through onFailure here: the caller gets onSuccess
                    // with a freshly constructed AppConfigEntity instead.
                    if (onWebResult != null) {
                        AppConfigEntity entity = new AppConfigEntity();

                        onWebResult.onSuccess(entity);
                    }
                }

                @Override
                protected boolean showProgressbar() {
                    return false;
                }
            };
            CommonAPI.getInstance().getAppConfig(paras.toMap(), subscriber);
        } catch (Exception e) {
            // Only failures while building or starting the request land here; they are shown in a
            // dialog and the callback is not invoked.
            Log.e("CollectOrFavoriteUtil", "getAppConfig异常!");
            e.printStackTrace();
            MyDialog.createDialog(context).setTitle("提示3").setMessage(e.getMessage()).setSureListener(new MyDialogListener() {
                @Override
                public void OnSureListener() {
                    super.OnSureListener();
                }
            }).show();
        }

    }

    public static void getUserNotices(final Context context, final OnWebResult onWebResult) {
        try {
            String getNoticeUrl = MyApplication.sharedInstance().serverHost + "notice/GetNotice";
            AsyncHttpClient client = DorvezoFactory.getHttpClient(context);
            RequestParams params = new RequestParams();
            params.put("AppVer", String.valueOf(Utils.getVersionCode(context)));
            params.put("AppType", "2");
            // userID is turned into text by concatenation with an empty string.
            params.put("userID", MyUserManager.Companion.getUserID() + "");

            client.get(getNoticeUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    D.largeLog(content);
                    if (onWebResult != null) {
                        onWebResult.onFailure();
                    }
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    D.largeLog("getUserNotices content: " + content);
                    try {
                        Gson gson = new Gson();
                        // The body must be a JSON array of notices; the TypeToken asks Gson for an
                        // ArrayList, which is what the cast on the next step relies on.
                        List<UserNoticesEntity> lists = gson.fromJson(content,
                                new TypeToken<ArrayList<UserNoticesEntity>>() {
                                }.getType());

                        Utils.common.setUserNotices((ArrayList<UserNoticesEntity>) lists);

                        if (onWebResult != null) {
                            onWebResult.onSuccess(lists);
                        }

                    } catch (Exception e) {
                        // A parse or caching failure is only logged, so neither callback method
                        // runs.
                        Log.e("CollectOrFavoriteUtil", "getUserNotices异常!");
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            Log.e("CollectOrFavoriteUtil", "getUserNotices异常!");
            e.printStackTrace();
        }

    }
}
