/*
 * Parses the custom push JSON into a flat map of strings from its "params" object; parse returns
 * null for malformed text, so callers must check for null.
 */
package com.ixriza.sdk.push.base.model;

import com.ixriza.sdk.component.logger.IxriZaLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The "custom" part of a push: {"params":{"action":"...","data":"..."}}.
 */
public class PushResInfo {

    /**
     * Stays null when the JSON has no "params" object, so getParams can return null even after a
     * successful parse.
     */
    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Null when the text is not a JSON object.
     */
    public static PushResInfo parse(String customJson) {
        try {
            JSONObject json = new JSONObject(customJson);
            PushResInfo info = new PushResInfo();
            JSONObject params = json.optJSONObject("params");
            if (params != null) {
                info.params = new HashMap<>();
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // optString gives the text form of any value, so a number 5 arrives as "5" and
                    // a nested object as its JSON text.
                    info.params.put(key, params.optString(key));
                }
            }
            return info;
        } catch (Exception e) {
            IxriZaLogger.logError(e);
            return null;
        }
    }
}
