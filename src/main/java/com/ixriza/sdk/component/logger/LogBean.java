package com.ixriza.sdk.component.logger;

import com.google.gson.Gson;
import com.ixriza.sdk.component.logger.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One log event as it is uploaded.
 */
public class LogBean implements Comparable<LogBean> {

    /**
     * 1: error, sent at once; 2: info, stored and sent with a later push
     */
    public int process;
    public Priority priority = Priority.NORMAL;
    /**
     * "error", or the type an info log was given
     */
    public String type;
    public Map<String, String> data;

    public String appId;
    public String adId;
    public String ltDeviceId;
    public String sdkVersion;
    public String timestamp;
    public long duration;
    public AppInfo appInfo = new AppInfo();
    public DeviceInfo deviceInfo = new DeviceInfo();

    /**
     * Row id when the bean comes from the log table, else -1; not uploaded
     */
    transient long dbId = -1;

    public static class AppInfo {
        public String appLang;
        public String channel;
    }

    public static class DeviceInfo {
        public String deviceLang;
        public String network;
        public long freeStorage;
    }

    public static List<LogBean> convert(List<LogEntity> entities) {
        List<LogBean> list = new ArrayList<>();
        Gson gson = new Gson();
        for (LogEntity entity : entities) {
            try {
                LogBean bean = gson.fromJson(entity.content, LogBean.class);
                if (bean != null) {
                    bean.dbId = entity.id;
                    list.add(bean);
                }
            } catch (Exception e) {
                Utils.loge("bad log row " + entity.id + ": " + e);
            }
        }
        return list;
    }

    @Override
    public int compareTo(LogBean other) {
        if (priority != other.priority) {
            return priority == Priority.HIGH ? -1 : 1;
        }
        return Long.compare(dbId, other.dbId);
    }

    @Override
    public String toString() {
        return "LogBean{process=" + process + ", type=" + type + ", data=" + data + "}";
    }
}
