package com.ixriza.sdk.callback.social.game;

/**
 * Unity receives the ordinal, so new values go at the end.
 */
public enum GameSupportAction {
    OpenGameMall,
    OpenEventCenter
}
