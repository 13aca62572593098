/*
 * Plays online brisca between two OnlineActivity instances that share one PlayGamesStore. abre
 * opens each player's screen through the main menu, elige answers the Play Games picker the
 * activity opened, and espera advances the main looper so a turn sent by one side reaches the
 * other. One player invites and the other picks the match. The tests then check that cards, points
 * and turns agree on both boards, that cancelling, network errors and pauses are handled, and that
 * DataTurn survives its byte encoding and the swap of sides.
 */
package com.game.brisca;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.PlayGamesScreen;
import com.google.android.gms.games.PlayGamesStore;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class OnlineActivityTest {
    @Before
    public void inicio() {
        // PlayGamesStore keeps its state across tests, so it is cleared first. "vel" is stored
        // before any activity is built, so each activity reads 100.
        PlayGamesStore.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("Brisca", 0).edit().putInt("vel", 100).commit();
    }

    static void espera(int ms) {
        // Advances the main looper's clock by ms and runs every task due in that span; with 0,
        // only what is already due runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The player starts the app and opens online play from its menu. */
    static OnlineActivity abre(String jugador) {
        // Set before the activities are built, so it is in force while this player's screens
        // start; the next abre call overwrites it.
        System.setProperty("gms.player", jugador);
        Activity1 app = Robolectric.buildActivity(Activity1.class).setup().get();
        espera(0);
        shadowOf(app).clickMenuItem(R.id.monline);
        // Robolectric records the intent the menu click started but does not launch it, so the
        // OnlineActivity is built from that intent here.
        OnlineActivity o = Robolectric.buildActivity(OnlineActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        espera(0);
        return o;
    }

    /** Chooses the entry of the Play Games screen the activity opened, and hands back its result. */
    static void elige(Activity a, String eleccion) {
        ShadowActivity.IntentForResult pedido = shadowOf(a).getNextStartedActivityForResult();
        PlayGamesScreen pantalla = Robolectric.buildActivity(PlayGamesScreen.class, pedido.intent).setup().get();
        pantalla.getWindow().getDecorView().findViewWithTag(eleccion).performClick();
        // receiveResult delivers the screen's result code and intent to the activity's
        // onActivityResult, as if the picker had closed.
        shadowOf(a).receiveResult(pedido.intent, shadowOf(pantalla).getResultCode(), shadowOf(pantalla).getResultIntent());
        espera(1000);
    }

    @Test
    public void dosJugadoresJueganUnaBazaYCancelan() {
        // player2 is opened first so it exists when player1 invites it; b later finds the match
        // under the tag "m1".
        OnlineActivity b = abre("player2");
        OnlineActivity a = abre("player1");
        ((Button) a.findViewById(R.id.startMatchButton)).performClick();
        elige(a, "player2");
        ((Button) b.findViewById(R.id.checkGamesButton)).performClick();
        elige(b, "m1");
        // Exactly one side holds the turn: x is the one to play and y waits.
        assertTrue(a.isDoingTurn != b.isDoingTurn);
        OnlineActivity x = a.isDoingTurn ? a : b, y = a.isDoingTurn ? b : a;
        // Both boards hold the same deck, so the card at index 39 has the same suit on each.
        assertEquals(x.carta[39].palo, y.carta[39].palo);
        assertTrue(x.JugClick(0));
        espera(1000);
        // the turn passed and the other board shows the card played
        assertTrue(y.isDoingTurn);
        assertFalse(x.isDoingTurn);
        assertEquals(1, y.ncmes);
        // y now shows x's card as the first card on its table, with the same value and suit.
        assertEquals(x.cartasm[0].valor, y.cartasm[0].valor);
        assertEquals(x.cartasm[0].palo, y.cartasm[0].palo);
        assertTrue(y.JugClick(0));
        espera(2000);
        // the trick closed on both boards with the same points
        assertEquals(0, x.ncmes);
        assertEquals(0, y.ncmes);
        // One trick closed, so its two cards went to one side and nj plus no is 2. Each board
        // holds the other's counts and sums swapped.
        assertEquals(2, x.nj + x.no);
        assertEquals(x.nj, y.no);
        assertEquals(x.sumjug, y.sumord);
        assertEquals(x.sumord, y.sumjug);
        // ganord is mirrored too, true on exactly one of the two boards.
        assertEquals(x.ganord, !y.ganord);
        // whoever is to play cancels: the match ends for both
        OnlineActivity z = x.isDoingTurn ? x : y, otro = z == x ? y : x;
        // the match's menu deals no new game, online game or demo on its board
        Menu menu = shadowOf(z).getOptionsMenu();
        assertFalse(menu.findItem(R.id.mnuevo).isVisible());
        assertFalse(menu.findItem(R.id.monline).isVisible());
        assertTrue(shadowOf(z).clickMenuItem(R.id.mayuda));
        // The help screen is answered with code 999 and the demo extra, the result its demo button
        // gives; during a match this must not start a demo.
        shadowOf(z).receiveResult(shadowOf(z).getNextStartedActivityForResult().intent, 999, new Intent().putExtra("demo", true));
        assertFalse(z.demostracion);
        assertTrue(shadowOf(z).clickMenuItem(R.id.cancelar));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera(1000);
        // Both sides drop their match once the cancel reaches the other board within the second
        // waited.
        assertNull(z.mMatch);
        assertNull(otro.mMatch);
        assertTrue(ShadowToast.showedToast(z.getString(R.string.ocancelada)));
    }

    @Test
    public void cadaManoOnlineEnviaSusPuntosALosMarcadores() {
        abre("player2");
        OnlineActivity a = abre("player1");
        a.findViewById(R.id.startMatchButton).performClick();
        elige(a, "player2");
        a.sumjug = 70;
        a.sumord = 50;
        // After hands of 70-50 and then 40-80, the best-hand board keeps 70 and the worst-hand
        // board keeps 40 of player1's points.
        a.ganmano();
        a.sumjug = 40;
        a.sumord = 80;
        a.ganmano();
        assertEquals(70, RecordsTest.marcador(a.mGoogleApiClient, R.string.leaderboard_mejor_mano));
        assertEquals(40, RecordsTest.marcador(a.mGoogleApiClient, R.string.leaderboard_peor_mano));
    }

    @Test
    public void laPartidaSigueTrasUnFalloDeRedYUnaPausa() throws Exception {
        OnlineActivity b = abre("player2");
        OnlineActivity a = abre("player1");
        a.findViewById(R.id.startMatchButton).performClick();
        elige(a, "player2");
        b.findViewById(R.id.checkGamesButton).performClick();
        elige(b, "m1");
        OnlineActivity x = a.isDoingTurn ? a : b, y = a.isDoingTurn ? b : a;
        // the waiting player's poll fails with a network error
        y.loading = true;
        // processResult is private, so it is called by reflection with a failed load, as y's poll
        // would return on a network error.
        Method poll = OnlineActivity.class.getDeclaredMethod("processResult", TurnBasedMultiplayer.LoadMatchResult.class);
        poll.setAccessible(true);
        poll.invoke(y, new TurnBasedMultiplayer.LoadMatchResult(new Status(GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED), y.mMatch));
        assertTrue(x.JugClick(0));
        espera(1000);
        // After the failed poll, y still receives the turn x sends.
        assertTrue(y.isDoingTurn);
        // the waiting player leaves the screen; the turn that comes meanwhile is there on return
        assertTrue(y.JugClick(0));
        espera(2000);
        OnlineActivity z = x.isDoingTurn ? x : y, w = z == x ? y : x;
        // w is the player who waits after the second trick. It is paused while z plays, and it
        // must pick up that turn in onResume.
        w.onPause();
        assertTrue(z.JugClick(0));
        espera(1000);
        w.onResume();
        espera(1000);
        assertTrue(w.isDoingTurn);
        // z's card is on w's table, so the turn that arrived during the pause was loaded.
        assertEquals(1, w.ncmes);
    }

    /**
     * Fills a DataTurn with distinct values so a round trip can be checked field by field.
     */
    static OnlineActivity.DataTurn turno() {
        OnlineActivity.DataTurn d = new OnlineActivity.DataTurn();
        d.idjug = "p_player1";
        d.vioanim = "p_player2";
        d.ganord = true;
        d.ncartas = 20;
        d.nco = 2;
        d.ncj = 3;
        d.nj = 4;
        d.no = 6;
        d.ncmes = 1;
        d.pncmes = -1;
        d.car2 = -1;
        d.npartidas = 1;
        d.puntuacionjug[0] = 1;
        d.fsumjug = 31;
        for (int i = 0; i < 40; i++) {
            // Card i gets value i % 10 + 1 and suit i / 10, so carta[39] is value 10 of suit 3.
            d.carta[i].valor = i % 10 + 1;
            d.carta[i].palo = i / 10;
        }
        d.cartasj[2].valor = 12;
        d.ordcar[5].palo = 3;
        return d;
    }

    @Test
    public void persistYUnpersistDevuelvenElMismoEstado() throws Exception {
        OnlineActivity.DataTurn d = OnlineActivity.DataTurn.unpersist(turno().persist());
        assertEquals("p_player1", d.idjug);
        assertTrue(d.ganord);
        // turno never sets ordpri, so false is its default coming back; vonline at 1007 is not set
        // by turno either.
        assertFalse(d.ordpri);
        assertEquals(2, d.nco);
        assertEquals(6, d.no);
        assertEquals(31, d.fsumjug);
        assertEquals(1, d.puntuacionjug[0]);
        assertEquals(12, d.cartasj[2].valor);
        assertEquals(3, d.ordcar[5].palo);
        assertEquals(10, d.carta[39].valor);
        assertEquals(1007, d.vonline);

        // UTF-8 data with integer booleans: the fallback reads it
        JSONObject o = new JSONObject(new String(turno().persist(), Charset.forName("UTF-16")));
        for (String k : new String[]{"finmano", "ordpri", "pausado", "pfinbaza", "pfinanimacion", "pcambio", "selinfjug", "selinford", "demostracion", "ganord"})
            o.put(k, o.getBoolean(k) ? 1 : 0);
        // ordpri becomes 1, so reading true proves the integer path was taken rather than the
        // persisted false.
        o.put("ordpri", 1);
        d = OnlineActivity.DataTurn.unpersist(o.toString().getBytes("UTF-8"));
        assertTrue(d.ordpri);
        assertTrue(d.ganord);
        assertEquals(6, d.no);

        // a count larger than its array is refused
        o = new JSONObject(new String(turno().persist(), Charset.forName("UTF-16")));
        o.put("nco", 4);
        // With nco at 4, the whole turn is rejected: unpersist yields a DataTurn with default
        // fields (nco 0, idjug null), not a partly filled one.
        d = OnlineActivity.DataTurn.unpersist(o.toString().getBytes("UTF-16"));
        assertEquals(0, d.nco);
        assertNull(d.idjug);
    }

    @Test
    public void elTurnoSeEscribeYSeLeeDesdeElOtroLado() {
        abre("player2");
        OnlineActivity a = abre("player1");
        a.findViewById(R.id.startMatchButton).performClick();
        elige(a, "player2");
        assertNotNull(a.mMatch);
        a.ganord = true;
        a.ordpri = false;
        a.fsumjug = 30;
        a.fsumord = 12;
        a.nj = 2;
        a.no = 4;
        for (int i = 0; i < 4; i++) {
            // jugcar[0] and jugcar[1] get carta[6] and carta[7], each set twice, and ordcar[0] to
            // ordcar[3] get carta[8] to carta[11].
            a.jugcar[i % 2] = a.carta[6 + i % 2];
            a.ordcar[i] = a.carta[8 + i];
        }
        a.puntuacionjug[a.npartidas - 1] = 1;
        tcarta mia = a.cartasj[0], suya = a.cartaso[2];
        a.mTurnData = new OnlineActivity.DataTurn();
        // Called with -1 and the other player's id, inicializa writes mTurnData from player2's
        // side, with player and opponent fields trading places as the asserts below show.
        a.inicializa(-1, "p_player2"); // written as the other player sees it
        OnlineActivity.DataTurn d = a.mTurnData;
        assertFalse(d.ganord);
        assertTrue(d.ordpri);
        assertEquals(12, d.fsumjug);
        assertEquals(4, d.nj);
        assertEquals(2, d.no);
        assertEquals(1, d.puntuacionord[a.npartidas - 1]);
        assertEquals(mia.valor, d.cartaso[0].valor);
        assertEquals(suya.palo, d.cartasj[2].palo);

        // The turn goes through the byte encoding, and the local fields are then reset, so
        // setGameplayUI must restore them from the turn.
        a.mTurnData = OnlineActivity.DataTurn.unpersist(d.persist());
        a.ganord = false;
        a.ordpri = true;
        a.nj = 0;
        a.setGameplayUI(true, false); // read back on this side
        assertTrue(a.ganord);
        assertFalse(a.ordpri);
        // fsumjug 30 and fsumord 12 were swapped when written and swapped back when read, so
        // sumjug is 30 again.
        assertEquals(30, a.sumjug);
        assertEquals(12, a.sumord);
        assertEquals(2, a.nj);
        assertEquals(a.carta[11], a.ordcar[3]);
        assertEquals(mia, a.cartasj[0]);
        assertEquals(suya, a.cartaso[2]);
        assertEquals(1, a.puntuacionjug[a.npartidas - 1]);
    }
}
