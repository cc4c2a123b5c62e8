/*
 * Single-method callback that hands each requested action to the game.
 */
package com.ixriza.sdk.callback.social.game;

/**
 * 网页中请求游戏执行动作的回调
 */
public interface GameActionCallback {
    void action(GameSupportAction action);
}
