/*
 * A process-wide LRU cache from URL to Bitmap, sized in bytes to one eighth of the maximum heap. A
 * miss downloads the URL synchronously, so callers must stay off the main thread.
 */
package com.belrador.dorvezo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 按URL缓存图片：先取内存，没有则下载（在后台线程调用）
 */
public class BitmapCache {
    private static final BitmapCache instance = new BitmapCache();

    /**
     * The limit is in bytes because sizeOf returns byte counts; e.g. a 256MB heap gives a 32MB
     * cache.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static BitmapCache getInstance() {
        return instance;
    }

    public Bitmap getBitmap(String url) throws IOException {
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) return bitmap;
        // Each miss opens its own connection with 15s connect and read timeouts; HTTP and IO
        // failures propagate as IOException.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream is = connection.getInputStream()) {
            bitmap = BitmapFactory.decodeStream(is);
        } finally {
            connection.disconnect();
        }
        // A failed decode returns null and is not cached, so the next call downloads again.
        if (bitmap != null) cache.put(url, bitmap);
        return bitmap;
    }
}
