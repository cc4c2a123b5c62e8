/*
 * Starts share requests from Unity and reports each outcome back later. u3d_share and
 * u3d_sharePhoto read their fields from the JSON params and hand them to IxriZaShare with the
 * bridge's shared activity. Both return null at once, so the dispatcher's reply carries no result.
 * The outcome then arrives in one of three callback methods, each sending a one-entry map under
 * callback id 600 (OneMTSDKCallback.Share.ResultCallback) whose "result" is one of the codes
 * below; failures are first translated by reBackUnityFail.
 */
package com.ixriza.sdk.unity.bridge;

import com.ixriza.sdk.callback.share.ShareCallback;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.entry.IxriZaShare;

import java.util.HashMap;

import org.json.JSONObject;

public class IxriZaShareBridge {

    /**
     * Codes Unity receives in the "result" field of the share callback; the number itself is what
     * is sent, so renumbering one changes what Unity receives.
     */
    public static final int SHARE_RESULT_CODE_SUCCESS = 0;
    public static final int SHARE_RESULT_CODE_FAIL = 1;
    public static final int SHARE_RESULT_CODE_CANCEL = 2;
    public static final int SHARE_RESULT_CODE_UNINSTALLED = 3;
    public static final int SHARE_RESULT_CODE_IS_LOWER_DEVICE = 4;
    public static final int SHARE_RESULT_CODE_INCOMPLETE_PARAMETER = 5;
    public static final int SHARE_RESULT_CODE_NOT_SUPPORT = 6;
    public static final int SHARE_RESULT_CODE_NOT_PLATFORM = 7;

    Object u3d_share(JSONObject param) {
        try {
            // platform, url, title, content and imageUrl are required: getInt or getString throws
            // JSONException when a key is absent, the catch below only logs it, and then no share
            // starts and no callback reaches Unity.
            int platform = param.getInt("platform");
            String url = param.getString("url");
            String title = param.getString("title");
            String description = param.getString("content");
            String image_url = param.getString("imageUrl");

            // shareName is optional and stays null when the key is absent.
            String share_name = null;
            if (param.has("shareName")) {
                share_name = param.getString("shareName");
            }

            // The activity is read from the static field at call time, so it must be set before
            // this runs.
            IxriZaShare.share(platform, OneMTSDKUnityBridge.activity, url, title, description, image_url, share_name, new ShareCallback() {
                @Override
                public void onShareSuccess() {
                    HashMap map = new HashMap(1);
                    map.put("result", SHARE_RESULT_CODE_SUCCESS);
                    OneMTSDKUnityBridge.nativeCallbackUnity(OneMTSDKCallback.Share.ResultCallback, map);
                }

                @Override
                public void onShareFailed(int errorCode, String errorMsg) {
                    HashMap map = new HashMap(1);
                    int result = reBackUnityFail(errorCode, errorMsg);
                    map.put("result", result);
                    OneMTSDKUnityBridge.nativeCallbackUnity(OneMTSDKCallback.Share.ResultCallback, map);
                }

                @Override
                public void onShareCancel() {
                    HashMap map = new HashMap(1);
                    map.put("result", SHARE_RESULT_CODE_CANCEL);
                    OneMTSDKUnityBridge.nativeCallbackUnity(OneMTSDKCallback.Share.ResultCallback, map);
                }
            });
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        // Returns null even when the share starts, so the dispatcher reports code Success with no
        // result; the real outcome comes only through the callback.
        return null;
    }

    Object u3d_sharePhoto(JSONObject param) {
        try {
            int platform = param.getInt("platform");
            String imageLocalPath = param.getString("imageLocalPath");
            String share_name = null;
            if (param.has("shareName")) {
                share_name = param.getString("shareName");
            }

            // Only imageLocalPath and shareName come from Unity here; the two arguments between
            // them are passed as null.
            IxriZaShare.sharePhoto(platform, OneMTSDKUnityBridge.activity, imageLocalPath, null, null, share_name, new ShareCallback() {
                @Override
                public void onShareSuccess() {
                    HashMap map = new HashMap(1);
                    map.put("result", SHARE_RESULT_CODE_SUCCESS);
                    OneMTSDKUnityBridge.nativeCallbackUnity(OneMTSDKCallback.Share.ResultCallback, map);
                }

                @Override
                public void onShareFailed(int errorCode, String errorMsg) {
                    HashMap map = new HashMap(1);
                    int result = reBackUnityFail(errorCode, errorMsg);
                    map.put("result", result);
                    OneMTSDKUnityBridge.nativeCallbackUnity(OneMTSDKCallback.Share.ResultCallback, map);
                }

                @Override
                public void onShareCancel() {
                    HashMap map = new HashMap(1);
                    map.put("result", SHARE_RESULT_CODE_CANCEL);
                    OneMTSDKUnityBridge.nativeCallbackUnity(OneMTSDKCallback.Share.ResultCallback, map);
                }
            });
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }


    // Maps the share SDK's error code to the result code sent to Unity.
    private static int reBackUnityFail(int errorCode, String errorMsg) {
        // The starting value is overwritten by every branch. Examples: errorCode 3 gives 3
        // (UNINSTALLED), 1 or 6 give 5 (INCOMPLETE_PARAMETER), 4 gives 6 (NOT_SUPPORT), 5 gives 7
        // (NOT_PLATFORM), and any other code, such as 2 or -1, gives 1 (FAIL).
        int result = SHARE_RESULT_CODE_INCOMPLETE_PARAMETER;
        if (errorCode == 3) {
            result = SHARE_RESULT_CODE_UNINSTALLED;
        } else if (errorCode == 1 || errorCode == 6) {
            result = SHARE_RESULT_CODE_INCOMPLETE_PARAMETER;
        } else if (errorCode == 4) {
            result = SHARE_RESULT_CODE_NOT_SUPPORT;
        } else if (errorCode == 5) {
            result = SHARE_RESULT_CODE_NOT_PLATFORM;
        } else {
            result = SHARE_RESULT_CODE_FAIL;
        }
        return result;
    }
}
