/*
 * Holds the two log-upload switches that Gson fills from their JSON keys. A key missing from the
 * reply leaves its switch false.
 */
package com.ixriza.sdk.core.serverconfig;

import com.google.gson.annotations.SerializedName;

/**
 * 服务端配置中的 sdkLogger 节点：日志上报开关
 */
public class LoggerConfig {

    @SerializedName("errorEnable")
    private boolean errorEnable;

    @SerializedName("infoEnable")
    private boolean infoEnable;

    public boolean isErrorEnable() {
        return errorEnable;
    }

    public boolean isInfoEnable() {
        return infoEnable;
    }
}
