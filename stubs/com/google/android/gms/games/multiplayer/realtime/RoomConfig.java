// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

/** Auto-match criteria, read by TurnBasedMatchConfig.Builder.setAutoMatchCriteria. */
public final class RoomConfig {
    private RoomConfig() {
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers,
            long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        // exclusiveBitMask is dropped here; Play Games keeps it in the criteria.
        criteria.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        return criteria;
    }
}
