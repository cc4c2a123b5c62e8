/*
 * Models a received push message as three strings: the msginfo JSON text, an image reference and a
 * custom payload. Both from overloads accept either a JSON message or a notification extras
 * Bundle, pull out its u value and pass it to fromU. fromU parses u as JSON and copies the three
 * fields into a new PushInfo. getCustomInfo later parses the custom string through PushResInfo and
 * caches its action and data parameters.
 */
package com.ixriza.sdk.push.base.model;

import android.os.Bundle;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushInfo {

    private String msgInfo;
    private String pushImage;
    private String custom;

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public String getPushImage() {
        return pushImage;
    }

    public void setPushImage(String pushImage) {
        this.pushImage = pushImage;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    /**
     * Cache for the parsed custom payload. It stays null until getCustomInfo meets a non-empty
     * custom string that PushResInfo parses into a result with params.
     */
    private CustomInfo customInfo;

    public CustomInfo getCustomInfo() {
        // While the cache is null, parsing runs again on each call, so a custom value that fails
        // to parse is retried every time. After one success, calling setCustom does not refresh
        // the cached value.
        if (customInfo == null && !StringUtil.isEmpty(custom)) {
            PushResInfo pushResInfo = PushResInfo.parse(custom);
            if (pushResInfo != null && pushResInfo.getParams() != null) {
                Map<String, String> params = pushResInfo.getParams();
                customInfo = new CustomInfo();
                customInfo.setAction(params.get("action"));
                customInfo.setData(params.get("data"));
            }
        }
        return customInfo;
    }

    /**
     * Returns null only for empty input. On malformed JSON it logs the input and still returns a
     * PushInfo holding whatever fields were set before the failure, possibly none.
     */
    public static PushInfo fromU(String uJsonString) {
        if (StringUtil.isEmpty(uJsonString)) {
            return null;
        }
        PushInfo pushInfo = new PushInfo();
        try {
            JSONObject jsonObject = new JSONObject(uJsonString);
            if (jsonObject.has("custom")) {
                pushInfo.setCustom(jsonObject.getString("custom"));
            }

            if (jsonObject.has("pushImage")) {
                pushInfo.setPushImage(jsonObject.getString("pushImage"));
            }

            // msginfo must be a JSON object and is stored re-serialised as text. A plain string
            // value makes getJSONObject throw, which leaves msgInfo unset while the fields read
            // before it remain.
            if (jsonObject.has("msginfo")) {
                JSONObject msgObj = jsonObject.getJSONObject("msginfo");
                pushInfo.setMsgInfo(msgObj.toString());
            }
        } catch (Exception e) {
            Map<String, String> param = new HashMap<>();
            param.put("uJsonString", uJsonString);
            IxriZaLogger.logError(e, param);
        }
        return pushInfo;
    }

    /**
     * Expects a JSON object whose u member holds further JSON as a string. A missing u or any
     * parse failure is logged and gives null.
     */
    public static PushInfo from(String pushMessage) {
        String u = "";
        try {
            JSONObject jsonObject = new JSONObject(pushMessage);
            u = jsonObject.getString("u");
            return fromU(u);
        } catch (Exception e) {
            Map<String, String> param = new HashMap<>();
            param.put("pushMessage", pushMessage);
            IxriZaLogger.logError(e, param);
        }
        return null;
    }

    /**
     * Extras carry u directly. A null bundle or a missing key gives null, and Bundle.getString
     * also returns null for a u that isn't a String, so fromU then returns null too.
     */
    public static PushInfo from(Bundle extrasBundle) {
        if (extrasBundle != null && extrasBundle.containsKey("u")) {
            String u = extrasBundle.getString("u");
            return fromU(u);
        }
        return null;
    }

    public static class CustomInfo {
        private String action;
        private String data;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

}
