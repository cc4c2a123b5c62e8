package com.ixriza.sdk.core.http.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * The SDK servers' answer: {"code":"SUCCESS","msg":"","data":{...}}. Any other code is a server
 * error, with its message in msg.
 */
public class SdkHttpResult {

    public static final String CODE_SUCCESS = "SUCCESS";

    @SerializedName("code")
    private String code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private JsonElement data;

    public SdkHttpResult() {
    }

    public SdkHttpResult(String code, String msg, JsonElement data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        return CODE_SUCCESS.equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The data node as text: a JSON string as its value, an object or array as JSON, none as "".
     */
    public String getData() {
        if (data == null || data.isJsonNull()) {
            return "";
        }
        if (data.isJsonPrimitive()) {
            return data.getAsString();
        }
        return data.toString();
    }
}
