/*
 * Immutable event carrying the user id and session id of a successful login, stored as given with
 * no null checks.
 */
package com.ixriza.sdk.service.eventbus;

/**
 * 用户登录成功事件
 */
public class UserLoginedEvent {
    private final String userId;
    private final String sessionId;

    public UserLoginedEvent(String userId, String sessionId) {
        this.userId = userId;
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
