package com.game.brisca;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.Random;

/**
 * The start of the app and the game of brisca against the CPU. "jug" is the player on this device
 * and "ord" the opponent: the CPU here, the other player in OnlineActivity, which extends this
 * class and sends the state after each local move (continua).
 */
public class Activity1 extends recordutils {
    /**
     * Request code of the help screen. It is started for a result so that its demo button can
     * reach onActivityResult.
     */
    static final int RC_AYUDA = 1;

    /**
     * The deck in dealing order. After reparte, 0-5 are the hands, draws take carta[40 - ncartas]
     * upward, and carta[39], the face-up trump, is drawn last.
     */
    tcarta[] carta = new tcarta[40];
    /**
     * Hands hold three cards at most and the table two. ncj, nco and ncmes count the filled slots
     * from index 0.
     */
    tcarta[] cartasj = new tcarta[3], cartaso = new tcarta[3], cartasm = new tcarta[2];
    /**
     * Won cards of each side, filled in finbaza two per trick. Room for 40, since one side may
     * take every card.
     */
    tcarta[] jugcar = new tcarta[40], ordcar = new tcarta[40];
    /**
     * ncartas counts the undealt cards, carta[39] included, so it runs 34, 32, ... 0.
     */
    int ncartas, ncj, nco, ncmes, nj, no;
    /**
     * ordpri: the opponent led the trick on the table. ganord: the opponent took the last trick.
     * finmano: both hands are empty after it.
     */
    boolean ordpri, ganord, finmano;
    /**
     * sum is the score shown; fsum is the pending one that finbaza adds to and finanimacion copies
     * over, so the board changes once the cards have left the table.
     */
    int fsumjug, fsumord, sumjug, sumord;
    int npartidas;
    /**
     * Results of the last 20 games, oldest first; npartidas - 1 is the current game (see nuevo).
     */
    int[] puntuacionjug = new int[20], puntuacionord = new int[20];
    /**
     * The p flags are set while a delayed step is pending and block taps until it runs.
     */
    boolean selinf, selinford, pausado, demostracion;
    boolean pfinbaza, pfinanimacion, pcambio, cargar;
    /**
     * Slot the opponent's last card came from, set in echa.
     */
    int caro;
    String msgonline = "";
    // The opponent led the hand being played; the other side leads the next one.
    boolean ordmano;

    // Settings of opciones1 and colores1
    int vel, mosncartas, ctapete, cdorso, cmarcador;
    boolean animacion, sonido, mospar, mospun, numgrandes, nofiligrana;
    String TCarta, CartasHD;

    boolean oland;
    int anchoc, altoc, cpad;
    ImageView Imonton, Imontoninf, marjugIv, marordIv;
    ImageView[] Icartaso = new ImageView[3], Icartasj = new ImageView[3], Icartasm = new ImageView[2];
    Canvas marjugCan, marordCan;
    int gnj, gno;
    Bitmap dorso, dorsopeq;
    Handler HandlerOrd;
    Menu omenu;
    String GanaOp, Empate;
    Random azar = new Random();

    int Width(){Rect a = new Rect();Window w = getWindow();w.getDecorView().getWindowVisibleDisplayFrame(a);return a.right;}
    int Height(){Rect a = new Rect();Window w = getWindow();w.getDecorView().getWindowVisibleDisplayFrame(a);return a.bottom;}
    /**
     * Taken as a fixed share of the longer side, not measured: on 360x640 this is 73 px.
     */
    public int getStatusBarHeight() { return (int) (Math.max(Width(), Height()) * 0.115); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity1);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
        HandlerOrd = new Handler();
        GanaOp = getString(R.string.ganaop);
        Empate = getString(R.string.empate);
        // Ten values per suit, with no 8 or 9. i / 10 makes cards 0-9 palo 0, 10-19 palo 1, and so
        // on.
        int[] valores = {1, 2, 3, 4, 5, 6, 7, 10, 11, 12};
        for (int i = 0; i < 40; i++) carta[i] = new tcarta(valores[i % 10], i / 10);

