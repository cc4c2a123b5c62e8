/*
 * Keeps a process-wide list of listeners for Facebook login state. Screens register and unregister
 * themselves. dispatchStatusChanged reads the current state from FacebookApi once and tells each
 * listener registered at that moment.
 */
package com.ixriza.sdk.user.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered observers (account screens) that the Facebook login state changed.
 */
public class FacebookDispatcher {

    public interface OnStatusChangedListener {
        void onFacebookStatusChanged(boolean isLoggedIn);
    }

    private static final FacebookDispatcher INSTANCE = new FacebookDispatcher();

    private final List<OnStatusChangedListener> listeners = new ArrayList<>();

    public static FacebookDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void register(OnStatusChangedListener listener) {
        // Null and already registered listeners are ignored, so each listener is called at most
        // once per dispatch.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(OnStatusChangedListener listener) {
        listeners.remove(listener);
    }

    public void dispatchStatusChanged() {
        boolean isLoggedIn = FacebookApi.getInstance().isLoggedIn();
        List<OnStatusChangedListener> copy;
        // Listeners are called on a copy, outside the lock, so a listener can unregister itself or
        // others during its callback without a ConcurrentModificationException.
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (OnStatusChangedListener listener : copy) {
            listener.onFacebookStatusChanged(isLoggedIn);
        }
    }
}
