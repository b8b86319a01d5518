/*
 * Converts between JSON text, maps and model objects. The shared Gson instance serializes objects
 * and parses models and lists. toMap builds its own Gson with MapTypeAdapter registered.
 * mapToModel fills a model reflectively from a map by matching field names, and listToListModel
 * applies it to each map in a list.
 */
package com.selnomex.basesdk.base.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selnomex.basesdk.libs.MapTypeAdapter;
import com.belrador.dorvezo.my.base.help.ParameterizedTypeImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类为内部功能改造
 * 涉及存储数据类型转换
 */
public class MyJsonUtil {
    private static final Gson gson = new Gson();


    /**
     * 数据转Json
     *
     * @param data
     * @return
     */
    public static String toJsonString(Object data) {
        return gson.toJson(data);
    }

    /**
     * 数据转成模型
     *
     * @param dataList
     * @param clazz    :::::::::比如（"Audit.class"）
     * @return
     */
    public static <T> ArrayList<T> listToListModel(List<Map<String, Object>> dataList, Class<T> clazz) {
        ArrayList<T> models = new ArrayList<>();

        // Each map gives one entry; a map whose conversion failed adds null, so the result size
        // always equals the input size.
        for (Map<String, Object> jsonObject : dataList) {
            T data = mapToModel(jsonObject, clazz);
            models.add(data);
        }
        return models;
    }

    /**
     * Map数据转成模型
     * 字段名称一致，数据类型一致
     *
     * @param jsonObject
     * @param clazz
     * @return
     */
    public static <T> T mapToModel(Map<String, Object> jsonObject, Class<T> clazz) {

        T data = null;
        try {
            // Needs an accessible no-argument constructor; otherwise the exception is caught and
            // null is returned.
            data = clazz.newInstance();
            // Only fields declared on clazz itself are filled, not inherited ones.
            Field[] declaredFields = clazz.getDeclaredFields();
            for (Field f : declaredFields) {
                if (jsonObject.containsKey(f.getName())) {
                    boolean access = f.isAccessible();
                    f.setAccessible(true);
                    Object value = jsonObject.get(f.getName());
                    // The value is set only when its runtime class fits the field type. For a
                    // primitive int field, int.class.isAssignableFrom(Integer.class) is false, so
                    // such fields keep their default. A null value is skipped.
                    if (value != null && f.getType().isAssignableFrom(value.getClass())) {
                        f.set(data, value);
                    }
                    // Restores the original accessibility flag after each field.
                    f.setAccessible(access);
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 转换 T为类型
     *
     * @param text
     * @param c
     * @param <T>
     * @return
     */
    public static <T> T toModel(String text, Class<T> c) {
        return gson.fromJson(text, c);
    }

    /**
     * 转ArrayList<Object>
     *
     * @param text
     * @param c
     * @param <T>
     * @return
     */
    public static <T> List<T> toList(String text, Class c) {
        Type type = new ParameterizedTypeImpl(c);
        return gson.fromJson(text, type);
    }

    /**
     * 转LIST<Map<String, Object>>
     *
     * @param text
     * @return
     */
    public static List<Map<String, Object>> toListMap(String text) {
        return gson.fromJson(text, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
    }

    /**
     * 转MAP<String, Object>
     *
     * @param text
     * @return
     */
    public static Map<String, Object> toMap(String text) {
        //得到 gson对象
        Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String, Object>>() {
        }.getType(), new MapTypeAdapter()).create();
        //调用方法
        Map<String, Object> data = gson.fromJson(text, new TypeToken<Map<String, Object>>() {
        }.getType());

        // Gson returns null for empty input, e.g. a missing info record read as "", so callers
        // always get a map, possibly empty.
        if (data == null) {
            data = new HashMap<>();
        }

        return data;
    }
}
