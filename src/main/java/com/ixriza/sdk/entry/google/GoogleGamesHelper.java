/*
 * Gives the game static calls for Google sign-in listeners, activity results, achievements and the
 * video overlay. Each call passes straight to the GoogleManager singleton with no checks of its
 * own.
 */
package com.ixriza.sdk.entry.google;

import android.content.Intent;

import com.ixriza.sdk.user.google.GoogleManager;
import com.ixriza.sdk.user.google.OnGoogleBindListener;
import com.ixriza.sdk.user.google.OnGoogleLoginListener;

/**
 * The game's Google Play Games calls, passed on to GoogleManager.
 */
public class GoogleGamesHelper {

    public static void setOnGoogleLoginListener(OnGoogleLoginListener listener) {
        GoogleManager.getInstance().setOnGoogleLoginListener(listener);
    }

    public static void setOnGoogleBindListener(OnGoogleBindListener listener) {
        GoogleManager.getInstance().setOnGoogleBindListener(listener);
    }

    /**
     * Forward the host activity's onActivityResult here when Google sign-in returns to a game
     * activity; AccountActivity forwards its own results the same way.
     */
    public static void onGoogleLoginResult(int requestCode, int resultCode, Intent data) {
        GoogleManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void unlockAchievement(String achievementId) {
        GoogleManager.getInstance().unlockAchievement(achievementId);
    }

    /**
     * numSteps is passed on as given; no range check is done here.
     */
    public static void incrementAchievement(String achievementId, int numSteps) {
        GoogleManager.getInstance().incrementAchievement(achievementId, numSteps);
    }

    /**
     * Achievements can be unlocked once the account is bound to a signed-in Google account.
     */
    public static boolean isAchievementUnlockable() {
        return GoogleManager.getInstance().isGoogleBound();
    }

    public static void showAchievements() {
        GoogleManager.getInstance().showAchievements();
    }

    public static void showVideoOverlay() {
        GoogleManager.getInstance().showVideoOverlay();
    }
}
