/*
 * Keeps a single process-wide instance that links image editing to whoever registers a
 * MySharedListener. intoEditImageActivity records the calling activity and passes the image paths
 * to that listener. The listener must be assigned before that call.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

public class MyShared {
    private static MyShared instance = null;
    public Activity mActivity;
    public MySharedListener listener;

    /**
     * This maps string keys to bitmaps, shared by any code holding the instance.
     */
    public HashMap<String,Bitmap> currentEditImageMap = new HashMap<String, Bitmap>();

    /**
     * The method is already synchronized, so the inner check repeats the same guard.
     */
    public static synchronized MyShared sharedInstance(){
        if (instance == null){
            synchronized (MyShared.class){
                if (instance == null){
                    instance = new MyShared();
                }
            }
        }
        return instance;
    }

    public interface MySharedListener {
        public void onIntoEditImageActivity(ArrayList<String> editImagesPathList);
    }
    public void intoEditImageActivity(Activity activity,ArrayList<String> editImagesPathList) {
        mActivity = activity;
        listener.onIntoEditImageActivity(editImagesPathList);
    }
}
