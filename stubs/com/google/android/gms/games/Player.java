// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.games;

/** A player; the player id is also the display name. */
public final class Player {
    private final String playerId;

    public Player(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerId() {
        return playerId;
    }

    /**
     * Gives the player id here; Play Games has a separate display name.
     */
    public String getDisplayName() {
        return playerId;
    }
}
