/*
 * Runs the online, turn-based mode of the card game on the Google Play Games turn-based
 * multiplayer API, reusing the play, drawing and scoring inherited from Activity1. After each move
 * inicializa copies the local state into a DataTurn, persist turns it into JSON bytes for
 * takeTurn, and on the way back unpersist rebuilds it and setGameplayUI applies it to the board,
 * swapping the ord and jug sides when the other participant wrote it. Every API result passes
 * through a processResult overload, which checks the status and hands the match to updateMatch.
 * While the opponent plays, a Timer polls loadMatch every ovel milliseconds, guarded by the
 * tscheluded and loading flags.
 */
package com.game.brisca;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as connection, connection-failure, invitation and match-update
 * listener, so sign-in results, invitations and remote turns all arrive on this one instance and
 * share its fields.
 */
public class OnlineActivity extends Activity1 implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        OnInvitationReceivedListener, OnTurnBasedMatchUpdateReceivedListener, View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the opponent picker, the
     * match inbox and the sign-in resolution (RC_SIGN_IN) apart by them, so the three must stay
     * distinct.
     */
    final static int RC_SELECT_PLAYERS = 10000;
    final static int RC_LOOK_AT_MATCHES = 10001;
    static final int TOAST_DELAY = 0;
    /**
     * Match id to open once connected, taken from the saved instance state or the launching
     * intent; processResult(LoadMatchResult) sets it back to null after the first load so later
     * polls are handled as ordinary updates.
     */
    String bID;
    /**
     * True when bID came from the intent rather than from saved state; onConnected defers the
     * first load on it, and processResult(LoadMatchResult) passes it once as the load flag of
     * updateMatch, which becomes refrescar in setGameplayUI.
     */
    boolean bcarga;
    /**
     * Set by setGameplayUI when entry 39 of the incoming deck differs from the local one while
     * cards remain and a pile is non-empty; a live update then highlights Imontoninf and plays the
     * triunfo sound.
     */
    boolean ctriunfo;
    /**
     * Result intent of the last onActivityResult, kept so verpartida and crearpartida can read it
     * later when they are deferred until records finish loading.
     */
    Intent wdata;
    private AlertDialog mAlertDialog;
    /**
     * timer and myTimerTask poll the match while the opponent holds the turn. tscheluded says
     * polling should be running and stays true across onPause, where the timer is dropped, so
     * onResume can rebuild it. loading is true while a loadMatch is in flight and makes update
     * callbacks skip updateMatch.
     */
    MyTimerTask myTimerTask;
    Timer timer;
    boolean loading = false, tscheluded = false;
    /**
     * Sign-in state for onConnectionFailed: mResolvingConnectionFailure stops a second resolution
     * while one runs, and mSignInClicked with mAutoStartSignInFlow decide whether a failure starts
     * resolution itself; the first failure after launch does, later ones only after the sign-in
     * button is pressed.
     */
    private boolean mResolvingConnectionFailure = false;
    private boolean mSignInClicked = false;
    private boolean mAutoStartSignInFlow = true;
    /**
     * True while the local player holds the turn; setViewVisibility hides the LayoutNoturno
     * overlay and imenu2 only when it is set.
     */
    public boolean isDoingTurn = false;
    public TurnBasedMatch mMatch;
    public DataTurn mTurnData;
    /**
     * Delay and period, in milliseconds, of every polling Timer scheduled here, so a waiting
     * player reloads the match every 12 seconds.
     */
    int ovel = 12000;
    private static final int RC_SIGN_IN = 9001;
    /**
     * Participant id of whoever wrote the current turn data; comparing it with the local
     * participant id decides whether ord and jug fields are taken straight or swapped.
     */
    String idjug;
    /**
     * Copy of the hands and table taken by almacena just before a move, with counts pnco, pncj and
     * pncmes, plus pcar2, the index of the card played or -1; inicializa sends them so the other
     * device can first show the position before the move.
     */
    int pnco,pncj,pncmes,pncartas,pcar2;
    tcarta[] pcartaso = new tcarta[3];
    tcarta[] pcartasj = new tcarta[3];
    tcarta[] pcartasm = new tcarta[2];
    /**
     * Deferred actions: waitingver, waitingcrear and waitingload mark an inbox match, a new match
     * or a match load that initonl must run once onumrec records have loaded. wait becomes false
     * in onCreate when the intent reports they already have, so nothing is deferred.
     */
    boolean waitingver = false,waitingcrear=false,waitingload=false,wait = true;

    /**
     * Fills mTurnData from the live game state before a takeTurn call. The data is always written
     * from the point of view of idjug: when idjug is the local participant every ord field goes to
     * ord and jug to jug, otherwise each pair is swapped and ganord and ordpri are negated, and
     * setGameplayUI undoes the same swap on receipt. car2 is the index of the card just played, or
     * -1.
     */
    void inicializa(int car2,String idjug){
        mTurnData.idjug = idjug;
        // vioanim records the participant that wrote this data; setGameplayUI skips the replay
        // delay when a device receives data it wrote itself with an empty table.
        mTurnData.vioanim = mMatch.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient));
        if (idjug.equals(mMatch.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient)))){
            mTurnData.ganord = ganord;
                mTurnData.selinfjug = selinf;
                mTurnData.selinford = selinford;
                mTurnData.fsumjug = fsumjug;
                mTurnData.fsumord = fsumord;
                mTurnData.pncj = pncj;
                mTurnData.pnco = pnco;
                mTurnData.ordpri = ordpri;
                mTurnData.nco = nco;
                mTurnData.ncj = ncj;
                mTurnData.no = no;
                mTurnData.nj = nj;
                // Only the first nco, ncj, pnco and so on entries are copied; slots past each
                // count keep the values already in mTurnData, and persist never writes them
                // because it loops to the same counts.
                for (int j=0;j<nco;j++){
                    mTurnData.cartaso[j].valor=cartaso[j].valor;
                    mTurnData.cartaso[j].palo=cartaso[j].palo;
                }
                for (int j=0;j<ncj;j++){
                    mTurnData.cartasj[j].valor=cartasj[j].valor;
                    mTurnData.cartasj[j].palo=cartasj[j].palo;
                }
                for (int j=0;j<pnco;j++){
                    mTurnData.pcartaso[j].valor=pcartaso[j].valor;
                    mTurnData.pcartaso[j].palo=pcartaso[j].palo;
                }
                for (int j=0;j<pncj;j++){
                    mTurnData.pcartasj[j].valor=pcartasj[j].valor;
                    mTurnData.pcartasj[j].palo=pcartasj[j].palo;
                }
                for (int j=0;j<no;j++){
                    mTurnData.ordcar[j].valor=ordcar[j].valor;
                    mTurnData.ordcar[j].palo=ordcar[j].palo;
                }
                for (int j=0;j<nj;j++){
                    mTurnData.jugcar[j].valor=jugcar[j].valor;
                    mTurnData.jugcar[j].palo=jugcar[j].palo;
                }
                for (int j=0;j<npartidas;j++){
                    mTurnData.puntuacionord[j]=puntuacionord[j];
                    mTurnData.puntuacionjug[j]=puntuacionjug[j];
                }
        } else {
            // The other participant owns idjug, so each ord value goes to the jug slot and the
            // reverse. Example: with nco 3 and ncj 2 locally, mTurnData gets nco 2 and ncj 3, and
            // the first loop copies the two cartasj into cartaso.
            mTurnData.ganord = !ganord;
                mTurnData.selinfjug = selinford;
                mTurnData.selinford = selinf;
                mTurnData.fsumjug = fsumord;
                mTurnData.fsumord = fsumjug;
                mTurnData.pncj = pnco;
                mTurnData.pnco = pncj;
                mTurnData.ordpri = !ordpri;
                mTurnData.nco = ncj;
                mTurnData.ncj = nco;
                mTurnData.no = nj;
                mTurnData.nj = no;
                for (int j=0;j<ncj;j++){
                    mTurnData.cartaso[j].valor=cartasj[j].valor;
                    mTurnData.cartaso[j].palo=cartasj[j].palo;
                }
                for (int j=0;j<nco;j++){
                    mTurnData.cartasj[j].valor=cartaso[j].valor;
                    mTurnData.cartasj[j].palo=cartaso[j].palo;
                }
                for (int j=0;j<pncj;j++){
                    mTurnData.pcartaso[j].valor=pcartasj[j].valor;
                    mTurnData.pcartaso[j].palo=pcartasj[j].palo;
                }
                for (int j=0;j<pnco;j++){
                    mTurnData.pcartasj[j].valor=pcartaso[j].valor;
                    mTurnData.pcartasj[j].palo=pcartaso[j].palo;
                }
                for (int j=0;j<nj;j++){
                    mTurnData.ordcar[j].valor=jugcar[j].valor;
                    mTurnData.ordcar[j].palo=jugcar[j].palo;
                }
                for (int j=0;j<no;j++){
                    mTurnData.jugcar[j].valor=ordcar[j].valor;
                    mTurnData.jugcar[j].palo=ordcar[j].palo;
                }
                for (int j=0;j<npartidas;j++){
                    mTurnData.puntuacionord[j]=puntuacionjug[j];
                    mTurnData.puntuacionjug[j]=puntuacionord[j];
                }
        }
        // These fields have no side and are copied unchanged whoever idjug is.
        mTurnData.finmano = finmano;
        mTurnData.pncmes=pncmes;
        mTurnData.pncartas=pncartas;
        mTurnData.car2=car2;
        mTurnData.msgonline = msgonline;
        mTurnData.ncartas=ncartas;
        mTurnData.pausado=pausado;
        mTurnData.pfinbaza=pfinbaza;
        mTurnData.pfinanimacion=pfinanimacion;
        mTurnData.pcambio=pcambio;
        mTurnData.demostracion=demostracion;
        mTurnData.ncmes=ncmes;
        mTurnData.npartidas=npartidas;
        mTurnData.demostracion=demostracion;
            // The whole 40-entry deck order is sent each turn; setGameplayUI copies it back before
            // matching any hand or table card against it.
            for (int i=0;i<40;i++){
                mTurnData.carta[i].valor = carta[i].valor;
                mTurnData.carta[i].palo = carta[i].palo;
            }
            for (int i=0;i<ncmes;i++){
                mTurnData.cartasm[i].valor = cartasm[i].valor;
                mTurnData.cartasm[i].palo = cartasm[i].palo;
            }
            for (int i=0;i<pncmes;i++){
                mTurnData.pcartasm[i].valor = pcartasm[i].valor;
                mTurnData.pcartasm[i].palo = pcartasm[i].palo;
            }
        mTurnData.tiradacaro=caro;

    }

    boolean sechar;

    /**
     * Shows one of three screens, checked in this order: the login panel when not connected, a
     * spinner while a deferred action waits for records, then the game layout for an active match
     * or the match-up menu otherwise. Any polling timer is cancelled in the last case, since no
     * active match is left to poll.
     */
    public void setViewVisibility() {
        boolean isSignedIn = (mGoogleApiClient != null) && (mGoogleApiClient.isConnected());
        if (!isSignedIn) {
            findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.matchup_layout).setVisibility(View.GONE);
            findViewById(R.id.LayoutP).setVisibility(View.GONE);
            // omenu is only set once the options menu exists, so the cancel item is skipped until
            // then.
            if (omenu!=null)
                omenu.findItem(R.id.cancelar).setVisible(false);
            findViewById(R.id.imenu).setVisibility(View.GONE);
            findViewById(R.id.imenu2).setVisibility(View.GONE);
            if (mAlertDialog != null)
                mAlertDialog.dismiss();
            return;
        }
        // Returns before reading the player name, so the spinner stays until initonl runs the
        // deferred action and calls this again.
        if (waitingver || waitingcrear ||waitingload){
            findViewById(R.id.matchup_layout).setVisibility(View.GONE);
            showSpinner();
            return;
        }
        ((TextView) findViewById(R.id.name_field)).setText(
                Games.Players.getCurrentPlayer(mGoogleApiClient).getDisplayName());
        findViewById(R.id.login_layout).setVisibility(View.GONE);
        boolean sinMatch = true;
        if (mMatch != null && mMatch.getStatus() == TurnBasedMatch.MATCH_STATUS_ACTIVE)
            sinMatch = false;
        if (!sinMatch) {
            findViewById(R.id.LayoutP).setVisibility(View.VISIBLE);
            findViewById(R.id.imenu).setVisibility(View.VISIBLE);
            if (omenu!=null)
                omenu.findItem(R.id.cancelar).setVisible(true);
            // Off turn, LayoutNoturno covers the board and imenu2 appears; on turn both are hidden
            // so the board accepts play.
            if (isDoingTurn) {
                findViewById(R.id.LayoutNoturno).setVisibility(View.GONE);
                findViewById(R.id.imenu2).setVisibility(View.GONE);
            } else {
                findViewById(R.id.LayoutNoturno).setVisibility(View.VISIBLE);
                findViewById(R.id.imenu2).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.matchup_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.LayoutP).setVisibility(View.GONE);
            findViewById(R.id.imenu).setVisibility(View.GONE);
            findViewById(R.id.imenu2).setVisibility(View.GONE);
            if (omenu!=null)
                omenu.findItem(R.id.cancelar).setVisible(false);
            findViewById(R.id.LayoutNoturno).setVisibility(View.GONE);
            findViewById(R.id.matchup_layout).setVisibility(View.VISIBLE);
            if (tscheluded) {
                if (timer!=null) timer.cancel();
                timer=null;
                tscheluded = false;
            }
        }
    }

    /**
     * Applies mTurnData to the board in two phases. When a replay applies, the position before the
     * opponent's move is drawn first and a collected trick animated; then the current state is
     * loaded into the local arrays and a runnable posted after vel milliseconds redraws
     * everything, checks hand and game end and, at a hand end on this player's turn, sends the
     * next turn. pausar is true while the opponent holds the turn; refrescar is true when the
     * match was opened rather than updated live.
     */
    public void setGameplayUI(boolean pausar,boolean refrescar) {
        // Drops every pending HandlerOrd runnable, so a trick animation or delayed redraw from an
        // earlier update cannot run over this one.
        HandlerOrd.removeCallbacksAndMessages(null);
        final boolean fpausar = pausar;
        ctriunfo=false;
        sechar = false;
        // A live update with two cards on the table returns here, before any game state is read
        // from mTurnData.
        if (mTurnData.ncmes==2 && !refrescar) return;
        cargar=false;
        // pausado stays true through the replay and only takes the pausar value inside the delayed
        // runnable, after the final state is drawn.
        pausado = true;
        idjug = mTurnData.idjug;
        msgonline = mTurnData.msgonline;
        demostracion=mTurnData.demostracion;
        finmano = mTurnData.finmano;
        pfinbaza=mTurnData.pfinbaza;
        pfinanimacion = mTurnData.pfinanimacion;
        pcambio = mTurnData.pcambio;
        // vonline is the number the sender's persist wrote. Above 2000 the activity shows
        // msgonline and closes on OK, or closes at once when the message is empty; from 1009 to
        // 2000 the message is only shown. Data written by persist here carries 1007, so neither
        // branch runs for it.
        if (mTurnData.vonline>1008){
            if (mTurnData.vonline>2000){
                if (!mTurnData.msgonline.equals("")) {
                    showWarning(mTurnData.msgonline, true);
                }else
                    finish();
            }
            else{
                if (!mTurnData.msgonline.equals("")){
                    showWarning(mTurnData.msgonline, false);
                }
            }
        }
            // Compares the last deck entry before the deck is overwritten; a change while cards
            // remain and a pile is non-empty flags ctriunfo for the highlight further down.
            if (ncartas>0 && (mTurnData.nj>0 || mTurnData.no>0) && carta[39].valor !=  mTurnData.carta[39].valor)
                ctriunfo = true;
            for (int i=0;i<40;i++){
                carta[i].valor = mTurnData.carta[i].valor;
                carta[i].palo = mTurnData.carta[i].palo;
            }
        caro = mTurnData.tiradacaro;
        npartidas=mTurnData.npartidas;
        // ordpri and ganord are stored from idjug's side, so they are negated when idjug is the
        // other participant.
        if (idjug.equals(mMatch.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient)))){
            ordpri = mTurnData.ordpri;
            ganord = mTurnData.ganord;
        }
        else{
            ordpri = !mTurnData.ordpri;
            ganord = !mTurnData.ganord;
        }
        int vel = 0;
        // No replay and vel 0 in three cases: pncmes is -1 (no snapshot, as after startMatch or a
        // hand end), the table is empty and this device wrote the data itself, or it is the
        // opponent's turn with one card on the table. Otherwise the earlier position is drawn and
        // the final redraw waits.
        if (mTurnData.pncmes==-1 || (mTurnData.ncmes==0 && mTurnData.vioanim.equals(mMatch.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient)))) || (fpausar  && mTurnData.ncmes==1)){
            vel=0;
        }else{
            // On opening a match the local hand is rebuilt from the snapshot; it was stored as
            // pcartaso when idjug is the other side, because inicializa swapped it. Each card is
            // found in carta by equal palo and valor so cartasj holds references into the deck; a
            // snapshot card with palo 2 and valor 5 picks the carta[k] holding those two values.
            if (refrescar){
                findViewById(R.id.matchup_layout).setVisibility(View.GONE);
                findViewById(R.id.textViewMarc).setVisibility(View.GONE);
                findViewById(R.id.textMano).setVisibility(View.GONE);
                findViewById(R.id.textViewPartida).setVisibility(View.GONE);
                findViewById(R.id.textPartida).setVisibility(View.GONE);
                findViewById(R.id.TV_NCartas).setVisibility(View.GONE);
                Imonton.setVisibility(View.GONE);
                Imontoninf.setVisibility(View.GONE);
                findViewById(R.id.LayoutP).setVisibility(View.VISIBLE);
                        if (!idjug.equals(mMatch.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient))) ){
                            ncj = mTurnData.pnco;
                            for (int i=0;i<mTurnData.pnco;i++){
                                for (int k=0;k<40;k++){
                                    if (mTurnData.pcartaso[i].palo==carta[k].palo && mTurnData.pcartaso[i].valor == carta[k].valor) {
                                        cartasj[i] = carta[k];
                                    }
                                }
                            }
                        } else{
                            ncj = mTurnData.pncj;
                            for (int i=0;i<mTurnData.pncj;i++){
                                for (int k=0;k<40;k++){
                                    if (mTurnData.pcartasj[i].palo==carta[k].palo && mTurnData.pcartasj[i].valor == carta[k].valor) {
                                        cartasj[i]=carta[k];
                                    }
                                }
                            }
                        }
                dcarjug();
            } else{
                // On live updates only, a change of the last deck card gets a blue background and
                // a sound, if the board is visible.
                if (ctriunfo && findViewById(R.id.LayoutP).getVisibility()==View.VISIBLE){
                    Imontoninf.setBackgroundColor(Color.BLUE);
                    psonido(R.raw.triunfo);
                }
            }
            findViewById(R.id.LayoutNoturno).setVisibility(View.GONE);
            // Opponent hand size before the move, read from whichever side is theirs relative to
            // idjug.
            if (!idjug.equals(mMatch.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient)))){
                nco = mTurnData.pncj;
            }else{
                nco = mTurnData.pnco;
            }
            dcarord();
            // car2 is the index of the card the opponent played, 0 to 2 after readCount. The card
            // is looked up in the opponent's previous hand, stored as pcartasj when idjug is the
            // other participant and as pcartaso otherwise, and drawn face up in its old slot with
            // numeros.
            if (mTurnData.car2!=-1){
                tcarta carta2 = new tcarta(0,0);
                if (!idjug.equals(mMatch.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient)))){
                    for (int i=0;i<40;i++){
                        if (mTurnData.pcartasj[mTurnData.car2].palo==carta[i].palo && mTurnData.pcartasj[mTurnData.car2].valor==carta[i].valor)
                            carta2 = carta[i];
                    }
                }else{
                    for (int i=0;i<40;i++){
                        if (mTurnData.pcartaso[mTurnData.car2].palo==carta[i].palo && mTurnData.pcartaso[mTurnData.car2].valor==carta[i].valor)
                            carta2 = carta[i];
                    }
                }
                Icartaso[mTurnData.car2].setImageBitmap(numeros(carta2));
            }
            // Previous table cards and deck count are restored the same way, matching palo and
            // valor against carta.
            ncmes=mTurnData.pncmes;
            for (int i=0;i<mTurnData.pncmes;i++){
                for (int k=0;k<40;k++){
                    if (mTurnData.pcartasm[i].palo==carta[k].palo && mTurnData.pcartasm[i].valor == carta[k].valor) {
                        cartasm[i]=carta[k];
                    }
                }
            }
            ncartas=mTurnData.pncartas;
            dcarmes();
            // The pile and deck counter are only drawn here on live updates; on a refresh they
            // wait for the final redraw.
            if (refrescar==false){
                dcarmon();
                dncartas();
            }
            // The final redraw delay starts at this.vel. When the table held two cards and is now
            // empty the trick was collected: the echar sound plays, sechar keeps it from playing
            // again later, the delay doubles, and the collection animation is posted after one
            // this.vel so it ends before the redraw.
            vel = this.vel;
            if (findViewById(R.id.LayoutP).getVisibility()==View.VISIBLE && animacion && mTurnData.pncmes == 2 && mTurnData.ncmes == 0){
                psonido(R.raw.echar);
                sechar = true;
                vel += this.vel;
                // Retira las cartas de la mesa hacia el ganador de la baza
                HandlerOrd.postDelayed(new Runnable() {
                    public void run() {
                        int marginleft1;
                        int marginleft2;
                        // Vertical distance from the top of the usable screen to the table row:
                        // one third of the height below the status bar plus half the space a card
                        // leaves in that third. Example: usable height 900, altoc 150 and cpad 5
                        // give 300 + (300 - 160) / 2 = 370.
                        double pv1 = (Height() - getStatusBarHeight()) / 3.0 + ((Height() - getStatusBarHeight()) / 3.0 - (altoc + cpad * 2)) / 2.0;
                        psonido(R.raw.baza);
                        double sep;
                        double desp;
                        TranslateAnimation animationcartaso0;
                            TranslateAnimation animationcartaso1;
                            // Landscape (oland) places the two table cards with a wider gap and no
                            // shift; portrait shifts them right by desp card slots with a narrower
                            // gap.
                            if(oland){
                                sep = 2.0;
                                desp = 0.0;
                            }else{
                                sep = 0.5;
                                desp = 0.7;
                            }
                            // ncar is the row width in card slots and each margin is the left edge
                            // of one table card with the row centred. Example in landscape with
                            // Width 1000, anchoc 100 and cpad 5: row width 110 * 2 + 5 * 2 * 1 =
                            // 230, start (1000 - 230) / 2 = 385, so marginleft1 is 385 and
                            // marginleft2 is 385 + 1 * (100 + 5 * 4) = 505.
                            double ncar = desp + 2.0;
                            marginleft1 = (int)((Width() - ((anchoc + cpad * 2) * ncar + cpad * sep * (ncar - 1.0))) / 2.0 + (desp + 0.0) * (anchoc + cpad * (sep + 2.0)));
                            marginleft2 = (int)((Width() - ((anchoc + cpad * 2) * ncar + cpad * sep * (ncar - 1.0))) / 2.0 + (desp + 1.0) * (anchoc + cpad * (sep + 2.0)));
                            float po1x;
                            float po2x;
                            float po2y;
                            float po1y;
                            // Offsets are relative to each card's own position: when ganord, the
                            // cards slide to the left edge and up by pv1; otherwise to the right
                            // edge, less a card width and padding, and down by Height - pv1.
                            if (ganord) {
                                po1x = -marginleft1;
                                po2x = -marginleft2;
                                po1y = (float) -pv1;
                                po2y = (float) -pv1;

                                animationcartaso0 = new TranslateAnimation(0, po1x,
                                        0, po1y);
                                animationcartaso1 = new TranslateAnimation(0, po2x,
                                        0, po2y);

                            }
                            else {
                                po1x = Width() - marginleft1 - anchoc - cpad * 2;
                                po2x = Width() - marginleft2 - anchoc - cpad * 2;
                                po1y = (float)(Height() - pv1);
                                po2y = (float)(Height() - pv1);
                                animationcartaso0 = new TranslateAnimation(0, po1x,
                                        0, po1y);
                                animationcartaso1 = new TranslateAnimation(0, po2x,
                                        0, po2y);
                            }

                            animationcartaso0.setInterpolator(new LinearInterpolator());
                            animationcartaso0.setRepeatCount(0);
                            // Both animations last a third of vel, so the cards leave well before
                            // the redraw posted at twice vel.
                            animationcartaso0.setDuration(OnlineActivity.this.vel/3);
                            animationcartaso1.setInterpolator(new LinearInterpolator());
                            animationcartaso1.setRepeatCount(0);
                            animationcartaso1.setDuration(OnlineActivity.this.vel/3);
                            // Only the second animation has a listener; both share duration and
                            // start together, so it hides both table images at the end.
                            animationcartaso1.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation p1) {
                                    Icartasm[0].setVisibility(View.GONE);
                                    Icartasm[1].setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationStart(Animation p1) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation p1) {
                                }
                            });
                            Icartasm[0].startAnimation(animationcartaso0);
                            Icartasm[1].startAnimation(animationcartaso1);
                    }
                }, this.vel);
            }
        }
        // Loads the current state. When idjug is the other participant every ord and jug pair is
        // read swapped, mirroring inicializa; hand, pile and table entries become the matching
        // carta references.
        if (!idjug.equals(mMatch.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient)))){
                selinf = mTurnData.selinford;
                selinford = mTurnData.selinfjug;
                sumjug = mTurnData.fsumord;
                sumord = mTurnData.fsumjug;
                pnco = mTurnData.pncj;
                nco = mTurnData.ncj;
                ncj = mTurnData.nco;
                no = mTurnData.nj;
                nj = mTurnData.no;
            for (int i=0;i<npartidas;i++) {
                puntuacionord[i]=mTurnData.puntuacionjug[i];
                puntuacionjug[i]=mTurnData.puntuacionord[i];
            }
                for (int j = 0; j < ncj; j++) {
                    for (int k=0;k<40;k++){
                        if (mTurnData.cartaso[j].palo==carta[k].palo && mTurnData.cartaso[j].valor == carta[k].valor) {
                            cartasj[j] = carta[k];
                        }
                    }
                }
                for (int j = 0; j < nco; j++) {
                    for (int k=0;k<40;k++){
                        if (mTurnData.cartasj[j].palo==carta[k].palo && mTurnData.cartasj[j].valor == carta[k].valor) {
                            cartaso[j]=carta[k];
                        }
                    }
                }
                for (int j = 0; j < nj; j++) {
                    for (int k=0;k<40;k++){
                        if (mTurnData.ordcar[j].palo==carta[k].palo && mTurnData.ordcar[j].valor == carta[k].valor) {
                            jugcar[j]= carta[k];
                        }
                    }
                }
                for (int j = 0; j < no; j++) {
                    for (int k=0;k<40;k++){
                        if (mTurnData.jugcar[j].palo==carta[k].palo && mTurnData.jugcar[j].valor == carta[k].valor) {
                            ordcar[j]= carta[k];
                        }
                    }
                }
        }else{
                // Data written by this participant is taken without swapping.
                selinf = mTurnData.selinfjug;
                selinford = mTurnData.selinford;
                sumjug = mTurnData.fsumjug;
                sumord = mTurnData.fsumord;
                pnco = mTurnData.pnco;
                nco = mTurnData.nco;
                ncj = mTurnData.ncj;
                no = mTurnData.no;
                nj = mTurnData.nj;
            for (int i=0;i<npartidas;i++) {
                puntuacionord[i]=mTurnData.puntuacionord[i];
                puntuacionjug[i]=mTurnData.puntuacionjug[i];
            }
                for (int j = 0; j < nco; j++) {
                    for (int k=0;k<40;k++){
                        if (mTurnData.cartaso[j].palo==carta[k].palo && mTurnData.cartaso[j].valor == carta[k].valor) {
                            cartaso[j]= carta[k];
                        }
                    }
                }
                for (int j = 0; j < ncj; j++) {
                    for (int k=0;k<40;k++){
                        if (mTurnData.cartasj[j].palo==carta[k].palo && mTurnData.cartasj[j].valor == carta[k].valor) {
                            cartasj[j]= carta[k];
                        }
                    }
                }
                for (int j = 0; j < no; j++) {
                    for (int k=0;k<40;k++){
                        if (mTurnData.ordcar[j].palo==carta[k].palo && mTurnData.ordcar[j].valor == carta[k].valor) {
                            ordcar[j]= carta[k];
                        }
                    }
                }
                for (int j = 0; j < nj; j++) {
                    for (int k=0;k<40;k++){
                        if (mTurnData.jugcar[j].palo==carta[k].palo && mTurnData.jugcar[j].valor == carta[k].valor) {
                            jugcar[j]= carta[k];
                        }
                    }
                }
        }
        // Table cards are loaded the same way for both sides, since inicializa never swaps them.
        ncartas = mTurnData.ncartas;
        ncmes=mTurnData.ncmes;
        for (int i=0;i<mTurnData.ncmes;i++){
            for (int k=0;k<40;k++){
                if (mTurnData.cartasm[i].palo==carta[k].palo && mTurnData.cartasm[i].valor == carta[k].valor) {
                    cartasm[i]=carta[k];
                }
            }
        }
        // Final step, run after vel milliseconds (0, vel or twice vel as chosen above): redraws
        // everything from the loaded state, plays the sounds the replay did not, then checks hand
        // and game end before updating the turn screen.
        HandlerOrd.postDelayed(new Runnable() {
            public void run() {
                pausado = fpausar;
                if (selinf) {
                    Imontoninf.setBackgroundColor(Color.BLUE);
                } else {
                    setBackgroundEmpty(Imontoninf);
                }
                dcarord();
                dcarjug();
                dcarmes();
                dcarmon();
                dncartas();
                // Without animacion the collection sound was not played earlier, so it plays here
                // when the table went from two cards to none.
                if (animacion==false)
                if (findViewById(R.id.LayoutP).getVisibility()==View.VISIBLE && mTurnData.pncmes == 2 && mTurnData.ncmes == 0){
                    psonido(R.raw.baza);
                }
                // The echar sound plays here only when the replay did not play it and the
                // opponent's hand size changed while cards lie on the table; pnco -1 means no
                // snapshot.
                if (sechar==false)
                if (findViewById(R.id.LayoutP).getVisibility()==View.VISIBLE && pnco != nco && pnco != -1 && mTurnData.ncmes!=0){
                    psonido(R.raw.echar);
                }
                // Only the participant on turn scores the hand, so ganmano and its leaderboard
                // submissions run on one device per hand.
                if (finmano && !fpausar) {
                    ganmano();
                }
                puntos(mospun);
                partida(mospar);
                // The pile counters are zeroed while the pile canvases are cleared and redrawn,
                // then set to the current pile sizes nj and no.
                gnj = 0;
                gno = 0;
                marordCan.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                marjugCan.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                marjugIv.invalidate();
                marordIv.invalidate();
                dmonj();
                dmono();
                gnj = nj;
                gno = no;
                // The game ends when the last score entry has reached pungana on either side and
                // is not a tie; if pungana were 61, 61 to 59 ends it and 61 to 61 does not. Only
                // the participant on turn calls finishMatch; both devices zero the piles, redraw
                // the score and return before the turn screen below.
                if (npartidas >0 && (puntuacionord[npartidas-1] >= pungana || puntuacionjug[npartidas-1] >= pungana) && puntuacionord[npartidas-1] != puntuacionjug[npartidas-1]){
                    ganpar(!fpausar);
                    if (!fpausar) {
                        Games.TurnBasedMultiplayer.finishMatch(mGoogleApiClient, mMatch.getMatchId()).
                                setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                                    @Override
                                    public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
                                        processResult(result);
                                    }
                                });
                    }
                    no=0;
                    nj=0;
                    puntos(mospun);
                    return;
                }
                // From here isDoingTurn follows the pausar argument and the screen is refreshed to
                // match.
                isDoingTurn=!fpausar;
                setViewVisibility();
                // At a hand end on this player's turn a new turn is sent at once: pncmes -1 tells
                // the receiver to skip the replay, and inicializa writes the state with car2 -1.
                // When ordpri is set the turn goes to the other participant and polling starts;
                // otherwise this player sends the turn to themself and keeps playing.
                if (finmano && !fpausar){
                    finmano = false;
                    pncmes=-1;
                    showSpinner();
                    inicializa(-1,idjug);
                    pausado =true;
                    String nextParticipantId=null;
                    if (ordpri) {
                        isDoingTurn=false;
                        pausado=true;
                        nextParticipantId = getNextParticipantId();
                        if (tscheluded==false){
                            timer = new Timer();
                            myTimerTask = new MyTimerTask();
                            timer.schedule(myTimerTask, ovel, ovel);
                            tscheluded=true;
                            loading=false;
                        }
                    }else {
                        nextParticipantId = mMatch.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient));
                    }
                    Games.TurnBasedMultiplayer.takeTurn(mGoogleApiClient, mMatch.getMatchId(),
                            mTurnData.persist(), nextParticipantId).setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                        @Override
                        public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
                            processResult(result);
                        }
                    });
                }
            }
        },vel);

    }
    /**
     * Snapshots hands, table and deck count before the superclass applies a move; finbaza and
     * JugClick call it first, so the copy holds the position the other device will replay. Only
     * entries up to the current counts are copied.
     */
    private void almacena(int pcar2) {
        for (int j=0;j<ncj;j++){
            pcartasj[j].valor = cartasj[j].valor;
            pcartasj[j].palo = cartasj[j].palo;
        }
        for (int j=0;j<nco;j++){
            pcartaso[j].valor = cartaso[j].valor;
            pcartaso[j].palo = cartaso[j].palo;
        }
        for (int j=0;j<ncmes;j++){
            pcartasm[j].valor = cartasm[j].valor;
            pcartasm[j].palo = cartasm[j].palo;
        }
        pnco=nco;
        pncj=ncj;
        pncmes=ncmes;
        pncartas=ncartas;
        this.pcar2=pcar2;
    }
    /**
     * At the end of a trick the snapshot is taken with no card played, -1.
     */
    @Override
    public void finbaza() {
        almacena(-1);
        super.finbaza();
    }
    /**
     * The played card index is saved as pcar2 so continua can send it as car2.
     */
    @Override
    public boolean JugClick(int jugada) {
        almacena(jugada);
        return super.JugClick(jugada);

    }

    /**
     * Saves the match id only when no deferred action is pending; onCreate reads it back as bID
     * with bcarga false.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mMatch != null){
            if (waitingload==false && waitingver ==false && waitingcrear==false){
                outState.putString("Id", mMatch.getMatchId());
            }
        }
    }

    /**
     * Reads Initonl and Id from the launching intent's extras, so the intent must carry them. The
     * snapshot arrays are filled before super.onCreate, button sizes come from the screen, the
     * Games client is built, and the match to open is chosen last from saved state or extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras.getInt("Initonl",0)>=onumrec){
            wait =false;
        }
        online=true;
        pausado=true;
        for (int i=0;i<2;i++){
            pcartasm[i]=new tcarta(0,0);

        }
        for (int j=0;j<3;j++){
            pcartaso[j]=new tcarta(0,0);
            pcartasj[j]=new tcarta(0,0);
        }
        super.onCreate(savedInstanceState);
        GanaOp = getString(R.string.ganaon);
        Empate = getString(R.string.empateon);
        int al,lr;
        // Sizes use the shorter screen side: al is a twenty-second of it and lr half. Example on a
        // 1080-pixel-wide portrait screen: al 49 and lr 540, giving 540 by 117 pixel buttons with
        // 12-pixel vertical margins and 49-pixel text.
        if (Width()<Height()){
            al = Width()/22;
            lr = Width()/2;
        }
        else{
            al = Height()/22;
            lr = Height()/2;

        }
        LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(lr, (int)(al * 2.4));
        int margin = al / 4;

        // Set margins on the button
        lP.setMargins(0,margin,0,margin);

        ((Button)findViewById(R.id.sign_out_button)).setLayoutParams(lP);
        ((Button)findViewById(R.id.startMatchButton)).setLayoutParams(lP);
        ((Button)findViewById(R.id.checkGamesButton)).setLayoutParams(lP);
        ((Button)findViewById(R.id.sign_out_button)).setTextSize(TypedValue.COMPLEX_UNIT_PX, al);
        ((Button)findViewById(R.id.startMatchButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, al);
        ((Button)findViewById(R.id.checkGamesButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, al);
        ((TextView)findViewById(R.id.name_field)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(al/1.25));
        cargar = false;
        ncmes=0;
        nco=0;
        ncj=0;
        fsumjug=0;
        fsumord=0;
        findViewById(R.id.LayoutP).setVisibility(View.GONE);
        // The client asks for the Games API and games scope and reports its connection events to
        // this activity.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        findViewById(R.id.progressLayout).setOnClickListener(this);
        findViewById(R.id.LayoutNoturno).setOnClickListener(this);
        registerForContextMenu((RelativeLayout) findViewById(R.id.LayoutNoturno));
        // A restored instance reopens the saved match without treating it as a fresh launch; a
        // fresh launch takes the id from the extras, which may be absent, in which case
        // onConnected shows the match-up menu.
        if (savedInstanceState != null) {
            bID = savedInstanceState.getString("Id");
            bcarga= false;
        } else {
            bID = extras.getString("Id");
            bcarga = true;
        }
    }

    /**
     * The spinner covers the screen until onConnected or onConnectionFailed dismisses it.
     */
    @Override
    public void onStart() {
        showSpinner();
        super.onStart();
    }

    /**
     * With a match id, a fresh launch whose records are not all loaded waits through waitingload
     * for initonl; otherwise the match loads at once. Without one the match-up menu is shown. The
     * invitation and match update listeners are registered on every connection.
     */
    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        if (bID!=null){
            if (bcarga && wait && initonl<onumrec){
                waitingload =true;
            }else{
                loadpartida();
            }
        } else {
            dismissSpinner();
            findViewById(R.id.matchup_layout).setVisibility(View.VISIBLE);
            setViewVisibility();
        }
        Games.Invitations.registerInvitationListener(mGoogleApiClient, this);
        Games.TurnBasedMultiplayer.registerMatchUpdateListener(mGoogleApiClient, this);
    }


    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once and redraws for the current connection state.
        mGoogleApiClient.connect();
        setViewVisibility();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Guardar el estado de conexión para asegurarse de que no intentar
        // para resolver el problema de nuevo a menos que la solicite el usuario.
        if (mResolvingConnectionFailure) {
            return;
        }

        // Si el usuario ya ha hecho clic el boton de signin entonces iniciar el resolve
        // flujo de fallo de forma automatica (si no entonces se refleja la actualizacion de la UI
        // y esperar a que el usuario decida cuando pulsar).
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            // resolveConnectionFailure returns whether a resolution was started; the flag is
            // cleared again when the RC_SIGN_IN result reaches onActivityResult.
            mResolvingConnectionFailure = BaseGameUtils
                    .resolveConnectionFailure(this, mGoogleApiClient,
                            connectionResult,
                            RC_SIGN_IN,
                            getString(R.string.signin_other_error));
        }

        // Whether or not resolution starts, the spinner goes and the login panel shows.
        dismissSpinner();
        setViewVisibility();
    }

    /**
     * Called as records load. It shows progress and runs any deferred action once all are loaded.
     * For initonl = 3 and onumrec = 6 the text reads " 50%".
     */
    @Override
    public void initonl() {
        super.initonl();
        String s = " "+ Math.round(initonl*1.0/onumrec*100)+"%";
        if(waitingver || waitingcrear ||waitingload){
            ((TextView)findViewById(R.id.esperarecords)).setText(getString(R.string.actrecords)+s);
        }
        // Once every record has loaded, each pending action runs. setViewVisibility runs while its
        // flag is still set, so it hides the match-up menu and shows the spinner, which is then
        // dismissed before the action; the flag is cleared afterwards.
        if (initonl>=onumrec){
            if (waitingver){
                setViewVisibility();
                dismissSpinner();
                verpartida();
                waitingver = false;
            }
            if (waitingcrear){
                setViewVisibility();
                dismissSpinner();
                crearpartida();
                waitingcrear = false;
            }
            if (waitingload){
                setViewVisibility();
                dismissSpinner();
                loadpartida();
                waitingload = false;
            }

        }
    }

    // Abrir la interfaz de usuario de partidas
    public void onCheckGamesClicked(View view) {
        // The chosen match returns through onActivityResult under RC_LOOK_AT_MATCHES.
        nuevo(false);
        Intent intent = Games.TurnBasedMultiplayer.getInboxIntent(mGoogleApiClient);
        startActivityForResult(intent, RC_LOOK_AT_MATCHES);
    }

    // Abrir la interfaz de usuario para seleccionar amigo
    public void onStartMatchClicked(View view) {
        // The picker allows exactly one opponent, chosen or found by automatch; the result returns
        // under RC_SELECT_PLAYERS.
        nuevo(false);
        Intent intent = Games.TurnBasedMultiplayer.getSelectOpponentsIntent(mGoogleApiClient, 1, 1, true);
        startActivityForResult(intent, RC_SELECT_PLAYERS);
    }
    /**
     * Asks for confirmation before cancelling. On yes, a running poll stops and loading is set
     * true, so update callbacks and onTurnBasedMatchReceived skip updateMatch until
     * processResult(CancelMatchResult) resets it.
     */
    @Override
    public void onCancelar() {
        new AlertDialog.Builder(OnlineActivity.this).
                setMessage(getString(R.string.ocancelar)).
                setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showSpinner();
                        if (tscheluded){
                            timer.cancel();
                            timer=null;
                            tscheluded = false;
                            loading=true;
                        }
                        Games.TurnBasedMultiplayer.cancelMatch(mGoogleApiClient, mMatch.getMatchId()).setResultCallback(new ResultCallback<TurnBasedMultiplayer.CancelMatchResult>() {
                            @Override
                            public void onResult(TurnBasedMultiplayer.CancelMatchResult result) {
                                processResult(result);
                            }
                        });
                        isDoingTurn = false;
                        setViewVisibility();
                    }
                }).
                setNegativeButton(getString(R.string.no), null).show();

    }

    /**
     * When rival is true (setGameplayUI passes !fpausar, the participant on turn) the game result
     * goes to five leaderboards. The best game score is the margin times 100 plus the player's
     * points: 70 to 50 gives 20 * 100 + 70 = 2070; the worst game board gets the opponent's
     * version, (50 - 70) * 100 + 50 = -1950.
     */
    @Override
    public void ganpar(boolean rival){
        super.ganpar(rival);
        if(rival){
            Games.Leaderboards.submitScoreImmediate(mGoogleApiClient,getString(R.string.leaderboard_mejor_partida),(puntuacionjug[npartidas-1]-puntuacionord[npartidas-1])*100+puntuacionjug[npartidas-1]);
            Games.Leaderboards.submitScoreImmediate(mGoogleApiClient,getString(R.string.leaderboard_peor_partida),(puntuacionord[npartidas-1]-puntuacionjug[npartidas-1])*100+puntuacionord[npartidas-1]);
            Games.Leaderboards.submitScoreImmediate(mGoogleApiClient,getString(R.string.leaderboard_partidas_jugadas),onpar);
            Games.Leaderboards.submitScoreImmediate(mGoogleApiClient,getString(R.string.leaderboard_partidas_perdidas),oparper);
            Games.Leaderboards.submitScoreImmediate(mGoogleApiClient,getString(R.string.leaderboard_partidas_ganadas),opargan);
        }
    }
    /**
     * Submits hand totals and counters after the superclass scores the hand, returning its string
     * unchanged.
     */
    @Override
    public String ganmano() {
        String str = super.ganmano();
        Games.Leaderboards.submitScoreImmediate(mGoogleApiClient,getString(R.string.leaderboard_mejor_mano),sumjug);
        Games.Leaderboards.submitScoreImmediate(mGoogleApiClient,getString(R.string.leaderboard_peor_mano),sumjug);
        Games.Leaderboards.submitScoreImmediate(mGoogleApiClient,getString(R.string.leaderboard_manos_jugadas),onman);
        Games.Leaderboards.submitScoreImmediate(mGoogleApiClient,getString(R.string.leaderboard_manos_perdidas),omanper);
        Games.Leaderboards.submitScoreImmediate(mGoogleApiClient,getString(R.string.leaderboard_manos_ganadas),omangan);
        return str;
    }

    /**
     * Sends the turn after a move, with pcar2 from almacena as car2. The player keeps the turn,
     * sending it to themself, only when ordpri is false, the table does not hold exactly one card
     * and the hand has not ended; otherwise the turn goes to the other participant, input is
     * paused and polling starts if not already running.
     */
    @Override
    protected void continua() {
        super.continua();
        showSpinner();
        inicializa(pcar2,idjug);
        String nextParticipantId;
        if (!ordpri && ncmes!=1 && !finmano) {
            nextParticipantId = mMatch.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient));
        }else {
            isDoingTurn=false;
            pausado=true;
            nextParticipantId = getNextParticipantId();
            if (tscheluded==false){
                timer = new Timer();
                myTimerTask = new MyTimerTask();
                timer.schedule(myTimerTask, ovel, ovel);
                tscheluded=true;
                loading=false;
            }
        }
        Games.TurnBasedMultiplayer.takeTurn(mGoogleApiClient, mMatch.getMatchId(),
                mTurnData.persist(), nextParticipantId).setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
            @Override
            public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
                processResult(result);
            }
        });
    }
    // Spinner
    // -------------------------------------------------------------------------
    public void showSpinner() {
        ((TextView)findViewById(R.id.esperarecords)).setText("");
        // Shows the progress overlay with its records text cleared; initonl refills the text only
        // while a deferred action waits.
        findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
    }

    public void dismissSpinner() {
        findViewById(R.id.progressLayout).setVisibility(View.GONE);
    }

    // Advertencias
    // -------------------------------------------------------------------------
    public void showWarning(String message, final boolean finish) {
        // The dialog cannot be dismissed with back; OK closes it and, when finish is true, ends
        // the activity. It is kept in mAlertDialog so setViewVisibility can dismiss it on
        // sign-out.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);

        // crear y mostrar alerta

        builder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (finish) {
                            finish();
                        }
                    }
                });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Opens the match picked in the inbox from wdata: a match with data is shown as a load, one
     * without data has not started and this player writes its first state. A missing match does
     * nothing.
     */
    public void verpartida() {
        TurnBasedMatch tbm = wdata.getParcelableExtra(Multiplayer.EXTRA_TURN_BASED_MATCH);
        if (tbm != null){
            if (tbm.getData()!=null ){

                updateMatch(tbm,true);
            } else{
                startMatch(tbm);
            }
        }
    }

    /**
     * loading must be set before the request, since processResult(LoadMatchResult) drops any
     * result that arrives while it is false.
     */
    public void loadpartida(){
        loading=true;
        Games.TurnBasedMultiplayer.loadMatch(mGoogleApiClient, bID).setResultCallback(new ResultCallback<TurnBasedMultiplayer.LoadMatchResult>(){

            @Override
            public void onResult(TurnBasedMultiplayer.LoadMatchResult result) {
                processResult(result);
            }
        });
    }
    /**
     * Builds a match from the picker result in wdata: the invited player ids, plus automatch
     * criteria only when a minimum was asked for. The third argument of createAutoMatchCriteria is
     * the exclusive bit mask, 0 here. The spinner shows until processResult(InitiateMatchResult).
     */
    public void crearpartida(){
        ArrayList<String> jugadores = wdata.getStringArrayListExtra(
                Multiplayer.EXTRA_PLAYERS);
        int tMin = wdata.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int tMax = wdata.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
        Bundle autoMatchCriteria = null;
        if (tMin > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(tMin, tMax, 0);
        }

        TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
                .addInvitedPlayers(jugadores)
                .setAutoMatchCriteria(autoMatchCriteria)
                .build();
        Games.TurnBasedMultiplayer.createMatch(mGoogleApiClient, tbmc).setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
            @Override
            public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
                processResult(result);
            }
        });
        showSpinner();
    }


    /**
     * wdata is stored for every request code before the switch. Inbox and picker results run at
     * once, or are deferred through waitingver or waitingcrear while records are still loading and
     * wait is set; cancelled pickers return with nothing changed.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        wdata=intent;
        switch (requestCode) {
            case RC_SIGN_IN:

                mSignInClicked = false;
                mResolvingConnectionFailure = false;
                if (responseCode == Activity.RESULT_OK) {
                    mGoogleApiClient.connect();
                } else {
                    BaseGameUtils.showActivityResultError(this, requestCode, responseCode, R.string.signin_other_error);
                }
                break;
            case RC_LOOK_AT_MATCHES:
                if (responseCode != Activity.RESULT_OK) {

                    return;
                }
                if (initonl<onumrec && wait){
                    waitingver = true;
                    setViewVisibility();
                }else{
                    verpartida();
                }
                break;
            case RC_SELECT_PLAYERS:
                if (responseCode != Activity.RESULT_OK) {
                    return;
                }
                if (initonl<onumrec && wait){
                    waitingcrear = true;
                    setViewVisibility();
                }else{
                    crearpartida();
                }
                break;

        }
    }

    /**
     * Starts a fresh match on this device: a new DataTurn, no snapshot (pncmes -1, pcar2 -1) and
     * idjug set to the local participant, so inicializa copies without swapping. When ordpri is
     * set the turn goes to the next participant, null while automatch slots remain, and polling
     * starts; otherwise the first state is sent back to this player.
     */
    public void startMatch(TurnBasedMatch match) {
        mTurnData = new DataTurn();
        pncmes=-1;
        pncj=0;
        pncartas=ncartas;
        pcar2=-1;
        mMatch = match;

        String myID = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        String nextParticipantId=null;
        if (ordpri){
            nextParticipantId = getNextParticipantId();
            if (tscheluded==false){
                timer = new Timer();
                myTimerTask = new MyTimerTask();
                timer.schedule(myTimerTask, ovel, ovel);
                tscheluded=true;
                loading=false;
            }
        }else {
            mTurnData.ordpri = !mTurnData.ordpri;
            nextParticipantId = mMatch.getParticipantId(myID);
        }
        showSpinner();
        inicializa(-1,mMatch.getParticipantId(myID));
        Games.TurnBasedMultiplayer.takeTurn(mGoogleApiClient, match.getMatchId(),
                mTurnData.persist(), nextParticipantId).setResultCallback(
                new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {

                    @Override
                    public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
                        processResult(result);
                    }
                });
    }

    /**
     * Picks the participant after this one in the match's id list, wrapping to the first when the
     * list ends and no automatch slot is open. Example with ids [a, b]: for a it returns b; for b
     * the index 2 is past the end, so it returns a, or null while a slot is still open.
     */
    public String getNextParticipantId() {

        String myParticipantId = mMatch.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient));

        ArrayList<String> participantIds = mMatch.getParticipantIds();

        int desiredIndex = -1;

        for (int i = 0; i < participantIds.size(); i++) {
            if (participantIds.get(i).equals(myParticipantId)) {
                desiredIndex = i + 1;
            }
        }

        if (desiredIndex < participantIds.size()) {
            return participantIds.get(desiredIndex);
        }

        if (mMatch.getAvailableAutoMatchSlots() <= 0) {
            // You've run out of automatch slots, so we start over.
            return participantIds.get(0);
        } else {
            // You have not yet fully automatched, so null will find a new
            // person to play against.
            return null;
        }
    }

    /**
     * Handles a match from a load, update or listener. Cancelled, expired, automatching and
     * completed matches end here with a message; all but expired also stop polling, and a
     * completed match this player has not finished gets finishMatch. Active and unlisted statuses
     * go on to the turn status: their turn draws paused and starts polling, my turn stops polling
     * and draws playable, with load passed on as refrescar. Any other turn status, invitations
     * included, clears mTurnData and redraws the menus.
     */
    public void updateMatch(TurnBasedMatch match,boolean load) {
        mMatch = match;
        int status = match.getStatus();
        int turnStatus = match.getTurnStatus();

        switch (status) {
            case TurnBasedMatch.MATCH_STATUS_CANCELED:
                Toast.makeText(this,getString(R.string.ocancelada), Toast.LENGTH_SHORT).show();
                mMatch = null;
                if(tscheluded){
                    if (timer!=null) timer.cancel();
                    timer=null;
                    tscheluded = false;
                }
                setViewVisibility();
                return;
            case TurnBasedMatch.MATCH_STATUS_EXPIRED:
                showWarning(getString(R.string.oexpirado),false);
                return;
            case TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING:
                showWarning(getString(R.string.oenespera), false);
                if(tscheluded){
                    if (timer!=null) timer.cancel();
                    timer=null;
                    tscheluded = false;
                }
                return;
            case TurnBasedMatch.MATCH_STATUS_COMPLETE:
                // A completed match whose turn status is not yet complete is acknowledged with
                // finishMatch once polling stops.
                if (turnStatus != TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE) {
                    mTurnData = DataTurn.unpersist(mMatch.getData());
                    if(tscheluded){
                        if (timer!=null) timer.cancel();
                        timer=null;
                        tscheluded = false;
                    }
                    Games.TurnBasedMultiplayer.finishMatch(mGoogleApiClient, mMatch.getMatchId()).
                            setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                                @Override
                                public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
                                    processResult(result);
                                }
                            });
                }
                findViewById(R.id.LayoutP).setVisibility(View.GONE);
                findViewById(R.id.matchup_layout).setVisibility(View.VISIBLE);
                Toast.makeText(this,getString(R.string.ofinalizado), Toast.LENGTH_SHORT).show();
                return;
            case TurnBasedMatch.MATCH_STATUS_ACTIVE:
                break;
            default:
        }

        switch (turnStatus) {
            case TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN:
                mTurnData = DataTurn.unpersist(mMatch.getData());
                setGameplayUI(true,load);
                if (tscheluded==false){
                    timer = new Timer();
                    myTimerTask = new MyTimerTask();
                    timer.schedule(myTimerTask, ovel, ovel);
                    tscheluded=true;
                    loading=false;
                }
                return;
            case TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN:
                mTurnData = DataTurn.unpersist(mMatch.getData());
                if(tscheluded){
                    if (timer!=null) timer.cancel();
                    timer=null;
                    tscheluded = false;
                }
                setGameplayUI(false,load);
                return;
            case TurnBasedMatch.MATCH_TURN_STATUS_INVITED:
                showWarning(getString(R.string.oinvitaciones), false);
                break;
        }
        mTurnData = null;
        setViewVisibility();
    }

    /**
     * Cancel result: on success the match is dropped, loading returns to false and the menu shows.
     */
    private void processResult(TurnBasedMultiplayer.CancelMatchResult result) {
        dismissSpinner();

        if (!checkStatusCode(null, result.getStatus().getStatusCode())) {
            return;
        }

        isDoingTurn = false;
        mMatch=null;

        Toast.makeText(this,getString(R.string.osecancelada), Toast.LENGTH_SHORT).show();
        loading=false;
        setViewVisibility();
    }
    // -------------------------------------------------------------------------

    private void processResult(TurnBasedMultiplayer.InitiateMatchResult result) {
        // Create result: a match that already holds data was joined from someone else's state and
        // is drawn as a load; an empty one is new, and startMatch writes the first state.
        TurnBasedMatch match = result.getMatch();

        dismissSpinner();

        if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
            return;
        }
        if (match.getData() != null) {
            updateMatch(match,true);
            return;
        }

        startMatch(match);
    }

    /**
     * Result of takeTurn or finishMatch. When the turn came back to this player, as when continua
     * sends it to themself, the match is redrawn unless a load is in flight; otherwise only screen
     * visibility is refreshed.
     */
    public void processResult(TurnBasedMultiplayer.UpdateMatchResult result) {
        TurnBasedMatch match = result.getMatch();
        dismissSpinner();

        if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
            return;
        }
        isDoingTurn = (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN);
        if (isDoingTurn) {
            if (loading==false) {
                updateMatch(match,false);
            }
            return;
        }
        setViewVisibility();
    }

    // Se dispara cuando estás invitado a unirse a la partida,
    // pero aún no has respondido.
    @Override
    public void onInvitationReceived(Invitation invitation) {
        // Invitations only produce a toast naming the inviter here.
        Toast.makeText(this,getString(R.string.oinvitacionrec) + invitation.getInviter().getDisplayName(),Toast.LENGTH_SHORT).show();

    }

    // Se dispara cuando una invitacion es retirada desde otro dispositivo.
    @Override
    public void onInvitationRemoved(String invitationId) {
        Toast.makeText(this,getString(R.string.oinvitacionret), Toast.LENGTH_SHORT).show();
    }

    // Se dispara cuando se recibe una actualizacion de una partida
    @Override
    public void onTurnBasedMatchReceived(TurnBasedMatch match) {
        // An update for the open match is applied only when no load is in flight; updates for
        // other matches, or with no match open, only show a toast.
        if (mMatch!=null){
            if (match.getMatchId().equals(mMatch.getMatchId())){
                if (loading==false) {
                    updateMatch(match,false);
                }
            }else{
                Toast.makeText(this,getString(R.string.oactualizadaot), Toast.LENGTH_SHORT).show();
            }
        }else
            Toast.makeText(this,getString(R.string.oactualizada), Toast.LENGTH_SHORT).show();
    }
    // Se dispara cuando una partida se elimina desde otro dispositivo.
    @Override
    public void onTurnBasedMatchRemoved(String matchId) {
        Toast.makeText(this,getString(R.string.oeliminada), Toast.LENGTH_SHORT).show();
    }
    public void showErrorMessage(TurnBasedMatch match, int statusCode, String stringError) {

        showWarning(stringError, false);
    }
    /**
     * Returns true to go on. A deferred network operation counts as success because the library
     * queues it to send later. An inactive match clears mMatch and stops polling; every other code
     * shows a warning naming it and returns false.
     */
    private boolean checkStatusCode(TurnBasedMatch match, int statusCode) {
        switch (statusCode) {
            case GamesStatusCodes.STATUS_OK:
                return true;
            case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED:
                return true;
            case GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH:
                showWarning(getString(R.string.oinactiva), false);
                mMatch = null;
                if(tscheluded){
                    if (timer!=null) timer.cancel();
                    timer=null;
                    tscheluded = false;
                }
                setViewVisibility();
                return false;
            case GamesStatusCodes.STATUS_INTERNAL_ERROR:
                showErrorMessage(match, statusCode, "Error: STATUS_INTERNAL_ERROR");
                return false;
            case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED:
                showErrorMessage(match, statusCode, "Error: STATUS_NETWORK_ERROR_OPERATION_FAILED");
                return false;
            case GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED:
                showErrorMessage(match, statusCode, "Error: STATUS_CLIENT_RECONNECT_REQUIRED");
                return false;
            case GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_NOT_TRUSTED_TESTER:
                showErrorMessage(match, statusCode, "Error: MULTIPLAYER_ERROR_NOT_TRUSTED_TESTER");
                return false;
            case GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED:
                showErrorMessage(match, statusCode, "Error: STATUS_MATCH_ERROR_ALREADY_REMATCHED");
                return false;
            case GamesStatusCodes.STATUS_MATCH_ERROR_LOCALLY_MODIFIED:
                showErrorMessage(match, statusCode, "Error: STATUS_MATCH_ERROR_LOCALLY_MODIFIED");
                return false;
            default:
                showErrorMessage(match, statusCode, "Error: Estado no esperado");
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_button:
                // Usuario iniciando logging
                mSignInClicked = true;
                findViewById(R.id.sign_in_button).setVisibility(View.GONE);
                // mSignInClicked, set above, lets onConnectionFailed start resolution for this
                // attempt.
                mGoogleApiClient.connect();
                break;
            case R.id.sign_out_button:
                // Usuario desconectandose
                mSignInClicked = false;
                // Signs out of Games before disconnecting, then shows the login panel.
                Games.signOut(mGoogleApiClient);
                if (mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.disconnect();
                }
                setViewVisibility();
                break;
        }
    }

    /**
     * Result of a poll or of loadpartida. Results arriving while loading is false, such as after
     * onPause, are dropped, and a failed status ends the load. The match is drawn when it is this
     * player's turn or for the first load of bID, which uses bcarga as the load flag once;
     * otherwise loading returns to false so the next tick loads again. On the drawn path loading
     * stays set; it is reset when a new polling timer is scheduled, in onPause or by a cancel
     * result.
     */
    private void processResult(TurnBasedMultiplayer.LoadMatchResult result){
        if (!loading) {
            return;
        }
        final TurnBasedMatch match = result.getMatch();

            if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
                loading=false;
                return;
            }
        isDoingTurn = (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN);
        if (isDoingTurn || bID!=null) {
            boolean bcarga2=false;
            if (bID!=null) {
                bID = null;
                bcarga2=bcarga;
            }
            dismissSpinner();
            updateMatch(match,bcarga2);
            return;
        }
        loading=false;
    }

    // -------------------------------------------------------------------------

    public static class DataTurn {

        /**
         * Every card slot starts as a zeroed tcarta, so copy loops and unpersist can write fields
         * without null checks; unpersist(null) returns such an empty instance.
         */
        public DataTurn() {
           for (int j=0;j<40;j++){
               carta[j] = new tcarta(0,0);
               jugcar[j] = new tcarta(0,0);
               ordcar[j] = new tcarta(0,0);
            }
           for (int i=0;i<2;i++){
               cartasm[i]=new tcarta(0,0);
               pcartasm[i]=new tcarta(0,0);
           }
           for (int j=0;j<3;j++){
               pcartaso[j]=new tcarta(0,0);
               pcartasj[j]=new tcarta(0,0);
                cartasj[j]= new tcarta(0,0);
                cartaso[j] = new tcarta(0,0);
           }

        }
        /**
         * A card as two ints; as an inner class, each instance belongs to an enclosing DataTurn.
         */
        public class tcarta{
            int valor;
            int palo;
            public tcarta(int v,int p){
                this.valor=v;
                this.palo=p;
            }
        }
        public boolean ganord;
        public boolean pausado;
        public boolean pfinbaza;
        public boolean pfinanimacion;
        public boolean pcambio;
        public boolean selinfjug;
        public boolean selinford;
        public boolean demostracion;
        public int ncartas;
        public int ncmes;
        public int nco;
        public int ncj;
        public int no;
        public int nj;
        public boolean ordpri;
        public boolean finmano;
        /**
         * Counts for the snapshot arrays; unpersist accepts -1, which means no snapshot.
         */
        int pnco,pncj,pncmes,pncartas;
        tcarta[] pcartaso = new tcarta[3];
        tcarta[] pcartasj = new tcarta[3];
        tcarta[] pcartasm = new tcarta[2];
        public int npartidas;
        /**
         * Set by persist to a fixed update notice; setGameplayUI shows it only when vonline is
         * above 1008.
         */
        String msgonline = "";
        /**
         * Participant id that wrote the data, read by setGameplayUI to skip the replay of its own
         * move.
         */
        String vioanim;
        /**
         * Scores of up to 20 games per side; unpersist rejects an npartidas above 20.
         */
        int[] puntuacionord = new int[20], puntuacionjug = new int[20];
        /**
         * Index of the card played before sending, -1 to 2.
         */
        int car2;
        tcarta[] carta=new tcarta[40];
        tcarta[] jugcar=new tcarta[40];
        tcarta[] ordcar=new tcarta[40];
        tcarta[] cartasj=new tcarta[3];
        tcarta[] cartaso=new tcarta[3];
        tcarta[] cartasm=new tcarta[2];
        int fsumjug,fsumord;
        int tiradacaro;
        String idjug;
        /**
         * Format number read from the sender; persist always writes 1007.
         */
        int vonline;
        /**
         * Serializes to JSON with one key per scalar and indexed keys per card, such as
         * cartavalor0 to cartavalor39 and cartasovalor0 up to nco - 1, so only counted entries are
         * sent. Booleans are written as JSON booleans. A JSONException is printed and the object
         * built so far is still sent. The text is encoded with Java's UTF-16 charset, which writes
         * a byte order mark and big-endian order.
         */
        public byte[] persist() {
            JSONObject retVal = new JSONObject();

            try {
                retVal.put("idjug",this.idjug);
                retVal.put("fsumjug",this.fsumjug);
                retVal.put("fsumord",this.fsumord);
                retVal.put("finmano",this.finmano);
                retVal.put("pncmes",this.pncmes);
                retVal.put("pncartas",this.pncartas);
                retVal.put("pncj",this.pncj);
                retVal.put("pnco",this.pnco);
                retVal.put("car2",this.car2);
                retVal.put("vioanim",this.vioanim);
                // msgonline is always sent as this fixed notice, not the field value.
                retVal.put("msgonline","BRISCA: Actualiza la aplicaci\u00f3n para jugar online");
                retVal.put("ordpri",this.ordpri);
                retVal.put("pausado",this.pausado);
                retVal.put("pfinbaza",this.pfinbaza);
                retVal.put("pfinanimacion",this.pfinanimacion);
                retVal.put("pcambio",this.pcambio);
                retVal.put("selinfjug",this.selinfjug);
                retVal.put("selinford",this.selinford);
                retVal.put("demostracion",this.demostracion);
                retVal.put("ncartas",this.ncartas);
                retVal.put("ncmes",this.ncmes);
                retVal.put("nco",this.nco);
                retVal.put("ncj",this.ncj);
                retVal.put("no",this.no);
                retVal.put("nj",this.nj);
                retVal.put("npartidas",this.npartidas);
                for (int i=0;i<this.npartidas;i++){
                    retVal.put("npartidasord"+i,this.puntuacionord[i]);
                    retVal.put("npartidasjug"+i,this.puntuacionjug[i]);
                }
                for (int i=0;i<40;i++){
                    retVal.put("cartavalor"+i,this.carta[i].valor);
                    retVal.put("cartapalo"+i,this.carta[i].palo);
                }
                for (int i=0;i<this.nco;i++){
                    retVal.put("cartasovalor"+i,this.cartaso[i].valor);
                    retVal.put("cartasopalo"+i,this.cartaso[i].palo);
                }
                for (int i=0;i<this.ncj;i++){
                    retVal.put("cartasjvalor"+i,this.cartasj[i].valor);
                    retVal.put("cartasjpalo"+i,this.cartasj[i].palo);
                }
                for (int i=0;i<this.ncmes;i++){
                    retVal.put("cartasmvalor"+i,this.cartasm[i].valor);
                    retVal.put("cartasmpalo"+i,this.cartasm[i].palo);
                }
                for (int i=0;i<this.pncj;i++){
                    retVal.put("pcartasjvalor"+i,this.pcartasj[i].valor);
                    retVal.put("pcartasjpalo"+i,this.pcartasj[i].palo);
                }
                for (int i=0;i<this.pnco;i++){
                    retVal.put("pcartasovalor"+i,this.pcartaso[i].valor);
                    retVal.put("pcartasopalo"+i,this.pcartaso[i].palo);
                }
                for (int i=0;i<this.pncmes;i++){
                    retVal.put("pcartasmvalor"+i,this.pcartasm[i].valor);
                    retVal.put("pcartasmpalo"+i,this.pcartasm[i].palo);
                }
                for (int i=0;i<this.no;i++){
                    retVal.put("ordcarvalor"+i,this.ordcar[i].valor);
                    retVal.put("ordcarpalo"+i,this.ordcar[i].palo);
                }
                for (int i=0;i<this.nj;i++){
                    retVal.put("jugcarvalor"+i,this.jugcar[i].valor);
                    retVal.put("jugcarpalo"+i,this.jugcar[i].palo);
                }
                retVal.put("tirada",this.tiradacaro);
                // vonline is always 1007, below the 1008 threshold at which setGameplayUI shows
                // msgonline.
                retVal.put("vonline", 1007);
                retVal.put("ganord",this.ganord);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String st = retVal.toString();
            return st.getBytes(Charset.forName("UTF-16"));
        }

        /**
         * Rebuilds a DataTurn from persisted bytes; null gives an empty instance. The bytes are
         * read as UTF-16 with JSON booleans, and any JSONException, a count out of range included,
         * retries them as UTF-8 with booleans stored as integers. Counts are checked by readCount
         * before any loop, so array indexes stay in range.
         */
        public static DataTurn unpersist(byte[] byteArray) {
            if (byteArray == null) {
                return new DataTurn();
            }
            String jsonString;
            try {
                jsonString = new String(byteArray,"UTF-16");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
            DataTurn retVal = new DataTurn();

            try {
                JSONObject obj = new JSONObject(jsonString);
                retVal.idjug = obj.getString("idjug");
                retVal.fsumjug=obj.getInt("fsumjug");
                retVal.fsumord=obj.getInt("fsumord");
                retVal.finmano=obj.getBoolean("finmano");
                // Snapshot counts may be -1 for no snapshot; the live counts below start at 0.
                retVal.pnco=readCount(obj,"pnco",-1,retVal.pcartaso.length);
                retVal.pncj=readCount(obj,"pncj",-1,retVal.pcartasj.length);
                retVal.pncmes=readCount(obj,"pncmes",-1,retVal.pcartasm.length);
                retVal.pncartas=obj.getInt("pncartas");
                // car2 indexes a three-card previous hand, so its maximum is length - 1, which is
                // 2.
                retVal.car2=readCount(obj,"car2",-1,retVal.pcartasj.length-1);
                retVal.vioanim=obj.getString("vioanim");
                retVal.msgonline=obj.getString("msgonline");
                retVal.ordpri=obj.getBoolean("ordpri");
                retVal.pausado=obj.getBoolean("pausado");
                retVal.pfinbaza=obj.getBoolean("pfinbaza");
                retVal.pfinanimacion=obj.getBoolean("pfinanimacion");
                retVal.pcambio=obj.getBoolean("pcambio");
                retVal.selinfjug=obj.getBoolean("selinfjug");
                retVal.selinford=obj.getBoolean("selinford");
                retVal.demostracion=obj.getBoolean("demostracion");
                retVal.ncartas=obj.getInt("ncartas");
                retVal.ncmes=readCount(obj,"ncmes",0,retVal.cartasm.length);
                retVal.nco=readCount(obj,"nco",0,retVal.cartaso.length);
                retVal.ncj=readCount(obj,"ncj",0,retVal.cartasj.length);
                retVal.no=readCount(obj,"no",0,retVal.ordcar.length);
                retVal.nj=readCount(obj,"nj",0,retVal.jugcar.length);
                retVal.npartidas=readCount(obj,"npartidas",0,retVal.puntuacionord.length);

                for (int i=0;i<retVal.npartidas;i++) {
                    retVal. puntuacionord[i]=obj.getInt("npartidasord"+i);
                    retVal. puntuacionjug[i]=obj.getInt("npartidasjug"+i);
                }
                // Reads all 40 deck entries; a missing key throws and sends the whole parse to the
                // fallback.
                for (int i=0;i<40;i++){
                    retVal.carta[i].valor = obj.getInt("cartavalor"+i);
                    retVal.carta[i].palo = obj.getInt("cartapalo"+i);
                }
                for (int i=0;i<retVal.nco;i++){
                    retVal.cartaso[i].valor = obj.getInt("cartasovalor"+i);
                    retVal.cartaso[i].palo = obj.getInt("cartasopalo"+i);
                }
                for (int i=0;i<retVal.ncj;i++){
                    retVal.cartasj[i].valor = obj.getInt("cartasjvalor"+i);
                    retVal.cartasj[i].palo = obj.getInt("cartasjpalo"+i);
                }
                for (int i=0;i<retVal.ncmes;i++){
                    retVal.cartasm[i].valor = obj.getInt("cartasmvalor"+i);
                    retVal.cartasm[i].palo = obj.getInt("cartasmpalo"+i);
                }
                for (int i=0;i<retVal.pnco;i++){
                    retVal.pcartaso[i].valor = obj.getInt("pcartasovalor"+i);
                    retVal.pcartaso[i].palo = obj.getInt("pcartasopalo"+i);
                }
                for (int i=0;i<retVal.pncj;i++){
                    retVal.pcartasj[i].valor = obj.getInt("pcartasjvalor"+i);
                    retVal.pcartasj[i].palo = obj.getInt("pcartasjpalo"+i);
                }
                for (int i=0;i<retVal.pncmes;i++){
                    retVal.pcartasm[i].valor = obj.getInt("pcartasmvalor"+i);
                    retVal.pcartasm[i].palo = obj.getInt("pcartasmpalo"+i);
                }
                for (int i=0;i<retVal.no;i++){
                    retVal.ordcar[i].valor = obj.getInt("ordcarvalor"+i);
                    retVal.ordcar[i].palo = obj.getInt("ordcarpalo"+i);
                }
                for (int i=0;i<retVal.nj;i++){
                    retVal.jugcar[i].valor = obj.getInt("jugcarvalor"+i);
                    retVal.jugcar[i].palo = obj.getInt("jugcarpalo"+i);
                }
                retVal.tiradacaro = obj.getInt("tirada");
                retVal.vonline = obj.getInt("vonline");
                retVal.ganord=obj.getBoolean("ganord");

            } catch (JSONException e) {
                // Fallback for data whose booleans are integers; the same keys and range checks
                // apply.
                e.printStackTrace();
                try {
                    jsonString = new String(byteArray,"UTF-8");
                } catch (UnsupportedEncodingException ee) {
                    ee.printStackTrace();
                    return null;
                }
                DataTurn retVal2 = new DataTurn();

                try {
                    JSONObject obj = new JSONObject(jsonString);
                    retVal2.idjug = obj.getString("idjug");
                    retVal2.fsumjug=obj.getInt("fsumjug");
                    retVal2.fsumord=obj.getInt("fsumord");
                    // Non-zero means true, so 0 reads as false and 1 as true.
                    retVal2.finmano=(obj.getInt("finmano")!=0);
                    retVal2.pnco=readCount(obj,"pnco",-1,retVal2.pcartaso.length);
                    retVal2.pncj=readCount(obj,"pncj",-1,retVal2.pcartasj.length);
                    retVal2.pncmes=readCount(obj,"pncmes",-1,retVal2.pcartasm.length);
                    retVal2.pncartas=obj.getInt("pncartas");
                    retVal2.car2=readCount(obj,"car2",-1,retVal2.pcartasj.length-1);
                    retVal2.vioanim=obj.getString("vioanim");
                    retVal2.msgonline=obj.getString("msgonline");
                    retVal2.ordpri=(obj.getInt("ordpri")!=0);
                    retVal2.pausado=(obj.getInt("pausado")!=0);
                    retVal2.pfinbaza=(obj.getInt("pfinbaza")!=0);
                    retVal2.pfinanimacion=(obj.getInt("pfinanimacion")!=0);
                    retVal2.pcambio=(obj.getInt("pcambio")!=0);
                    retVal2.selinfjug=(obj.getInt("selinfjug")!=0);
                    retVal2.selinford=(obj.getInt("selinford")!=0);
                    retVal2.demostracion=(obj.getInt("demostracion")!=0);
                    retVal2.ncartas=obj.getInt("ncartas");
                    retVal2.ncmes=readCount(obj,"ncmes",0,retVal2.cartasm.length);
                    retVal2.nco=readCount(obj,"nco",0,retVal2.cartaso.length);
                    retVal2.ncj=readCount(obj,"ncj",0,retVal2.cartasj.length);
                    retVal2.no=readCount(obj,"no",0,retVal2.ordcar.length);
                    retVal2.nj=readCount(obj,"nj",0,retVal2.jugcar.length);
                    retVal2.npartidas=readCount(obj,"npartidas",0,retVal2.puntuacionord.length);

                    for (int i=0;i<retVal2.npartidas;i++) {
                        retVal2. puntuacionord[i]=obj.getInt("npartidasord"+i);
                        retVal2. puntuacionjug[i]=obj.getInt("npartidasjug"+i);
                    }
                    for (int i=0;i<40;i++){
                        retVal2.carta[i].valor = obj.getInt("cartavalor"+i);
                        retVal2.carta[i].palo = obj.getInt("cartapalo"+i);
                    }
                    for (int i=0;i<retVal2.nco;i++){
                        retVal2.cartaso[i].valor = obj.getInt("cartasovalor"+i);
                        retVal2.cartaso[i].palo = obj.getInt("cartasopalo"+i);
                    }
                    for (int i=0;i<retVal2.ncj;i++){
                        retVal2.cartasj[i].valor = obj.getInt("cartasjvalor"+i);
                        retVal2.cartasj[i].palo = obj.getInt("cartasjpalo"+i);
                    }
                    for (int i=0;i<retVal2.ncmes;i++){
                        retVal2.cartasm[i].valor = obj.getInt("cartasmvalor"+i);
                        retVal2.cartasm[i].palo = obj.getInt("cartasmpalo"+i);
                    }
                    for (int i=0;i<retVal2.pnco;i++){
                        retVal2.pcartaso[i].valor = obj.getInt("pcartasovalor"+i);
                        retVal2.pcartaso[i].palo = obj.getInt("pcartasopalo"+i);
                    }
                    for (int i=0;i<retVal2.pncj;i++){
                        retVal2.pcartasj[i].valor = obj.getInt("pcartasjvalor"+i);
                        retVal2.pcartasj[i].palo = obj.getInt("pcartasjpalo"+i);
                    }
                    for (int i=0;i<retVal2.pncmes;i++){
                        retVal2.pcartasm[i].valor = obj.getInt("pcartasmvalor"+i);
                        retVal2.pcartasm[i].palo = obj.getInt("pcartasmpalo"+i);
                    }
                    for (int i=0;i<retVal2.no;i++){
                        retVal2.ordcar[i].valor = obj.getInt("ordcarvalor"+i);
                        retVal2.ordcar[i].palo = obj.getInt("ordcarpalo"+i);
                    }
                    for (int i=0;i<retVal2.nj;i++){
                        retVal2.jugcar[i].valor = obj.getInt("jugcarvalor"+i);
                        retVal2.jugcar[i].palo = obj.getInt("jugcarpalo"+i);
                    }
                    retVal2.tiradacaro = obj.getInt("tirada");
                    retVal2.vonline = obj.getInt("vonline");
                    retVal2.ganord=(obj.getInt("ganord")!=0);
                } catch (JSONException eee) {
                    // A failure here is only printed; parsing stops at the failing key.
                    eee.printStackTrace();
                }
                // The second instance is returned even after a failed parse, keeping constructor
                // defaults for every field not yet read.
                return retVal2;
            }
            return retVal;
        }

        /**
         * Reads an int and throws JSONException unless min <= n <= max. Example: ncmes 3 against a
         * cartasm length of 2 throws, while pnco -1 with min -1 is accepted.
         */
        private static int readCount(JSONObject obj, String key, int min, int max) throws JSONException {
            int n = obj.getInt(key);
            if (n < min || n > max) {
                throw new JSONException("Value out of range: " + key);
            }
            return n;
        }
    }

    /**
     * Polling task run on the Timer thread every ovel milliseconds; it starts a load only when a
     * match is open and none is in flight, setting loading first so the next tick cannot overlap
     * it.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mMatch != null && loading == false) {
                loading = true;
                Games.TurnBasedMultiplayer.loadMatch(mGoogleApiClient, mMatch.getMatchId()).setResultCallback(new ResultCallback<TurnBasedMultiplayer.LoadMatchResult>() {

                    @Override
                    public void onResult(TurnBasedMultiplayer.LoadMatchResult result) {
                        processResult(result);
                    }
                });
            }
        }
    }

    /**
     * Stops the timer but keeps tscheluded true so onResume restarts polling; loading false makes
     * processResult(LoadMatchResult) drop a result still in flight.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (tscheluded){
            timer.cancel();
            timer = null;
            loading = false;
        }
    }

    /**
     * Restarts polling only if it was running before the pause; onPause left the timer null for
     * this check.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (tscheluded && timer ==null){
            timer = new Timer();
            myTimerTask = new MyTimerTask();
            timer.schedule(myTimerTask, ovel, ovel);
        }
    }
}
