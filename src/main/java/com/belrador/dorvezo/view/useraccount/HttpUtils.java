/*
 * Synchronous OkHttp helpers that share one client with 20-second connect and read timeouts; both
 * request methods funnel into execute, which turns non-2xx replies, missing bodies and I/O errors
 * into null.
 */
package com.belrador.dorvezo.view.useraccount;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls for the captcha pages; each returns the reply body, or null when the call fails.
 */
public class HttpUtils {

    /**
     * One shared client, so connections are pooled across calls.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public static String requestGet(String url) {
        return execute(new Request.Builder().url(url).get().build());
    }

    public static String requestPost(String url, String body) {
        // Content type comes from the first non-blank character: " {\"a\":1}" goes as JSON,
        // "a=1&b=2" as form data.
        String type = body != null && body.trim().startsWith("{")
                ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded; charset=utf-8";
        // A null body is sent as an empty form post.
        RequestBody requestBody = RequestBody.create(MediaType.get(type), body == null ? "" : body);
        return execute(new Request.Builder().url(url).post(requestBody).build());
    }

    private static String execute(Request request) {
        // Blocks the calling thread; Android rejects network I/O on the main thread.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // Reads the whole body into memory; try-with-resources closes the response on every
            // path.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
