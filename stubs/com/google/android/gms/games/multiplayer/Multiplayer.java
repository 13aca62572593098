// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.games.multiplayer;

/** Extras of the results of the inbox and select-opponents screens. */
public interface Multiplayer {
    /** Inbox result: the chosen match (a TurnBasedMatch). */
    String EXTRA_TURN_BASED_MATCH = "stubs.multiplayer.TURN_BASED_MATCH";
    /** Select-opponents result: the chosen player ids (an ArrayList of String). */
    String EXTRA_PLAYERS = "stubs.multiplayer.PLAYERS";
    String EXTRA_MIN_AUTOMATCH_PLAYERS = "stubs.multiplayer.MIN_AUTOMATCH_PLAYERS";
    String EXTRA_MAX_AUTOMATCH_PLAYERS = "stubs.multiplayer.MAX_AUTOMATCH_PLAYERS";
}
