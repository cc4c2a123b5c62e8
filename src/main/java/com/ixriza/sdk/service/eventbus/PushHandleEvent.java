/*
 * Immutable event carrying the action and data that a tapped push asks for; both are stored as
 * given and may be null.
 */
package com.ixriza.sdk.service.eventbus;

/**
 * 用户点击推送后需要处理的动作
 */
public class PushHandleEvent {
    private final String action;
    private final String data;

    public PushHandleEvent(String action, String data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }
}
