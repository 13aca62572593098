// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.PlayGamesScreen;
import com.google.android.gms.games.PlayGamesStore;

/** Turn-based matches (Games.TurnBasedMultiplayer), kept in memory and shared by every client. */
public final class TurnBasedMultiplayer {

    public TurnBasedMultiplayer() {
    }

    /** An active match of the creator and the invited players, the creator to play, no data. */
    public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
        return new PendingResult<InitiateMatchResult>(PlayGamesStore.createMatch(client, config));
    }

    /** Stores the data and gives the turn to the participant named (null: wait for an auto-match). */
    public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] matchData,
            String pendingParticipantId) {
        return new PendingResult<UpdateMatchResult>(
                PlayGamesStore.takeTurn(client, matchId, matchData, pendingParticipantId));
    }

    public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId) {
        return new PendingResult<UpdateMatchResult>(PlayGamesStore.finishMatch(client, matchId));
    }

    public PendingResult<CancelMatchResult> cancelMatch(GoogleApiClient client, String matchId) {
        return new PendingResult<CancelMatchResult>(PlayGamesStore.cancelMatch(client, matchId));
    }

    public PendingResult<LoadMatchResult> loadMatch(GoogleApiClient client, String matchId) {
        return new PendingResult<LoadMatchResult>(PlayGamesStore.loadMatch(client, matchId));
    }

    /** The inbox screen; its result carries the chosen match in Multiplayer.EXTRA_TURN_BASED_MATCH. */
    public Intent getInboxIntent(GoogleApiClient client) {
        return PlayGamesStore.screenIntent(client, PlayGamesScreen.ACTION_INBOX);
    }

    /** The opponent selector; its result carries the chosen player ids in Multiplayer.EXTRA_PLAYERS. */
    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers,
            boolean allowAutomatch) {
        // minPlayers, maxPlayers and allowAutomatch are ignored here; in Play Games they bound the
        // choice and offer auto-matching.
        return PlayGamesStore.screenIntent(client, PlayGamesScreen.ACTION_SELECT_OPPONENTS);
    }

    /** The listener stays registered while its client is connected. */
    public void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener) {
        PlayGamesStore.addMatchListener(client, listener);
    }

    /** A match call's answer: its status and the match as the caller sees it (null for an unknown id). */
    public static class MatchResult {
        private final Status status;
        private final TurnBasedMatch match;

        MatchResult(Status status, TurnBasedMatch match) {
            this.status = status;
            this.match = match;
        }

        public Status getStatus() {
            return status;
        }

        public TurnBasedMatch getMatch() {
            return match;
        }
    }

    public static final class InitiateMatchResult extends MatchResult {
        public InitiateMatchResult(Status status, TurnBasedMatch match) {
            super(status, match);
        }
    }

    public static final class UpdateMatchResult extends MatchResult {
        public UpdateMatchResult(Status status, TurnBasedMatch match) {
            super(status, match);
        }
    }

    public static final class LoadMatchResult extends MatchResult {
        public LoadMatchResult(Status status, TurnBasedMatch match) {
            super(status, match);
        }
    }

    public static final class CancelMatchResult {
        private final Status status;

        public CancelMatchResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }
}
