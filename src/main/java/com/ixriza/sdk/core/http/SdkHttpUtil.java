/*
 * Builds the JSON text, signature and URL-encoded strings used in SDK request bodies. sign sorts
 * the parameters by key, serializes them with Gson, appends the game app key and hashes the result
 * with MD5. sign and both encode methods catch their failures, log them and return an empty string
 * instead of throwing.
 */
package com.ixriza.sdk.core.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.EncryptUtil;
import com.ixriza.sdk.core.IxriZaCore;

import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SdkHttpUtil {

    /**
     * Example: {b=1, a="x"} becomes {"a":"x","b":1}, the app key is appended to that text and the
     * MD5 of the whole is returned. Any change in key order, escaping or value types changes the
     * hash. Null or empty params give a null sorted map, which Gson renders as the text null.
     */
    public static String sign(Map<String, Object> params){
        try {
            String jsonStr = mapToJsonStr(sortMap(params));
            jsonStr = jsonStr + IxriZaCore.getGameAppKey();
            return EncryptUtil.md5(jsonStr);
        } catch (Exception e) {
            try {
                Map<String, String> customData = new HashMap<>();
                customData.put("where", "SdkHttpUtil|sign");
                // only the keys are logged, the values may hold session data
                customData.put("what", params.keySet().toString());
                customData.put("exception", Log.getStackTraceString(e));
                IxriZaLogger.logError(e, customData);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // Reached only when hashing failed, so callers get an empty signature.
        return "";
    }

    private static Map<String, Object> sortMap(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        // Natural String order gives a stable key order whatever map type comes in. A null key
        // makes compareTo throw, and sign catches that.
        Map<String, Object> sortedMap = new TreeMap<>(new KeyComparator());
        sortedMap.putAll(params);
        return sortedMap;
    }

    public static String encode(Map<String,Object> params) {
        String result = "";
        try {
            String parameterString = mapToJsonStr(params);
            // URLEncoder turns spaces into + and escapes braces and quotes, so an empty map's {}
            // becomes %7B%7D.
            result = URLEncoder.encode(parameterString,"UTF-8");
        } catch (Exception e) {
            IxriZaLogger.logError(e);
        }
        return result;
    }

    public static String encode(String parameterString) {
        String result = "";
        try {
            result = URLEncoder.encode(parameterString,"UTF-8");
        } catch (Exception e) {
            try {
                Map<String, String> customData = new HashMap<>();
                customData.put("where", "SdkHttpUtil|encode|parameterString");
                customData.put("what", parameterString);
                IxriZaLogger.logError(e, customData);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
        return result;
    }

    private static class KeyComparator implements Comparator<Object> {
        @Override
        public int compare(Object o1, Object o2) {
            return compareKeys((String) o1, (String) o2);
        }

        public int compareKeys(String key1, String key2) {
            return key1.compareTo(key2);
        }
    }

    public static String mapToJsonStr(Map<String, Object> params) {
        // HTML escaping is off, so characters such as =, & and < stay literal. sign and the body
        // builder both serialize through this method, so the signed text matches the sent JSON.
        Gson gson=new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(params);
    }
}
