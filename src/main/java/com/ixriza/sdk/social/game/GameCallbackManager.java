package com.ixriza.sdk.social.game;

import com.ixriza.sdk.callback.social.game.GameActionCallback;

/**
 * Holds the game's callback for actions that support pages ask for.
 */
public class GameCallbackManager {

    private GameActionCallback mGameActionCallBack;

    public static GameCallbackManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static GameCallbackManager instance = new GameCallbackManager();
    }

    private GameCallbackManager() {
    }

    public GameActionCallback getGameActionCallBack() {
        return mGameActionCallBack;
    }

    public void setGameActionCallBack(GameActionCallback callback) {
        this.mGameActionCallBack = callback;
    }
}
