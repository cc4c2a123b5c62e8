/*
 * Keeps a process-wide list of AbstractUserInstance listeners and passes each login event on to
 * them. Registering and copying the list are synchronized on the singleton, but dispatch runs over
 * a copy outside the lock. A listener may therefore register another one during a callback without
 * a concurrent-modification error, and the new one hears only later events.
 */
package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.base.model.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each login lifecycle call on to every registered account platform, in registration
 * order.
 */
public class UserInstanceManager {

    private static final UserInstanceManager INSTANCE = new UserInstanceManager();

    private final List<AbstractUserInstance> instances = new ArrayList<>();

    private UserInstanceManager() {
    }

    public static UserInstanceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null, and any instance already in the list by equals, are ignored.
     */
    public synchronized void registerUserInstance(AbstractUserInstance instance) {
        if (instance != null && !instances.contains(instance)) {
            instances.add(instance);
        }
    }

    private synchronized List<AbstractUserInstance> snapshot() {
        return new ArrayList<>(instances);
    }

    public void onBeforeLogin() {
        for (AbstractUserInstance instance : snapshot()) {
            instance.onBeforeLogin();
        }
    }

    public void onRemoteLoginSuccess(AccountInfo accountInfo) {
        for (AbstractUserInstance instance : snapshot()) {
            instance.onRemoteLoginSuccess(accountInfo);
        }
    }

    public void onRemoteLoginFailed() {
        for (AbstractUserInstance instance : snapshot()) {
            instance.onRemoteLoginFailed();
        }
    }

    public void onRemoteVerifySessionIdFailed(String accountName) {
        for (AbstractUserInstance instance : snapshot()) {
            instance.onRemoteVerifySessionIdFailed(accountName);
        }
    }
}
