/*
 * Static UI helpers: a network check, centred toasts, Activity transition animations, soft
 * keyboard control and a great-circle distance in whole kilometres. When notifications are
 * disabled for the app, showToast routes the toast through a proxy of the system notification
 * service, installed by reflection, instead of calling show directly.
 */
package com.belrador.dorvezo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.belrador.dorvezo.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MyUtils {

    /**
     * The real notification service, fetched once. A non-null value means the proxy is already
     * installed in Toast, so later calls reuse it.
     */
    private static Object iNotificationManagerObj;
    /**
     * 判断网络是否可用
     *
     * @param mContext
     * @return
     */
    public static boolean isNetWork(Context mContext) {
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();

        // No active network, or one that reports unavailable, counts as offline.
        if (network == null || !network.isAvailable()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 居中显示Toast，通知被关闭时改用系统通知服务显示
     *
     * @param mContext
     * @param title
     */
    public static void showToast(Context mContext, String title) {
        // Null or empty text shows nothing.
        if (Utils.isEmpty(title)) {
            return;
        }
        Toast toast = Toast.makeText(mContext, title, Toast.LENGTH_SHORT);
        toast.setText(title);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (Utils.isNotificationEnable(mContext)) {
            toast.show();
        } else {
            showSystemToast(toast);
        }
    }

    public static void showToastCenter(Context mContext, String title) {
        showToast(mContext, title);
    }

    /**
     * Unlike showToast, this always calls show, even when notifications are disabled.
     */
    public static void showToastShort(Context mContext, String title) {
        if (Utils.isEmpty(title)) {
            return;
        }
        Toast toast = Toast.makeText(mContext, title, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setText(title);
        toast.show();

    }

    public static void animScaleEnter(Activity context) {
        context.overridePendingTransition(R.anim.font, R.anim.back);
    }

    public static void animScaleExit(Activity context) {
        context.overridePendingTransition(R.anim.back, R.anim.font);
    }

    /**
     * 流程：打开页面，推出新的页面
     *
     * @param context
     */
    public static void animEnter(Activity context) {
        context.overridePendingTransition(R.anim.in_to_left,
                R.anim.out_to_left);
    }

    public static void animEnter(Context context) {
        if (context instanceof Activity) {
            animEnter((Activity) context);
        }
    }

    /**
     * 流程：返回上一个页面，为 返回、普通动画
     *
     * @param context
     */
    public static void GoBack(Activity context) {
        // The transition is set immediately after finish, as overridePendingTransition requires,
        // so this exit uses the system slide animations.
        context.finish();
        animExit(context);
    }

    public static void GoBackTo(Activity context, Class<?> myActivity) {
        // Starts the target first and then finishes, so the new screen is on top when this one
        // closes.
        context.startActivity((new Intent(context, myActivity)));
        context.finish();
        animExit(context);
    }

    public static void animExit(Activity context) {
        context.overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    public static void animUpEnter(Activity context) {
        context.overridePendingTransition(R.anim.in_buttomtotop,
                R.anim.out_toptobuttom);
    }


    // 根据两点间经纬度坐标（double值），计算两点间距离
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * Degrees to radians; for example, 180 becomes π.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    //returns distance in km
    public static int getDistence(double lng1, double lat1, double lng2,
                                  double lat2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double radLng1 = rad(lng1);
        double radLng2 = rad(lng2);
        // Latitudes become polar angles from the north pole (north 30° gives 60°, south 30° gives
        // 120°). Negative longitudes shift into 0..2π without changing their sine or cosine.
        if (radLat1 < 0)
            radLat1 = Math.PI / 2 + Math.abs(radLat1);// south
        else
            radLat1 = Math.PI / 2 - Math.abs(radLat1);// north
        if (radLng1 < 0)
            radLng1 = Math.PI * 2 - Math.abs(radLng1);// west
        if (radLat2 < 0)
            radLat2 = Math.PI / 2 + Math.abs(radLat2);// south
        else
            radLat2 = Math.PI / 2 - Math.abs(radLat2);// north
        if (radLng2 < 0)
            radLng2 = Math.PI * 2 - Math.abs(radLng2);// west
        // Each point is placed on a sphere of EARTH_RADIUS metres. The straight chord between the
        // points gives the central angle by the law of cosines, and that angle times the radius is
        // the arc in metres.
        double x1 = EARTH_RADIUS * Math.cos(radLng1) * Math.sin(radLat1);
        double y1 = EARTH_RADIUS * Math.sin(radLng1) * Math.sin(radLat1);
        double z1 = EARTH_RADIUS * Math.cos(radLat1);

        double x2 = EARTH_RADIUS * Math.cos(radLng2) * Math.sin(radLat2);
        double y2 = EARTH_RADIUS * Math.sin(radLng2) * Math.sin(radLat2);
        double z2 = EARTH_RADIUS * Math.cos(radLat2);

        double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)
                + (z1 - z2) * (z1 - z2));
        //余弦定理求夹角
        double theta = Math.acos((EARTH_RADIUS * EARTH_RADIUS + EARTH_RADIUS
                * EARTH_RADIUS - d * d)
                / (2 * EARTH_RADIUS * EARTH_RADIUS));
        double dist = theta * EARTH_RADIUS;
        // Rounds metres up to whole kilometres. Two equator points 1° of longitude apart are about
        // 111,319 m apart and return 112, while identical points return 0.
        return (int) Math.ceil(dist / 1000);
    }


    public static void showSoftwareKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        // Focus is enabled and requested first, because showSoftInput acts on the focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    public static void HideSoftwareKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so any view attached to that window can hide the keyboard.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //解除隐藏式通知消息
    private static void showSystemToast(final Toast toast) {
        // Reaches Toast's hidden getService and static sService by reflection. On the first call
        // it wraps the real service in a proxy that forwards every method but sets the first
        // argument of enqueueToast and enqueueToastEx to "android". It then stores the proxy in
        // sService for all later toasts in the process.
        Method getServiceMethod;
        try {
            getServiceMethod = Toast.class.getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            if (iNotificationManagerObj == null) {
                iNotificationManagerObj = getServiceMethod.invoke(null);
                Class iNotificationManagerCls = Class.forName("android.app.INotificationManager");
                Object iNotificationManagerProxy = Proxy.newProxyInstance(toast.getClass().getClassLoader(), new Class[]{iNotificationManagerCls}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if ("enqueueToast".equals(method.getName())
                                || "enqueueToastEx".equals(method.getName())) {
                            args[0] = "android";
                        }
                        return method.invoke(iNotificationManagerObj, args);
                    }
                });

                Field sServiceFiled = Toast.class.getDeclaredField("sService");
                sServiceFiled.setAccessible(true);
                sServiceFiled.set(null, iNotificationManagerProxy);
            }
            toast.show();
        } catch (Exception e) {
            // Reflection failures are only logged; if one happens before show, the toast is not
            // displayed.
            e.printStackTrace();
        }
    }
}
