package com.ixriza.sdk.callback.social.game;

/**
 * Hears the game actions that a support page asks for.
 */
public interface GameActionCallback {

    void action(GameSupportAction action);
}
