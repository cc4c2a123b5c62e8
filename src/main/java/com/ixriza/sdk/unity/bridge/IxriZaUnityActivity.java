/*
 * Unity host activity that starts the SDK. On creation it can switch to the beta HTTP environment,
 * then requests SD-card permission. On either permission outcome it runs OneMTSDK.prepare, then
 * init, then the onSDKInitialized hook. It also publishes itself as OneMTSDKUnityBridge.activity
 * for the bridge methods. New intents are forwarded to push handling, and activity results go to
 * share and Google-login handling.
 */
package com.ixriza.sdk.unity.bridge;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.core.IxriZaPermission;
import com.ixriza.sdk.entry.IxriZaAccount;
import com.ixriza.sdk.entry.IxriZaPush;
import com.ixriza.sdk.entry.OneMTSDK;
import com.ixriza.sdk.entry.IxriZaShare;
import com.ixriza.sdk.identifier.IdCompletionCallback;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

public class IxriZaUnityActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationInfo applicationInfo = null;
        try {
            // GET_META_DATA is required for metaData to be filled in; if the lookup fails, debug
            // mode simply stays off.
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The beta environment is chosen before any init call, and only when the manifest
        // meta-data flag is true.
        if (applicationInfo != null && applicationInfo.metaData != null && applicationInfo.metaData.getBoolean("OMTDebugMode", false)) {
            OneMTSDK.setBetaHttpEnvironment();
        }
        IxriZaPermission.requestSDCardPermission(this, new OnPermissionResultListener() {
            @Override
            public void onGranted() {
                init(savedInstanceState);
            }

            @Override
            public void onDenied(List<String> deniedList) {

                // Denial still initializes, so SDK start-up does not depend on the storage
                // permission being granted.
                init(savedInstanceState);
            }
        });

        // Set once the permission request call has returned.
        OneMTSDKUnityBridge.activity = this;
    }

    private void init(final Bundle savedInstanceState) {
        // OneMTSDK.init and the hook run only from prepare's completion callback, so they follow
        // identifier preparation.
        OneMTSDK.prepare(this, new IdCompletionCallback() {

            @Override
            public void onComplete() {
                OneMTSDK.init(IxriZaUnityActivity.this);
                onSDKInitialized(savedInstanceState);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IxriZaPush.checkPushMessage(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        IxriZaShare.onShareResult(requestCode, resultCode, intent);
        // Both handlers receive every activity result, share first and then Google login.
        IxriZaAccount.onGoogleLoginResult(requestCode,resultCode,intent);
    }

    /**
     * Empty by default; subclasses override it to run code after OneMTSDK.init. It receives the
     * bundle that was passed to onCreate.
     */
    protected void onSDKInitialized(Bundle savedInstanceState) {

    }
}
