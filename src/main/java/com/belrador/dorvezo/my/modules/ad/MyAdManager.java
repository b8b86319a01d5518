/*
 * Handles the app's open-screen ad as a singleton. queryAD fetches the ad description, and down
 * stores its JSON in shared preferences and downloads the image or video into a local cache
 * directory. On a later launch, isShowAD checks the stored JSON, its date range, whether the file
 * exists and its frequency rule. showAD then records the view, wires up the views, the countdown
 * timer and the click handlers. nextAction ends the ad exactly once. showAD parses the stored JSON
 * without checking it, so it relies on isShowAD having returned true first.
 */
package com.belrador.dorvezo.my.modules.ad;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnomex.basesdk.base.util.MyAppUtils;
import com.selnomex.basesdk.base.util.MyFileUtil;
import com.selnomex.basesdk.base.util.MyJsonUtil;
import com.selnomex.basesdk.base.util.MySharedPreferenceUtils;
import com.selnomex.basesdk.base.util.MyStringUtil;
import com.selnomex.basesdk.base.util.MyTimeUtil;
import com.selnomex.basesdk.module.request.RequestMethodType;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.extentions.MyImageLoader;
import com.belrador.dorvezo.my.base.utils.MyDateUtils;
import com.belrador.dorvezo.my.base.views.MyVideoView;
import com.belrador.dorvezo.my.common.MyCommonRequestUtil;
import com.belrador.dorvezo.my.utils.MyRequestConfig;
import com.belrador.dorvezo.my.utils.MyRequestUtil;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import kotlin.Unit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyAdManager {

    /**
     * Receives the ad's actionURL when the ad is clicked, and an empty string when the user skips
     * or the countdown ends.
     */
    public interface AdListener {
        void finish(String actionURL);
    }

    private ImageView adImageView;
    private MyVideoView videoView;
    private MyTimeUtil timerUtil;
    //跳转监听
    private AdListener listener;
    private static final String FILE_DIR_NAME = "zmjd/AppCacheData";
    /**
     * Ends with a slash so a cache file name can be appended directly.
     */
    private static final String FILE_DIR = MyFileUtil.INSTANCE.getRootDir() + "/" + FILE_DIR_NAME + "/";

    /**
     * These keys hold, in order, the cached ad JSON, the date the ad was last shown and the ID of
     * the ad last shown.
     */
    private static final String SP_KEY_AD = "sp_key_ad_cache";
    private static final String SP_KEY_WATACH_ADTIME = "sp_key_watch_adtime";
    private static final String SP_KEY_WATACH_ADID = "sp_key_watch_adid";

    /**
     * Holds the seconds left on the countdown. The timer changes it, and both click logs read it.
     */
    int downCount;
    //单例
    private MyAdManager() {
    }

    private static final MyAdManager instance = new MyAdManager();

    static public MyAdManager getIntance() {
        return instance;
    }

    //查询广告
    public void queryAD(){
        final HashMap<String,String> params = new HashMap<>();
        params.put("userId",MyUserManager.Companion.getUserID());
        params.put("deviceId", MyAppUtils.getDeviceId());
        params.put("Lat",String.valueOf(Utils.gpsLatitude));
        params.put("Lon",String.valueOf(Utils.gpsLongtitude));
        MyRequestConfig provider = new MyRequestConfig();
        provider.setMethodType(RequestMethodType.GET);
        provider.setPath("adsupply/banner/app/openscreen");
        // Only code 0 refreshes the cache. Any other code leaves the stored ad as it was.
        provider.setCallback((code, response) -> {
            if (code == 0) {
                down(response.toString());
            }
            return Unit.INSTANCE;
        });
        MyRequestUtil.Companion.request(provider);
    }

    //广告是否显示
    public boolean isShowAD() {
        String adjson = MySharedPreferenceUtils.getValue(SP_KEY_AD, "");
        if (adjson.length() > 0) {
            MyAdModel model = MyJsonUtil.toModel(adjson, MyAdModel.class);
            //在有效期内
            if (MyDateUtils.isDateEnable(model.startDate, model.endDate)) {
                //文件是否下载完成
                String fileName = adFileName(model);
                // The file only exists under its final name after a complete download has been
                // renamed from its .tmp file. A partial download therefore never counts as ready.
                File file = new File(FILE_DIR + fileName);
                if (file.exists()) {
                    //看看广告展示形式
                    if (model.frequency == 0 || model.frequency ==1) {
                        // Frequencies 0 and 1 mean each ad is shown once. A default of -1 means no
                        // ad has been shown yet. If ad 42 was shown, 42 is stored and later checks
                        // return false until down receives a different ID.
                        int adid = MySharedPreferenceUtils.getValue(SP_KEY_WATACH_ADID, -1);
                        //只看过一次
                        if (adid == model.id) {
                            return false;
                        }
                    }
                    //一天看一次
                    else if (model.frequency == 3 ){
                        // Frequency 3 means once a day: a stored date equal to today blocks the
                        // ad. Every other frequency falls through to true on every launch.
                        String time = MySharedPreferenceUtils.getValue(SP_KEY_WATACH_ADTIME, "");
                        if (time.equals(MyDateUtils.getCurrentDateString())) {
                            return false;
                        }
                    }
                    return true;
                } else {
                    return false;
                }
                //不在有效期内，清除本地缓存和SP
            } else {
                // An expired ad has its JSON and file removed, but the keys for the last shown ad
                // and date are kept.
                MySharedPreferenceUtils.remove(SP_KEY_AD);
                cleanCache(model);
                return false;
            }
        } else {
            return false;
        }
    }

    //显示广告
    public void showAD(Activity context, RelativeLayout layout, AdListener listener) {
        MyAdModel adModel = MyJsonUtil.toModel(MySharedPreferenceUtils.getValue(SP_KEY_AD, ""), MyAdModel.class);
        // The view is recorded as soon as showing starts, and this is what isShowAD checks on the
        // next launch.
        MySharedPreferenceUtils.setValue(SP_KEY_WATACH_ADID, adModel.id);
        MySharedPreferenceUtils.setValue(SP_KEY_WATACH_ADTIME, MyDateUtils.getCurrentDateString());

        RelativeLayout adLayout = layout.findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        this.listener = listener;

        // Zero or a negative duration falls back to a 3-second countdown.
        downCount = adModel.duration;
        if (downCount<=0) {
            downCount = 3;
        }
        TextView downCountTV = (TextView) layout.findViewById(R.id.adDownCountTV);
        //状态栏增加高度
        int top = 18 + DensityUtil.px2dip(context, StatusBarUtils.getStatusBarHeight(context));
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)downCountTV.getLayoutParams();
        rlp.topMargin = DensityUtil.dip2px(context,top);
        //点击广告，去到目标页面
        adLayout.setOnClickListener((View view) -> {
            // A click does nothing unless the ad has an action URL. The log records the seconds
            // still left at the moment of the click.
            if (MyAppUtils.isNotNull(adModel.actionURL)) {
                nextAction(adModel.actionURL);
                HashMap<String,Object> param = new HashMap<>();
                param.put("Page","APP开屏广告");
                param.put("Action","点击查看");
                param.put("ActionValue", downCount);
                MyCommonRequestUtil.Companion.log(param);
            }
        });
        //点击跳过，进入首页
        downCountTV.setOnClickListener((View view) -> {
            // Skipping passes an empty action URL, so the listener can tell it apart from an ad
            // click.
            nextAction("");
            HashMap<String,Object> param = new HashMap<>();
            param.put("Page","APP开屏广告");
            param.put("Action","点击跳过");
            param.put("ActionValue", downCount);
            MyCommonRequestUtil.Companion.log(param);
        });
        //详情按钮
        ImageView viewButton = (ImageView)layout.findViewById(R.id.adButton);
        if (adModel.isViewButton == true) {
            viewButton.setVisibility(View.VISIBLE);
            //按钮URL为空，使用默认的
            if (adModel.viewButtonImgUrl != null) {
                MyImageLoader.Companion.loadImage(adModel.viewButtonImgUrl, viewButton);
            }
        }
        //广告形式，先默认显示图片组件
        adImageView = (ImageView) layout.findViewById(R.id.adImageView);
        videoView = (MyVideoView)layout.findViewById(R.id.adVV);
        timerUtil = new MyTimeUtil();
        // Ticks every 1000 ms after a 1000 ms delay, and the label is updated on the UI thread.
        // With a duration of 5, the label reads 5, then 4, 3, 2, 1. At 1 the ad ends, about 4
        // seconds after it appeared.
        timerUtil.startWithDelay(1000,1000,()->{
            //刷自己的控件
            downCount--;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downCountTV.setText(downCount + " 跳过");
                    // The ad stops at 1 rather than 0, and later ticks or clicks are absorbed by
                    // nextAction's listener check.
                    if (downCount <= 1) {
                        nextAction("");
                    }
                }
            });
        });
        // Sets the first value right away, because the first tick only comes after a second.
        downCountTV.setText(downCount + " 跳过");

        //判断广告形式以显示
        if (adType(adModel) == 0) {
            showImage(adModel);
        } else {
            showVideo(adModel);
        }
    }

    //清除广告键值
    private void cleanKey() {
        // Clears all three keys, so the next ad starts with no view history.
        MySharedPreferenceUtils.remove(SP_KEY_AD);
        MySharedPreferenceUtils.remove(SP_KEY_WATACH_ADID);
        MySharedPreferenceUtils.remove(SP_KEY_WATACH_ADTIME);
    }

    //清理本地缓存
    private void cleanCache(MyAdModel model) {
        // Deletes only the final file for this model's name. A leftover .tmp file is not touched.
        File imgFile = new File(FILE_DIR + adFileName(model));
        if (imgFile.exists()) {
            imgFile.delete();
        }
    }

    //广告是图片 0，还是视频 1
    private int adType(MyAdModel model) {
        // A non-empty video URL makes the ad a video even if an image URL is also set.
        if (MyAppUtils.isNotNull(model.videoPlayUrl)) {
            return 1;
        } else {
            return 0;
        }
    }

    //获取广告的文件名
    private String adFileName(MyAdModel model) {
        if (MyAppUtils.isNotNull(model.videoPlayUrl)) {
            // Video files are named by the video's own ID and images by their URL, so ads that
            // share media share one file name.
            return MyStringUtil.getMD5("" + model.videoManageId);
        } else {
            return MyStringUtil.getMD5(model.adurl);
        }
    }

    private void down(String response) {
        //如果返回文件是空，则清除SP
        if (MyAppUtils.isNull(response)) {
            // An empty response removes the keys but leaves any downloaded file in place.
            cleanKey();
            return ;
        }
        MyAdModel adModel = MyJsonUtil.toModel(response, MyAdModel.class);
        //SP里面存在上次启动广告，如果ID已经变化，就清除启动时间和次数
        String adjson = MySharedPreferenceUtils.getValue(SP_KEY_AD, "");
        if (adjson.length() > 0) {
            MyAdModel preAdModel = MyJsonUtil.toModel(adjson, MyAdModel.class);
            // A new ad ID resets the view history, so a show-once ad is not blocked by the
            // previous ad's record.
            if (preAdModel.id != adModel.id) {
                MySharedPreferenceUtils.remove(SP_KEY_WATACH_ADTIME);
                MySharedPreferenceUtils.remove(SP_KEY_WATACH_ADID);
            }
        }
        String adurl = "";
        if (adType(adModel) == 0) {
            adurl = adModel.adurl;
        } else {
            adurl = adModel.videoPlayUrl;
        }
        // The JSON is stored before the download finishes, and isShowAD's file check is what keeps
        // the ad hidden until the file is complete.
        MySharedPreferenceUtils.setValue(SP_KEY_AD, response);
        // Any existing file with this name is deleted first, so the media is downloaded again on
        // every successful query.
        cleanCache(adModel);

        OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request.Builder().url(adurl).build();
        // The download runs asynchronously on OkHttp's threads, so down returns before the file is
        // written.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 writes a file. Any other status just closes the response.
                if (response.code() == 200) {
                    //响应正确，写入文件
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    File dirFile = new File(FILE_DIR);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    File file = new File(dirFile,adFileName(adModel));
                    // Writing to a .tmp file and renaming it means the final name only appears
                    // once all bytes have been written.
                    File tmpFile = new File(dirFile,adFileName(adModel) + ".tmp");
                    try {
                        is = response.body().byteStream();
                        fos = new FileOutputStream(tmpFile);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                        fos.close();
                        // Setting the stream to null after a successful close keeps the finally
                        // block from closing it again.
                        fos = null;
                        tmpFile.renameTo(file);
                    } catch (Exception e) {
                        // Any exception while writing removes the partial .tmp file, so no broken
                        // file is left behind.
                        tmpFile.delete();
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    }
                } else {
                    response.close();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }


    //下一步，停止倒计时并回调
    final void nextAction(String actionURL) {
        // The listener is only set by showAD and is cleared before the callback, so the ad ends
        // exactly once even if the timer and a click race. This also means timerUtil exists
        // whenever stop is reached.
        if (listener == null) {
            return;
        }
        AdListener current = listener;
        listener = null;
        timerUtil.stop();
        current.finish(actionURL);
    }

    //显示图片
    private void showImage(MyAdModel adModel) {
        adImageView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loads from the local cached file, not the remote URL.
        MyImageLoader.Companion.loadImage(FILE_DIR + adFileName(adModel),adImageView);
    }

    //显示视频
    private void showVideo(MyAdModel adModel) {
        adImageView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(FILE_DIR + adFileName(adModel)));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The video plays muted.
                mp.setVolume(0,0);
            }
        });
        //播放结束后循环播放
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes the video loop until the ad ends.
                videoView.start();
            }
        });
        videoView.start();
    }
}
