package com.ixriza.sdk.service.eventbus;

/**
 * 玩家上线事件
 */
public class GameOnlineEvent {
}
