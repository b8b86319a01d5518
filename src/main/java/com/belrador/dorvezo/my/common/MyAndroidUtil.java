/*
 * Starts the travel-note post screen from whichever activity DorvezoApp reports as current. It can
 * pass either an optional list of image strings or a type, order ID and hotel name as intent
 * extras. It can also trigger a hot-fix data request through a new MyTimerUtil. No state is kept
 * between calls, so each method can be called on its own.
 */
package com.belrador.dorvezo.my.common;

import android.content.Intent;
import android.os.Environment;

import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.my.base.utils.MyTimerUtil;
import com.belrador.dorvezo.my.modules.ugc.post.normal.ZMUGCPostActivity_;

import java.io.File;
import java.util.ArrayList;

public class MyAndroidUtil {

    //跳转到发布游记页
    public static void gotoUGCPostActivity(ArrayList<String> images){
        // Starts the post page from whatever activity DorvezoApp reports as current; the post page
        // can read the "images" list.
        Intent intent = new Intent(DorvezoApp.getCurrentActivity().getBaseContext(), ZMUGCPostActivity_.class);
        // The extra is only added for a non-null list, so the post screen finds no "images" key at
        // all, rather than a null one.
        if (images != null) {
            intent.putStringArrayListExtra("images",images);
        }
        DorvezoApp.getCurrentActivity().startActivity(intent);
    }

    //跳转到发布游记页
    public static void gotoUGCPostActivity(int type,String orderID,String hotelname){
        Intent intent = new Intent(DorvezoApp.getCurrentActivity().getBaseContext(), ZMUGCPostActivity_.class);
        // All three extras are put even when null. Note that the hotel name goes under the key
        // "hotelName", which differs in case from the parameter.
        intent.putExtra("type", type);
        intent.putExtra("orderID", orderID);
        intent.putExtra("hotelName", hotelname);
        DorvezoApp.getCurrentActivity().startActivity(intent);
    }
    public static Object readObjFromSDCard(String key){
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//存在
            File rootDir = Environment.getExternalStorageDirectory(); //获取SD卡目录
            File cacheFile = new File(rootDir, key + ".out");
        }
        return null;
    }
    public static void queryHotFixData(){
        // A fresh MyTimerUtil is made on every call and not kept.
        MyTimerUtil util = new MyTimerUtil();
        util.requestHotFixData();
    }
}
