/*
 * Builds what the push server needs: an API service bound to the base URL registered under the key
 * push, and a request body that pairs the caller's user id and push token with device, app and SDK
 * details. createRequestBody gathers every field into one map and hands it to
 * SdkRequestBodyFactory, which decides how the map is encoded.
 */
package com.ixriza.sdk.push.base.http;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.DateTimeUtil;
import com.ixriza.sdk.component.util.DeviceUtil;
import com.ixriza.sdk.component.util.NetworkUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.identifier.IxriZaIdentifier;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class PushApiHelper {

    /**
     * Delegates to IxriZaHttp, passing the base URL that SdkHttpUrlManager holds for the push key
     * and the PushApiService interface as the type to produce.
     */
    public static PushApiService createPushApiService() {
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl("push"), PushApiService.class);
    }

    /**
     * The WorkerThread annotation means callers must build the body off the main thread. The
     * method reads identifiers, network state and device details before packing them.
     */
    @WorkerThread
    public static RequestBody createRequestBody(String userId, String pushToken) {
        Context context = IxriZaCore.getApplicationContext();
        Map<String, Object> data = new HashMap<>();
        //device identifier
        data.put("deviceid", IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getDeviceId());

        //ad device id
        String adDeviceId = IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getAdId();
        // A null or empty ad id is sent as an empty string, so the key always carries a string.
        // Any other value is upper-cased, e.g. ab12-cd becomes AB12-CD.
        if (TextUtils.isEmpty(adDeviceId)) {
            adDeviceId = "";
        } else {
            adDeviceId = adDeviceId.toUpperCase();
        }
        data.put("adDeviceId", adDeviceId);

        //network
        data.put("network", NetworkUtil.getNetworkType(context));

        //channel
        data.put("channel", IxriZaCore.getGameChannel());

        //mac
        data.put("mac", DeviceUtil.getMacAddress(context));

        //imei
        data.put("imei", DeviceUtil.getImei(context));

        //screenWidth
        data.put("screenWidth", String.valueOf(DeviceUtil.getScreenWidth(context)));

        //screenHeight
        data.put("screenHeight", String.valueOf(DeviceUtil.getScreenHeight(context)));

        //device model
        data.put("deviceModel", DeviceUtil.getDeviceModel());

        //bundleId
        data.put("bundleId", AppUtil.getPackageName(context));

        //isJailbreak
        data.put("isJailbreak", DeviceUtil.isJailbreak());

        //carrier
        data.put("carrier", NetworkUtil.getCarrier(context));

        //carrier name
        data.put("carrierName", NetworkUtil.getCarrierName(context));

        //SN
        data.put("sn", DeviceUtil.getSerialNumber(context));

        //timezone
        data.put("timezone", DateTimeUtil.getTimeZone());

        //allow location
        data.put("isAllowLocation", false);

        //turn on notification
        data.put("isTurnOn", true);
        // Language is read from the device, while the two flags just above are fixed values
        // (location false, notification on) rather than queried.
        data.put("lang", DeviceUtil.getDeviceLanguage());

        //clientVersion
        data.put("clientVersion", AppUtil.getAppVersion(context));

        //sdkVersion
        data.put("sdkVersion", IxriZaCore.getSdkVersion());

        //osVersion
        data.put("osVersion", DeviceUtil.getOSVersion());

        // userId and pushToken go into the map as given; HashMap accepts null, so a null argument
        // reaches the factory unchanged.
        data.put("userid", userId);

        data.put("devicetoken", pushToken);

        // Screen sizes were turned into strings before insertion, while the location and
        // notification flags stay booleans; the factory receives this mixed-type map as is.
        return SdkRequestBodyFactory.createRequestBody(data);
    }

}
