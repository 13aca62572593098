/*
 * Exercises Activity1 under Robolectric's paused main looper: each test builds the activity with
 * fast settings, then either taps cards and advances the clock so posted CPU moves and trick
 * closings run, or writes game fields directly and calls finbaza, cambio, ganmano and ganpar.
 * State reaches the tests only through the activity's package-visible fields. juega loops taps and
 * waits until a condition holds, and baza puts two chosen cards on the table before closing the
 * trick.
 */
package com.game.brisca;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.games.PlayGamesStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Activity1Test {
    Activity1 a;

    @Before
    public void inicio() {
        PlayGamesStore.reset();
        // vel 100 keeps every posted step short, and with animacion off finbaza calls finanimacion
        // at once, so a closed trick is settled after one wait of vel.
        RuntimeEnvironment.getApplication().getSharedPreferences("Brisca", 0).edit()
                .putInt("vel", 100).putBoolean("animacion", false).commit();
        // setup() runs onCreate and onResume, and with cargar set onResume deals through
        // nuevo(false), which may post the CPU's lead for vel ms.
        a = Robolectric.buildActivity(Activity1.class).setup().get();
        // Runs only what is already due; a CPU lead posted for vel ms stays pending, which the
        // first test relies on.
        espera(0);
    }

    void espera(int ms) {
        // Advancing the clock is what fires the postDelayed steps: the CPU's card, finbaza and the
        // next turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the player's first card whenever it is their turn, until the condition holds. */
    void juega(java.util.function.BooleanSupplier hasta) {
        // The cap of 500 rounds ends a condition that never comes true; each round taps at most
        // once and lets vel ms pass.
        for (int i = 0; i < 500 && !hasta.getAsBoolean(); i++) {
            // Repeats part of JugClick's guard, so taps come only on the player's turn; in a demo
            // no tap is made and the CPU plays both sides.
            if (!a.turnoord() && a.ncmes < 2 && !a.pfinbaza && !a.demostracion) a.Icartasj[0].performClick();
            espera(a.vel);
        }
    }

    static tcarta c(int valor, int palo) {
        return new tcarta(valor, palo);
    }

    @Test
    public void seRepartePulsaLaCpuContestaYLaBazaVaAlGanador() {
        assertEquals(3, a.ncj);
        assertEquals(3, a.nco);
        assertEquals(34, a.ncartas);
        assertEquals(View.VISIBLE, a.Imontoninf.getVisibility());
        // When the CPU leads, its card reaches the table after vel ms, so ncmes is then 1.
        if (a.ordpri) espera(a.vel);
        assertEquals(a.ordpri ? 1 : 0, a.ncmes);
        int antes = a.ncmes;
        a.Icartasj[1].performClick();
        assertEquals(antes + 1, a.ncmes);
        assertEquals(2, a.ncj);
        // If the player led, the CPU answers vel ms later.
        if (a.ncmes == 1) espera(a.vel);
        assertEquals(2, a.ncmes);
        tcarta primera = a.cartasm[0], segunda = a.cartasm[1];
        boolean ordprimero = a.ordpri;
        // The trick closes vel ms after the table holds two cards, and finanimacion copies fsum
        // into sum.
        espera(a.vel);
        // gana tells whether the second card won; comparing with who led gives the side, e.g. CPU
        // led and the player's card won gives false.
        boolean ganaord = ordprimero != Activity1.gana(primera, segunda, a.carta[39].palo);
        int pts = Activity1.puntoscarta(primera) + Activity1.puntoscarta(segunda);
        assertEquals(ganaord, a.ganord);
        assertEquals(ganaord ? 2 : 0, a.no);
        assertEquals(ganaord ? 0 : 2, a.nj);
        assertEquals(ganaord ? pts : 0, a.sumord);
        assertEquals(ganaord ? 0 : pts, a.sumjug);
        assertEquals(3, a.ncj);
        // Each side drew one card from the 34 left after the deal.
        assertEquals(32, a.ncartas);
        assertEquals(ganaord, a.ordpri);
    }

    @Test
    public void unaManoJugadaCuentaEnLaPartidaYEnLosRecords() {
        // ganmano's toast ends with the hand's points as "(jug-ord)", which is parsed below.
        juega(() -> a.nman > 0);
        String r = ShadowToast.getTextOfLatestToast();
        String[] p = r.substring(r.indexOf('(') + 1, r.indexOf(')')).split("-");
        int jug = Integer.parseInt(p[0]), ord = Integer.parseInt(p[1]);
        assertEquals(120, jug + ord);
        // Exactly 60 counts for both sides here, while mangan and manper need more than 60.
        assertEquals(jug >= 60 ? 1 : 0, a.puntuacionjug[0]);
        assertEquals(ord >= 60 ? 1 : 0, a.puntuacionord[0]);
        assertEquals(1, a.pnman);
        assertEquals(jug > 60 ? 1 : 0, a.mangan);
        assertEquals(ord > 60 ? 1 : 0, a.manper);
        assertEquals(jug, a.mejmanjug);
        assertEquals(ord, a.permanord);
        assertEquals(1, a.getSharedPreferences("Brisca", 0).getInt("Records_Nmanos", 0));
        // the next hand is dealt
        assertEquals(34, a.ncartas);
        assertEquals(3, a.ncj);
        // the board keeps the hand's points, and the next hand counts from 0
        assertEquals(jug, a.sumjug);
        assertEquals(ord, a.sumord);
        juega(() -> a.nj + a.no > 0);
        tcarta[] pila = a.nj > 0 ? a.jugcar : a.ordcar;
        // So after that first trick the two sums hold only its points.
        assertEquals(Activity1.puntoscarta(pila[0]) + Activity1.puntoscarta(pila[1]), a.sumjug + a.sumord);
    }

    @Test
    public void elMenuAbreCadaPantalla() {
        ShadowActivity s = shadowOf(a);
        int[] items = {R.id.mopciones, R.id.mrecords, R.id.mayuda, R.id.monline};
        Class<?>[] pantallas = {opciones1.class, records1.class, Ayuda.class, OnlineActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(s.clickMenuItem(items[i]));
            Intent abierta = s.getNextStartedActivity();
            assertEquals(pantallas[i].getName(), abierta.getComponent().getClassName());
        }
        int partidas = a.npartidas;
        assertTrue(s.clickMenuItem(R.id.mnuevo));
        assertEquals(partidas + 1, a.npartidas);
    }

    @Test
    public void laDemoDeAyudaJuegaSolaYNoCuenta() {
        // mayuda starts Ayuda for a result, and the reply 999 with "demo" is what onActivityResult
        // turns into nuevo(true).
        shadowOf(a).clickMenuItem(R.id.mayuda);
        Intent ayuda = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(ayuda, 999, new Intent().putExtra("demo", true));
        assertTrue(a.demostracion);
        assertEquals(0, a.puntuacionjug[a.npartidas - 1] + a.puntuacionord[a.npartidas - 1]);
        assertFalse(a.JugClick(0));
        // juega never taps in a demo, so only the CPU's posted moves can finish a hand.
        juega(() -> a.puntuacionjug[a.npartidas - 1] + a.puntuacionord[a.npartidas - 1] > 0);
        assertTrue(a.puntuacionjug[a.npartidas - 1] + a.puntuacionord[a.npartidas - 1] > 0);
        assertEquals(0, a.nman);
        assertEquals(0, a.pnman);
        // ganmano skips every record while demostracion is set, so mejmanjug keeps its starting
        // value.
        assertEquals(-1, a.mejmanjug);
    }

    /** Sets the table to the two cards, the first led by ord or jug, and closes the trick. */
    void baza(boolean ordprimero, tcarta primera, tcarta segunda) {
        a.ordpri = ordprimero;
        a.cartasm[0] = primera;
        a.cartasm[1] = segunda;
        a.ncmes = 2;
        // With two cards per hand, the draw in finbaza brings both back to three.
        a.ncj = a.nco = 2;
        a.finbaza();
    }

    @Test
    public void ganaLaBazaLaCartaMayorDelPaloOElTriunfo() {
        int total = 0;
        for (tcarta t : a.carta) total += Activity1.puntoscarta(t);
        assertEquals(120, total);
        // Only the palo of the face-up card matters to gana: trumps are espadas (2).
        a.carta[39] = c(5, 2); // trumps: espadas
        a.sumjug = a.sumord = 0;
        // Same suit: the 3 (rank 8) beats the rey (rank 7), the player led and keeps the trick, 10
        // + 4 = 14 points.
        baza(false, c(3, 0), c(12, 0)); // same suit: the 3 beats the rey
        assertFalse(a.ganord);
        assertEquals(14, a.sumjug);
        // The CPU's trump 2 beats the led 1 of copas: 11 points to the CPU.
        baza(false, c(1, 1), c(2, 2)); // a trump beats a non-trump lead
        assertTrue(a.ganord);
        assertEquals(11, a.sumord);
        // Neither the same suit nor trumps: gana is false, the CPU led and wins 11 more, 22.
        baza(true, c(4, 3), c(1, 0)); // off-suit, no trump: the lead wins
        assertTrue(a.ganord);
        assertEquals(22, a.sumord);
        baza(true, c(2, 2), c(4, 2)); // within trumps by rank
        assertFalse(a.ganord);
        // the winner draws first: the player, who won, took the next card of the deck
        assertEquals(3, a.ncj);
        // The draw took carta[40 - ncartas - 2] and the next card after it; the winner gets the
        // first, placed at cartasj[2] since ncj was 2.
        assertEquals(a.carta[40 - a.ncartas - 2], a.cartasj[2]);
    }

    @Test
    public void elCambioDelSieteYDelDosDeTriunfo() {
        // A face-up 3 can be taken by the 7 of its suit.
        a.carta[39].valor = 3;
        int triunfo = a.carta[39].palo;
        a.cartasj[0] = c(7, triunfo);
        a.ncj = 1;
        a.nj = a.no = 0;
        assertFalse(a.cambio(false)); // no trick won yet
        a.nj = 2;
        a.ncartas = 0;
        assertFalse(a.cambio(false)); // the deck is empty
        a.ncartas = 10;
        a.cartasj[0] = c(7, (triunfo + 1) % 4);
        assertFalse(a.cambio(false)); // not a trump
        a.cartasj[0] = c(7, triunfo);
        assertTrue(a.cambio(false));
        assertEquals(7, a.carta[39].valor);
        assertEquals(3, a.cartasj[0].valor);
        assertTrue(a.selinf);
        a.cartasj[1] = c(2, triunfo);
        a.ncj = 2;
        // The face-up card is now the 7, inside 4 to 7, so the 2 takes it.
        assertTrue(a.cambio(false)); // the 2 for the 7 now face up
        assertEquals(2, a.carta[39].valor);
        a.carta[39].valor = 10;
        a.cartasj[1].valor = 2;
        a.cartasj[0].valor = 5;
        assertFalse(a.cambio(false)); // the 2 only takes a 4 to 7
    }

    @Test
    public void laPartidaAcabaAlLlegarAPunganaSinEmpate() {
        int n = a.npartidas - 1;
        a.puntuacionjug[n] = 1;
        a.puntuacionord[n] = 1;
        // 60-60: neither side passes 60, so the text is Empate, yet both reach 60 and score.
        a.sumjug = a.sumord = 60;
        String r = a.ganmano(); // a drawn hand counts for both: 2-2 plays on
        assertTrue(r.startsWith(a.Empate));
        assertEquals(2, a.puntuacionjug[n]);
        assertEquals(2, a.puntuacionord[n]);
        assertFalse(a.partidaganada());
        assertEquals(34, a.ncartas);
        a.sumjug = 40;
        a.sumord = 80;
        // ncartas set to 0 shows whether a new deal happens, which would make it 34.
        a.ncartas = 0;
        a.ganmano(); // 2-3: the game is decided, no new hand
        assertTrue(a.partidaganada());
        assertEquals(0, a.ncartas);
        // 2-3 is a loss, counted in npar, parper and pparper.
        a.ganpar(true);
        assertEquals(1, a.npar);
        assertEquals(1, a.parper);
        assertEquals(1, a.pparper);
    }

    @Test
    public void mejoresYPeoresManosYPartidas() {
        // By own points then fewer against, 80-30 is the best hand; with sides swapped, 30-90 is
        // the worst.
        int[][] manos = {{70, 50}, {80, 40}, {80, 30}, {30, 90}, {30, 80}};
        for (int[] m : manos) {
            a.sumjug = m[0];
            a.sumord = m[1];
            a.ganmano();
        }
        assertEquals(80, a.mejmanjug);
        assertEquals(30, a.mejmanord);
        assertEquals(30, a.permanjug);
        assertEquals(90, a.permanord);
        assertEquals(80, a.pmejmanjug);
        assertEquals(90, a.ppermanord);
        // 2-0 has the largest margin; four of the five games are won by the side with more, the
        // others lost.
        int[][] partidas = {{2, 1}, {2, 0}, {1, 2}, {0, 2}, {1, 3}};
        int n = a.npartidas - 1;
        for (int[] p : partidas) {
            a.puntuacionjug[n] = p[0];
            a.puntuacionord[n] = p[1];
            a.ganpar(true);
        }
        assertEquals(2, a.mejparjug);
        assertEquals(0, a.mejparord);
        assertEquals(1, a.perparjug); // 1-3 and 0-2 lose by two: more against is worse
        assertEquals(3, a.perparord);
        assertEquals(2, a.pargan);
        assertEquals(3, a.parper);
    }
}
