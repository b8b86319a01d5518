/*
 * Wraps MyRequestUtil for app API calls. The public get, post, delete, put and config-based
 * methods all go through the private request. That method builds the URL from the UGC host, the
 * main host or an explicit URL, and adds auth and app-version headers. On the main thread, the
 * listener gets status 0 with the body on success, the HTTP code with an error message on failure,
 * or -1 on transport failure. Each finished request with a body, and each failed one, is written
 * to the log as HTML.
 */
package com.belrador.dorvezo.my.base.utils;

import android.os.Handler;
import android.os.Looper;

import com.selnomex.basesdk.base.util.MyAppUtils;
import com.selnomex.basesdk.base.util.MyJsonUtil;
import com.selnomex.basesdk.base.util.MyLogUtil;
import com.selnomex.basesdk.module.request.MyRequestCallback;
import com.selnomex.basesdk.module.request.MyRequestMethod;
import com.selnomex.basesdk.module.request.MyRequestUtil;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.extentions.MyAppUtil_UserKt;
import com.belrador.dorvezo.my.utils.MyAppUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;

public class ZMRequestUtil {

  public interface ZMRequestUtilListener {
    void onFinish(int status, String result);
  }

  /**
   * Bound to the main looper, so every listener callback posted here runs on the UI thread.
   */
  private static Handler handler = new Handler(Looper.getMainLooper());

  public static void get(String path, Map<String, Object> params, ZMRequestUtilListener listener) {
    request(false, MyRequestMethod.GET, path, params, "", null, listener);
  }

  public static void post(String path, Map<String, Object> params, ZMRequestUtilListener listener) {
    request(false, MyRequestMethod.POST, path, params, "", null, listener);
  }

  public static void delete(String path, Map<String, Object> params, ZMRequestUtilListener listener) {
    request(false, MyRequestMethod.DELETE, path, params, "", null, listener);
  }

  public static void put(String path, Map<String, Object> params, ZMRequestUtilListener listener) {
    request(false, MyRequestMethod.PUT, path, params, "", null, listener);
  }

  /**
   * Only the config form can select the old API host, a full override URL or a cancel target.
   */
  public static void request(ZMRequestConfig config) {
    request(config.isOldApi, config.methodType, config.path, config.params, config.otherUrl, config.target, config.listener);
  }

  public static void cancel(Object target) {
    // Cancels by target.toString(), the same tag request attaches, so it matches requests made
    // with the same target.
    MyRequestUtil.cancel(target.toString());
  }

