/*
 * Static helpers shared across the app: choosing and reading the three server base addresses kept
 * in the "server_host" preferences, building web page addresses from the host held by
 * MyApplication, converting JSON text to maps and maps to objects, scaling dp to pixels, checking
 * characters, and ordering private-message rows by time. setServerHost writes the preferences and
 * then ends the process, so the new choice is only seen through getServerHost and getServerIndex
 * after the app starts again. The message sort stamps each model's sort time before comparing, so
 * it changes the models as well as their order.
 */
package com.belrador.dorvezo.my.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.my.base.extentions.MyAppUtil_UserKt;
import com.belrador.dorvezo.my.modules.message.MyMessageModel;
import com.belrador.dorvezo.my.utils.MyAppUtil;
import com.belrador.dorvezo.utils.Utils;

import java.lang.reflect.Field;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */

public class AppUtils {

    /**
     * 访问地址选择，保存后清除用户信息并退出应用
     *
     * @param serverIndex 0本地，1开发，2线上
     */
    public static void setServerHost(int serverIndex) {
        String serverAddress = "";
        String serverForUGCAddress = "";
        String webAddress = "";
        // Index 0 and 1 pick the two non-production sets; any other value, negatives included,
        // falls to the production set, which matches the default index 2 returned by
        // getServerIndex.
        if (serverIndex == 0) {
            serverAddress = "http://192.168.1.114:8000/api/";
            serverForUGCAddress = "http://192.168.1.53:60120/api/";
            webAddress = "http://192.168.1.114:9999/";
        } else if (serverIndex == 1) {
            serverAddress = "http://api.staging.example/api/";
            serverForUGCAddress = "https://uat-ugcapi.service.example/api/";
            webAddress = "http://www1.staging.example/";
        } else {
            serverAddress = "https://api.service.example/api/";
            serverForUGCAddress = "https://ugcapi.service.example/api/";
            webAddress = "https://www.service.example/";
        }

        // All three addresses and the index share one private preferences file, the same one the
        // getters below read.
        SharedPreferences preferences = DorvezoApp.getInstance().getSharedPreferences("server_host", DorvezoApp.getInstance().MODE_PRIVATE);//实例化SharedPreferences对象
        SharedPreferences.Editor mEditor = preferences.edit();//实例化SharedPreferences.Editor对象
        mEditor.putString("spKeyServerAddress", serverAddress);//用putString的方法保存数据
        mEditor.putString("spKeyServerAddressForUGC", serverForUGCAddress);//用putString的方法保存数据
        mEditor.putString("spKeyWebAddress", webAddress);//用putString的方法保存数据
        mEditor.putInt("spKeyServerIndex", serverIndex);//用putInt的方法保存数据
        // commit writes synchronously; it has to finish before System.exit below, since an
        // asynchronous apply could be lost when the process dies.
        mEditor.commit();

        // Stored user and token are cleared so the next launch does not reuse a session issued by
        // the previously selected server.
        MyAppUtil_UserKt.deleteUser(MyAppUtil.Companion);
        MyAppUtil_UserKt.removeToken(MyAppUtil.Companion);

        // Ending the process forces a fresh start that picks up the new hosts; nothing after this
        // line runs.
        System.exit(0);
    }

    public static String[] getServerHost() {
        // Fixed order: slot 0 is the API base, slot 1 the UGC API base, slot 2 the web base; each
        // falls back to the production value when no choice was ever saved.
        String[] serverArray = new String[3];
        SharedPreferences preferences = DorvezoApp.getInstance().getSharedPreferences("server_host", DorvezoApp.getInstance().MODE_PRIVATE);//实例化SharedPreferences对象
        serverArray[0] = preferences.getString("spKeyServerAddress", "https://api.service.example/api/");
        serverArray[1] = preferences.getString("spKeyServerAddressForUGC", "https://ugcapi.service.example/api/");
        serverArray[2] = preferences.getString("spKeyWebAddress", "https://www.service.example/");

        return serverArray;
    }

    public static int getServerIndex() {
        SharedPreferences preferences = DorvezoApp.getInstance().getSharedPreferences("server_host", DorvezoApp.getInstance().MODE_PRIVATE);//实例化SharedPreferences对象
        // Defaults to 2, the production branch of setServerHost, when nothing has been stored.
        return preferences.getInt("spKeyServerIndex", 2);
    }

