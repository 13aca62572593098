// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.games.multiplayer;

/** Told, on the main thread, when the player is invited to a match. */
public interface OnInvitationReceivedListener {
    void onInvitationReceived(Invitation invitation);

    void onInvitationRemoved(String invitationId);
}
