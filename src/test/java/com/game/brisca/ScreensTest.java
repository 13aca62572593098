/*
 * Drives the help, colour, options and records activities through their own views and dialogs, and
 * checks what they show and what they write to the "Brisca" preferences. The helpers find a view
 * of a given type anywhere in a tree, set a number picker and accept its dialog, and check which
 * help page dot is lit. idle runs the main looper so posted work and pager changes take effect
 * before each check.
 */
package com.game.brisca;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayGamesStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The help, colours, options and records screens, each started and driven as the app does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ScreensTest {

    @Before
    public void reset() {
        // PlayGamesStore keeps boards across tests and records1 syncs with them, so each test
        // starts from empty boards.
        PlayGamesStore.reset();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Brisca", 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first: v itself is tested first, then each child in order. The first match is
     * returned, or null if the tree has none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void pickAndAccept(int value) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Takes the first NumberPicker in the latest dialog, sets its value and presses the
        // positive button, as a user would.
        find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void assertDotLit(Ayuda a, int lit) {
        for (int i = 0; i < 5; i++) {
            // The five dots are found by the names ind0 to ind4. Each must come from sel when it
            // is the lit page and from nosel otherwise.
            int id = a.getResources().getIdentifier("ind" + i, "id", a.getPackageName());
            assertEquals("dot " + i, i == lit ? R.drawable.sel : R.drawable.nosel,
                    shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void helpPagesSwipeWithOneDotLit() {
        Ayuda a = Robolectric.buildActivity(Ayuda.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        assertDotLit(a, 0);
        pager.setCurrentItem(3);
        idle();
        assertDotLit(a, 3);
    }

    @Test
    @Config(qualifiers = "it")
    public void italianHelpDemoButtonEndsWith999AndDemo() {
        Ayuda a = Robolectric.buildActivity(Ayuda.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        idle();
        // instantiateItem hands back the fragment the adapter already holds for the current page,
        // so its view is the one on screen.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        View demo = page.getView().findViewById(R.id.bdemo);
        assertNotNull("page 2 in Italian has the demo button", demo);
        demo.performClick();
        assertTrue(a.isFinishing());
        // Pressing demo finishes help with result code 999 and a true "demo" extra.
        assertEquals(999, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("demo", false));
    }

    @Test
    public void colourTapChangesPreviewAndIsSavedOnPause() {
        var c = Robolectric.buildActivity(colores1.class).setup();
        ViewGroup rl = (ViewGroup) c.get().findViewById(R.id.rlcolores);
        ImageView preview = null;
        for (int i = 0; i < rl.getChildCount(); i++) {
            View v = rl.getChildAt(i);
            // The preview is taken as an ImageView child with no id; the swatches are found below
            // by their ids.
            if (v instanceof ImageView && v.getId() == View.NO_ID) preview = (ImageView) v;
        }
        // The starting cloth colour is rgb(0, 128, 128), before any tap.
        assertEquals(Color.rgb(0, 128, 128), ((ColorDrawable) preview.getBackground()).getColor());
        rl.findViewById(3).performClick();      // cloth swatch 3
        rl.findViewById(105).performClick();    // card back 5
        rl.findViewById(1001).performClick();   // black score
        // Cloth swatch 3 gives the preview rgb(55, 100, 67).
        assertEquals(Color.rgb(55, 100, 67), ((ColorDrawable) preview.getBackground()).getColor());
        // The preferences are checked after pause, which is where the choices are written.
        c.pause();
        assertEquals(3, prefs().getInt("ctapete", -1));
        assertEquals(5, prefs().getInt("cdorso", -1));
        assertEquals(1, prefs().getInt("cmarcador", -1));
    }

    @Test
    public void optionChoicesAreSavedOnPauseAndReadBack() {
        var c = Robolectric.buildActivity(opciones1.class).setup();
        opciones1 o = c.get();
        o.findViewById(R.id.textVel).performClick();
        pickAndAccept(1500);
        o.findViewById(R.id.radio2).performClick();
        // radio2 opens a picker too, and 60 is then stored as the string "60" in TCarta.
        pickAndAccept(60);
        CheckBox numgrandes = (CheckBox) o.findViewById(R.id.cB_Numgrandes);
        assertTrue(numgrandes.isChecked());
        o.findViewById(R.id.radio22).performClick();
        // radio22 clears and disables the large numbers box.
        assertFalse(numgrandes.isChecked());
        assertFalse(numgrandes.isEnabled());
        o.findViewById(R.id.cB_Partida).performClick();
        o.findViewById(R.id.cB_Sonido).performClick();
        o.findViewById(R.id.radio30).performClick();
        c.pause();

        SharedPreferences p = prefs();
        assertEquals(1500, p.getInt("vel", 0));
        assertEquals("60", p.getString("TCarta", null));
        assertEquals("LD", p.getString("CartasHD", null));
        assertFalse(p.getBoolean("numgrandes", true));
        assertFalse(p.getBoolean("mospar", true));
        assertFalse(p.getBoolean("sonido", true));
        assertEquals(0, p.getInt("mosncartas", -1));

        // A fresh activity reads the stored choices back into its views, including the 60 in
        // radio2's label.
        opciones1 again = Robolectric.buildActivity(opciones1.class).setup().get();
        assertEquals("1500 ms", ((TextView) again.findViewById(R.id.textVel)).getText().toString());
        assertEquals(R.id.radio2, ((RadioGroup) again.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
        assertTrue(((TextView) again.findViewById(R.id.radio2)).getText().toString().contains("60 %"));
        assertEquals(R.id.radio22, ((RadioGroup) again.findViewById(R.id.radioGroup2)).getCheckedRadioButtonId());
        assertEquals(R.id.radio30, ((RadioGroup) again.findViewById(R.id.radioGroup3)).getCheckedRadioButtonId());
        assertFalse(((CheckBox) again.findViewById(R.id.cB_Partida)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cB_Numgrandes)).isChecked());
    }

    private static String text(records1 r, int id) {
        return ((TextView) r.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsShowStoredCountsPercentagesAndEmptyCells() {
        prefs().edit().putInt("Records_Npartidas", 9).putInt("Records_Pganadas", 7).putInt("Records_Pperdidas", 2)
                .putInt("Records_Nmanos", 4).putInt("Records_Mganadas", 1).putInt("Records_Mperdidas", 3)
                .putInt("Records_Mpartidajug", 2).putInt("Records_Mpartidaord", 0)
                .putInt("RecordsO_Npartidas", 3).putInt("RecordsO_Pganadas", 1).putInt("RecordsO_Pperdidas", 2)
                .commit();
        // onConnected's sync replaces the online figures with the boards': let the boards hold the same.
        GoogleApiClient g = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
        g.connect();
        Games.Leaderboards.submitScoreImmediate(g, board(R.string.leaderboard_partidas_jugadas), 3);
        Games.Leaderboards.submitScoreImmediate(g, board(R.string.leaderboard_partidas_ganadas), 1);
        Games.Leaderboards.submitScoreImmediate(g, board(R.string.leaderboard_partidas_perdidas), 2);
        g.disconnect();

        records1 r = Robolectric.buildActivity(records1.class).setup().get();
        idle();   // sync done; with empty CPU boards the local CPU figures are uploaded and stay as stored
        assertEquals("9", text(r, R.id.TV_JugadasP));
        // 7 of 9 games is 77.8 %, shown rounded as 78 %; 1 of 4 hands gives 25 %.
        assertEquals("7 (78%)", text(r, R.id.TV_GanadasP));
        assertEquals("1 (25%)", text(r, R.id.TV_GanadasM));
        // A best game of 2 against 0 is shown; no worst game key is stored, so that cell is empty.
        assertEquals("2-0", text(r, R.id.TV_MejorP));
        assertEquals("", text(r, R.id.TV_PeorP));
        assertEquals("", text(r, R.id.TV_MejorM));
        assertEquals("3", text(r, R.id.OTV_JugadasP));
        // 1 of 3 online games shows as 33 %.
        assertEquals("1 (33%)", text(r, R.id.OTV_GanadasP));
        assertEquals("", text(r, R.id.OTV_MejorP));
    }

    private static String board(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
