/*
 * Keeps a static map of listeners keyed by an owner's toString() plus "_" plus a key. call fires
 * every listener whose composite key contains the given key. unregister drops every entry whose
 * composite key contains the owner's toString(), so owners register in their setup and unregister
 * when done.
 */
package com.selnomex.basesdk.base.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 通知，提醒数据改变，刷新
 * register 注册
 * call 执行
 * unregister 反注册
 */
public class MyNotificationUtils {
    static HashMap<String, MyNotificationListener> methodMap = new HashMap<>();

    /**
     * 注册key
     * ID_key
     *
     * @param key
     * @param listener
     */
    static public void register(Object parent, String key, MyNotificationListener listener) {
        // A second registration for the same owner and key is ignored; the first listener stays.
        if (methodMap.containsKey(parent.toString() + "_" + key) == false) {
            methodMap.put(parent.toString() + "_" + key, listener);
        }
    }

    static public void call(String key) {
        call(key, null);
    }

    static public void call(String key, Object info) {
        Set<String> keys = methodMap.keySet();

        for (String s : keys) {
            // Matching is by substring, e.g. call("refresh") fires both Owner_refresh and
            // Owner_refreshList.
            if (s.contains(key)) {
                methodMap.get(s).finish(info);
            }
        }
    }

    static public void unregister(Object parent) {
        Set<String> strings = methodMap.keySet();

        ArrayList<String> list = new ArrayList<>();
        // Keys are copied to a list so entries can be removed from the map during the loop.
        list.addAll(strings);

        for (String key : list) {
            if (key.contains(parent.toString())) {
                methodMap.remove(key);
            }
        }
    }

    public interface MyNotificationListener<T> {
        public void finish(T t);
    }
}
