/*
 * Stand-in for Google Play Games' AchievementsClient. Play Games is not reached: achievements are
 * kept in memory per account (unlocked ids and incremented steps); the achievements screen is an
 * intent that names no installed screen.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    private static final Map<String, Set<String>> UNLOCKED = new HashMap<>();
    private static final Map<String, Integer> STEPS = new HashMap<>();

    private final String playerId;

    AchievementsClient(String playerId) {
        this.playerId = playerId;
    }

    public Task<Void> unlockImmediate(String achievementId) {
        synchronized (UNLOCKED) {
            unlocked().add(achievementId);
        }
        return Tasks.forResult(null);
    }

    /**
     * Adds the steps; the result tells whether the achievement is unlocked.
     */
    public Task<Boolean> incrementImmediate(String achievementId, int numSteps) {
        if (numSteps <= 0) {
            return Tasks.forException(new IllegalArgumentException("numSteps must be positive"));
        }
        synchronized (UNLOCKED) {
            String key = playerId + "/" + achievementId;
            Integer steps = STEPS.get(key);
            STEPS.put(key, (steps == null ? 0 : steps) + numSteps);
            return Tasks.forResult(unlocked().contains(achievementId));
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    private Set<String> unlocked() {
        Set<String> set = UNLOCKED.get(playerId);
        if (set == null) {
            set = new HashSet<>();
            UNLOCKED.put(playerId, set);
        }
        return set;
    }
}
