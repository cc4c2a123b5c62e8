/*
 * Builds the user centre's Retrofit services on the USER_CENTER base URL. It also assembles
 * request bodies that carry a session id chosen by the caller instead of the logged-in one.
 */
package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.identifier.IxriZaIdentifier;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * The user-centre API services, on the userCenter host.
 */
public class UserBaseApiServiceFactory {

    public static UserBaseApiService getUserBaseApiService() {
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.USER_CENTER), UserBaseApiService.class);
    }

    public static SecurityPwdApiService getSecurityPwdApiService() {
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.USER_CENTER), SecurityPwdApiService.class);
    }

    /**
     * As SdkRequestBodyFactory.createRequestBody, with the given session id in place of the
     * logged-in one.
     */
    public static RequestBody createRequestBodyWithSessionId(Map<String, Object> params, String sessionId) {
        // The common fields are the SDK version, the session id, two device identifiers from
        // IxriZaIdentifier and the game version. Each identifier call resolves the singleton with
        // the application context.
        Map<String, Object> requestData = new HashMap<>();
        requestData.put("clientversion", IxriZaCore.getSdkVersion());
        // HashMap accepts a null value, so a null sessionId is stored as null.
        requestData.put("sessionid", sessionId);
        requestData.put("originalid", IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getSdId());
        requestData.put("deviceid", IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getDeviceId());
        requestData.put("gameversion", IxriZaCore.getAppVersion());
        // The common fields and the caller's params go to SdkRequestBodyFactory together, and that
        // factory decides what happens to a key present in both.
        return SdkRequestBodyFactory.createRequestBody(requestData, params);
    }
}
