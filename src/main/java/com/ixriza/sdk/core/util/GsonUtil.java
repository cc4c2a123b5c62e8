/*
 * Wraps one shared Gson instance for moving between JSON text and objects. The parsing methods log
 * failures and return null, escape returns its input unchanged on failure, and toJsonStr is not
 * guarded.
 */
package com.ixriza.sdk.core.util;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.component.util.LogUtil;

import java.util.Map;

/**
 * Gson 工具，解析失败时返回 null
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJsonStr(String json, Class<T> clazz) {
        try {
            // A null or empty json string gives null without an exception.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.e("fromJsonStr failed: " + e);
            return null;
        }
    }

    public static String toJsonStr(Object object) {
        // Not guarded: serialization errors reach the caller.
        return GSON.toJson(object);
    }

    public static Map<String, Object> parseToMap(String json) {
        try {
            return GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.e("parseToMap failed: " + e);
            return null;
        }
    }

    /**
     * 重新序列化 JSON，HTML 字符（如 &lt; &gt; &amp; ' =）转义为 \\uXXXX，便于交给网页
     */
    public static String escape(String json) {
        try {
            // Parsing then printing also drops insignificant whitespace; invalid JSON goes to the
            // catch and comes back as given.
            return GSON.toJson(new JsonParser().parse(json));
        } catch (Exception e) {
            LogUtil.e("escape failed: " + e);
            return json;
        }
    }
}
