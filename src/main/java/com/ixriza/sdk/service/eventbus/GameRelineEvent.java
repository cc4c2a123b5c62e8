package com.ixriza.sdk.service.eventbus;

/**
 * 游戏回到前台事件
 */
public class GameRelineEvent {
}
