/*
 * Builds the two payload beans the logger sends: a common bean with app identity and mostly fixed
 * device details from InfoProvider, and an event bean with per-event values from the registered
 * IxriZaLogger.providerProxy plus language, network, free storage and timing. Both methods catch
 * any Throwable, log it and still return the bean. A lookup that fails therefore leaves its own
 * field and every field assigned after it at the bean's defaults.
 */
package com.ixriza.sdk.component.logger;

import android.os.Build;

import com.ixriza.sdk.component.logger.util.Utils;

import java.util.Locale;
import java.util.TimeZone;

public class BodyFactory {

    /**
     * Get common info
     */
    public static CommonBodyBean getCommonBodyBean() {
        CommonBodyBean bodyBean = new CommonBodyBean();
        try {
            bodyBean.platform = "android";

            bodyBean.appInfo.packageName = InfoProvider.getAppPackageName();
            // The version code, not the version name, is sent, turned into a string.
            bodyBean.appInfo.version = String.valueOf(InfoProvider.getAppVersionCode());

            // Root status is sent as the string "true" or "false" rather than as a boolean.
            bodyBean.deviceInfo.jailbreak = InfoProvider.isDeviceRooted() ? "true" : "false";
            bodyBean.deviceInfo.imei = InfoProvider.getDeviceId();
            bodyBean.deviceInfo.androidid = InfoProvider.getAndroidID();
            bodyBean.deviceInfo.mac = InfoProvider.getMacAddress();
            bodyBean.deviceInfo.sn = InfoProvider.getSerial();
            bodyBean.deviceInfo.userAgent = InfoProvider.getUserAgent();
            bodyBean.deviceInfo.osVersion = String.valueOf(Build.VERSION.RELEASE);
            bodyBean.deviceInfo.cpu = InfoProvider.getCPUName();
            bodyBean.deviceInfo.mem = String.valueOf(InfoProvider.getTotalMemory());
            bodyBean.deviceInfo.deviceModel = Build.MODEL;
            bodyBean.deviceInfo.fullStorage = String.valueOf(InfoProvider.getTotalSize());
            bodyBean.deviceInfo.screenWidth = String.valueOf(InfoProvider.getScreenWidth());
            bodyBean.deviceInfo.screenHeight = String.valueOf(InfoProvider.getScreenHeight());
            bodyBean.deviceInfo.timezone = TimeZone.getDefault().getID();
            bodyBean.deviceInfo.carrier = InfoProvider.getNetworkOperatorName();
            bodyBean.deviceInfo.threadLimit = InfoProvider.getThreadsLimit();

        } catch (Throwable t) {
            // Reaching here means the assignments after the failing one were skipped, yet the
            // half-filled bean is still returned.
            Utils.loge("获取SDK信息失败！");
            t.printStackTrace();
        }
        return bodyBean;
    }

    public static LogBean getEventBodyBean() {
        LogBean bodyBean = new LogBean();
        try {
            SDKInfoProviderProxy sdkInfoProvider = IxriZaLogger.providerProxy;
            // With no provider proxy registered, app language, ids, SDK version and channel are
            // skipped and keep LogBean's defaults.
            if(sdkInfoProvider != null) {
                bodyBean.appInfo.appLang = sdkInfoProvider.getAppLang();
                bodyBean.appId = sdkInfoProvider.getAppId();
                bodyBean.adId = sdkInfoProvider.getAdId();
                bodyBean.ltDeviceId = sdkInfoProvider.getLtDeviceId();
                bodyBean.sdkVersion = sdkInfoProvider.getSdkVersion();
                bodyBean.appInfo.channel = sdkInfoProvider.getAppInfoChannel();
            }

            bodyBean.deviceInfo.deviceLang = Locale.getDefault().getLanguage();

            InfoProvider.NetworkType networkType = InfoProvider.getNetworkType();
            // A null network type becomes an empty string; otherwise the enum constant's name is
            // sent, so renaming a constant changes the payload.
            bodyBean.deviceInfo.network = networkType == null ? "" : networkType.name();

            bodyBean.deviceInfo.freeStorage = InfoProvider.getFreeStorageSize();

            // Milliseconds since IxriZaLogger.startTime: a start of 1000 and a now of 61000 give
            // 60000. The timestamp below reads the clock a second time, so the two may differ
            // slightly.
            bodyBean.duration = System.currentTimeMillis() - IxriZaLogger.startTime;
            bodyBean.timestamp = String.valueOf(System.currentTimeMillis());

        } catch (Throwable t) {
            Utils.loge("获取SDK信息失败！");
            t.printStackTrace();
        }
        return bodyBean;
    }


}
