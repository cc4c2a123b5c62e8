/*
 * Builds the JSON request bodies sent to SDK services. The one-argument createRequestBody gathers
 * client fields. The game parameters are JSON-encoded and URL-encoded into a single reqdata
 * string. createBaseRequestBody wraps that string with app and device fields, signs the whole map
 * and serializes it with the signature added. createRequestBodyOriginal skips the envelope and
 * signature and sends the map as plain JSON.
 */
package com.ixriza.sdk.core.http;

import android.support.annotation.WorkerThread;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.DateTimeUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.identifier.IxriZaIdentifier;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SdkRequestBodyFactory {

    //附带客户端公共参数
    @WorkerThread
    public static RequestBody createRequestBody(Map<String, Object> params) {
        // These client fields become top-level envelope fields next to appid and timestamp, not
        // part of reqdata.
        Map<String, Object> requestData = new HashMap<>();
        requestData.put("clientversion",IxriZaCore.getSdkVersion());
        requestData.put("sessionid", AccountProvider.getSessionId());
        requestData.put("originalid", IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getSdId());
        requestData.put("deviceid", IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getDeviceId());
        requestData.put("gameversion",IxriZaCore.getAppVersion());

        return createRequestBody(requestData,params);
    }

    public static RequestBody createRequestBody(Map<String, Object> baseData, Map<String, Object> params) {
        Map<String, Object> reqData;
        // A null params still yields a reqdata value: the empty map encodes to %7B%7D.
        if (params == null) {
            reqData = new HashMap<>();
        }
        else {
            reqData = params;
        }
        String reqDataStr = SdkHttpUtil.encode(reqData);
        return createBaseRequestBody(baseData,reqDataStr);
    }

    public static RequestBody createBaseRequestBody(Map<String, Object> params, String reqData) {
        Map<String,Object> baseParams = new HashMap<>();
        baseParams.put("platform", "android");
        baseParams.put("version", "1.0");
        baseParams.put("appid", IxriZaCore.getGameAppId());
        baseParams.put("timestamp",String.valueOf(DateTimeUtil.getCurrentTimeBySecond()));
        baseParams.put("packagename", AppUtil.getPackageName(IxriZaCore.getApplicationContext()));
        baseParams.put("lang",IxriZaCore.getGameLanguageStr());
        baseParams.put("sdid",IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getSdId());

        // Caller fields are merged after the fixed ones, so a key such as lang or sdid in params
        // replaces the default value.
        if (params != null && !params.isEmpty()) {
            baseParams.putAll(params);
        }
        // reqdata and securemode are written after the merge, so the caller's map cannot override
        // them.
        baseParams.put("reqdata", reqData);
        baseParams.put("securemode","MD5");
        // The hash covers every field present at this point, including securemode but not sign
        // itself, which is added afterward. If signing fails, the sign field is an empty string.
        String sign = SdkHttpUtil.sign(baseParams);
        baseParams.put("sign",sign);
        String jsonStr = SdkHttpUtil.mapToJsonStr(baseParams);
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonStr);
    }

    public static RequestBody createRequestBodyOriginal(Map<String, Object> params) {
        // No common fields, no reqdata wrapping and no sign are added: the map is sent exactly as
        // Gson serializes it.
        String jsonStr = SdkHttpUtil.mapToJsonStr(params);
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonStr);
    }
}
