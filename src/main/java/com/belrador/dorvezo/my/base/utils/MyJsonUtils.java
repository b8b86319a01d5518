package com.belrador.dorvezo.my.base.utils;

import com.google.gson.Gson;

/**
 * json转换base类
 */
public class MyJsonUtils {
    /**
     * json字符串转实体类
     *
     * @param jsonStr 需要解析成javabean的json字符串
     * @param <T>     范型
     * @return 解析得到的实体类
     */
    public static <T> T jsonToModel(String jsonStr, Class<T> type) {
        //创建gson对象
        Gson gson = new Gson();
        //转化为传入的T类型,并return
        return gson.fromJson(jsonStr, type);
    }
}
