package com.ixriza.sdk.service.eventbus;

/**
 * 安全密码验证成功事件
 */
public class VerifySecurityPwdSuccessEvent {
}
