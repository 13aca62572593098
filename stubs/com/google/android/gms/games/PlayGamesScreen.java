// Stands in for Google Play Games services: a local in-memory stand-in (stubs/).
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every screen of the service, told apart by the Intent's action; EXTRA_PLAYER names the player.
 * Each choice is a Button whose tag is the player id or match id it stands for. Leaving without a
 * choice gives RESULT_CANCELED.
 */
public class PlayGamesScreen extends Activity {
    public static final String ACTION_SIGN_IN = "stubs.games.SIGN_IN";
    public static final String ACTION_SELECT_OPPONENTS = "stubs.games.SELECT_OPPONENTS";
    public static final String ACTION_INBOX = "stubs.games.INBOX";
    public static final String ACTION_LEADERBOARD = "stubs.games.LEADERBOARD";
    public static final String ACTION_ALL_LEADERBOARDS = "stubs.games.ALL_LEADERBOARDS";
    public static final String ACTION_ACHIEVEMENTS = "stubs.games.ACHIEVEMENTS";

    public static final String EXTRA_PLAYER = "stubs.games.PLAYER";
    public static final String EXTRA_LEADERBOARD_ID = "stubs.games.LEADERBOARD_ID";

    private LinearLayout list;
    private String player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        setContentView(scroll);

        player = getIntent().getStringExtra(EXTRA_PLAYER);
        String action = getIntent().getAction();
        if (ACTION_SIGN_IN.equals(action)) {
            showSignIn();
        } else if (ACTION_SELECT_OPPONENTS.equals(action)) {
            showSelectOpponents();
        } else if (ACTION_INBOX.equals(action)) {
            showInbox();
        } else if (ACTION_LEADERBOARD.equals(action)) {
            showLeaderboards(getIntent().getStringExtra(EXTRA_LEADERBOARD_ID));
        } else if (ACTION_ALL_LEADERBOARDS.equals(action)) {
            showLeaderboards(null);
        } else if (ACTION_ACHIEVEMENTS.equals(action)) {
            showAchievements();
        } else {
            addText("Pantalla desconocida");
        }
    }

    private void showSignIn() {
        addText("Iniciar sesión");
        // Only the player named in the Intent is offered, unlike the real sign-in screen, which
        // lets the user pick an account.
        addChoice("Iniciar sesión como " + player, player, new View.OnClickListener() {
            public void onClick(View v) {
                PlayGamesStore.signIn(player);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void showSelectOpponents() {
        addText("Elige un rival");
        List<String> others = PlayGamesStore.otherKnownPlayers(player);
        if (others.isEmpty()) {
            addText("No hay otros jugadores");
        }
        for (final String other : others) {
            addChoice(other, other, new View.OnClickListener() {
                public void onClick(View v) {
                    // Exactly one opponent is returned and both auto-match counts are 0; the real
                    // opponent screen can return several players and ask for auto-match opponents.
                    ArrayList<String> ids = new ArrayList<String>();
                    ids.add(other);
                    Intent data = new Intent();
                    data.putStringArrayListExtra(Multiplayer.EXTRA_PLAYERS, ids);
                    data.putExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
                    data.putExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }

    private void showInbox() {
        addText("Partidas");
        Map<String, String> matches = PlayGamesStore.inbox(player);
        if (matches.isEmpty()) {
            addText("No hay partidas");
        }
        for (final Map.Entry<String, String> e : matches.entrySet()) {
            addChoice(e.getValue(), e.getKey(), new View.OnClickListener() {
                public void onClick(View v) {
                    TurnBasedMatch match = PlayGamesStore.matchFor(e.getKey(), player);
                    if (match == null) {
                        return;
                    }
                    Intent data = new Intent();
                    data.putExtra(Multiplayer.EXTRA_TURN_BASED_MATCH, match);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }

    /** One board, or every board when boardId is null. */
    private void showLeaderboards(String boardId) {
        addText(boardId == null ? "Marcadores" : "Marcador " + boardId);
        // Each player's best raw score is listed by board and player id, without the ranks or time
        // spans the real leaderboard screen shows.
        Map<String, Map<String, Long>> boards = PlayGamesStore.leaderboards();
        boolean any = false;
        for (Map.Entry<String, Map<String, Long>> board : boards.entrySet()) {
            if (boardId != null && !boardId.equals(board.getKey())) {
                continue;
            }
            if (boardId == null) {
                addText(board.getKey());
            }
            for (Map.Entry<String, Long> score : board.getValue().entrySet()) {
                addText(score.getKey() + ": " + score.getValue());
                any = true;
            }
        }
        if (!any) {
            addText("Sin puntuaciones");
        }
    }

    private void showAchievements() {
        addText("Logros");
        // Only achievements with an unlock or steps appear; the real screen also lists locked
        // ones.
        List<String> lines = PlayGamesStore.achievements(player);
        if (lines.isEmpty()) {
            addText("Sin logros");
        }
        for (String line : lines) {
            addText(line);
        }
    }

    private void addText(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        list.addView(tv);
    }

    private void addChoice(String label, String tag, View.OnClickListener listener) {
        Button b = new Button(this);
        b.setText(label);
        b.setTag(tag);
        b.setOnClickListener(listener);
        list.addView(b);
    }
}
