// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.PlayGamesScreen;
import com.google.android.gms.games.PlayGamesStore;

/** Achievements (Games.Achievements): unlocks and step counts are remembered per player. */
public final class Achievements {

    public Achievements() {
    }

    /**
     * Returns nothing here, unlike Play Games, which returns a PendingResult.
     */
    public void unlockImmediate(GoogleApiClient client, String achievementId) {
        PlayGamesStore.unlock(client, achievementId);
    }

    public void setStepsImmediate(GoogleApiClient client, String achievementId, int numSteps) {
        PlayGamesStore.setSteps(client, achievementId, numSteps);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return PlayGamesStore.screenIntent(client, PlayGamesScreen.ACTION_ACHIEVEMENTS);
    }
}
