package com.ixriza.sdk.user.base;

/**
 * Hooks of one account request: onStart, then onSuccess or onFailed, then onComplete. Each
 * default does nothing.
 */
public class UserApiActionCallback {

    public void onStart() {
    }

    public void onComplete() {
    }

    public void onSuccess() {
    }

    public void onFailed() {
    }
}
