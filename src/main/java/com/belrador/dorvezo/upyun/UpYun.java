/*
 * Uploads a file with one blocking HTTP PUT. writeFile first reads the whole stream into memory.
 * It then records the image bounds and the size in KB on the instance, builds the URL as API host,
 * bucket name and a normalised path, and adds Basic auth plus optional headers. It returns whether
 * the response status was successful. The width, height and size describe only the last writeFile
 * call, so read them after that call and before the next one.
 */
package com.belrador.dorvezo.upyun;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.common.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Object-storage client: writeFile PUTs the bytes to <apiHost>/<bucket><path> with HTTP Basic auth
 * (operator, password), the file secret in "Content-Secret" and "Mkdir: true" when asked. The API host
 * is the storage service's, or in debug builds the "server_host" preference spKeyUploadAddress.
 */
public class UpYun {

    /**
     * Used unless a debug build has stored an override, and also used as the fallback when that
     * preference is unset.
     */
    public static final String DEFAULT_API_HOST = "https://v0.api.upyun.com";
    public static final String SP_KEY_UPLOAD_ADDRESS = "spKeyUploadAddress";

    private final String bucketName;
    private final String userName;
    private final String password;
    /**
     * When true, each PUT logs its path and HTTP status code.
     */
    private boolean debug = false;
    /**
     * Seconds, applied separately to the connect, read and write timeouts of each call's client.
     */
    private int timeout = 30;
    /**
     * Sent as Content-Secret only when it is non-null and non-empty.
     */
    private String fileSecret;
    /**
     * Filled by writeFile; 0 when the bytes cannot be decoded as an image.
     */
    private int picWidth;
    private int picHeight;

    /** Size of the last written file in kilobytes. */
    public String fileSize = "0";

    public UpYun(String bucketName, String userName, String password) {
        this.bucketName = bucketName;
        this.userName = userName;
        this.password = password;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setTimeout(int seconds) {
        this.timeout = seconds;
    }

    public void setFileSecret(String fileSecret) {
        this.fileSecret = fileSecret;
    }

    public String getPicWidth() {
        return String.valueOf(picWidth);
    }

    public String getPicHeight() {
        return String.valueOf(picHeight);
    }

    /**
     * Reads the stream to its end but does not close it; the caller keeps ownership. Network
     * errors surface as IOException, while a non-2xx status returns false.
     */
    public boolean writeFile(String filePath, InputStream data, boolean autoMkdir) throws IOException {
        byte[] bytes = readAll(data);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // A bounds-only decode reads the dimensions without allocating pixels. Non-image data
        // leaves them negative, so they are clamped to 0.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        picWidth = Math.max(opts.outWidth, 0);
        picHeight = Math.max(opts.outHeight, 0);
        // Integer division truncates, e.g. 1500 bytes gives "1" and 900 bytes gives "0".
        fileSize = String.valueOf(bytes.length / 1024);

        // "a/b.jpg" becomes "/a/b.jpg", so the URL is host + "/" + bucket + "/a/b.jpg".
        String path = filePath.startsWith("/") ? filePath : "/" + filePath;
        Request.Builder builder = new Request.Builder()
                .url(apiHost() + "/" + bucketName + path)
                .header("Authorization", Credentials.basic(userName, password))
                .put(RequestBody.create(MediaType.get("application/octet-stream"), bytes));
        if (fileSecret != null && fileSecret.length() > 0) {
            builder.header("Content-Secret", fileSecret);
        }
        if (autoMkdir) {
            builder.header("Mkdir", "true");
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();
        // try-with-resources closes the response body on both the success and the exception path.
        try (Response response = client.newCall(builder.build()).execute()) {
            if (debug) {
                Log.d("UpYun", "PUT " + path + " -> " + response.code());
            }
            return response.isSuccessful();
        }
    }

    private static String apiHost() {
        String host = DEFAULT_API_HOST;
        Context context = DorvezoApp.getInstance();
        // Without an application context, or in non-debug builds, the default host is kept.
        if (context != null && MyApplication.sharedInstance().isDebug(context)) {
            host = context.getSharedPreferences("server_host", Context.MODE_PRIVATE)
                    .getString(SP_KEY_UPLOAD_ADDRESS, DEFAULT_API_HOST);
        }
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    /**
     * Copies in 8KB chunks until read returns -1; the whole file is held in memory at once.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
