package com.ixriza.sdk.report.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the install-referrer broadcast that SdkInstallReferralReceiver gets to the receivers the
 * report modules register. The broadcast comes at the first start, before the modules are set up,
 * so the ones received before a registration are handed to that receiver when it registers.
 */
public class SdkInstallReferralReceiverManager {

    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<Intent> received = new ArrayList<>();
    private Context context;

    private static class InstanceHolder {
        private static final SdkInstallReferralReceiverManager INSTANCE = new SdkInstallReferralReceiverManager();
    }

    public static SdkInstallReferralReceiverManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SdkInstallReferralReceiverManager() {
    }

    public synchronized void registerBroadcastReceiver(BroadcastReceiver receiver) {
        if (receiver == null || receivers.contains(receiver)) {
            return;
        }
        receivers.add(receiver);
        for (Intent intent : received) {
            receiver.onReceive(context, intent);
        }
    }

    synchronized void onReceive(Context context, Intent intent) {
        this.context = context.getApplicationContext();
        received.add(intent);
        for (BroadcastReceiver receiver : receivers) {
            receiver.onReceive(this.context, intent);
        }
    }
}
