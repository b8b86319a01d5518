/*
 * Builds the request signature fields and DES-encrypts or decrypts single values for server calls.
 * signFields makes the four sign fields (TimeStamp, SourceID, RequestType, Sign). addSign,
 * addSingToModel and the map and JSON variants each attach those fields to a different request
 * shape, taking a fresh millisecond timestamp per call unless getLogoffOptionMap finds one in the
 * map. addDynamicParams gathers query parameters and simple extras from an Intent into a parameter
 * map. injectInfoToWebView exposes a signed field set plus the user id to a page's JavaScript.
 * Both keys are read from app resources on each use.
 */
package com.belrador.dorvezo.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;

import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.BaseSignModel;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.RequestParams;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signing and field encryption shared with the server: Sign = MD5 (upper-case hex) of upper(SourceID + TimeStamp
 * + sign_key + RequestType); DES/ECB/PKCS5Padding with the first 8 bytes of des_key, Base64 NO_WRAP.
 */
public class SecurityUtil {

    /**
     * This SourceID goes into the sign fields unless getLogoffOptionMap finds one already in the
     * map.
     */
    public static final String SOURCE_ID = "1";

    /**
     * Read from resources on every call, so the application instance must exist before any
     * signing.
     */
    private static String signKey() {
        return DorvezoApp.getInstance().getString(R.string.sign_key);
    }

