/*
 * Checks that records1 shows stored records, sends pending figures to the PlayGamesStore
 * leaderboards and reads them back. inicio clears the "Brisca" preferences, marcador reads the
 * player's score off a board through the Games API, and espera runs the main looper so callbacks
 * arrive. One test plays a whole game against the CPU in Activity1. Another seeds preferences to
 * check how games are encoded on the boards, and the last calls cargarecords directly to see which
 * pending values fall back to the totals.
 */
package com.game.brisca;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayGamesScreen;
import com.google.android.gms.games.PlayGamesStore;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class RecordsTest {
    SharedPreferences prefs;

    @Before
    public void inicio() {
        PlayGamesStore.reset();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Brisca", 0);
        // A "vel" of 10 and no animation keep the game's waits short for the stepping loop below.
        prefs.edit().clear().putInt("vel", 10).putBoolean("animacion", false).commit();
    }

    static void espera(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String texto(records1 r, int id) {
        return ((TextView) r.findViewById(id)).getText().toString();
    }

    /** The player's score on a board of the stand-in, read as the app reads it. */
    static long marcador(GoogleApiClient g, int board) {
        // -1 stays when the board has no score for the player or when the callback has not run.
        final long[] r = {-1};
        Games.Leaderboards.loadPlayerCenteredScores(g, RuntimeEnvironment.getApplication().getString(board), 2, 1, 1, true)
                .setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                    public void onResult(Leaderboards.LoadScoresResult s) {
                        if (s.getScores().getCount() > 0) r[0] = s.getScores().get(0).getRawScore();
                    }
                });
        // Runs the queued callback, which writes r[0] before it is returned.
        espera(0);
        return r[0];
    }

    @Test
    public void laPartidaContraLaCpuLlegaALosRecordsYALosMarcadores() {
        Activity1 a = Robolectric.buildActivity(Activity1.class).setup().get();
        espera(0);
        // Steps until a game ends, at most 3000 times. When it is not the CPU's turn, not the end
        // of a trick and fewer than 2 cards are on the table, the first card of the hand is
        // played; then the clock advances by a.vel.
        for (int i = 0; i < 3000 && a.npar == 0; i++) {
            if (!a.turnoord() && a.ncmes < 2 && !a.pfinbaza) a.Icartasj[0].performClick();
            espera(a.vel);
        }
        assertEquals(1, a.npar);
        assertEquals(1, a.pnpar);
        int manos = a.nman, ganadas = a.pargan;
        assertTrue(manos >= 2);
        shadowOf(a).clickMenuItem(R.id.mrecords);
        records1 r = Robolectric.buildActivity(records1.class, shadowOf(a).getNextStartedActivity()).setup().get();
        espera(0);
        assertEquals("1", texto(r, R.id.TV_JugadasP));
        // With one game played, ganadas is 0 or 1, so the text is "0 (0%)" or "1 (100%)".
        assertEquals(ganadas + " (" + ganadas * 100 + "%)", texto(r, R.id.TV_GanadasP));
        assertEquals(Integer.toString(manos), texto(r, R.id.TV_JugadasM));
        // sent to the boards, and no longer pending
        assertEquals(1, marcador(r.mGoogleApiClient, R.string.leaderboard_partidas_jugadas_cpu));
        assertEquals(manos, marcador(r.mGoogleApiClient, R.string.leaderboard_manos_jugadas_cpu));
        // Once sent, the pending counters fall to 0 in the activity and in the preferences, and
        // the pending best hand is stored as -1.
        assertEquals(0, r.pnpar);
        assertEquals(0, r.pnman);
        assertEquals(0, prefs.getInt("RecordsP_Nmanos", -1));
        assertEquals(-1, prefs.getInt("RecordsP_Mmanojug", 0));

        // connected, the buttons open the boards; disconnected, they give way to sign-in
        r.findViewById(R.id.logros).performClick();
        assertEquals(PlayGamesScreen.ACTION_ACHIEVEMENTS, shadowOf(r).getNextStartedActivity().getAction());
        r.findViewById(R.id.records).performClick();
        assertEquals(PlayGamesScreen.ACTION_ALL_LEADERBOARDS, shadowOf(r).getNextStartedActivity().getAction());
        r.mGoogleApiClient.disconnect();
        r.findViewById(R.id.logros).performClick();
        // A click while disconnected hides the board buttons and shows sign-in instead of opening
        // a screen.
        assertEquals(View.GONE, r.findViewById(R.id.logros).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.sign_in_button).getVisibility());
    }

    @Test
    public void lasPartidasSeCodificanYSeLeenDelMarcador() {
        // best game lost 1-2 (a losing margin) and worst game won 2-1, pending from the totals;
        // a worst hand of 41-79 pending
        prefs.edit().putInt("Records_Mpartidajug", 1).putInt("Records_Mpartidaord", 2)
                .putInt("Records_ppartidajug", 2).putInt("Records_ppartidaord", 1)
                .putInt("RecordsP_pmanojug", 41).putInt("RecordsP_pmanoord", 79).commit();
        records1 r = Robolectric.buildActivity(records1.class).setup().get();
        espera(0);
        // Both pairs give -99. The best board stores (jug - ord) * 100 + jug, so 1-2 is -100 + 1.
        // The worst board stores (ord - jug) * 100 + ord, so 2-1 is also -100 + 1.
        assertEquals(-99, marcador(r.mGoogleApiClient, R.string.leaderboard_mejor_partida_cpu));
        assertEquals(-99, marcador(r.mGoogleApiClient, R.string.leaderboard_peor_partida_cpu));
        assertEquals(50, prefs.getInt("RecordsP_Mpartidaord", 0));
        // online, a best game of 1-2 as OnlineActivity.ganpar encodes it
        Games.Leaderboards.submitScoreImmediate(r.mGoogleApiClient, r.getString(R.string.leaderboard_mejor_partida), (1 - 2) * 100 + 1);
        Games.Leaderboards.submitScoreImmediate(r.mGoogleApiClient, r.getString(R.string.leaderboard_peor_partida), (3 - 1) * 100 + 3);
        // Clearing the preferences leaves the second activity nothing local, so its pairs must be
        // decoded from the boards; 203 decodes as 1-3 by the worst encoding.
        prefs.edit().clear().putInt("RecordsP_pmanojug", 25).putInt("RecordsP_pmanoord", 95).commit();

        // with nothing stored here, the pairs come back from the boards; the worse hand 25-95 stays
        // on its board
        records1 otro = Robolectric.buildActivity(records1.class).setup().get();
        espera(0);
        assertEquals("1-2", texto(otro, R.id.TV_MejorP));
        assertEquals("2-1", texto(otro, R.id.TV_PeorP));
        assertEquals("1-2", texto(otro, R.id.OTV_MejorP));
        assertEquals("1-3", texto(otro, R.id.OTV_PeorP));
        // 25 is below the 41 the first activity sent, so the board now holds 25.
        assertEquals(25, marcador(otro.mGoogleApiClient, R.string.leaderboard_peor_mano_cpu));
    }

    @Test
    public void losPendientesValenLosTotalesSinValorPropio() {
        prefs.edit().putInt("Records_Npartidas", 3).putInt("Records_Pganadas", 2).putInt("Records_Mmanojug", 90)
                .putInt("RecordsP_Pganadas", 1).commit();
        // Only created, so cargarecords is called here on the seeded preferences.
        records1 r = Robolectric.buildActivity(records1.class).create().get();
        r.cargarecords(prefs);
        assertEquals(3, r.pnpar);
        // ppargan takes RecordsP_Pganadas, which is 1, over the total of 2, because a pending
        // value of its own exists.
        assertEquals(1, r.ppargan);
        assertEquals(90, r.pmejmanjug);
        // No worst hand is stored under either prefix, and ppermanjug comes out as 500.
        assertEquals(500, r.ppermanjug);
    }
}
