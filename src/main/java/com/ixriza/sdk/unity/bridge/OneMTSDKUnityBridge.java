/*
 * Two-way bridge between Unity and the native SDK. Unity calls UnityNativeMethod with a JSON
 * request naming a bridge class and method. The method is resolved and invoked by reflection, and
 * the call is answered synchronously with a JSON reply holding a status code and an optional
 * result. Asynchronous events go the other way through nativeCallbackUnity, which serialises an id
 * from OneMTSDKCallback and a payload and sends them to a fixed Unity object. activity is shared
 * state that bridge methods pass to the SDK, so it must be set before they run.
 */
package com.ixriza.sdk.unity.bridge;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.ixriza.sdk.component.util.LogUtil;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class OneMTSDKUnityBridge {

    /**
     * JSON keys shared by requests, replies and callbacks; "method_name" holds a method name in
     * requests but a numeric callback id in callbacks.
     */
    static final String OneMTSDKUnityBridgeParamTypeMethodNameKey = "method_name";
    static final String OneMTSDKUnityBridgeParamTypeMethodClassNameKey = "method_class";
    static final String OneMTSDKUnityBridgeParamTypeMethodParamKey = "method_params";
    static final String OneMTSDKUnityBridgeParamTypeMethodResultCodeKey = "code";
    static final String OneMTSDKUnityBridgeParamTypeMethodResultDataKey = "result";

    public static Activity activity;

    /**
     * Example: a share success sends a JSON object with method_name 600 and method_params holding
     * result 0; null params leave method_params out entirely.
     */
    public static void nativeCallbackUnity(int methodName, Object params) {
        HashMap map = new HashMap();
        map.put(OneMTSDKUnityBridgeParamTypeMethodNameKey, methodName);
        if (params != null) {
            map.put(OneMTSDKUnityBridgeParamTypeMethodParamKey, params);
        }
        String result = new Gson().toJson(map);
        UnityPlayer.UnitySendMessage("NativeCallbackManager", "NativeCallback", result);
    }

    /**
     * The reply's "code" is the constant's ordinal (Fail 0, Success 1, MethodNameNoFound 2), so
     * reordering these constants changes the numbers Unity receives.
     */
    private enum BridgeErrorCode {
        Fail,
        Success,
        MethodNameNoFound,
        OriginalJsonNoMap,
        ResultNoJson,
        UnityError;
    }

    public String UnityNativeMethod(String json) {

        Log.d("unity", "参数====:" + json);

        Object ret = null;
        BridgeErrorCode code = BridgeErrorCode.Success;

        try {
            JSONObject data = new JSONObject(json);
            String methodName = data.getString(OneMTSDKUnityBridgeParamTypeMethodNameKey);
            String className = data.getString(OneMTSDKUnityBridgeParamTypeMethodClassNameKey);
            // A className of "IxriZaSupport" resolves to
            // com.ixriza.sdk.unity.bridge.IxriZaSupportBridge. A fresh instance is made per call, so
            // instance fields never survive.
            String path = "com.ixriza.sdk.unity.bridge." + className + "Bridge";
            Class bridge = Class.forName(path);
            Object obj = bridge.newInstance();
            // With method_params present, the target must take exactly one JSONObject; otherwise
            // it must take none, and a mismatch throws NoSuchMethodException, giving
            // MethodNameNoFound. Example: class OneMTSDK and method u3d_reline with no params
            // calls OneMTSDKBridge.u3d_reline().
            if (data.has(OneMTSDKUnityBridgeParamTypeMethodParamKey)) {
                JSONObject params = data.getJSONObject(OneMTSDKUnityBridgeParamTypeMethodParamKey);
                Method method = bridge.getDeclaredMethod(methodName, params.getClass());
                ret = method.invoke(obj, params);
            } else {
                Method method = bridge.getDeclaredMethod(methodName);
                ret = method.invoke(obj);
            }
        } catch (NoSuchMethodException e) {
            LogUtil.e(e.getMessage());
            code = BridgeErrorCode.MethodNameNoFound;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            code = BridgeErrorCode.Fail;
        }

        JSONObject retJson = new JSONObject();

        try {
            retJson.put(OneMTSDKUnityBridgeParamTypeMethodResultCodeKey, code.ordinal());
            // A null return, as from most u3d_ methods, leaves "result" out, so the reply holds
            // only the code.
            if (ret != null) {
                retJson.put(OneMTSDKUnityBridgeParamTypeMethodResultDataKey, ret);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return retJson.toString();
    }
}