    private static SecretKeySpec desKey() {
        // The DES key is always 8 bytes: a longer resource string is cut to its first 8 UTF-8
        // bytes, and a shorter one is padded with zero bytes at the end.
        byte[] key = new byte[8];
        byte[] raw = DorvezoApp.getInstance().getString(R.string.des_key).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(raw, 0, key, 0, Math.min(8, raw.length));
        return new SecretKeySpec(key, "DES");
    }

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each digest byte becomes two upper-case hex digits, and b & 0xff keeps it
                // unsigned (byte −1 gives "FF"), so the result is always 32 characters.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String sourceId, String timeStamp, String requestType) {
        String source = sourceId + timeStamp + signKey() + requestType;
        // The whole joined string is upper-cased before hashing, so a requestType of "login" or
        // "LOGIN" gives the same Sign.
        return md5(source.toUpperCase(Locale.ROOT));
    }

    private static String timeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String des(String s) {
        // null and "" come back as they are instead of being encrypted.
        if (s == null || s.length() == 0) {
            return s;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, desKey());
            // PKCS5 padding rounds the plaintext up to a multiple of 8 bytes before Base64: 5
            // UTF-8 bytes become 8, and exactly 8 bytes become 16.
            return Base64.encodeToString(cipher.doFinal(s.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String deDES(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, desKey());
            return new String(cipher.doFinal(Base64.decode(s, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Unlike des, any failure (bad Base64, bad padding, wrong key) returns the input
            // unchanged, so text that was never encrypted passes through as plain text.
            return s;
        }
    }

    private static Map<String, String> signFields(String sourceId, String time, String requestType) {
        // A new map per call. Callers copy its entries into their own container, so these four
        // fields overwrite same-named keys already there.
        Map<String, String> fields = new HashMap<>();
        fields.put("TimeStamp", time);
        fields.put("SourceID", sourceId);
        fields.put("RequestType", requestType);
        fields.put("Sign", sign(sourceId, time, requestType));
        return fields;
    }

    public static RequestParams addSign(RequestParams params, String requestType) {
        // Each call stamps a new time, so signing the same params twice gives a different Sign.
        for (Map.Entry<String, String> e : signFields(SOURCE_ID, timeStamp(), requestType).entrySet()) {
            params.put(e.getKey(), e.getValue());
        }
        return params;
    }

    public static <T extends BaseSignModel> T addSingToModel(T model, String requestType) {
        String time = timeStamp();
        // The same time value is stored and hashed, so the model's TimeStamp and Sign always
        // agree.
        model.setTimeStamp(time);
        model.setSourceID(SOURCE_ID);
        model.setRequestType(requestType);
        model.setSign(sign(SOURCE_ID, time, requestType));
        return model;
    }

    public static Map<String, String> getCurrentSignOptionMap(Map<String, String> map, String requestType) {
        // putAll replaces any sign fields already in the caller's map; the map is changed in place
        // and also returned.
        map.putAll(signFields(SOURCE_ID, timeStamp(), requestType));
        return map;
    }

    public static Map<String, Object> getCurrentSignOptionObjectMap(Map<String, Object> map, String requestType) {
        map.putAll(signFields(SOURCE_ID, timeStamp(), requestType));
        return map;
    }

    /** Signs with the TimeStamp (from the server) and SourceID already in the map. */
    public static Map<String, String> getLogoffOptionMap(Map<String, String> map, String requestType) {
        String time = map.get("TimeStamp");
        String sourceId = map.get("SourceID");
        // Each field falls back on its own: a map with a TimeStamp but no SourceID signs that time
        // with SOURCE_ID.
        map.putAll(signFields(sourceId == null ? SOURCE_ID : sourceId, time == null ? timeStamp() : time, requestType));
        return map;
    }

    /** Merges the page's JSON (or a bare RequestType) into base and adds the sign fields. */
    public static String addSignToJsonString(String base, String json) {
        // A base that is unparseable or not an object becomes an empty object, so the result is
        // always a JSON object string.
        JsonObject result = parseObject(base);
        String requestType = "";
        JsonObject extra = parseObject(json);
        // When json is not an object and does not start with "{", the whole trimmed text is taken
        // as the request type; an unparseable text that does start with "{" gives an empty request
        // type.
        if (extra.size() == 0 && json != null && !json.trim().startsWith("{")) {
            requestType = json.trim();
        }
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
            result.add(e.getKey(), e.getValue());
        }
        // A RequestType field from base or the merged json beats the bare string. Keys from json
        // have already overwritten base's own keys in the merge above.
        if (result.has("RequestType") && !result.get("RequestType").isJsonNull()) {
            requestType = result.get("RequestType").getAsString();
        }
        // Sign fields are added last, so any TimeStamp, SourceID or Sign the page sent is
        // replaced.
        for (Map.Entry<String, String> e : signFields(SOURCE_ID, timeStamp(), requestType).entrySet()) {
            result.addProperty(e.getKey(), e.getValue());
        }
        return result.toString();
    }

    private static JsonObject parseObject(String json) {
        try {
            JsonElement e = JsonParser.parseString(json == null ? "" : json);
            if (e != null && e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (Exception ignored) {
        }
        // Any parse error or non-object JSON gives a new empty object rather than an exception.
        return new JsonObject();
    }

    public static Map<String, String> addDynamicParams(Map<String, String> map, Intent intent) {
        return addDynamicParams(map, intent, null, null, null);
    }

    /**
     * Copies the intent's simple extras and its data URI's query parameters into map (keys already
     * in map win), renaming through keyMap; onlyKeys / ignoreKeys filter by the original key.
     */
    public static Map<String, String> addDynamicParams(Map<String, String> map, Intent intent,
                                                       List<String> onlyKeys, List<String> ignoreKeys,
                                                       Map<String, String> keyMap) {
        // A null map is replaced by a new one, so callers must use the return value.
        if (map == null) {
            map = new HashMap<>();
        }
        if (intent == null) {
            return map;
        }
        Map<String, String> found = new HashMap<>();
        Uri data = intent.getData();
        // The hierarchical check matters because getQueryParameterNames throws on opaque URIs.
        if (data != null && data.isHierarchical()) {
            for (String key : data.getQueryParameterNames()) {
                String value = data.getQueryParameter(key);
                if (value != null) {
                    found.put(key, value);
                }
            }
        }
        // Extras are gathered after the URI, so an extra with the same key as a query parameter
        // overwrites it in found.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Only text, numbers and booleans are copied: an Integer 3 becomes "3", while
                // parcelables, arrays and null values are skipped.
                if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
                    found.put(key, String.valueOf(value));
                }
            }
        }
        for (Map.Entry<String, String> e : found.entrySet()) {
            String key = e.getKey();
            // Filters test the original key, and renaming comes after them. Example: with keyMap
            // hid→hotelid, a map already holding hotelid=5 and a found hid=7, the map keeps 5.
            if (onlyKeys != null && !onlyKeys.contains(key)) {
                continue;
            }
            if (ignoreKeys != null && ignoreKeys.contains(key)) {
                continue;
            }
            if (keyMap != null && keyMap.containsKey(key)) {
                key = keyMap.get(key);
            }
            if (!map.containsKey(key)) {
                map.put(key, e.getValue());
            }
        }
        return map;
    }

    /** Hands the page the signing fields and the signed-in user as window.dorvezoSecurity. */
    public static void injectInfoToWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        Map<String, String> info = getCurrentSignOptionMap(new HashMap<String, String>(), "H5");
        // The user id is turned into text, so a null id appears as "null".
        info.put("userid", MyUserManager.Companion.getUserID() + "");
        // Gson writes the map as an object literal, so the script sets window.dorvezoSecurity to
        // an object holding the sign fields (RequestType "H5") and userid.
        String js = "javascript:window.dorvezoSecurity=" + new Gson().toJson(info) + ";";
        webView.evaluateJavascript(js, null);
    }
}
