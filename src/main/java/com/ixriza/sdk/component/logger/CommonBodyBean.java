/*
 * Plain data holder serialized as the "common" part of each upload body. The nested app and device
 * sections are created eagerly, so callers can fill them without null checks.
 */
package com.ixriza.sdk.component.logger;

/**
 * App and device facts sent once with each upload.
 */
public class CommonBodyBean {

    public String platform;
    public AppInfo appInfo = new AppInfo();
    public DeviceInfo deviceInfo = new DeviceInfo();

    public static class AppInfo {
        public String packageName;
        public String version;
    }

    public static class DeviceInfo {
        public String jailbreak;
        public String imei;
        public String androidid;
        public String mac;
        public String sn;
        public String userAgent;
        public String osVersion;
        public String cpu;
        public String mem;
        public String deviceModel;
        public String fullStorage;
        public String screenWidth;
        public String screenHeight;
        public String timezone;
        public String carrier;
        /**
         * The only numeric field; every other device value is carried as a string.
         */
        public int threadLimit;
    }
}
