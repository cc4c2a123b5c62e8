/*
 * Gathers device, app, network and locale details from utility classes into one flat JSON object
 * with fixed lowercase keys.
 */
package com.ixriza.sdk.social.media;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.DateTimeUtil;
import com.ixriza.sdk.component.util.DeviceUtil;
import com.ixriza.sdk.component.util.NetworkUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.identifier.IxriZaIdentifier;

import org.json.JSONObject;

public class DeviceInfoBuilder {

    /**
     * Reads every value first and only then writes them all. Screen sizes are stored as strings
     * such as "1080", not as numbers.
     */
    public JSONObject buildDeviceInfo(Context context) {
        String platform = DeviceUtil.getOS();
        String packageName = AppUtil.getPackageName(context);
        String version = IxriZaCore.getAppVersion();
        // A null or empty app version is reported as "unknown", so the appversion key is always
        // set.
        if (TextUtils.isEmpty(version)) {
            version = "unknown";
        }
        String osVersion = DeviceUtil.getOSVersion();
        // The device id comes from the identifier built on the application context, not on the
        // context passed in.
        String deviceId = IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getSdId();
        String jailbreak = DeviceUtil.isJailbreak();
        String mac = DeviceUtil.getMacAddress(context);
        String model = DeviceUtil.getDeviceModel();
        String screenWidth = String.valueOf(DeviceUtil.getScreenWidth(context));
        String screenHeight = String.valueOf(DeviceUtil.getScreenHeight(context));
        String network = NetworkUtil.getNetworkType(context);
        String carrier = NetworkUtil.getCarrier(context);
        String lang = DeviceUtil.getDeviceLanguage();
        String sn = DeviceUtil.getSerialNumber(context);
        String timezone = DateTimeUtil.getTimeZone();

        // With Android's org.json, putting a null value removes the key. Any field that a utility
        // returns as null is therefore left out rather than sent as null.
        JSONObject json = new JSONObject();
        try {
            json.put("platform", platform);
            json.put("deviceid", deviceId);
            json.put("appversion", version);
            json.put("mac", mac);
            json.put("screenwidth", screenWidth);
            json.put("screenheight", screenHeight);
            json.put("osversion", osVersion);
            json.put("network", network);
            json.put("lang", lang);
            json.put("devicemodel", model);
            json.put("bundleid", packageName);
            json.put("jailbreak", jailbreak);
            json.put("carrier", carrier);
            json.put("sn", sn);
            json.put("timezone", timezone);
        } catch (Exception ex) {
            IxriZaLogger.logError(ex);
        }

        return json;
    }
}
