/*
 * Turns received push data into a system notification. notify builds it through
 * createNotification, makes sure the channel exists on Android O and later, and posts it under the
 * data's notify id. createNotification drops silent pushes and picks the icons. It also chooses
 * the activity to open: the first manifest activity with a pushHandler meta-data string, otherwise
 * the launch intent. The payload goes into that intent as JSON under KEY_PUSH_INFO, which
 * PushManager.checkPushMessage reads back when the activity starts.
 */
package com.ixriza.sdk.push.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.ixriza.sdk.component.imageloader.IxriZaImageLoader;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.ImageUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.push.base.model.PushInfo;
import com.ixriza.sdk.push.base.model.ReceivedPushData;

public class PushNotificationManager {

    /**
     * This drawable name is looked up at runtime. If no resource with that name exists, the app
     * icon is used instead.
     */
    private static String DEFAULT_PW_IMAGE_NAME = "pw_notification";
    public static String KEY_PUSH_INFO = "key_push_info";

    /**
     * Null push data makes createNotification return null, so getNotifyId is never reached with
     * null.
     */
    public static void notify(ReceivedPushData pushData) {
        Notification notification = createNotification(pushData);
        if (notification == null) {
            return;
        }

        Context context = IxriZaCore.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = context.getString(R.string.sdk_push_notification_channel_id);
            String channelName = context.getString(R.string.sdk_push_notification_channel_name);
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every notify is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A later push with the same notify id replaces the notification already shown under that
        // id.
        notificationManager.notify(pushData.getNotifyId(), notification);
    }

    private static boolean isSilentPush(ReceivedPushData pushData) {
        //静默推送处理
        String u=pushData.getU();
        // Silent only when u contains both substrings. For example, a u holding "aps" but not
        // "jingmo" still shows a notification.
        if (u!=null&&u.contains("aps")&&u.contains("jingmo")){
            //特殊处理，不弹推送
            return true;
        } else{
            return false;
        }
    }

    private static Notification createNotification(ReceivedPushData pushData) {

        Context context = IxriZaCore.getApplicationContext();

        if (pushData == null || context == null) {
            return null;
        }

        //静默推送
        if (isSilentPush(pushData)){
            return null;
        }



        String cId = context.getString(R.string.sdk_push_notification_channel_id);

        PushInfo pushInfo = pushData.getPushInfo();
        // The push title becomes the notification's text, and the app name becomes its title.
        String content = pushData.getTitle();


        String pkgName = context.getPackageName();
        String appName = AppUtil.getAppName(context);
        int appIcon = AppUtil.getAppIcon(context);

        int icon;
        Bitmap bitmap = null;

        int pwIcon = ImageUtil.getDrawableResId(context, DEFAULT_PW_IMAGE_NAME);
        // A resource id of 0 or below means the lookup found nothing, so the app icon is used.
        icon = pwIcon <= 0 ? appIcon : pwIcon;

        if (pushInfo != null && !StringUtil.isEmpty(pushInfo.getPushImage())) {
            try {
                // A failed image download is logged and leaves bitmap null, so the app icon is
                // used instead.
                bitmap = (Bitmap) IxriZaImageLoader.getInstance(context).downloadWithSync(2, context,pushInfo.getPushImage());
            } catch (Exception e) {
                IxriZaLogger.logError(e);
            }
        }

        if (bitmap == null) {
            // decodeResource returns null for drawables it cannot decode. The large icon is then
            // left unset by the checks below.
            bitmap = BitmapFactory.decodeResource(context.getResources(), appIcon);
        }

        Intent intent = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            // Any exception here, such as an activity class that cannot be loaded, leaves intent
            // null and falls back to the launch intent.
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activityInfos = packageInfo.activities;
            if (activityInfos != null) {
                for (ActivityInfo activityInfo : activityInfos) {
                    if (activityInfo.metaData != null && activityInfo.metaData.getString("pushHandler") != null) {
                        intent = new Intent(context, Class.forName(activityInfo.name));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (intent == null) {
            intent = AppUtil.getLaunchIntent(context);
        }

        // With no activity to open, no notification is posted at all.
        if (intent == null) {
            return null;
        }

        // The extra and the task flags are set only when payload info exists. Otherwise the intent
        // opens the activity without them.
        if (pushInfo != null) {
            intent.putExtra(KEY_PUSH_INFO, new Gson().toJson(pushInfo));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }

        // Using the notify id as the request code gives each id its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras when the same id comes back.
        PendingIntent pi = PendingIntent.getActivity(context, pushData.getNotifyId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification;

        // Both branches set the same fields. Only the O-and-later builder is given the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(context, cId);
            builder.setTicker(content);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setSmallIcon(icon);
            builder.setContentIntent(pi);
            builder.setContentTitle(appName);
            builder.setContentText(content);
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setTicker(content);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setSmallIcon(icon);
            builder.setContentIntent(pi);
            builder.setContentTitle(appName);
            builder.setContentText(content);
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
            notification = builder.build();
        }

        return notification;
    }

}
