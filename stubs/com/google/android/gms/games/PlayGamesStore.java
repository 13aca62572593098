// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The service's state, in memory and shared by every client of the process: who is signed in,
 * connected clients and their listeners, leaderboards, achievements and turn-based matches.
 * Every method is synchronized (OnlineActivity loads matches from a Timer thread); results and
 * listener calls are posted to the main looper. Tests call reset() between test methods.
 */
public final class PlayGamesStore {

    private static final class Client {
        final Context context;
        final String player;
        final ArrayList<OnTurnBasedMatchUpdateReceivedListener> matchListeners =
                new ArrayList<OnTurnBasedMatchUpdateReceivedListener>();
        final ArrayList<OnInvitationReceivedListener> invitationListeners =
                new ArrayList<OnInvitationReceivedListener>();

        Client(Context context, String player) {
            this.context = context;
            this.player = player;
        }
    }

    private static final class Match {
        final String id;
        final ArrayList<String> players;
        final int autoMatchSlots;
        int status = TurnBasedMatch.MATCH_STATUS_ACTIVE;
        /** The player to play; null while waiting for an auto-match. */
        String pending;
        byte[] data;
        final Set<String> finished = new HashSet<String>();

        Match(String id, ArrayList<String> players, int autoMatchSlots) {
            this.id = id;
            this.players = players;
            this.autoMatchSlots = autoMatchSlots;
            this.pending = players.get(0);
        }

        boolean isOpen() {
            return status == TurnBasedMatch.MATCH_STATUS_ACTIVE || status == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING;
        }
    }

    /** Connected clients only. */
    private static final Map<GoogleApiClient, Client> clients = new LinkedHashMap<GoogleApiClient, Client>();
    private static final Set<String> knownPlayers = new LinkedHashSet<String>();
    private static final Set<String> signedOut = new HashSet<String>();
    /** Board id -> player id -> best raw score. */
    private static final Map<String, Map<String, Long>> scores = new TreeMap<String, Map<String, Long>>();
    /** The boards set up as "smaller is better": the worst hands, held as the player's own points. */
    private static final Set<String> smallerIsBetter = new HashSet<String>(Arrays.asList("peor_mano", "peor_mano_cpu"));
    /** Player id -> unlocked achievement ids. */
    private static final Map<String, Set<String>> unlocked = new HashMap<String, Set<String>>();
    /** Player id -> achievement id -> steps. */
    private static final Map<String, Map<String, Integer>> steps = new HashMap<String, Map<String, Integer>>();
    private static final Map<String, Match> matches = new LinkedHashMap<String, Match>();
    private static int nextMatchNumber = 1;

    private PlayGamesStore() {
    }

    /** Forgets everything: every client is disconnected, every player signed in again, no data. */
    public static synchronized void reset() {
        clients.clear();
        knownPlayers.clear();
        signedOut.clear();
        scores.clear();
        unlocked.clear();
        steps.clear();
        matches.clear();
        nextMatchNumber = 1;
    }

    // ---------------------------------------------------------------- sign-in and clients

    /** Connects the client as the player unless that player is signed out; returns whether it connected. */
    public static synchronized boolean connect(GoogleApiClient client, Context context, String player) {
        // Any player who has not signed out connects, even on the very first connect(); the real
        // service first needs the user to sign in and consent.
        if (signedOut.contains(player)) {
            return false;
        }
        clients.put(client, new Client(context, player));
        knownPlayers.add(player);
        return true;
    }

    /** Disconnects the client; its listeners are dropped. */
    public static synchronized void disconnect(GoogleApiClient client) {
        clients.remove(client);
    }

    public static synchronized boolean isConnected(GoogleApiClient client) {
        return clients.containsKey(client);
    }

    /** The client's player; throws IllegalStateException when the client is not connected. */
    public static synchronized String currentPlayer(GoogleApiClient client) {
        return client(client).player;
    }

    static synchronized void signOut(GoogleApiClient client) {
        signedOut.add(client(client).player);
    }

    static synchronized void signIn(String player) {
        signedOut.remove(player);
    }

    /** The sign-in screen for a signed-out player. */
    public static Intent signInIntent(Context context, String player) {
        return new Intent(context, PlayGamesScreen.class).setAction(PlayGamesScreen.ACTION_SIGN_IN)
                .putExtra(PlayGamesScreen.EXTRA_PLAYER, player);
    }

