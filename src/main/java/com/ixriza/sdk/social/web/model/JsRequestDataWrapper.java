package com.ixriza.sdk.social.web.model;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

/**
 * The envelope of one page request, {"callbackId":…, "params":…}, and of its answer,
 * {"callbackId":…, "rspData":{…}}. params may come as a JSON object or as its text.
 */
public class JsRequestDataWrapper {

    private Object callbackId;
    private String params;
    private Map<String, Object> rspData;

    public static JsRequestDataWrapper fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JsRequestDataWrapper wrapper = new JsRequestDataWrapper();
            wrapper.callbackId = object.opt("callbackId");
            Object params = object.opt("params");
            if (params != null && params != JSONObject.NULL) {
                wrapper.params = params.toString();
            }
            return wrapper;
        } catch (Exception e) {
            return null;
        }
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setRspData(Map<String, Object> rspData) {
        this.rspData = rspData;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
