/*
 * Lists two actions. Ordinal 0 is OpenGameMall and ordinal 1 is OpenEventCenter.
 */
package com.ixriza.sdk.callback.social.game;

/**
 * 网页请求游戏执行的动作，序号会传给 Unity，顺序不可改变
 */
public enum GameSupportAction {
    OpenGameMall,
    OpenEventCenter
}
