// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.PlayGamesStore;

/** Invitations (Games.Invitations). A listener stays registered while its client is connected. */
public final class Invitations {

    public Invitations() {
    }

    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        PlayGamesStore.addInvitationListener(client, listener);
    }
}
