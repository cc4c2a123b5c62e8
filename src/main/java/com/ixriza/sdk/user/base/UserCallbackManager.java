/*
 * Holds the single host-supplied OnUserCallbackListener that the login code reads before each
 * notification, and forwards account-binding notices to it. The instance is created lazily with
 * double-checked locking, while the listener is a plain field with no locking. No listener exists
 * until setOnUserCallbackListener runs, so every caller null-checks it.
 */
package com.ixriza.sdk.user.base;

public class UserCallbackManager {

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private volatile static UserCallbackManager mInstance;

    private OnUserCallbackListener onUserCallbackListener;

    private UserCallbackManager() {

    }

    public static UserCallbackManager getInstance() {
        if (mInstance == null) {
            synchronized (UserCallbackManager.class) {
                if (mInstance == null) {
                    mInstance = new UserCallbackManager();
                }
            }
        }
        return mInstance;
    }

    public OnUserCallbackListener getOnUserCallbackListener() {
        return onUserCallbackListener;
    }

    public void setOnUserCallbackListener(OnUserCallbackListener onUserCallbackListener) {
        this.onUserCallbackListener = onUserCallbackListener;
    }

    /**
     * @param accountPlatform see {@link IxriZaAccountPlatform}
     */
    public void onUserBound(@IxriZaAccountPlatform int accountPlatform) {
        if (onUserCallbackListener != null) {
            onUserCallbackListener.onUserBound(accountPlatform);
        }
    }

}
