/*
 * Builds the Retrofit services and the request bodies that the report classes send. Three getters
 * resolve the adReport, dataReport and kafkaReport base URLs through SdkHttpUrlManager and get the
 * matching service from IxriZaHttp. createBigDataRequestBody and createReportToKafkaRequestBody
 * build signed JSON bodies directly with Gson. createRequestBodyForAd builds header fields and
 * merges the request map over a device-info object from getDeviceInfo. It then URL-encodes that
 * JSON as UTF-8 and passes both parts to SdkRequestBodyFactory. KAFKA_KEY is the only static state
 * and is read only when signing Kafka bodies.
 */
package com.ixriza.sdk.report.base.http;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.DateTimeUtil;
import com.ixriza.sdk.component.util.DeviceUtil;
import com.ixriza.sdk.component.util.EncryptUtil;
import com.ixriza.sdk.component.util.NetworkUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.SdkHttpUtil;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.core.provider.PushProvider;
import com.ixriza.sdk.core.util.DecryptUtil;
import com.ixriza.sdk.identifier.IxriZaIdentifier;
import com.ixriza.sdk.report.base.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBaseApiServiceFactory {

    /**
     * Decoded once when the class loads, so the application in IxriZaCore must be set before any
     * method of this class is first called.
     */
    private static final String KAFKA_KEY = DecryptUtil.decrypt(IxriZaCore.getApplication().getString(R.string.kafka_key));

    /**
     * Ad report
     */
    public static SdkAdReportApiService getAdReportApiService() {
        // The adReport key matches the hostTagName on every SdkAdReportApiService endpoint.
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl("adReport"), SdkAdReportApiService.class);
    }

    /**
     * Business Data report
     */
    public static SdkBusinessDataReportApiService getBusinessDataReportApiService() {
        // Both this getter and the Kafka one return the same interface type; they differ only in
        // the base URL key.
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl("dataReport"), SdkBusinessDataReportApiService.class);
    }

    /**
     * Kafka report
     */
    public static SdkBusinessDataReportApiService getKafkaBusinessDataReportApiService() {
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl("kafkaReport"), SdkBusinessDataReportApiService.class);
    }


    @WorkerThread
    public static RequestBody createBigDataRequestBody(String tableName, String eventName, Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", IxriZaCore.getGameAppId());

        String adId;
        // The device id comes from the Android ID on the China version and from the ad id
        // otherwise.
        if (IxriZaIdentifier.isChinaVersion()) {
            adId = DeviceUtil.getAndroidId(IxriZaCore.getApplicationContext());
        } else {
            adId = IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getAdId();
        }
        // Missing ids become empty strings, so each of these keys is always present when the map
        // is signed.
        map.put("deviceid", TextUtils.isEmpty(adId) ? "" : adId);
        String ifId = IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getIfId();
        map.put("ifid", TextUtils.isEmpty(ifId) ? "" : ifId);
        String imei = DeviceUtil.getImei(IxriZaCore.getApplicationContext());
        map.put("imei", TextUtils.isEmpty(imei) ? "" : imei);
        String userId = AccountProvider.getUserId();
        map.put("ltid", TextUtils.isEmpty(userId) ? "" : userId);
        map.put("tablename", tableName);
        map.put("eventname", eventName);
        map.put("createtime", String.valueOf(DateTimeUtil.getCurrentTimeBySecond()));
        map.put("platform", "android");
        map.put("appversion", IxriZaCore.getAppVersion());
        map.put("bundleid", AppUtil.getPackageName(IxriZaCore.getApplicationContext()));
        map.put("lang", IxriZaCore.getGameLanguageStr());
        map.put("sdkversion", IxriZaCore.getSdkVersion());
        map.put("securemode", "MD5");
        // Caller entries go in after the defaults and before signing. They override same-named
        // defaults, for example platform or createtime, and they are covered by the sign.
        if (params != null && params.size() > 0) {
            map.putAll(params);
        }
        // The sign is computed over the map before the sign key itself is added, then stored under
        // sign.
        String sign = SdkHttpUtil.sign(map);
        map.put("sign", sign);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(map);
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
    }

    @WorkerThread
    public static RequestBody createRequestBodyForAd(Map<String, Object> requestParam, Map<String, Object> headParams) {
        // When a header map is passed in, the four fields below are written into it, overwriting
        // any caller values under those keys.
        if (headParams == null) {
            headParams = new HashMap<>();
        }
        //客户端SDK版本号
        headParams.put("clientversion", IxriZaCore.getSdkVersion());
        //原始id
        headParams.put("originalid", IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getSdId());
        //设备id
        headParams.put("deviceid", IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getDeviceId());
        headParams.put("gameversion", IxriZaCore.getAppVersion());
        if (requestParam == null) {
            requestParam = new HashMap<>();
        }
        // encodeWithDeviceInfo returns null if building or encoding the JSON fails, and that null
        // is passed on as the body parameters.
        String requestParams = encodeWithDeviceInfo(requestParam);
        return SdkRequestBodyFactory.createBaseRequestBody(headParams, requestParams);
    }

    @WorkerThread
    public static RequestBody createRequestBodyForAd(Map<String, Object> requestParams) {
        // Uses only the default header fields, which are added to a new map.
        return createRequestBodyForAd(requestParams, null);
    }

    private static String encodeWithDeviceInfo(Map<String, Object> requestBody) {
        String encodedString = null;
        try {
            // URLEncoder writes spaces as '+', so the server must form-decode this value.
            encodedString = URLEncoder.encode(convertJsonWithDeviceInfo(requestBody), "UTF-8");
        } catch (UnsupportedEncodingException | JSONException e) {
            IxriZaLogger.logError(e);
        }
        return encodedString;
    }

    private static String convertJsonWithDeviceInfo(Map<String, Object> requestBody) throws JSONException {
        JSONObject json = getDeviceInfo();
        for (Map.Entry<String, Object> entry : requestBody.entrySet()) {
            // Request entries override device-info keys with the same name, and null values are
            // sent as "". For example, {"appversion":"2.0"} replaces the device appversion, and
            // {"errormsg":null} becomes "errormsg":"".
            json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return json.toString();
    }

    /**
     * 获取设备信息
     *
     * @return json
     */
    @WorkerThread
    private static JSONObject getDeviceInfo() {

        /*********设备id***************/
        String deviceId = IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getSdId();
        // Both ids are upper-cased, and a null or empty id becomes "", so the fields are always
        // present.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        } else {
            deviceId = deviceId.toUpperCase();
        }

        String adDeviceId = IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getAdId();
        if (TextUtils.isEmpty(adDeviceId)) {
            adDeviceId = "";
        } else {
            adDeviceId = adDeviceId.toUpperCase();
        }

        String appVersion = IxriZaCore.getAppVersion();
        if (TextUtils.isEmpty(appVersion)) {
            // A missing app version is reported as "unknown" rather than left empty.
            appVersion = "unknown";
        }

        JSONObject json = new JSONObject();
        Context context = IxriZaCore.getApplicationContext();
        // A failure in any put is logged, and the partly filled object is still returned, so the
        // fields after the failing one are missing.
        try {
            json.put("platform", "android");
            json.put("deviceid", deviceId);
            json.put("ad_deviceid", adDeviceId);
            json.put("appversion", appVersion);
            json.put("gameversion", IxriZaCore.getGameVersion() == null ? "" : IxriZaCore.getGameVersion());
            json.put("mac", DeviceUtil.getMacAddress(context));
            json.put("screenwidth", String.valueOf(DeviceUtil.getScreenWidth(context)));
            json.put("screenheight", String.valueOf(DeviceUtil.getScreenHeight(context)));
            json.put("osversion", DeviceUtil.getOSVersion());
            json.put("network", NetworkUtil.getNetworkType(context));
            json.put("lang", getDeviceLanguageForAdReport());
            json.put("devicemodel", DeviceUtil.getDeviceModel());
            json.put("bundleid", AppUtil.getPackageName(context));
            json.put("jailbreak", DeviceUtil.isJailbreak());
            json.put("channel", IxriZaCore.getGameChannel());
            json.put("carrier", NetworkUtil.getCarrier(context));
            json.put("sn", DeviceUtil.getSerialNumber(context));
            json.put("imei", DeviceUtil.getImei(context));
            json.put("androidid", DeviceUtil.getAndroidId(context));
            json.put("timezone", DateTimeUtil.getTimeZone());
            json.put("sdkversion", IxriZaCore.getSdkVersion());
            json.put("devicetoken", PushProvider.getPushToken());
        } catch (Exception e) {
            IxriZaLogger.logError(e);
        }
        return json;
    }

    public static String getDeviceLanguageForAdReport() {
        Locale currentLocale = null;
        try {
            // Reads the system locale rather than the app's, using the locale list on API 24 and
            // above and the older single locale below that.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // For 24 or above
                currentLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
            } else {
                //noinspection deprecation
                currentLocale = Resources.getSystem().getConfiguration().locale;
            }
        } catch (Exception e) {
            IxriZaLogger.logError(e);
            // If the system configuration cannot be read, falls back to the JVM default locale,
            // using the display category where it is available.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentLocale = Locale.getDefault(Locale.Category.DISPLAY);
            } else {
                //noinspection deprecation
                currentLocale = Locale.getDefault();
            }
        }

        String lang = "";
        // A null locale gives "", not a default language.
        if(currentLocale == null){
            return lang;
        }

        lang = currentLocale.getLanguage();
        String country = currentLocale.getCountry();
        // Chinese for TW, MO and HK is sent as "zh-TW", e.g. zh_HK gives "zh-TW". Other
        // Chinese locales stay "zh".
        if ("zh".equals(lang) && ("TW".equals(country) || "MO".equals(country) || "HK".equals(country))) {
            lang = lang + "-TW";
        }

        // Java reports Indonesian with the older code "in", which is sent here as "id".
        if ("in".equals(lang)) {
            lang = "id";
        }
        return lang;
    }

    /**
     * kafka传参
     *
     * @param topic  主题名称
     * @param name   事件名称
     * @param params 事件参数
     * @return RequestBody
     */
    public static RequestBody createReportToKafkaRequestBody(String topic, String name, Map<String, Object> params) {
        // One seconds value is shared by time, sign, when and createtime, so they all match.
        long currentTime = DateTimeUtil.getCurrentTimeBySecond();
        Map<String, Object> map = new HashMap<>();
        map.put("topic", topic);
        map.put("time", currentTime);
        // The parts are joined with no separators; for example, topic "t" at time 100 signs
        // md5("t100" + key).
        map.put("sign", EncryptUtil.md5(topic + currentTime + KAFKA_KEY));

        Map<String, Object> subParams = new HashMap<>();
        subParams.put("when", currentTime);
        subParams.put("where", "");
        subParams.put("what", "sdk");
        // A null or empty params map becomes an empty map, so cxt is always sent as an object.
        if (params == null || params.isEmpty()) {
            subParams.put("cxt", new HashMap<String, Object>());
        } else {
            subParams.put("cxt", params);
        }
        // whom carries the event name and the user, device, server and role identity. Values here
        // are not replaced with "" when null, unlike the big-data body.
        Map<String, Object> whom = new HashMap<>();
        whom.put("name", name);
        whom.put("createtime", currentTime);
        whom.put("platform", "android");
        whom.put("deviceid", IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getDeviceId());
        whom.put("appid", IxriZaCore.getGameAppId());
        whom.put("userid", AccountProvider.getUserId());
        whom.put("serverid", IxriZaCore.getGameServerId());
        whom.put("gameuid", IxriZaCore.getGamePlayerId());
        whom.put("lang", IxriZaCore.getGameLanguageStr());
        subParams.put("whom", whom);

        map.put("data", subParams);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(map);
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
    }
}
