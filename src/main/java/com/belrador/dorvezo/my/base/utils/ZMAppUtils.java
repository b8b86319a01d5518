/*
 * General helpers for phone-number checks, sorting message models newest first, and turning JSON
 * into maps or model objects. getList uses getMap on each array element. mapToModel copies map
 * entries into same-named declared fields and relies on boxed so that wrapper values can fill
 * primitive fields.
 */
package com.belrador.dorvezo.my.base.utils;

import android.annotation.SuppressLint;

import com.belrador.dorvezo.my.modules.message.MyMessageModel;

import java.lang.reflect.Field;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZMAppUtils {
  public static Boolean checkPhoneNo(String phoneNo) {
    // 验证手机号
    String  regex = "^(1)\\d{10}$";
    Pattern pattern;
    Matcher matcher;
    pattern = Pattern.compile(regex);
    matcher = pattern.matcher(phoneNo);
    return matcher.matches();
  }

  @SuppressLint("SimpleDateFormat")
  public static ArrayList<MyMessageModel> sort(List<MyMessageModel> messages) {
    ArrayList<MyMessageModel> data=new ArrayList<>();
    for (int a=0;a<messages.size();a++){
      MyMessageModel message=messages.get(a);
      // Top-level entries (parentId -1) and all other entries both use msgLastTime when it is set.
      // Each uses a different fixed fallback when it is empty. The top-level fallback is the older
      // of the two, so an empty top-level entry sorts below an empty child entry.
      if (message.getParentId()==-1) {
        String time = message.getMsgLastTime();
        if (time.isEmpty()) {
          message.setSortTime("1989-10-10 16:58:22");
        } else {
          message.setSortTime(message.getMsgLastTime());
        }
        data.add(message);
      } else {
        if(message.getMsgLastTime().length()>0) {
          message.setSortTime(message.getMsgLastTime());
        }else {
          //如果都是空的，赋值一个最旧的时间，以让系统消息沉到底
          message.setSortTime("1999-10-09 16:58:22");
        }
        data.add(message);
      }
    }
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // An exchange sort that compares each later element with position i and swaps whenever the one
    // in front is older. For example, [10:00, 12:00] becomes [12:00, 10:00].
    for (int i = 0; i < data.size()-1; i++) {
      for (int a = i+1;a<data.size();a++) {
        // A fresh ParsePosition is needed for each parse, because parsing advances its index.
        ParsePosition pos = new ParsePosition(0);
        ParsePosition pos2 = new ParsePosition(0);
        Date date1 =simpleDateFormat.parse(data.get(i).getSortTime(), pos);
        Date date2 =simpleDateFormat.parse(data.get(a).getSortTime(), pos2);
        //如果排前面的时间早于后面的，就交换
        if (date1.before(date2)) {
          MyMessageModel childObj = data.get(i);
          data.set(i, data.get(a));
          data.set(a, childObj);
        }
      }
    }
    return data;
  }

  /**
   * Copies the top-level keys of a JSON object into a HashMap. Nested objects and arrays stay as
   * JSONObject and JSONArray values. Invalid JSON prints the stack trace and returns null.
   */
  public static  Map<String,Object> getMap(String jsonStrs){
    try {
      JSONObject jsonObject = new JSONObject(jsonStrs);
      Iterator<String> it = jsonObject.keys();
      Map<String, Object> valueMap = new HashMap<>();
      String key;
      Object value;
      while (it.hasNext()) {
        key = it.next();
        value = jsonObject.get(key);
        valueMap.put(key, value);
      }
      return valueMap;
    }catch (JSONException e){
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Converts a JSON array of objects into a list of maps through getMap. An empty array gives an
   * empty list, and unparseable input gives null. If an element is not an object, the exception is
   * caught and the list holds only the elements converted before it.
   */
  public static List<Map<String,Object>> getList(String strs){
    List<Map<String, Object>> list = null;
    try {
      JSONArray array = new JSONArray(strs);
      list = new ArrayList<>();
      for (int i=0;i<array.length();i++){
        list.add(getMap(array.getJSONObject(i).toString()));
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }

  @SuppressWarnings("all")
  public static <T> T mapToModel(Map<String, Object> map,
      Class<T> modelClass) {
    T modelObject = null;
    try {
      modelObject = modelClass.newInstance();
      // 获取该类所有的属性字段
      Field[] fields = modelClass.getDeclaredFields();
      for (int index = 0; index < fields.length; index++) {
        // 获取
        Field field = fields[index];
        if (!map.containsKey(field.getName())) {
          continue;
        }
        // 如果是私有字段的话，一定要增加这句话
        boolean isDecode = field.isAccessible();
        field.setAccessible(true);
        // 2. 从map中取出相对应的value
        Object value = map.get(field.getName());
        // Values are set only when their type fits the boxed field type. For example, an Integer
        // fills an int field, but a Long value for an int field is skipped, and so is a null
        // value.
        if (value != null && boxed(field.getType()).isAssignableFrom(value.getClass())) {
          field.set(modelObject, value);
        }
        // Restores the field's original accessibility after the write.
        field.setAccessible(isDecode);
      }

    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return modelObject;
  }

  /**
   * Maps a primitive type to its wrapper class, because int.class.isAssignableFrom(Integer.class)
   * is false. Other types are returned unchanged.
   */
  private static Class<?> boxed(Class<?> type) {
    if (type == int.class) return Integer.class;
    if (type == long.class) return Long.class;
    if (type == boolean.class) return Boolean.class;
    if (type == double.class) return Double.class;
    if (type == float.class) return Float.class;
    if (type == short.class) return Short.class;
    if (type == byte.class) return Byte.class;
    if (type == char.class) return Character.class;
    return type;
  }

}
