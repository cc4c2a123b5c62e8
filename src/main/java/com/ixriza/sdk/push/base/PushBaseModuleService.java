/*
 * Module entry point, reached through its ARouter path, that connects the push base to SDK startup
 * and events. initModule creates the notification channel on Android O and later. It then hands
 * the launching activity's intent to PushManager so any push payload in it is stored, and
 * registers once with the default EventBus. After that, a login event marks the user as logged in
 * and sends the push token to the server. Game online and reline events replay the stored push
 * message.
 */
package com.ixriza.sdk.push.base;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.service.eventbus.GameOnlineEvent;
import com.ixriza.sdk.service.eventbus.GameRelineEvent;
import com.ixriza.sdk.service.eventbus.UserLoginedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/omt_sdk_push_base/init")
public class PushBaseModuleService implements IModuleService {

    @Override
    public void initModule(final Activity activity, SDKConfig sdkConfig) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id and name come from the same resources that PushNotificationManager
            // uses, so notifications land in this channel.
            String channelId = activity.getString(R.string.sdk_push_notification_channel_id);
            String channelName = activity.getString(R.string.sdk_push_notification_channel_name);
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }

        PushManager.getInstance().checkPushMessage(activity, activity.getIntent());

        // EventBus throws if a subscriber registers twice, so a repeated initModule call is
        // guarded here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void init(Context context) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserLoginedEvent event) {
        // Must run first, because registerPushTokenToServer returns early unless the user is
        // marked as logged in.
        PushManager.getInstance().markUserLogined();
        PushManager.getInstance().registerPushTokenToServer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameOnlineEvent event) {
        PushManager.getInstance().handleCachedPushMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameRelineEvent event) {
        PushManager.getInstance().handleCachedPushMessage();
    }

}
