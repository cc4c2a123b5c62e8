/*
 * Forwards support-page and callback calls to their managers, and reports connectivity as one of
 * three ints. Status is read on demand from ConnectivityManager. It can also be pushed to one
 * registered listener by a single broadcast receiver. The receiver is created on the first
 * registration and compares each broadcast with the last status it saw.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixriza.sdk.callback.social.game.GameActionCallback;
import com.ixriza.sdk.callback.social.message.OnEventNoticeUnreadMessageCountListener;
import com.ixriza.sdk.callback.support.NetworkStatusChangeListener;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.identifier.IxriZaIdentifier;
import com.ixriza.sdk.social.game.GameCallbackManager;
import com.ixriza.sdk.social.gamesupport.GameSupportManager;
import com.ixriza.sdk.social.media.UrlRouter;

/**
 * Game support entry: support pages, the game action callback, device id and network status.
 * Network status values follow Reachability: 0 not reachable, 1 Wi-Fi, 2 mobile data.
 */
public class IxriZaSupport {

    public static final int NETWORK_STATUS_NOT_REACHABLE = 0;
    public static final int NETWORK_STATUS_WIFI = 1;
    public static final int NETWORK_STATUS_WWAN = 2;

    /**
     * Read by the receiver at each broadcast, so swapping it takes effect from the next change.
     */
    private static NetworkStatusChangeListener sNetworkListener;
    private static BroadcastReceiver sNetworkReceiver;
    /**
     * -1 matches no status and marks that no baseline has been taken yet.
     */
    private static int sLastNetworkStatus = -1;

    public static void showQuestionnaireView(Activity activity, String questionnaireCode) {
        GameSupportManager.getInstance().showQuestionnaire(activity, questionnaireCode);
    }

    public static void showLotteryView(Activity activity, String gameName, String gameUserId, String serverId, String refer) {
        GameSupportManager.getInstance().showLottery(activity, gameName, gameUserId, serverId, refer);
    }

    public static void showEventNoticeView(Activity activity) {
        GameSupportManager.getInstance().showEventNotice(activity);
    }

    public static void setEventNoticeUnreadMessageListener(OnEventNoticeUnreadMessageCountListener listener) {
        GameSupportManager.getInstance().setOnEventNoticeUnreadMessageCountListener(listener);
    }

    public static void setGameSupportActionCallback(GameActionCallback callback) {
        GameCallbackManager.getInstance().setGameActionCallBack(callback);
    }

    public static void showH5Page(String url) {
        UrlRouter.openUrl(url);
    }

    public static int getNetworkStatus() {
        // Uses the application context, so this works without an activity.
        return getNetworkStatus(IxriZaCore.getApplicationContext());
    }

    public static String getDeviceId() {
        return IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getDeviceId();
    }

    /**
     * The listener hears each change of the status; a later listener replaces the earlier one.
     */
    public static synchronized void registerNetworkStatusChangeListener(NetworkStatusChangeListener listener) {
        sNetworkListener = listener;
        if (sNetworkReceiver != null) {
            // The receiver is registered only once; later calls just replace the listener and keep
            // the existing baseline.
            return;
        }
        Context context = IxriZaCore.getApplicationContext();
        // The baseline is taken at registration, so the listener is not told the current status,
        // only later changes.
        sLastNetworkStatus = getNetworkStatus(context);
        sNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int status = getNetworkStatus(context);
                NetworkStatusChangeListener current = sNetworkListener;
                // Connectivity broadcasts can repeat the same result, and this check passes on
                // only real changes. For example, going from Wi-Fi (1) to mobile (2) makes one
                // call with 2, and a repeat broadcast still at 2 makes none.
                if (status != sLastNetworkStatus) {
                    sLastNetworkStatus = status;
                    // Without a listener the status is still tracked, so a listener set later
                    // starts from a current baseline.
                    if (current != null) {
                        current.onNetworkStatusChanged(status);
                    }
                }
            }
        };
        // Registered on the application context, so it outlives any one activity; broadcasts
        // arrive on the main thread.
        context.registerReceiver(sNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static int getNetworkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No service, no active network, or a network that is not yet connected all count as not
        // reachable.
        if (info == null || !info.isConnected()) {
            return NETWORK_STATUS_NOT_REACHABLE;
        }
        // Any connected type other than Wi-Fi, such as mobile or Ethernet, is reported as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_STATUS_WIFI : NETWORK_STATUS_WWAN;
    }
}
