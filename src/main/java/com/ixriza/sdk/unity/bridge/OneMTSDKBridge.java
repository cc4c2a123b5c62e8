/*
 * Forwards game configuration and player lifecycle events from Unity to OneMTSDK. Each method
 * reads its keys from the params JSON, calls one static OneMTSDK method and returns null. A
 * missing or mistyped key is caught and logged, and the SDK call is then skipped, while the
 * dispatcher still reports Success.
 */
package com.ixriza.sdk.unity.bridge;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.entry.OneMTSDK;

import org.json.JSONObject;

public class OneMTSDKBridge {

    Object u3d_setGameChannel(JSONObject param) {
        try {
            String channelId = param.getString("channel");
            OneMTSDK.setGameChannel(channelId);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_setAppEnvironment(JSONObject param) {
        try {
            int env = param.getInt("env");
            // Only 10 selects the debug environment and only 20 the beta one; any other value
            // makes no call and leaves the environment unchanged.
            if (env == 10) {
                OneMTSDK.setDebugHttpEnvironment();
            } else if (env == 20) {
                OneMTSDK.setBetaHttpEnvironment();
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_setAppVersion(JSONObject param) {
        try {
            String version = param.getString("version");
            OneMTSDK.setGameVersion(version);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_setAppLanguage(JSONObject param) {
        try {
            int lang = param.getInt("language");
            OneMTSDK.setGameLanguage(lang);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_online(JSONObject param) {
        try {
            String gameUserId = param.getString("playerId");
            String serverId = param.getString("serverId");
            // The value under "version" is what is passed as lordLevel, and gameOnline takes the
            // values in a different order than they are read: name, player id, server id,
            // vipLevel, then lordLevel. All five keys are required.
            String lordLevel = param.getString("version");
            String name = param.getString("playerName");
            String vipLevel = param.getString("vipLevel");
            OneMTSDK.gameOnline(name, gameUserId, serverId, vipLevel, lordLevel);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_reline() {
        OneMTSDK.gameReline();
        return null;
    }

    Object u3d_offline() {
        OneMTSDK.gameOffline();
        return null;
    }

    Object u3d_updateGamePlayer(JSONObject param) {
        try {
            String gameUserId = param.getString("playerId");
            String serverId = param.getString("serverId");
            String name = param.getString("playerName");
            // "sysPhoto" is passed as photoUrl; all four keys must be present, or the update is
            // skipped.
            String photoUrl = param.getString("sysPhoto");
            OneMTSDK.updateGamePlayer(name, gameUserId, serverId, photoUrl);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_release() {
        try {
            // Exceptions from release are logged here, so the dispatcher still reports Success.
            OneMTSDK.release();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_setLogLevel(JSONObject param) {
        try {
            int level = param.getInt("level");
            OneMTSDK.setLogLevel(level);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }
}
