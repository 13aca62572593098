// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

/** The signed-in player of a client (Games.Players). */
public final class Players {
    Players() {
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        return PlayGamesStore.currentPlayer(client);
    }

    public Player getCurrentPlayer(GoogleApiClient client) {
        return new Player(PlayGamesStore.currentPlayer(client));
    }
}
