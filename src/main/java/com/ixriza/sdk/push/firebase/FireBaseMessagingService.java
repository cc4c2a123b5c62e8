/*
 * Turns each incoming FCM data message into a ReceivedPushData and hands it to
 * PushNotificationManager; only the "title" and "u" entries of the data payload are read.
 */
package com.ixriza.sdk.push.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixriza.sdk.push.base.PushNotificationManager;
import com.ixriza.sdk.push.base.model.ReceivedPushData;

import java.util.Map;

/**
 * Receives the FCM messages and shows each as a notification.
 */
public class FireBaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String messageId = remoteMessage.getMessageId();
        // The same message id always gives the same notification id; without a message id, the
        // current time cut to an int is used instead.
        int notifyId = messageId != null ? messageId.hashCode() : (int) System.currentTimeMillis();
        PushNotificationManager.notify(new ReceivedPushData(notifyId, data.get("title"), data.get("u")));
    }
}
