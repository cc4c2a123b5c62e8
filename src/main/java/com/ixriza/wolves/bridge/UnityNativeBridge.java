/*
 * Host contract that supplies the activity and delivers named string callbacks, whose content may
 * be null.
 */
package com.ixriza.wolves.bridge;

import android.app.Activity;

public interface UnityNativeBridge {
    FeatureBridge getFeatureBridge();

    Activity getActivity();

    void nativeCallback(String callbackName, String content);
}