    /** A screen of PlayGamesScreen for the client's player. */
    public static synchronized Intent screenIntent(GoogleApiClient client, String action) {
        Client c = client(client);
        return new Intent(c.context, PlayGamesScreen.class).setAction(action)
                .putExtra(PlayGamesScreen.EXTRA_PLAYER, c.player);
    }

    public static synchronized void addMatchListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener l) {
        Client c = client(client);
        if (!c.matchListeners.contains(l)) {
            c.matchListeners.add(l);
        }
    }

    public static synchronized void addInvitationListener(GoogleApiClient client, OnInvitationReceivedListener l) {
        Client c = client(client);
        if (!c.invitationListeners.contains(l)) {
            c.invitationListeners.add(l);
        }
    }

    private static Client client(GoogleApiClient client) {
        Client c = clients.get(client);
        if (c == null) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return c;
    }

    // ---------------------------------------------------------------- leaderboards and achievements

    public static synchronized void submitScore(GoogleApiClient client, String boardId, long score) {
        String player = client(client).player;
        Map<String, Long> board = scores.get(boardId);
        if (board == null) {
            board = new TreeMap<String, Long>();
            scores.put(boardId, board);
        }
        Long old = board.get(player);
        // Whether a lower score wins is fixed by board id in smallerIsBetter, while the real
        // service takes each leaderboard's sort order from its configuration. Example on peor_mano
        // with a best of 12: 9 replaces it, 15 is ignored.
        if (old == null || (smallerIsBetter.contains(boardId) ? score < old : score > old)) {
            board.put(player, score);
        }
    }

    public static synchronized Leaderboards.LoadScoresResult loadPlayerCenteredScores(GoogleApiClient client,
            String boardId) {
        String player = client(client).player;
        ArrayList<Leaderboards.Score> list = new ArrayList<Leaderboards.Score>();
        Map<String, Long> board = scores.get(boardId);
        // Gives at most the caller's own score, with no rank; the real call also takes a time
        // span, a collection and a maximum count, and returns the scores around the player.
        if (board != null && board.containsKey(player)) {
            list.add(new Leaderboards.Score(new Player(player), board.get(player)));
        }
        return new Leaderboards.LoadScoresResult(new Status(GamesStatusCodes.STATUS_OK),
                new Leaderboards.ScoreBuffer(list));
    }

    public static synchronized void unlock(GoogleApiClient client, String achievementId) {
        String player = client(client).player;
        Set<String> ids = unlocked.get(player);
        if (ids == null) {
            ids = new HashSet<String>();
            unlocked.put(player, ids);
        }
        ids.add(achievementId);
    }

    /** Steps only grow: the higher count is kept. */
    public static synchronized void setSteps(GoogleApiClient client, String achievementId, int numSteps) {
        String player = client(client).player;
        Map<String, Integer> counts = steps.get(player);
        if (counts == null) {
            counts = new HashMap<String, Integer>();
            steps.put(player, counts);
        }
        Integer old = counts.get(achievementId);
        // Steps never unlock the achievement here, since no total is known; the real service
        // unlocks an incremental achievement once its steps reach the total.
        if (old == null || numSteps > old) {
            counts.put(achievementId, numSteps);
        }
    }

    // ---------------------------------------------------------------- turn-based matches

    public static synchronized TurnBasedMultiplayer.InitiateMatchResult createMatch(GoogleApiClient client,
            TurnBasedMatchConfig config) {
        String creator = client(client).player;
        ArrayList<String> players = new ArrayList<String>();
        players.add(creator);
        for (String p : config.getInvitedPlayerIds()) {
            if (p != null && !players.contains(p)) {
                players.add(p);
            }
        }
        // Auto-match slots are only recorded: no code adds a player to fill them, so such a match
        // keeps just its creator and invitees, while the real service fills them with other
        // players.
        Match m = new Match("m" + nextMatchNumber++, players, Math.max(0, config.getAutoMatchSlots()));
        matches.put(m.id, m);
        // Invitees are already participants who can take turns; in the real service they stay
        // invited until they accept the invitation.
        Invitation invitation = new Invitation(new Player(creator));
        for (int i = 1; i < players.size(); i++) {
            tellInvitation(players.get(i), invitation);
        }
        return new TurnBasedMultiplayer.InitiateMatchResult(ok(), view(m, creator));
    }

    public static synchronized TurnBasedMultiplayer.UpdateMatchResult takeTurn(GoogleApiClient client,
            String matchId, byte[] data, String nextParticipantId) {
        String me = client(client).player;
        Match m = find(matchId, me);
        if (m == null) {
            return new TurnBasedMultiplayer.UpdateMatchResult(inactive(), null);
        }
        if (!m.isOpen()) {
            return new TurnBasedMultiplayer.UpdateMatchResult(inactive(), view(m, me));
        }
        String next = null;
        if (nextParticipantId != null) {
            next = playerOf(m, nextParticipantId);
            if (next == null) {
                return new TurnBasedMultiplayer.UpdateMatchResult(
                        new Status(GamesStatusCodes.STATUS_INTERNAL_ERROR), view(m, me));
            }
        }
        m.data = data == null ? null : data.clone();
        m.pending = next;
        m.status = next == null ? TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING : TurnBasedMatch.MATCH_STATUS_ACTIVE;
        for (String p : m.players) {
            if (!p.equals(me)) {
                tellMatch(p, view(m, p));
            }
        }
        return new TurnBasedMultiplayer.UpdateMatchResult(ok(), view(m, me));
    }

    /** The first call completes the match; each participant then finishes it too. The others are told each time. */
    public static synchronized TurnBasedMultiplayer.UpdateMatchResult finishMatch(GoogleApiClient client,
            String matchId) {
        String me = client(client).player;
        Match m = find(matchId, me);
        if (m == null) {
            return new TurnBasedMultiplayer.UpdateMatchResult(inactive(), null);
        }
        boolean confirming = m.status == TurnBasedMatch.MATCH_STATUS_COMPLETE && !m.finished.contains(me);
        if (!m.isOpen() && !confirming) {
            return new TurnBasedMultiplayer.UpdateMatchResult(inactive(), view(m, me));
        }
        m.status = TurnBasedMatch.MATCH_STATUS_COMPLETE;
        m.finished.add(me);
        for (String p : m.players) {
            if (!p.equals(me)) {
                tellMatch(p, view(m, p));
            }
        }
        return new TurnBasedMultiplayer.UpdateMatchResult(ok(), view(m, me));
    }

    public static synchronized TurnBasedMultiplayer.CancelMatchResult cancelMatch(GoogleApiClient client,
            String matchId) {
        String me = client(client).player;
        Match m = find(matchId, me);
        if (m == null || !m.isOpen()) {
            return new TurnBasedMultiplayer.CancelMatchResult(inactive());
        }
        m.status = TurnBasedMatch.MATCH_STATUS_CANCELED;
        for (String p : m.players) {
            if (!p.equals(me)) {
                tellMatch(p, view(m, p));
            }
        }
        return new TurnBasedMultiplayer.CancelMatchResult(ok());
    }

    /** The match as the caller sees it; STATUS_MATCH_ERROR_INACTIVE_MATCH and no match for an unknown id. */
    public static synchronized TurnBasedMultiplayer.LoadMatchResult loadMatch(GoogleApiClient client,
            String matchId) {
        String me = client(client).player;
        Match m = find(matchId, me);
        if (m == null) {
            return new TurnBasedMultiplayer.LoadMatchResult(inactive(), null);
        }
        return new TurnBasedMultiplayer.LoadMatchResult(ok(), view(m, me));
    }

    /** The match if it exists and the player takes part in it. */
    private static Match find(String matchId, String player) {
        Match m = matchId == null ? null : matches.get(matchId);
        return m != null && m.players.contains(player) ? m : null;
    }

    private static String participantId(String player) {
        return "p_" + player;
    }

    private static String playerOf(Match m, String participantId) {
        for (String p : m.players) {
            if (participantId(p).equals(participantId)) {
                return p;
            }
        }
        return null;
    }

    private static TurnBasedMatch view(Match m, String player) {
        int turnStatus;
        if (m.status == TurnBasedMatch.MATCH_STATUS_CANCELED || m.finished.contains(player)) {
            turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE;
        } else if (m.status == TurnBasedMatch.MATCH_STATUS_COMPLETE || player.equals(m.pending)) {
            turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN;
        } else {
            turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN;
        }
        ArrayList<String> participants = new ArrayList<String>();
        for (String p : m.players) {
            participants.add(participantId(p));
        }
        return new TurnBasedMatch(m.id, m.status, turnStatus, m.data, m.players, participants, m.autoMatchSlots);
    }

    private static Status ok() {
        return new Status(GamesStatusCodes.STATUS_OK);
    }

    private static Status inactive() {
        return new Status(GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH);
    }

    /** Posts the match to the listeners of every connected client of the player. */
    private static void tellMatch(String player, final TurnBasedMatch match) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Map.Entry<GoogleApiClient, Client> e : clients.entrySet()) {
            if (!e.getValue().player.equals(player)) {
                continue;
            }
            final GoogleApiClient gac = e.getKey();
            for (final OnTurnBasedMatchUpdateReceivedListener l : e.getValue().matchListeners) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isConnected(gac)) {
                            l.onTurnBasedMatchReceived(match);
                        }
                    }
                });
            }
        }
    }

    private static void tellInvitation(String player, final Invitation invitation) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Map.Entry<GoogleApiClient, Client> e : clients.entrySet()) {
            if (!e.getValue().player.equals(player)) {
                continue;
            }
            final GoogleApiClient gac = e.getKey();
            for (final OnInvitationReceivedListener l : e.getValue().invitationListeners) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isConnected(gac)) {
                            l.onInvitationReceived(invitation);
                        }
                    }
                });
            }
        }
    }

    // ---------------------------------------------------------------- what PlayGamesScreen shows

    static synchronized List<String> otherKnownPlayers(String player) {
        ArrayList<String> others = new ArrayList<String>(knownPlayers);
        others.remove(player);
        return others;
    }

    /** Match id -> label, for the matches the player takes part in that are open or not yet finished by them. */
    static synchronized Map<String, String> inbox(String player) {
        Map<String, String> labels = new LinkedHashMap<String, String>();
        for (Match m : matches.values()) {
            if (!m.players.contains(player)) {
                continue;
            }
            boolean unfinished = m.status == TurnBasedMatch.MATCH_STATUS_COMPLETE && !m.finished.contains(player);
            if (!m.isOpen() && !unfinished) {
                continue;
            }
            StringBuilder rivals = new StringBuilder();
            for (String p : m.players) {
                if (!p.equals(player)) {
                    rivals.append(rivals.length() == 0 ? "" : ", ").append(p);
                }
            }
            String turn;
            if (unfinished) {
                turn = "terminada";
            } else if (player.equals(m.pending)) {
                turn = "tu turno";
            } else if (m.pending == null) {
                turn = "esperando rival";
            } else {
                turn = "turno de " + m.pending;
            }
            labels.put(m.id, m.id + " · contra " + (rivals.length() == 0 ? "nadie" : rivals) + " · " + turn);
        }
        return labels;
    }

    /** The match as the player sees it, or null. */
    static synchronized TurnBasedMatch matchFor(String matchId, String player) {
        Match m = find(matchId, player);
        return m == null ? null : view(m, player);
    }

    /** Board id -> player id -> score, copied. */
    static synchronized Map<String, Map<String, Long>> leaderboards() {
        Map<String, Map<String, Long>> copy = new TreeMap<String, Map<String, Long>>();
        for (Map.Entry<String, Map<String, Long>> e : scores.entrySet()) {
            copy.put(e.getKey(), new TreeMap<String, Long>(e.getValue()));
        }
        return copy;
    }

    /** One line per achievement of the player: "id: desbloqueado" and/or "id: N pasos". */
    static synchronized List<String> achievements(String player) {
        Set<String> ids = new TreeSet<String>();
        Set<String> done = unlocked.containsKey(player) ? unlocked.get(player) : new HashSet<String>();
        Map<String, Integer> counts = steps.containsKey(player) ? steps.get(player) : new HashMap<String, Integer>();
        ids.addAll(done);
        ids.addAll(counts.keySet());
        ArrayList<String> lines = new ArrayList<String>();
        for (String id : ids) {
            StringBuilder line = new StringBuilder(id).append(":");
            if (done.contains(id)) {
                line.append(" desbloqueado");
            }
            if (counts.containsKey(id)) {
                line.append(" ").append(counts.get(id)).append(" pasos");
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