  private static void request(Boolean isOldApi, MyRequestMethod methodType, String path, Map<String, Object> params, String otherUrl,
      Object target, ZMRequestUtilListener listener) {
    StringBuffer url = new StringBuffer();
    url.append(path);
    Map<String, Object> realParams = new HashMap<>();
    if (params != null) {
      realParams = params;
    }

    // For GET, DELETE and PUT, the parameters are appended to the path by
    // MyRequestUtil.formatParams. For all methods, the params argument is also passed unchanged to
    // MyRequestUtil.request.
    if (methodType == MyRequestMethod.GET || methodType == MyRequestMethod.DELETE || methodType == MyRequestMethod.PUT) {
      String urlParam = MyRequestUtil.formatParams(realParams);
      url.append(urlParam);
    }

    // The host is the UGC host by default and the main host when isOldApi is true. A non-empty
    // otherUrl replaces the whole URL, path and query included.
    String requestUrl = MyApplication.sharedInstance().serverHost_UGC + url.toString();
    requestUrl = isOldApi ? MyApplication.sharedInstance().serverHost + url.toString() : requestUrl;
    if (MyAppUtils.isNotNull(otherUrl)) {
      requestUrl = otherUrl;
    }

    String token = MyUserManager.Companion.getUserToken();
    HashMap<String, String> headers = new HashMap<>();
    // The bearer header is sent only when a token exists. The platform and version headers are
    // always sent.
    if (MyAppUtils.isNotNull(token)) {
      headers.put("Authorization", "Bearer " + token);
    }
    headers.put("apptype", "android");
    headers.put("appver", MyAppUtils.getAppVersionName());
    headers.put("appVersionCode", MyAppUtils.getAppVersionCode() + "");
    Headers headerBuild = Headers.of(headers);
    String targetStr = "";
    if (target != null) {
      targetStr = target.toString();
    }
    String finalRequestUrl = requestUrl;
    MyRequestUtil.request(methodType, requestUrl, headerBuild, params, targetStr, new MyRequestCallback() {
      @Override
      public void onFinish(int status, Response response) {
        if (status == 0) {
          if (response.body() != null) {
            // The log line is built as HTML and written after the response is handled.
            String msg = "<font color=\"black\"><b>RequestUrl:</b>" + finalRequestUrl + "</font><br/>";
            msg = msg + "<font color=\"green\"><b>RequestParam:</b>" + MyJsonUtil.toJsonString(params) + "</font><br/>";
            String body = null;
            String finalBody = body;
            try {
              // The body can be read only once, so body keeps it for both the log and the listener.
              body = response.body().string();
              finalBody = body;
              // Both 200 and 204 count as success and report status 0 with the raw body.
              if (response.code() == 200 || response.code() == 204) {
                msg = msg + "<font color=\"blue\"><b>RequestResult:</b>";
                // The log keeps at most 300 characters of the body. A 450-character body, for
                // example, is logged as its first 300 characters followed by "...".
                if (body.length() > 300) {
                  msg = msg + body.substring(0, 300) + "...";
                } else {
                  msg = msg + body;
                }
                msg = msg + "</font><br/>";
                String result = body;
                handler.post(() -> {
                  listener.onFinish(0, result);
                });
              } else {
                if (finalBody != null) {
                  msg = msg + "<font color=\"blue\"><b>RequestResult:</b>请求失败</font><br/>";

                  // A non-2xx body reaches the listener with its "error" object's message, or "".
                  if (MyJsonUtil.toMap(body).containsKey("error")) {
                    String message = (String) ((Map) MyJsonUtil.toMap(body).get("error")).get("message");
                    if (message == null) {
                      message = "";
                    }

                    // A 401 never reaches the listener. When the body has an "error" object, a
                    // logout is started on the main thread. The isLogining flag ensures that
                    // parallel 401 responses trigger only one logout.
                    if (response.code() == 401) {
                      handler.post(() -> {
                        if (!MyLoginUtil.Companion.getInstance().isLogining()) {
                          MyLoginUtil.Companion.getInstance().setLogining(true);

                          MyAppUtil_UserKt.logout2(MyAppUtil.Companion);
                        }
                      });
                    } else {
                      String finalMessage = message;
                      handler.post(() -> {
                        listener.onFinish(response.code(), finalMessage);
                      });
                    }
                  } else if (response.code() != 401) {
                    // With no "error" object, a non-401 failure reports its code with an empty
                    // message, and a 401 is dropped.
                    handler.post(() -> listener.onFinish(response.code(), ""));
                  }
                }
              }
            } catch (IOException e) {
              // A failure to read the body is reported like a transport failure, as -1.
              handler.post(() -> listener.onFinish(-1, ""));
            }

            MyLogUtil.Companion.writeLog(msg);
          }
        } else {
          // A non-zero status from MyRequestUtil is reported as -1 and logged as a failed request.
          handler.post(() -> listener.onFinish(-1, ""));
          String msg = "<font color=\"black\"><b>RequestUrl:</b>" + finalRequestUrl + "</font><br/>";
          msg = msg + "<font color=\"green\"><b>RequestParam:</b>" + MyJsonUtil.toJsonString(params) + "</font><br/>";
          msg = msg + "<font color=\"blue\"><b>RequestResult:</b>请求失败</font><br/>";
          MyLogUtil.Companion.writeLog(msg);
        }
      }
    });
  }

  /**
   * Parameters for the config form of request. Defaults are GET on the UGC host with an empty path
   * and empty params, so callers set only the fields they need.
   */
  public static class ZMRequestConfig {
    public Boolean isOldApi = false;
    public String path = "";
    public HashMap<String, Object> params = new HashMap<>();
    public String otherUrl;
    public Object target;
    public MyRequestMethod methodType = MyRequestMethod.GET;
    public ZMRequestUtilListener listener;
  }
}
