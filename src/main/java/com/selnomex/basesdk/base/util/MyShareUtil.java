/*
 * Saves images into the device album. saveImageTask runs downImg on a background MyAsyncTask and
 * shows a success or failure toast. downImg either decodes inline base64 data or downloads the
 * URL, then hands the bitmap to saveBitmapToAlbum. That method writes a JPEG under DCIM/Camera and
 * broadcasts a media-scan intent so gallery apps pick up the file.
 */
package com.selnomex.basesdk.base.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.selnomex.basesdk.base.config.MyApp;
import com.selnomex.basesdk.libs.Base64;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

public class MyShareUtil {

    /**
     * 下载图片，保存，异步
     *
     * @param url
     */
    public static void saveImageTask(String url) {
        MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.MyAsyncTaskListener() {
            @Override
            public String doInBackground(Object... params) {
                return downImg(params[0].toString());
            }

            @Override
            public void doResult(String params) {
                // downImg returns "1" only when the URL was non-empty and no exception occurred,
                // otherwise "0".
                if (params.equals("1")) {
                    MyAppUtils.showToast("图片保存成功！");
                } else {
                    MyAppUtils.showToast("图片保存失败！");
                }
            }
        });
        task.execute(url);
    }


    /**
     * base64图片，保存到本地
     *
     * @param base64
     */
    public static void saveBase64ImageToAlbum(String base64) throws IOException {
        //去掉多余字符串
        int base64_index = base64.indexOf("base64,");
        String substring = base64.substring(base64_index);
        // Everything up to and including "base64," is dropped, e.g. "data:image/png;base64,QUJD"
        // leaves "QUJD".
        final String base64_data = substring.replace("base64,", "");
        // base64解码
        byte[] base64_array = Base64.decode(base64_data);
        // 生成位图
        Bitmap bitmap = BitmapFactory.decodeByteArray(base64_array, 0, base64_array.length);
        //保存相册和刷新
        saveBitmapToAlbum(bitmap);
    }


    /**
     * bitmap图片，保存到相册和刷新更新
     *
     * @param bitmap
     */
    public static void saveBitmapToAlbum(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("bitmap is null");
        }
        // 创建存储路径
        String dir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A random UUID name keeps each save from overwriting an earlier one.
        String fileName = UUID.randomUUID().toString() + ".jpg";
        File albumFile = new File((Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/") + fileName);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(albumFile));
        // Stored as JPEG at quality 80 whatever the source format was, so transparency is not
        // kept.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bufferedOutputStream);
        bufferedOutputStream.flush();
        bufferedOutputStream.close();


        //通知相册更新
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        scanIntent.setData(Uri.fromFile(albumFile));
        MyApp.applicationContext.sendBroadcast(scanIntent);
    }

    /**
     * 下载图片
     *
     * @param imgUrl
     */
    private static String downImg(String imgUrl) {

        try {
            if (!TextUtils.isEmpty(imgUrl)) {
                //base64和下载下来
                if (imgUrl.contains("base64")) {
                    saveBase64ImageToAlbum(imgUrl);
                } else {
                    // 下载图片
                    InputStream inputStream = new URL(imgUrl).openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    saveBitmapToAlbum(bitmap);
                }
            }
        } catch (Exception e) {
            // Any exception, including a null bitmap or a network error, becomes "0" and the
            // failure toast.
            return "0";
        }


        return TextUtils.isEmpty(imgUrl) ? "0" : "1";
    }


}