    /**
     * WIFI
     *
     * @return true, false
     */
    public static boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) DorvezoApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only a CONNECTED Wi-Fi state counts; connecting or suspended states return false.
        return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * 首页
     *
     * @return
     */
    public static String getHomeUrl() {
        // Page paths are appended directly to serverHost_Web, so that base must end with a slash,
        // as all three configured web addresses do.
        return MyApplication.sharedInstance().serverHost_Web + "h5/home";
    }

    /**
     * 我的页面
     *
     * @return
     */
    public static String getMeUrl() {
        // The {userid} placeholder is returned unfilled; callers substitute the real id.
        return MyApplication.sharedInstance().serverHost_Web + "h/me.html?userid={userid}";
    }

    // 合作方账户首页
    public static String getPartnerPageUrl() {
        return MyApplication.sharedInstance().serverHost_Web + "h5/account/mine?navAimation=1&_dropdown=1&appuserid={userid}";
    }

    /**
     * String转成map
     *
     * @param jsonString
     * @return
     */
    public static Map<String, Object> getMap(String jsonString) {
        // Copies only the top level: nested objects and arrays stay as JSONObject or JSONArray
        // values and JSON null stays JSONObject.NULL. Returns null, not an empty map, when the
        // text is not a JSON object.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);

            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            Map<String, Object> valueMap = new HashMap<String, Object>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * String 转成list<map<String,Object>>
     *
     * @param jsonArray
     * @return
     */
    public static List<Map<String, Object>> getList(String jsonArray) {
        // Returns null when the text is not a JSON array; if an element is not an object, the
        // exception ends the loop and the entries built so far are returned. Each element is
        // serialized and reparsed through getMap.
        JSONArray jsonArray1 = null;
        List<Map<String, Object>> list = null;
        try {
            jsonArray1 = new JSONArray(jsonArray);
            list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < jsonArray1.length(); i++) {
                list.add(getMap(jsonArray1.getJSONObject(i).toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Map转Model
     *
     * @param map
     * @param clz
     * @param <T>
     * @return
     */
    public static <T> T mapToModel(Map<String, Object> map, Class<T> clz) {
        // Needs an accessible no-argument constructor, and only fields declared on clz itself are
        // considered, not inherited ones. A field is set only when the value's runtime class fits
        // the field type, so primitive fields such as int are always skipped (Integer is not
        // assignable to int) and null values are ignored. Returns null if the instance cannot be
        // created.
        T t = null;
        try {
            t = clz.newInstance();
            Field[] declaredFields = clz.getDeclaredFields();
            for (Field f : declaredFields) {
                if (map.containsKey(f.getName())) {
                    boolean wasAccessible = f.isAccessible();
                    f.setAccessible(true);
                    Object fieldValue = map.get(f.getName());
                    if (fieldValue != null && f.getType().isAssignableFrom(fieldValue.getClass())) {
                        f.set(t, fieldValue);
                    }

                    // Restores the accessibility flag so the field is left as it was found.
                    f.setAccessible(wasAccessible);
                }
            }

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * dp 转 px
     *
     * @param dp
     * @return
     */
    public static int getDp(float dp) {
        Resources resources = DorvezoApp.getInstance().getResources();
        float scale = resources.getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 2.75 gives
        // 13.75 + 0.5 = 14.25, so 14 px.
        int px = (int) (dp * scale + 0.5f);
        return px;
    }

    /**
     * 跳转到h5页面
     *
     * @param url
     */
    public static void gotoURL(String url) {
        // Opens the page with the application context and a one-space string as the second
        // argument.
        com.belrador.dorvezo.utils.Utils.go.gotoURL(DorvezoApp.getInstance(), " ", url);
    }

    /**
     * 中文字符验证
     *
     * @param keyWord
     * @return
     */
    public static boolean isChinese(String keyWord) {
        for (int i = 0; i < keyWord.length(); i++) {
            char word = keyWord.charAt(i);
            // Accepts only chars from 0x4e00 up to but not including 0x9fa5; digits, spaces,
            // punctuation and letters fail, while an empty string returns true.
            if (word < 0x4e00 || word >= 0x9fa5)
                return false;
        }
        return true;
    }

    /**
     * 英文字符验证
     *
     * @param keyWord
     * @return
     */
    public static boolean isLetter(String keyWord) {
        // The * quantifier with matches() means the whole string must be ASCII letters, and an
        // empty string counts as a match.
        Pattern pattern = Pattern.compile("[a-zA-Z]*");
        return pattern.matcher(keyWord).matches();
    }

    /**
     * 私信列表的排序，规则：
     * 按排序时间从晚到早排列，
     * 没有最新消息时间的数据使用默认的排序时间
     *
     * @param inMessList
     * @return
     */
    public static ArrayList<MyMessageModel> sort(List<MyMessageModel> inMessList) {
        // The same model objects go into a new list; the input list keeps its order, but each
        // model's sort time is overwritten.
        ArrayList<MyMessageModel> tmp = new ArrayList<MyMessageModel>();
        for (int i = 0; i < inMessList.size(); i++) {
            MyMessageModel message = inMessList.get(i);
            // The two branches differ only in the fallback time used when no last-message time
            // exists; the parentId -1 fallback is the older one, so among rows without a time
            // those with parentId -1 sink below the others.
            if (message.getParentId() == -1) {
                //parentId为-1并且无最新消息时间
                if (message.getMsgLastTime().isEmpty()) {
                    message.setSortTime("1989-10-10 16:58:22");
                }//parentId为-1并且有最新消息时间
                else {
                    message.setSortTime(message.getMsgLastTime());
                }
            } else {
                //其他消息并且无最新消息时间
                if (message.getMsgLastTime().length() <= 0) {
                    message.setSortTime("1999-10-09 16:58:22");
                }//其他消息并且有最新消息时间
                else {
                    message.setSortTime(message.getMsgLastTime());
                }
            }
            tmp.add(message);
        }


        // 比较时间前后,返回结果
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Exchange sort: for each slot j, any later row with a strictly newer time is swapped in,
        // so slot j ends up holding the newest of the rest and the list comes out newest first.
        // Example: 10:00, 12:00, 11:00 becomes 12:00, 10:00, 11:00 after j = 0, then 12:00, 11:00,
        // 10:00 after j = 1. Equal times are never swapped.
        for (int j = 0; j < tmp.size() - 1; j++) {
            for (int k = j + 1; k < tmp.size(); k++) {
                // parse advances the index of the ParsePosition it receives, so each parse needs
                // its own position starting at 0.
                ParsePosition firstPos = new ParsePosition(0);
                ParsePosition secondPos = new ParsePosition(0);
                Date dt1 = fmt.parse(tmp.get(j).getSortTime(), firstPos);
                Date dt2 = fmt.parse(tmp.get(k).getSortTime(), secondPos);
                if (dt1.before(dt2)) {
                    MyMessageModel previous = tmp.get(j);
                    tmp.set(j, tmp.get(k));
                    tmp.set(k, previous);
                }
            }
        }

        return tmp;
    }
}
