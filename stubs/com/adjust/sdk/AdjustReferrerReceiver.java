// Stand-in for the Adjust SDK's AdjustReferrerReceiver: takes the Play Store install referrer
// broadcast and keeps the referrer for the session Adjust tracks.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            Adjust.setReferrer(referrer);
        }
    }
}
