package com.ixriza.sdk.service.eventbus;

/**
 * 服务端配置请求完成事件
 */
public class ServerConfigEvent {
}
