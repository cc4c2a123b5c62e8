package com.ixriza.sdk.service.eventbus;

/**
 * 安全密码开关状态变化事件
 */
public class SecurityPwdSwitchStatusChangedEvent {
}
