/*
 * Shows short or long toasts from a string or a string resource. When called off the main thread,
 * it posts the toast to the main thread. A null context or an empty message is dropped without any
 * toast.
 */
package com.ixriza.sdk.component.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具，可在任意线程调用，在主线程显示
 */
public class ToastUtil {
    /**
     * Bound to the main looper when the class loads, so a post made from any thread runs on the UI
     * thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void showToastShort(Context context, int resId) {
        // Checked here because the resource lookup needs the context before show gets the chance
        // to reject a null one.
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showToastShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_LONG);
        }
    }

    public static void showToastLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String msg, final int duration) {
        if (context == null || StringUtil.isEmpty(msg)) {
            return;
        }
        // The application context keeps a toast queued for later from holding on to an activity.
        // The given context is used only when it has no application context.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // When already on the main thread, the toast shows at once instead of waiting behind
        // queued messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, duration).show();
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, duration).show();
            }
        });
    }
}
