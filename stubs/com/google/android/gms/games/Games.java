// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

/** Entry point: the service's parts and sign-out. */
public final class Games {
    public static final Api API = new Api("games");
    public static final Scope SCOPE_GAMES = new Scope("games");

    public static final Players Players = new Players();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();
    public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedMultiplayer();
    public static final Invitations Invitations = new Invitations();

    private Games() {
    }

    /** Signs the client's player out: the next connect() of that player fails until signed in again. */
    public static void signOut(GoogleApiClient client) {
        // Returns nothing; the library's signOut returns a PendingResult<Status>.
        PlayGamesStore.signOut(client);
    }
}
