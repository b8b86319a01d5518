/*
 * Caches strings under hashed keys, either in shared preferences (type 0) or as files in a storage
 * directory (type 1). Each entry also gets an info record holding its type and an expiry date. Its
 * hashed key joins a key set stored in the same preferences. The read and write tasks run getData
 * and saveData off the main thread and report back through MyAppListener or Callback. optimize
 * uses the key set and info records to delete stray files and expired entries.
 */
package com.selnomex.basesdk.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.selnomex.basesdk.base.config.MyApp;
import com.selnomex.basesdk.base.config.MyAppListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class H5DataCache {
    private static final String SP_NAME = "h5_data_cache";//临时存储文件名称
    /**
     * Preference entry whose string set lists every hashed key still cached; reads and cleanup
     * both depend on it.
     */
    private static final String SP_KEY_KEYS = "h5_data_cache_keys";
    private static final String FILE_DIR_NAME = "zmjd/H5CacheData";
    private static final String FILE_DIR = MyFileUtil.INSTANCE.getRootDir() + "/" + FILE_DIR_NAME + "/";//目录

    /**
     * 保存缓存数字...
     *
     * @param key
     * @param data
     * @param day  保存天
     * @param type 0短存，1长存
     */
    private static synchronized void saveData(String key, String data, int day, int type) {
        // Both branches and the info record use the key after it passes through
        // MyStringUtil.getMD5, so getData must hash the same way to find it.
        key = MyStringUtil.getMD5(key);
        SharedPreferences sp = MyApp.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();

        if (type == 0) {
            edit.putString(key, data);
        } else {
            //长期保存
            MyFileUtil.INSTANCE.mkDir(FILE_DIR_NAME);
            MyFileUtil.INSTANCE.write(FILE_DIR + key, data, false);
        }

        // The set from getStringSet must not be modified in place, so a copy is edited and written
        // back.
        Set<String> stringSet = new HashSet<>(sp.getStringSet(SP_KEY_KEYS, new HashSet<String>()));
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // The expiry is today plus day, e.g. day 3 gives the date three days ahead, stored as
        // yyyy-MM-dd. With day 0 the entry expires on the next optimize run the same day.
        c.set(Calendar.DATE, c.get(Calendar.DATE) + day + 0);
        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        HashMap<String, String> info = new HashMap<>();
        info.put("type", type + "");
        info.put("time", dateString);
        String jsonText = MyJsonUtil.toJsonString(info);
        // The info record is keyed by the hashed key plus _info and holds JSON like
        // {"type":"1","time":"yyyy-MM-dd"}, which optimize reads back.
        edit.putString(key + "_info", jsonText);

        if (stringSet.contains(key) == false) {
            stringSet.add(key);
        }

        edit.putStringSet(SP_KEY_KEYS, stringSet);
        // commit writes synchronously, which suits saveData because it is called from a background
        // task.
        edit.commit();
    }

    /**
     * 获取缓存数据
     *
     * @param key
     * @param type 0短存，1长存
     */
    private static String getData(String key, int type) {
        key = MyStringUtil.getMD5(key);
        SharedPreferences sp = MyApp.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        Set<String> stringSet = sp.getStringSet(SP_KEY_KEYS, new HashSet<String>());
        // A key missing from the key set gives an empty string, even if a stale file or value is
        // still present.
        if (stringSet.contains(key)) {
            if (type == 0) {
                return sp.getString(key, "");
            } else {
                return MyFileUtil.INSTANCE.read(FILE_DIR + key);
            }
        } else {
            return "";
        }

    }

    /**
     * 清理，存储文件力度一般，保存打开事件，保存N天，这期间不清
     */
    @SuppressLint("ApplySharedPref")
    public static void optimize() {
        SharedPreferences sp = MyApp.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        Set<String> savedKeys = sp.getStringSet(SP_KEY_KEYS, new HashSet<String>());

        //清理长期的文件
        String[] fileNames = MyFileUtil.INSTANCE.allFile(FILE_DIR_NAME);
        // A file whose name is not in the key set has no info record and is deleted at once.
        for (String s : fileNames) {
            if (savedKeys.contains(s) == false) {
                MyFileUtil.INSTANCE.delete(FILE_DIR + s);
            }
        }

        // A copy of the keys is edited, so entries can be dropped while savedKeys is iterated.
        HashSet<String> set = new HashSet<>();
        set.addAll(savedKeys);

        SharedPreferences.Editor edit = sp.edit();
        // Iterates the original set while removals go to the copy made above.
        for (String key : savedKeys) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String now_date = sdf.format(new Date());
            String jsonString = sp.getString(key + "_info", "");
            Map<String, Object> jsonMap = MyJsonUtil.toMap(jsonString);
            String date = jsonMap.get("time").toString();
            String type = jsonMap.get("type").toString();
            try {
                Date nowDate = sdf.parse(now_date);
                Date expiredDate = sdf.parse(date);
                // Not before the expiry means the entry is removed on or after its stored date,
                // e.g. an expiry of today is removed now.
                if (nowDate.before(expiredDate) == false) {

                    if ("0".equals(type)) {
                        edit.remove(key);
                    } else {
                        MyFileUtil.INSTANCE.delete(FILE_DIR + key);
                    }
                    edit.remove(key + "_info");
                    set.remove(key);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        //清除等待
        edit.putStringSet(SP_KEY_KEYS, set);

        //执行提交
        edit.commit();
    }


    /**
     * Expects execute(type, key), where type "0" reads preferences and anything else reads the
     * file store. onPostExecute hands the string, possibly empty, to the listener on the main
     * thread.
     */
    public static class MyReadTask extends AsyncTask<String, Integer, String> {
        MyAppListener listener;

        public MyReadTask(MyAppListener listener) {
            this.listener = listener;
        }

        public MyReadTask(Callback callback) {
            // Adapts a Callback into a listener that passes the read value to onSuccess(String).
            this(s -> callback.onSuccess((String) s));
        }

        @Override
        protected String doInBackground(String... strings) {

            String type = strings[0];
            return getData(strings[1], "0".equals(type) ? 0 : 1);
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            listener.finish(s);
        }
    }


    /**
     * Expects execute(type, key, value, days). type "0" stores in preferences, anything else in a
     * file. A non-numeric days value makes Integer.parseInt throw inside doInBackground.
     */
    public static class MyWriteTask extends AsyncTask<String, Integer, String> {
        MyAppListener listener;

        public MyWriteTask(MyAppListener listener) {
            this.listener = listener;
        }

        public MyWriteTask(Callback callback) {
            // A write has no value to report, so the adapted Callback gets onSuccess() with no
            // argument.
            this(s -> callback.onSuccess());
        }

        @Override
        protected String doInBackground(String... strings) {

            String type = strings[0];
            String key = strings[1];
            String value = strings[2];
            int day = Integer.parseInt(strings[3]);
            saveData(key, value, day, "0".equals(type) ? 0 : 1);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            listener.finish(s);
        }
    }

    /**
     * Callback form of the task listeners: a read reports onSuccess(value), a write onSuccess().
     */
    public interface Callback {
        default void onSuccess() {}
        default void onSuccess(String value) {}
        default void onFail(Throwable e) {}
    }
}
