/*
 * Exposes support features to Unity. The show methods open views with the bridge's shared activity
 * and return null. The two getters return SDK values, which the dispatcher puts in its reply under
 * "result". The set and register methods install SDK listeners whose events go to Unity through
 * the static nativeCallbackUnity under the Support callback ids, so forwarding needs nothing from
 * the short-lived bridge object.
 */
package com.ixriza.sdk.unity.bridge;

import com.ixriza.sdk.callback.social.game.GameActionCallback;
import com.ixriza.sdk.callback.social.game.GameSupportAction;
import com.ixriza.sdk.callback.social.message.OnEventNoticeUnreadMessageCountListener;
import com.ixriza.sdk.callback.support.NetworkStatusChangeListener;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.entry.IxriZaSupport;

import java.util.HashMap;

import org.json.JSONObject;

public class IxriZaSupportBridge {

    Object u3d_showQuestionNaireView(JSONObject params) {
        try {
            // The value under the key "url" is what is passed as the questionnaire argument.
            String questionnaireCode = params.getString("url");
            IxriZaSupport.showQuestionnaireView(OneMTSDKUnityBridge.activity, questionnaireCode);
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_showLotteryView(JSONObject params) {
        try {
            String gameName = params.getString("gameName");
            String gameUserId = params.getString("gameUserId");
            String serverId = params.getString("serverId");
            // "code" is optional and becomes null when absent; gameName, gameUserId and serverId
            // are required, and a missing one is logged and the view is not opened.
            String refer = params.has("code") ? params.getString("code") : null;
            IxriZaSupport.showLotteryView(OneMTSDKUnityBridge.activity, gameName, gameUserId, serverId, refer);
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_showEventNoticeView() {
        IxriZaSupport.showEventNoticeView(OneMTSDKUnityBridge.activity);
        return null;
    }

    Object u3d_setEventNoticeUnreadMessageBlock() {
        IxriZaSupport.setEventNoticeUnreadMessageListener(new OnEventNoticeUnreadMessageCountListener() {
            @Override
            public void onUnreadMessageCountReceived(int count) {
                HashMap map = new HashMap(2);
                // isSuccess is always true here; the count is passed on unchanged under callback
                // id 700.
                map.put("isSuccess", true);
                map.put("unreadCount", count);
                OneMTSDKUnityBridge.nativeCallbackUnity(OneMTSDKCallback.Support.setEventNoticeUnreadMessageCallback, map);
            }
        });
        return null;
    }

    Object u3d_setGameSupportCallback() {
        IxriZaSupport.setGameSupportActionCallback(new GameActionCallback() {
            @Override
            public void action(GameSupportAction gameSupportAction) {
                HashMap map = new HashMap(2);
                // The action is sent as the enum's ordinal, so its number depends on
                // GameSupportAction's declaration order; reordering that enum changes what Unity
                // receives.
                map.put("action", gameSupportAction.ordinal());
                map.put("data", null);
                OneMTSDKUnityBridge.nativeCallbackUnity(OneMTSDKCallback.Support.setGameSupportCallback, map);
            }
        });
        return null;
    }

    Object u3d_showH5Page(JSONObject params) {
        try {
            IxriZaSupport.showH5Page(params.getString("url"));
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_getCurrentReachabilityStatus() {
        // The SDK's return value goes into the dispatcher reply under "result"; a null return
        // leaves that key out.
        return IxriZaSupport.getNetworkStatus();
    }

    Object u3d_getDeviceId() {
        return IxriZaSupport.getDeviceId();
    }

    Object u3d_registerReachabilityStatusChangeListener() {
        IxriZaSupport.registerNetworkStatusChangeListener(new NetworkStatusChangeListener() {
            @Override
            public void onNetworkStatusChanged(int status) {
                HashMap map = new HashMap(1);
                // Each change sends the new status under callback id 702.
                map.put("status", status);
                OneMTSDKUnityBridge.nativeCallbackUnity(OneMTSDKCallback.Support.registerReachabilityStatusChangeListener, map);
            }
        });
        return null;
    }
}
