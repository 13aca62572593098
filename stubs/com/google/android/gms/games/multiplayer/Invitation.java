// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

/** An invitation to a match, from its creator. */
public final class Invitation {
    private final Player inviter;

    public Invitation(Player inviter) {
        this.inviter = inviter;
    }

    public Player getInviter() {
        return inviter;
    }
}
