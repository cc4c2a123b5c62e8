package com.ixriza.sdk.report.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Play Store's INSTALL_REFERRER broadcast, declared in the manifest and passed on through
 * SdkInstallReferralReceiverManager.
 */
public class SdkInstallReferralReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SdkInstallReferralReceiverManager.getInstance().onReceive(context, intent);
    }
}
