package com.ixriza.sdk.entry;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.push.base.PushManager;

/**
 * Push related APIs
 */
public class IxriZaPush {

    /**
     * Check the push message carried by the given intent.
     *
     * @param activity Activity of the app
     * @param data     Intent of the app
     */
    public static void checkPushMessage(Activity activity, Intent data) {
        // A missing push module class is only printed, while other errors go to IxriZaLogger.
        // Nothing is rethrown to the caller.
        try {
            PushManager.getInstance().checkPushMessage(activity, data);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }
}
