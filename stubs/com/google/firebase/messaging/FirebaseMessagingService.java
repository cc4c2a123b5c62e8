// Stand-in for Firebase Messaging's FirebaseMessagingService: a MESSAGING_EVENT intent that
// starts the service is one received message, handed to onMessageReceived on a worker thread.
// deliver() plays the FCM server's part: it sends a data message to the app's declared service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {

    private static int sent;

    /** The FCM server delivering a data message to the app's messaging service; returns its message id. */
    public static String deliver(Context context, Map<String, String> data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            throw new IllegalStateException("no service receives com.google.firebase.MESSAGING_EVENT");
        }
        String messageId = "0:" + System.currentTimeMillis() + "." + (++sent);
        intent.setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name));
        intent.putExtra("google.message_id", messageId);
        for (Map.Entry<String, String> e : data.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        context.startService(intent);
        return messageId;
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public final int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        onMessageReceived(new RemoteMessage(intent.getExtras()));
                    } finally {
                        stopSelf(startId);
                    }
                }
            });
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