        // Card views go under the layout's texts and menu button; the face-up trump under the pile.
        marordIv = vista(0);
        marjugIv = vista(1);
        Imontoninf = vista(2);
        Imonton = vista(3);
        // Opponent and player slots interleave: 4, 6, 8 and 5, 7, 9.
        for (int i = 0; i < 3; i++) {
            Icartaso[i] = vista(4 + 2 * i);
            Icartasj[i] = vista(5 + 2 * i);
            // A final copy of i, since the listener cannot capture the changing loop variable.
            final int jugada = i;
            Icartasj[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { JugClick(jugada); }
            });
        }
        for (int i = 0; i < 2; i++) Icartasm[i] = vista(10 + i);
        Imontoninf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The exchange is only allowed on the player's turn, with fewer than two cards on
                // the table and no delayed step running; cambio checks the rest.
                if (!pausado && !demostracion && !pfinbaza && !pfinanimacion && !pcambio && ncmes < 2 && !turnoord())
                    cambio(false);
            }
        });
        View.OnClickListener menu = new View.OnClickListener() {
            public void onClick(View v) { openOptionsMenu(); }
        };
        findViewById(R.id.imenu).setOnClickListener(menu);
        findViewById(R.id.imenu2).setOnClickListener(menu);
        // The first onResume deals a game; later ones only redraw, since the settings may have
        // changed the card size.
        cargar = true;
    }

    ImageView vista(int i) {
        ImageView v = new ImageView(this);
        ((RelativeLayout) findViewById(R.id.LayoutP)).addView(v, i);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        leeropciones();
        // dimensiones makes new pile canvases, so they stay empty until dibuja repaints them.
        dimensiones();
        if (cargar) {
            cargar = false;
            nuevo(false);
        } else dibuja();
    }

    /** Reads the settings that opciones1 and colores1 save, with their defaults. */
    void leeropciones() {
        SharedPreferences prefs = getSharedPreferences("Brisca", MODE_PRIVATE);
        vel = prefs.getInt("vel", 1000);
        animacion = prefs.getBoolean("animacion", true);
        sonido = prefs.getBoolean("sonido", true);
        mospar = prefs.getBoolean("mospar", true);
        mospun = prefs.getBoolean("mospun", true);
        mosncartas = prefs.getInt("mosncartas", 1);
        numgrandes = prefs.getBoolean("numgrandes", true);
        TCarta = prefs.getString("TCarta", "Auto");
        CartasHD = prefs.getString("CartasHD", "Auto");
        ctapete = prefs.getInt("ctapete", 0);
        cdorso = prefs.getInt("cdorso", 0);
        nofiligrana = prefs.getBoolean("nofiligrana", false);
        cmarcador = prefs.getInt("cmarcador", 0);
    }

    /**
     * Card size and the place of every view. The usable height U is split in thirds: the
     * opponent's hand, the table (with the pile on its left) and the player's hand.
     */
    void dimensiones() {
        oland = Width() > Height();
        int u = Height() - getStatusBarHeight();
        // HD art and its proportions as in opciones1: "HD", or "Auto" above 480 px
        boolean hd = CartasHD.equals("HD") || (CartasHD.equals("Auto") && Height() > 480);
        double oalto = hd ? 351 : 110, oancho = hd ? 229 : 80;
        // Original keeps the art's height. Any value but Original and Auto is parsed as a
        // percentage of the Auto size.
        if (TCarta.equals("Original")) altoc = (int) oalto;
        else {
            // Auto: a card and its padding fill 80% of a third of the height, and five and a half
            // fit across the width.
            altoc = (int) Math.min(u / 3.0 * 0.8, Width() / 5.5 * oalto / oancho);
            if (!TCarta.equals("Auto")) altoc = altoc * Integer.parseInt(TCarta) / 100;
        }
        // e.g. 360x640: u = 567, altoc = min(151, 100) = 100, anchoc = 65, cpad = 3.
        anchoc = (int) (altoc * oancho / oalto);
        // At least 1 px, so a background set on a view shows as a frame around the card.
        cpad = Math.max(1, altoc / 30);
        int cw = anchoc + cpad * 2, ch = altoc + cpad * 2;

        int baseb, dib;
        if (CartasHD.equals("LD")) {
            int[] b = {R.drawable.forig, R.drawable.frojo, R.drawable.fazul, R.drawable.fverde, R.drawable.fverde2, R.drawable.fvioleta, R.drawable.fpistacho};
            // Colours outside 1-6 fall back to the first back.
            baseb = b[cdorso >= 1 && cdorso <= 6 ? cdorso : 0];
            dib = R.drawable.fdib;
        } else {
            int[] b = {R.drawable.borigesp, R.drawable.brojoesp, R.drawable.bazulesp, R.drawable.bverdeesp, R.drawable.bverde2esp, R.drawable.bvioletaesp, R.drawable.bpistachoesp};
            baseb = b[cdorso >= 1 && cdorso <= 6 ? cdorso : 0];
            if (!hd) dib = R.drawable.fdibauto;
            else if (altoc <= 100) dib = R.drawable.bdib100esp;
            else if (altoc < 150) dib = R.drawable.bdib150esp;
            else dib = R.drawable.bdibesp;
        }
        dorso = escala(BitmapFactory.decodeResource(getResources(), baseb), anchoc, altoc);
        if (!nofiligrana)
            new Canvas(dorso).drawBitmap(escala(BitmapFactory.decodeResource(getResources(), dib), anchoc, altoc), 0, 0, null);
        // Half-size back for the won piles.
        dorsopeq = escala(dorso, anchoc / 2, altoc / 2);

        findViewById(R.id.LayoutP).setBackgroundColor(colores1.colortapete(ctapete));
        int gap = cpad * 2;
        // Three card cells and two gaps, centred across the width.
        int xmano = (Width() - 3 * cw - 2 * gap) / 2;
        for (int i = 0; i < 3; i++) {
            coloca(Icartaso[i], xmano + i * (cw + gap), (u / 3 - ch) / 2, cw, ch);
            coloca(Icartasj[i], xmano + i * (cw + gap), 2 * u / 3 + (u / 3 - ch) / 2, cw, ch);
        }
        int pv1 = (int) (u / 3.0 + (u / 3.0 - ch) / 2.0);
        for (int i = 0; i < 2; i++) coloca(Icartasm[i], marginleft(i), pv1, cw, ch);
        // The pile sits one padding and one cell left of the first table card; the face-up trump
        // lies half a card further left, under it.
        int xmonton = marginleft(0) - cpad - cw;
        coloca(Imonton, xmonton, pv1, cw, ch);
        coloca(Imontoninf, xmonton - anchoc / 2, pv1, cw, ch);
        TextView nc = (TextView) findViewById(R.id.TV_NCartas);
        // mosncartas 2 doubles the text size of the count.
        nc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mosncartas == 2 ? altoc / 3 : altoc / 6);
        coloca(nc, xmonton, pv1 + ch / 3, cw, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Won piles: the opponent's at the top left, the player's at the bottom right
        Bitmap bo = Bitmap.createBitmap(dorsopeq.getWidth() + 40, dorsopeq.getHeight() + 40, Bitmap.Config.ARGB_8888);
        Bitmap bj = Bitmap.createBitmap(bo.getWidth(), bo.getHeight(), Bitmap.Config.ARGB_8888);
        marordCan = new Canvas(bo);
        marjugCan = new Canvas(bj);
        marordIv.setImageBitmap(bo);
        marjugIv.setImageBitmap(bj);
        coloca(marordIv, cpad, cpad, bo.getWidth(), bo.getHeight());
        // The player's pile is anchored at the bottom right of the usable height.
        coloca(marjugIv, Width() - bj.getWidth() - cpad, u - bj.getHeight() - cpad, bj.getWidth(), bj.getHeight());
    }

    /** Left edge of table card i, as OnlineActivity's trick animation assumes it. */
    int marginleft(int i) {
        // Portrait shifts the table 0.7 card right to leave room for the pile. e.g. at 360 px with
        // anchoc 65 and cpad 3, the table cards start at 133 and 206, the pile at 59.
        double sep = oland ? 2.0 : 0.5, desp = oland ? 0.0 : 0.7, ncar = desp + 2;
        return (int) ((Width() - ((anchoc + cpad * 2) * ncar + cpad * sep * (ncar - 1))) / 2 + (desp + i) * (anchoc + cpad * (sep + 2)));
    }

    void coloca(View v, int x, int y, int w, int h) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.setMargins(x, y, 0, 0);
        v.setLayoutParams(lp);
        // The padding is where a set background shows, such as the blue frame of an exchanged
        // trump.
        v.setPadding(cpad, cpad, cpad, cpad);
    }

    Bitmap escala(Bitmap b, int w, int h) {
        Bitmap r = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Matrix m = new Matrix();
        // Scales to exactly w by h, so the art's proportions are not kept.
        m.postScale((float) w / b.getWidth(), (float) h / b.getHeight());
        Paint p = new Paint();
        p.setFlags(Paint.FILTER_BITMAP_FLAG);
        new Canvas(r).drawBitmap(b, m, p);
        return r;
    }

    /** The face of a card: its suit's art with its number, large when numgrandes is set. */
    Bitmap numeros(tcarta c) {
        int[] palos = {R.drawable.oros, R.drawable.copas, R.drawable.espadas, R.drawable.bastos};
        Bitmap b = Bitmap.createBitmap(anchoc, altoc, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(b);
        cv.drawColor(Color.WHITE);
        cv.drawBitmap(escala(BitmapFactory.decodeResource(getResources(), palos[c.palo]), anchoc, altoc), 0, 0, null);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(altoc * (numgrandes ? 0.34f : 0.2f));
        p.setFakeBoldText(true);
        float x = anchoc * 0.06f, y = p.getTextSize();
        // The number is stroked in white and then filled in black, so it stays readable on the
        // art.
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(p.getTextSize() / 8);
        p.setColor(Color.WHITE);
        cv.drawText(Integer.toString(c.valor), x, y, p);
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.BLACK);
        cv.drawText(Integer.toString(c.valor), x, y, p);
        return b;
    }

    // Drawing of each part of the board from the state
    void dcarjug() {
        for (int i = 0; i < 3; i++) {
            // Hidden slots keep their old bitmap.
            if (i < ncj) Icartasj[i].setImageBitmap(numeros(cartasj[i]));
            Icartasj[i].setVisibility(i < ncj ? View.VISIBLE : View.GONE);
        }
    }

    void dcarord() {
        for (int i = 0; i < 3; i++) {
            Icartaso[i].setImageBitmap(dorso);
            Icartaso[i].setVisibility(i < nco ? View.VISIBLE : View.GONE);
        }
    }

    void dcarmes() {
        for (int i = 0; i < 2; i++) {
            // Clears the fill-after translation of the last trick, so the table cards show in
            // place again.
            Icartasm[i].clearAnimation();
            if (i < ncmes) Icartasm[i].setImageBitmap(numeros(cartasm[i]));
            Icartasm[i].setVisibility(i < ncmes ? View.VISIBLE : View.GONE);
        }
    }

    void dcarmon() {
        Imonton.setImageBitmap(dorso);
        Imontoninf.setImageBitmap(numeros(carta[39]));
        if (selinf || selinford) Imontoninf.setBackgroundColor(Color.BLUE);
        else setBackgroundEmpty(Imontoninf);
        // The face-down pile hides once only the trump is left (ncartas 1).
        Imonton.setVisibility(ncartas > 1 ? View.VISIBLE : View.GONE);
        Imontoninf.setVisibility(ncartas > 0 ? View.VISIBLE : View.GONE);
    }

    void dncartas() {
        TextView t = (TextView) findViewById(R.id.TV_NCartas);
        t.setText(Integer.toString(ncartas));
        t.setVisibility(mosncartas > 0 && ncartas > 0 ? View.VISIBLE : View.GONE);
    }

    void dmonj() {
        // Only cards won since the last call are drawn; gnj remembers how many are already on the
        // canvas.
        gnj = dpila(marjugCan, marjugIv, gnj, nj);
    }

    void dmono() {
        gno = dpila(marordCan, marordIv, gno, no);
    }

    /** Draws won cards desde..hasta-1 as backs, each a pixel further, onto a pile's bitmap. */
    int dpila(Canvas c, ImageView v, int desde, int hasta) {
        for (int k = desde; k < hasta; k++) c.drawBitmap(dorsopeq, k, k, null);
        v.invalidate();
        return hasta;
    }

    void puntos(boolean mostrar) {
        ((TextView) findViewById(R.id.textMano)).setText(sumjug + " - " + sumord);
        for (int id : new int[]{R.id.textViewMarc, R.id.textMano}) {
            ((TextView) findViewById(id)).setTextColor(colores1.colormarcador(cmarcador));
            findViewById(id).setVisibility(mostrar ? View.VISIBLE : View.GONE);
        }
    }

    void partida(boolean mostrar) {
        if (npartidas > 0)
            ((TextView) findViewById(R.id.textPartida)).setText(puntuacionjug[npartidas - 1] + " - " + puntuacionord[npartidas - 1]);
        for (int id : new int[]{R.id.textViewPartida, R.id.textPartida}) {
            ((TextView) findViewById(id)).setTextColor(colores1.colormarcador(cmarcador));
            findViewById(id).setVisibility(mostrar && npartidas > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** The whole board, the won piles redrawn from the start. */
    void dibuja() {
        dcarjug();
        dcarord();
        dcarmes();
        dcarmon();
        dncartas();
        puntos(mospun);
        partida(mospar);
        // The canvases are cleared and the counters reset, so dpila draws every won card again.
        marjugCan.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        marordCan.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        gnj = 0;
        gno = 0;
        dmonj();
        dmono();
    }

    void setBackgroundEmpty(View v) {
        v.setBackgroundResource(0);
    }

    void psonido(int raw) {
        if (!sonido) return;
        MediaPlayer mp = MediaPlayer.create(this, raw);
        // MediaPlayer.create gives null when the sound cannot be prepared. Each player releases
        // itself when it ends.
        if (mp == null) return;
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer m) { m.release(); }
        });
        mp.start();
    }

    // Rules
    static int puntoscarta(tcarta c) {
        switch (c.valor) {
            case 1: return 11;
            case 3: return 10;
            case 12: return 4;
            case 11: return 3;
            case 10: return 2;
            default: return 0;
        }
    }

    /** Rank within a suit, by valor: 2 lowest, then 4, 5, 6, 7, 10, 11, 12, 3, 1. */
    static final int[] RANGO = {0, 9, 0, 8, 1, 2, 3, 4, 0, 0, 5, 6, 7};

    static int rango(tcarta c) {
        return RANGO[c.valor];
    }

    /** The second card beats the first, the one led, with palo triunfo as trumps. */
    static boolean gana(tcarta primera, tcarta segunda, int triunfo) {
        // Off suit and not a trump, the second card loses, so the led card takes the trick.
        if (segunda.palo == primera.palo) return rango(segunda) > rango(primera);
        return segunda.palo == triunfo;
    }

    /** The opponent is to play the next card of the trick. */
    boolean turnoord() {
        // With the table empty the leader plays next; after one card, the other side.
        return ncmes == 0 ? ordpri : !ordpri;
    }

    /**
     * Swaps the 7 of trumps for a face-up trump above it, or the 2 for one from 4 to 7, once a
     * trick has been won and while the deck has cards. false when no exchange is allowed.
     */
    boolean cambio(boolean ord) {
        // nj + no is 0 until the hand's first trick has closed.
        if (ncartas == 0 || (nj == 0 && no == 0)) return false;
        tcarta[] mano = ord ? cartaso : cartasj;
        int n = ord ? nco : ncj, v = carta[39].valor;
        for (int i = 0; i < n; i++) {
            if (mano[i].palo != carta[39].palo) continue;
            // Only the values are swapped. The objects stay in place, so hand order and the trump
            // slot are unchanged.
            if ((mano[i].valor == 7 && (v == 10 || v == 11 || v == 12 || v == 3 || v == 1))
                    || (mano[i].valor == 2 && v >= 4 && v <= 7)) {
                carta[39].valor = mano[i].valor;
                mano[i].valor = v;
                // Frames the face-up trump in blue until the trick closes.
                if (ord) selinford = true; else selinf = true;
                psonido(R.raw.triunfo);
                dcarjug();
                dcarmon();
                return true;
            }
        }
        return false;
    }

    /** A hand card goes to the table; the trick is closed after vel ms once it holds two. */
    void echa(boolean ord, int i) {
        tcarta[] mano = ord ? cartaso : cartasj;
        int n = ord ? nco : ncj;
        cartasm[ncmes++] = mano[i];
        // Shifts the later cards left, so the hand stays packed from index 0.
        for (int k = i; k < n - 1; k++) mano[k] = mano[k + 1];
        if (ord) {
            nco--;
            caro = i;
        } else ncj--;
        // Online, sum comes from the other device: the points so far travel on as fsum. Before the
        // hand's first trick sum still shows the last hand, and this hand has none.
        fsumjug = nj + no > 0 ? sumjug : 0;
        fsumord = nj + no > 0 ? sumord : 0;
        psonido(R.raw.echar);
        dcarjug();
        dcarord();
        dcarmes();
        // pfinbaza blocks every move until finbaza runs vel ms later.
        if (ncmes == 2) {
            pfinbaza = true;
            HandlerOrd.postDelayed(new Runnable() {
                public void run() { finbaza(); }
            }, vel);
        } else continua();
    }

    public boolean JugClick(int jugada) {
        // jugada >= ncj drops taps on a hidden slot.
        if (pausado || demostracion || pfinbaza || pfinanimacion || pcambio || jugada >= ncj || ncmes == 2 || turnoord())
            return false;
        echa(false, jugada);
        return true;
    }

    /** The CPU's card: the cheapest card that wins a trick worth it, else the cheapest to lose. */
    int elige(boolean ord) {
        tcarta[] mano = ord ? cartaso : cartasj;
        int n = ord ? nco : ncj, triunfo = carta[39].palo, mejor = 0, menor = Integer.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            tcarta c = mano[i];
            // Cost of losing a card: 25 for a trump, 3 per point, then rank. e.g. a plain 3 costs
            // 30 + 8 = 38, a trump 2 costs 25.
            int coste = (c.palo == triunfo ? 25 : 0) + puntoscarta(c) * 3 + rango(c);
            // Second to play, a winning card counts if it is not a trump or the led card has
            // points. Its cost is at most -71, below every losing cost.
            if (ncmes == 1 && gana(cartasm[0], c, triunfo) && (c.palo != triunfo || puntoscarta(cartasm[0]) > 0))
                coste = rango(c) - 100 + (c.palo == triunfo ? 20 : 0);
            if (coste < menor) {
                menor = coste;
                mejor = i;
            }
        }
        return mejor;
    }

    /** The CPU's step: an exchange when it can (shown for vel ms), then its card. */
    void juegacpu() {
        final boolean ord = turnoord();
        // The exchange shows first, and the card follows after vel ms while pcambio blocks taps.
        if (cambio(ord)) {
            pcambio = true;
            HandlerOrd.postDelayed(new Runnable() {
                public void run() {
                    pcambio = false;
                    echa(ord, elige(ord));
                }
            }, vel);
        } else echa(ord, elige(ord));
    }

    /** Against the CPU, its step after vel ms when it is to play (both sides in a demo). */
    void turno() {
        // Online the other side's moves arrive through the match, so nothing is scheduled.
        if (!online && ncmes < 2 && (demostracion || turnoord()))
            HandlerOrd.postDelayed(new Runnable() {
                public void run() { juegacpu(); }
            }, vel);
    }

    /** Closes the trick on the table: winner, points, piles, the draw, and who leads. */
    public void finbaza() {
        pfinbaza = false;
        // gana says whether the second card won, and comparing with ordpri gives the side. e.g.
        // ordpri true with the second card losing means the opponent led and won.
        ganord = ordpri != gana(cartasm[0], cartasm[1], carta[39].palo);
        int pts = puntoscarta(cartasm[0]) + puntoscarta(cartasm[1]);
        fsumjug += ganord ? 0 : pts;
        fsumord += ganord ? pts : 0;
        for (int i = 0; i < 2; i++) {
            if (ganord) ordcar[no++] = cartasm[i];
            else jugcar[nj++] = cartasm[i];
        }
        if (ncartas > 0) {
            // The winner draws first. The last draw, at ncartas 2, gives carta[38] to the winner
            // and the trump carta[39] to the loser.
            tcarta primera = carta[40 - ncartas--], segunda = carta[40 - ncartas--];
            if (ganord) {
                cartaso[nco++] = primera;
                cartasj[ncj++] = segunda;
            } else {
                cartasj[ncj++] = primera;
                cartaso[nco++] = segunda;
            }
        }
        ordpri = ganord;
        finmano = ncj == 0 && nco == 0;
        selinf = false;
        selinford = false;
        psonido(R.raw.baza);
        if (animacion) {
            pfinanimacion = true;
            int u = Height() - getStatusBarHeight();
            for (int i = 0; i < 2; i++) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) Icartasm[i].getLayoutParams();
                View pila = ganord ? marordIv : marjugIv;
                // Slides each table card to the winner's pile: the top for the opponent, the
                // bottom of the usable height for the player. The fill-after holds it there until
                // dcarmes clears it.
                TranslateAnimation a = new TranslateAnimation(0, pila.getLeft() - lp.leftMargin, 0, (ganord ? 0 : u) - lp.topMargin);
                a.setDuration(vel / 3);
                a.setFillAfter(true);
                Icartasm[i].startAnimation(a);
            }
            HandlerOrd.postDelayed(new Runnable() {
                public void run() { finanimacion(); }
            }, vel / 3);
        } else finanimacion();
    }

    void finanimacion() {
        pfinanimacion = false;
        // ncmes is reset only now, so turnoord and new moves wait for the animation.
        ncmes = 0;
        sumjug = fsumjug;
        sumord = fsumord;
        dcarjug();
        dcarord();
        dcarmes();
        dcarmon();
        dncartas();
        dmonj();
        dmono();
        puntos(mospun);
        continua();
    }

    /**
     * The step after a local move. Against the CPU: the result of a finished hand (and of the
     * game it decides), else the CPU's turn. Online, OnlineActivity sends the turn instead.
     */
    protected void continua() {
        if (online) return;
        if (finmano) {
            finmano = false;
            Toast.makeText(this, ganmano(), Toast.LENGTH_LONG).show();
            if (partidaganada()) {
                ganpar(!demostracion);
                nuevo(false);
                return;
            }
        }
        turno();
    }

    boolean partidaganada() {
        int j = puntuacionjug[npartidas - 1], o = puntuacionord[npartidas - 1];
        // The game ends when a side reaches pungana and the two differ; a tie at or above it plays
        // on.
        return (j >= pungana || o >= pungana) && j != o;
    }

    /** A new game: npartidas + 1 with its counts at 0, and its first hand dealt. */
    public void nuevo(boolean demo) {
        // Drops every pending step of the old game, such as a CPU move or a trick close, before
        // dealing.
        HandlerOrd.removeCallbacksAndMessages(null);
        demostracion = demo;
        // At most 20 games are kept. At 20 the oldest is dropped and the new one stays at index
        // 19.
        if (npartidas == 20) {
            System.arraycopy(puntuacionjug, 1, puntuacionjug, 0, 19);
            System.arraycopy(puntuacionord, 1, puntuacionord, 0, 19);
        } else npartidas++;
        puntuacionjug[npartidas - 1] = 0;
        puntuacionord[npartidas - 1] = 0;
        sumjug = sumord = 0;
        finmano = false;
        reparte(azar.nextBoolean());
        turno();
    }

    /** Shuffles and deals three cards each; carta[39] is the face-up trump. */
    void reparte(boolean ordlead) {
        // Fisher-Yates shuffle over all 40 cards.
        for (int i = 39; i > 0; i--) {
            int k = azar.nextInt(i + 1);
            tcarta t = carta[i];
            carta[i] = carta[k];
            carta[k] = t;
        }
        for (int i = 0; i < 3; i++) {
            // Cards 0-5 alternate, starting with the side that leads: with ordlead the opponent
            // gets 0, 2, 4.
            cartasj[i] = carta[2 * i + (ordlead ? 1 : 0)];
            cartaso[i] = carta[2 * i + (ordlead ? 0 : 1)];
        }
        ncj = 3;
        nco = 3;
        // 40 - 6 dealt = 34, carta[39] included.
        ncartas = 34;
        ncmes = 0;
        nj = 0;
        no = 0;
        fsumjug = fsumord = 0;
        pfinbaza = pfinanimacion = pcambio = false;
        selinf = selinford = false;
        ordpri = ordlead;
        // ordpri changes with every trick, ordmano only at a deal.
        ordmano = ordlead;
        dibuja();
    }

    /**
     * Ends the hand: the game's counts (a draw counts for both), the records, then the next hand
     * unless this one decided the game. Returns the text of the result; sumjug and sumord keep
     * the hand's points, which OnlineActivity submits, while the next hand counts from 0 (echa).
     */
    public String ganmano() {
        String s;
        if (sumjug > 60) s = getString(R.string.ganas);
        else if (sumord > 60) s = GanaOp;
        else s = Empate;
        // Both sides reach 60 only in a 60-60 draw, and then both score.
        if (sumjug >= 60) puntuacionjug[npartidas - 1]++;
        if (sumord >= 60) puntuacionord[npartidas - 1]++;
        if (!demostracion) {
            if (online) {
                onman++;
                if (sumjug > 60) omangan++;
                if (sumord > 60) omanper++;
                if (mejor(sumjug, sumord, omejmanjug, omejmanord)) { omejmanjug = sumjug; omejmanord = sumord; }
                // Worst hand: the same test with the sides swapped, so the most points against,
                // then the fewest own.
                if (mejor(sumord, sumjug, opermanord, opermanjug)) { opermanjug = sumjug; opermanord = sumord; }
            } else {
                nman++;
                pnman++;
                if (sumjug > 60) { mangan++; pmangan++; }
                if (sumord > 60) { manper++; pmanper++; }
                if (mejor(sumjug, sumord, mejmanjug, mejmanord)) { mejmanjug = sumjug; mejmanord = sumord; }
                if (mejor(sumjug, sumord, pmejmanjug, pmejmanord)) { pmejmanjug = sumjug; pmejmanord = sumord; }
                if (mejor(sumord, sumjug, permanord, permanjug)) { permanjug = sumjug; permanord = sumord; }
                if (mejor(sumord, sumjug, ppermanord, ppermanjug)) { ppermanjug = sumjug; ppermanord = sumord; }
            }
            guardrecords();
        }
        s += " (" + sumjug + "-" + sumord + ")";
        // The side that did not lead this hand leads the next. No deal when the game is decided,
        // since nuevo deals then.
        if (!partidaganada()) reparte(!ordmano);
        return s;
    }

    /** Best hand: more own points, then fewer against (with the sides swapped, the worst hand). */
    static boolean mejor(int jug, int ord, int mjug, int mord) {
        // e.g. 80-30 beats 80-40, and 80-40 beats 70-50.
        return jug > mjug || jug == mjug && ord < mord;
    }

    /** Best game: larger margin, then more own (with the sides swapped, the worst game). */
    static boolean mejorpar(int jug, int ord, int mjug, int mord) {
        // e.g. 2-0 beats 2-1. 1-3 and 0-2 both lose by two, and 1-3 is the worse loss for having
        // more against.
        return jug - ord > mjug - mord || jug - ord == mjug - mord && jug > mjug;
    }

    /** The game is over: who won, and with rival set, the records. */
    public void ganpar(boolean rival) {
        int j = puntuacionjug[npartidas - 1], o = puntuacionord[npartidas - 1];
        Toast.makeText(this, getString(R.string.partida) + ": " + (j > o ? getString(R.string.ganas) : GanaOp) + " (" + j + "-" + o + ")", Toast.LENGTH_LONG).show();
        // In a demo only the result is shown.
        if (!rival) return;
        if (online) {
            onpar++;
            // A decided game is never tied (partidaganada), so j < o here means lost.
            if (j > o) opargan++; else oparper++;
            if (mejorpar(j, o, omejparjug, omejparord)) { omejparjug = j; omejparord = o; }
            if (mejorpar(o, j, operparord, operparjug)) { operparjug = j; operparord = o; }
        } else {
            npar++;
            pnpar++;
            if (j > o) { pargan++; ppargan++; } else { parper++; pparper++; }
            if (mejorpar(j, o, mejparjug, mejparord)) { mejparjug = j; mejparord = o; }
            if (mejorpar(j, o, pmejparjug, pmejparord)) { pmejparjug = j; pmejparord = o; }
            if (mejorpar(o, j, perparord, perparjug)) { perparjug = j; perparord = o; }
            if (mejorpar(o, j, pperparord, pperparjug)) { pperparjug = j; pperparord = o; }
        }
        guardrecords();
    }

    /** The cancel item only shows during an online match, where OnlineActivity handles it. */
    public void onCancelar() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity1, menu);
        // Online, nothing may deal a new game on the match's board.
        menu.findItem(R.id.mnuevo).setVisible(!online);
        menu.findItem(R.id.monline).setVisible(!online);
        omenu = menu;
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.activity1, menu);
        // Cancel is shown only during an online match.
        menu.findItem(R.id.cancelar).setVisible(online);
        menu.findItem(R.id.mnuevo).setVisible(!online);
        menu.findItem(R.id.monline).setVisible(!online);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context items go to the same handler as the options menu.
        return onOptionsItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.mnuevo) nuevo(false);
        else if (id == R.id.mopciones) startActivity(new Intent(this, opciones1.class));
        else if (id == R.id.mrecords) startActivity(new Intent(this, records1.class));
        else if (id == R.id.mayuda) startActivityForResult(new Intent(this, Ayuda.class), RC_AYUDA);
        else if (id == R.id.monline) startActivity(new Intent(this, OnlineActivity.class).putExtra("Initonl", initonl));
        else if (id == R.id.cancelar) onCancelar();
        else return super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The help screen's demo button answers 999 with "demo"; no demo on an online match's board
        if (!online && resultCode == 999 && data != null && data.getBooleanExtra("demo", false)) nuevo(true);
    }
}
