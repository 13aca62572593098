// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.PlayGamesScreen;
import com.google.android.gms.games.PlayGamesStore;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaderboards (Games.Leaderboards): per board and player, the better score submitted is kept: the
 * lower on the boards set up as "smaller is better" (the worst hands), else the higher.
 */
public final class Leaderboards {

    public Leaderboards() {
    }

    /** Answers STATUS_OK with the caller's own entry when there is one, and no entry otherwise. */
    public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId,
            int span, int leaderboardCollection, int maxResults, boolean forceReload) {
        // span, leaderboardCollection, maxResults and forceReload are ignored here; Play Games
        // uses them to choose the time span, public or social scores and how many neighbours to
        // load.
        return new PendingResult<LoadScoresResult>(PlayGamesStore.loadPlayerCenteredScores(client, leaderboardId));
    }

    public void submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        PlayGamesStore.submitScore(client, leaderboardId, score);
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return PlayGamesStore.screenIntent(client, PlayGamesScreen.ACTION_LEADERBOARD)
                .putExtra(PlayGamesScreen.EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return PlayGamesStore.screenIntent(client, PlayGamesScreen.ACTION_ALL_LEADERBOARDS);
    }

    public static final class LoadScoresResult {
        private final Status status;
        private final ScoreBuffer scores;

        public LoadScoresResult(Status status, ScoreBuffer scores) {
            this.status = status;
            this.scores = scores;
        }

        public Status getStatus() {
            return status;
        }

        public ScoreBuffer getScores() {
            return scores;
        }
    }

    public static final class ScoreBuffer {
        private final ArrayList<Score> scores;

        public ScoreBuffer(List<Score> scores) {
            this.scores = new ArrayList<Score>(scores);
        }

        public int getCount() {
            return scores.size();
        }

        public Score get(int i) {
            return scores.get(i);
        }

        /** Nothing to release in memory. */
        public void close() {
        }
    }

    public static final class Score {
        private final Player scoreHolder;
        private final long rawScore;

        public Score(Player scoreHolder, long rawScore) {
            this.scoreHolder = scoreHolder;
            this.rawScore = rawScore;
        }

        public Player getScoreHolder() {
            return scoreHolder;
        }

        public long getRawScore() {
            return rawScore;
        }
    }
}
