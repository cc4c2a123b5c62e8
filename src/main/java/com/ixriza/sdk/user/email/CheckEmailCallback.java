/*
 * Declares callback hooks for an email lookup, each empty so subclasses override only what they
 * need.
 */
package com.ixriza.sdk.user.email;

public abstract class CheckEmailCallback {
    protected void onStart() {
    }

    protected void onComplete() {
    }

    protected void onSuccess(boolean isPassportCreated, boolean isValidFlag) {
    }
}
