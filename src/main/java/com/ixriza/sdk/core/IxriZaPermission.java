/*
 * Requests Android runtime permissions and reports the outcome to an OnPermissionResultListener.
 * requestPermission answers at once when nothing is missing. Otherwise it stores the listener
 * under a new integer id and starts PermissionActivity, passing the id, the permission list and
 * the denied message as extras. The activity asks the system, collects the denied permissions,
 * removes the listener by id, finishes, and calls onGranted or onDenied. Each named storage
 * wrapper asks for the same two storage permissions.
 */
package com.ixriza.sdk.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限申请。已授予的权限直接回调 onGranted；其余由透明的 PermissionActivity 向系统申请，
 * 因此调用方也可以只传 Application Context。
 */
public class IxriZaPermission {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final String EXTRA_ID = "permission_request_id";
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_DENIED_MSG = "denied_msg";

    /**
     * Holds pending listeners keyed by request id. An entry is added each time a request launches
     * the activity and removed when that activity receives its result.
     */
    private static final Map<Integer, OnPermissionResultListener> listeners = new HashMap<>();
    /**
     * Incremented before use, so the first id is 1 and 0 never names a request. The activity's
     * default of 0 for a missing extra therefore finds no listener.
     */
    private static int nextId;

    public static void requestSDCardPermission(Context context, OnPermissionResultListener listener) {
        requestPermission(context, null, null, listener, STORAGE);
    }

    public static void requestSDCardPermission(Context context, String requestMsg, String deniedMsg, OnPermissionResultListener listener) {
        requestPermission(context, requestMsg, deniedMsg, listener, STORAGE);
    }

    public static void requestSharePhotoPermission(Context context, OnPermissionResultListener listener) {
        requestPermission(context, null, null, listener, STORAGE);
    }

    public static void requestPhotoPermission(Activity activity, OnPermissionResultListener listener) {
        requestPermission(activity, null, null, listener, STORAGE);
    }

    public static void requestSavePhotoPermission(Context context, OnPermissionResultListener listener) {
        requestPermission(context, null, null, listener, STORAGE);
    }

    /**
     * requestMsg 在向系统申请前提示，deniedMsg 在有权限被拒绝时提示；为空则不提示。
     */
    public static void requestPermission(Context context, String requestMsg, String deniedMsg,
                                         OnPermissionResultListener listener, String... permissions) {
        // If none of the permissions is denied, the listener runs on the caller's thread and no
        // activity starts. An empty permission list also counts as granted.
        if (deniedPermissions(context, permissions).isEmpty()) {
            listener.onGranted();
            return;
        }
        if (!TextUtils.isEmpty(requestMsg)) {
            ToastUtil.showToastLong(context, requestMsg);
        }
        int id;
        synchronized (listeners) {
            id = ++nextId;
            listeners.put(id, listener);
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_ID, id);
        // The full list is passed, not only the denied entries, so the result also includes the
        // ones already granted.
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_DENIED_MSG, deniedMsg);
        // Starting an activity from a non-activity context, such as the Application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static List<String> deniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Any result other than PERMISSION_GRANTED counts as denied.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * 透明界面：申请权限，把结果交给对应的监听后关闭。
     */
    public static class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // savedInstanceState is non-null after a recreation, such as a rotation, when the
            // first request has already gone out. Requesting again would ask a second time.
            if (savedInstanceState == null) {
                String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
                // Request code 1 is fixed because the listener is found by the intent's id, not by
                // this code.
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            List<String> denied = new ArrayList<>();
            // For example, two permissions with an empty grantResults mark both as denied.
            for (int i = 0; i < permissions.length; i++) {
                // 申请被打断时结果为空，视为拒绝
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            OnPermissionResultListener listener;
            synchronized (listeners) {
                // Removing the entry both fetches and frees it, so a second result for the same id
                // finds null and returns early.
                listener = listeners.remove(getIntent().getIntExtra(EXTRA_ID, 0));
            }
            // Finishes before the listener runs, so the transparent screen closes even if the
            // listener throws.
            finish();
            if (listener == null) {
                return;
            }
            if (denied.isEmpty()) {
                listener.onGranted();
            } else {
                String deniedMsg = getIntent().getStringExtra(EXTRA_DENIED_MSG);
                if (!TextUtils.isEmpty(deniedMsg)) {
                    ToastUtil.showToastLong(getApplicationContext(), deniedMsg);
                }
                // onDenied receives only the permissions that were not granted, in request order.
                listener.onDenied(denied);
            }
        }
    }
}
