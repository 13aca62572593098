/*
 * Keeps the brisca records for CPU and online play in SharedPreferences and reconciles them with
 * Play Games leaderboards and achievements. onStart loads the records and connects the client.
 * onConnected then starts a single chain of leaderboard loads: ten online boards, then ten CPU
 * boards, where each success callback reads the player's entry and requests the next board. Online
 * reads are counted by initonl, which copies them into the stored online records after the sixth
 * and tenth read. CPU callbacks upload pending local amounts and count themselves in initcpu, and
 * actualizacpu settles the CPU totals after the tenth.
 */
package com.game.brisca;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * Extends Activity so that loading, saving, connecting and disconnecting follow the lifecycle
 * methods at the end of the class, and implements the connection callbacks so that onConnected can
 * start the sync pass.
 */
public class recordutils extends Activity implements GoogleApiClient.ConnectionCallbacks{
    /**
     * Default for every counter key missing from preferences; the best and worst pairs use their
     * own sentinel defaults in cargarecords instead.
     */
    int defrec=0;
    /**
     * CPU-mode records, stored under Records_ keys. During the CPU chain each counter is rebuilt
     * as board value plus pending p amount. The mej and per fields hold the best and worst results
     * as jug and ord point pairs.
     */
    int npar,pargan,parper,nman,mangan,manper,mejmanord,mejmanjug,mejparjug,mejparord,permanjug,permanord,perparjug,perparord;
    /**
     * Online records, stored under RecordsO_ keys. They are replaced from the ao fields only by
     * initonl, after a full set of online reads, and this class never uploads them.
     */
    int onpar,opargan,oparper,onman,omangan,omanper,omejmanord,omejmanjug,omejparjug,omejparord,opermanjug,opermanord,operparjug,operparord;
    /**
     * Local CPU amounts not yet on the leaderboards, stored under RecordsP_ keys. Counters act as
     * deltas added to the board value and are reset to 0 after a submit. The best and worst pairs
     * are reset to their sentinels (0/50, -1/500, 50/0, 500/-1) once uploaded.
     */
    int pnpar,ppargan,pparper,pnman,pmangan,pmanper,pmejmanord,pmejmanjug,pmejparjug,pmejparord,ppermanjug,ppermanord,pperparjug,pperparord;
    /**
     * Values read from the CPU played-count boards, raised to the submitted total after an upload;
     * actualizacpu subtracts anpar to work out how many games are still not uploaded.
     */
    int anman,anpar;
    //Temporales
    int initcpu=0,initonl=0,pmcpu=0,ppcpu=0;
    //Tiempos
    public static int maxreint = 50;
    /**
     * Counts consecutive failed loads. Every successful read resets it through actualizaonl or
     * actualizacpu, so the maxreint cap applies to each board separately rather than to the whole
     * chain.
     */
    int reintentos;
    //Jugador
    String cplayer="";
    /**
     * When true, a failed load is retried with no cap for as long as the client stays connected.
     */
    boolean online = false;

    /**
     * Online values read from the boards in the current pass. onConnected resets the eight best
     * and worst fields to the same sentinels cargarecords uses, but not the six counters. The
     * counters therefore keep their last read value (0 at first) when a board has no entry for
     * this player.
     */
    int aonpar,aopargan,aoparper,aonman,aomangan,aomanper,aomejmanord,aomejmanjug,aomejparjug,aomejparord,aopermanjug,aopermanord,aoperparjug,aoperparord;

    /**
     * Number of online boards read (initonl) that OnlineActivity waits for before it runs a
     * deferred match action: the six counter boards.
     */
    static int onumrec=6;
    int pungana=2;

    /**
     * Client for every board and achievement call. onStart calls connect() on it, so it must be
     * assigned before onStart runs; onStop and desconectabotones disconnect it.
     */
    GoogleApiClient mGoogleApiClient;

    /**
     * Writes all forty-two record fields to the private Brisca preferences file under the
     * Records_, RecordsO_ and RecordsP_ keys. commit() writes synchronously, so the values are
     * stored when the method returns. It runs on every onPause, and whenever the chain clears a
     * pending amount or initonl replaces online values.
     */
    public void guardrecords(){
        SharedPreferences globalSP = getSharedPreferences("Brisca", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = globalSP.edit();
        e.putInt("Records_Npartidas",npar);
        e.putInt("Records_Pganadas",pargan);
        e.putInt("Records_Pperdidas",parper);
        e.putInt("Records_Nmanos",nman);
        e.putInt("Records_Mganadas",mangan);
        e.putInt("Records_Mperdidas",manper);
        e.putInt("Records_Mmanoord",mejmanord);
        e.putInt("Records_Mmanojug",mejmanjug);
        e.putInt("Records_Mpartidajug",mejparjug);
        e.putInt("Records_Mpartidaord",mejparord);
        e.putInt("Records_pmanojug",permanjug);
        e.putInt("Records_pmanoord",permanord);
        e.putInt("Records_ppartidajug",perparjug);
        e.putInt("Records_ppartidaord",perparord);
        e.putInt("RecordsO_Npartidas",onpar);
        e.putInt("RecordsO_Pganadas",opargan);
        e.putInt("RecordsO_Pperdidas",oparper);
        e.putInt("RecordsO_Nmanos",onman);
        e.putInt("RecordsO_Mganadas",omangan);
        e.putInt("RecordsO_Mperdidas",omanper);
        e.putInt("RecordsO_Mmanoord",omejmanord);
        e.putInt("RecordsO_Mmanojug",omejmanjug);
        e.putInt("RecordsO_Mpartidajug",omejparjug);
        e.putInt("RecordsO_Mpartidaord",omejparord);
        e.putInt("RecordsO_pmanojug",opermanjug);
        e.putInt("RecordsO_pmanoord",opermanord);
        e.putInt("RecordsO_ppartidajug",operparjug);
        e.putInt("RecordsO_ppartidaord",operparord);
        e.putInt("RecordsP_Npartidas",pnpar);
        e.putInt("RecordsP_Pganadas",ppargan);
        e.putInt("RecordsP_Pperdidas",pparper);
        e.putInt("RecordsP_Nmanos",pnman);
        e.putInt("RecordsP_Mganadas",pmangan);
        e.putInt("RecordsP_Mperdidas",pmanper);
        e.putInt("RecordsP_Mmanoord",pmejmanord);
        e.putInt("RecordsP_Mmanojug",pmejmanjug);
        e.putInt("RecordsP_Mpartidajug",pmejparjug);
        e.putInt("RecordsP_Mpartidaord",pmejparord);
        e.putInt("RecordsP_pmanojug",ppermanjug);
        e.putInt("RecordsP_pmanoord",ppermanord);
        e.putInt("RecordsP_ppartidajug",pperparjug);
        e.putInt("RecordsP_ppartidaord",pperparord);
        e.commit();
    }

    /**
     * Loads every record from the given preferences. Counters default to defrec, while the best
     * and worst pairs default to sentinel values that the CPU handlers later treat as having
     * nothing to upload. The p fields default to the plain values, so on a first run the pending
     * amounts equal the local totals.
     */
    public void cargarecords(SharedPreferences clocal){
        npar = clocal.getInt("Records_Npartidas", defrec);
        nman = clocal.getInt("Records_Nmanos", defrec);
        pargan = clocal.getInt("Records_Pganadas", defrec);
        parper = clocal.getInt("Records_Pperdidas", defrec);
        mangan = clocal.getInt("Records_Mganadas", defrec);
        manper = clocal.getInt("Records_Mperdidas", defrec);
        // These defaults are the same sentinels that onConnected gives the ao best and worst
        // fields, and that the CPU handlers compare against before uploading a pending pair.
        mejmanjug = clocal.getInt("Records_Mmanojug",-1);
        mejmanord = clocal.getInt("Records_Mmanoord",500);
        mejparjug = clocal.getInt("Records_Mpartidajug",0);
        mejparord = clocal.getInt("Records_Mpartidaord",50);
        permanjug  = clocal.getInt("Records_pmanojug",500);
        permanord = clocal.getInt("Records_pmanoord",-1);
        perparjug = clocal.getInt("Records_ppartidajug",50);
        perparord = clocal.getInt("Records_ppartidaord",0);
        onpar = clocal.getInt("RecordsO_Npartidas", defrec);
        onman = clocal.getInt("RecordsO_Nmanos", defrec);
        opargan = clocal.getInt("RecordsO_Pganadas", defrec);
        oparper = clocal.getInt("RecordsO_Pperdidas", defrec);
        omangan = clocal.getInt("RecordsO_Mganadas", defrec);
        omanper = clocal.getInt("RecordsO_Mperdidas", defrec);
        omejmanjug = clocal.getInt("RecordsO_Mmanojug",-1);
        omejmanord = clocal.getInt("RecordsO_Mmanoord",500);
        omejparjug = clocal.getInt("RecordsO_Mpartidajug",0);
        omejparord = clocal.getInt("RecordsO_Mpartidaord",50);
        opermanjug  = clocal.getInt("RecordsO_pmanojug",500);
        opermanord = clocal.getInt("RecordsO_pmanoord",-1);
        operparjug = clocal.getInt("RecordsO_ppartidajug",50);
        operparord = clocal.getInt("RecordsO_ppartidaord",0);
        // The pending fields fall back to the plain values just loaded, which is why this block
        // must come after the plain and online reads.
        pnpar = clocal.getInt("RecordsP_Npartidas", npar);
        pnman = clocal.getInt("RecordsP_Nmanos", nman);
        ppargan = clocal.getInt("RecordsP_Pganadas", pargan);
        pparper = clocal.getInt("RecordsP_Pperdidas", parper);
        pmangan = clocal.getInt("RecordsP_Mganadas", mangan);
        pmanper = clocal.getInt("RecordsP_Mperdidas", manper);
        pmejmanjug = clocal.getInt("RecordsP_Mmanojug",mejmanjug);
        pmejmanord = clocal.getInt("RecordsP_Mmanoord",mejmanord);
        pmejparjug = clocal.getInt("RecordsP_Mpartidajug",mejparjug);
        pmejparord = clocal.getInt("RecordsP_Mpartidaord",mejparord);
        ppermanjug  = clocal.getInt("RecordsP_pmanojug",permanjug);
        ppermanord = clocal.getInt("RecordsP_pmanoord",permanord);
        pperparjug = clocal.getInt("RecordsP_ppartidajug",perparjug);
        pperparord = clocal.getInt("RecordsP_ppartidaord",perparord);
    }

    /**
     * Starts the sync pass once the client connects. It reloads the records, clears both read
     * counters, and computes ppcpu and pmcpu from the pending amounts; these decide whether the
     * CPU counter boards get new submissions in this pass. It resets the online best and worst
     * read fields, then loads the first online board, and that callback continues the chain.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        cargarecords(getSharedPreferences("Brisca", Context.MODE_PRIVATE));
        initcpu=0;
        initonl=0;
        // Example: pending 3 played, 2 won and 1 lost gives ppcpu 6. Pending -2 played, 2 won and
        // 1 lost gives ppcpu 3, because a negative played delta is left out. Any positive result
        // lets all three CPU game-count handlers submit in this pass.
        if (pnpar>0) ppcpu=pnpar+ppargan+pparper; else ppcpu=ppargan+pparper;
        // Unlike ppcpu, this total includes pnman even when it is negative. Example: pnman -1,
        // pmangan 0 and pmanper 0 give pmcpu -1, so no hand-count submissions happen.
        pmcpu=pnman+pmangan+pmanper;
        // Reset to the cargarecords sentinels, so that a board with no entry for the player gives
        // initonl the empty value instead of a result from an earlier pass.
        aomejmanjug = -1;
        aomejmanord = 500;
        aomejparjug = 0;
        aomejparord = 50;
        aopermanjug  = 500;
        aopermanord = -1;
        aoperparjug = 50;
        aoperparord = 0;
        // Gives the first board a full retry budget.
        reintentos=0;
        // Each handler uses entry 0 only when its holder's id equals this one.
        cplayer=Games.Players.getCurrentPlayerId(recordutils.this.mGoogleApiClient);
        // Starts the chain at the online played-games board. A SecurityException from the client
        // disconnects it, and the pass ends there.
        try {
            Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                    getString(R.string.leaderboard_partidas_jugadas),
                    2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                @Override
                public void onResult(Leaderboards.LoadScoresResult scores) {
                    processResultPJ(scores);
                }
            });
        }catch (SecurityException e){desconectabotones();}
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Called after each successful online read. It only resets the retry counter, so the next
     * board starts with a full maxreint budget.
     */
    public void actualizaonl(){
        reintentos=0;
    }

    /**
     * Called after each successful CPU read, with initcpu already incremented. It does work only
     * on the tenth call, which on a full pass comes from processResultPerM_CPU at the end of the
     * chain. It then recomputes the played counts from won plus lost, and raises the hand count
     * when won plus lost is larger.
     */
    public void actualizacpu(){
        reintentos=0;
        if (initcpu==10){
            // pnpar becomes the part of won plus lost that the board does not yet hold. Example:
            // pargan 7, parper 5 and anpar 10 give pnpar 2 and npar 12. If PJ_CPU had just
            // uploaded 12, anpar would be 12 and pnpar 0.
            pnpar=pargan+parper-anpar;
            npar = pargan + parper;
            // The hand count only moves up; when nman already covers won plus lost, pnman keeps
            // the value set earlier in the chain. Example: mangan 40, manper 30, nman 65 and anman
            // 65 give pnman 5 and nman 70.
            if (nman<mangan+manper){
                pnman=mangan+manper-anman;
                nman=mangan+manper;
            }
            // Requires more hand wins than losses over at least 500 hands, and a connected client.
            if (mangan>manper && nman>=500) { //Ganar a la CPU en 500 mano
                if (mGoogleApiClient.isConnected()) {
                    Games.Achievements.unlockImmediate(mGoogleApiClient,getString(R.string.achievement_ganar_a_la_cpu_en_rondas));
                }
            }
        }
    }

    /**
     * Counts successful online reads in the field of the same name. The six counter boards come
     * first in the chain, so the sixth call copies the ao counters into the o fields. The four
     * best and worst boards follow, so the tenth call copies those. Each copy is saved only when
     * something changed, and any other count does nothing.
     */
    public void initonl(){
        initonl++;
        if (initonl==6){
            // Comparing first avoids a preferences write when the boards already match what is
            // stored.
            if (onpar!=aonpar || opargan!=aopargan || oparper!=aoparper || onman!=aonman || omangan!=aomangan || omanper!=aomanper) {
                onpar=aonpar;
                opargan=aopargan;
                oparper=aoparper;
                onman=aonman;
                omangan=aomangan;
                omanper=aomanper;
                guardrecords();
            }
            // Tests the stored online totals after the copy, so the unlock is requested on every
            // pass where the condition holds, not only when it first becomes true.
            if (omangan>omanper && onman>=500) {
                if (mGoogleApiClient.isConnected()) {
                    Games.Achievements.unlockImmediate(mGoogleApiClient,getString(R.string.achievement_ganar_online_en_rondas));
                }
            }
        }else if (initonl==10){
            // All eight best and worst values are replaced together. With the sentinels set in
            // onConnected, a board lacking the player's entry stores the empty sentinel pair.
            if (omejparord!=aomejparord || opermanord!=aopermanord || omejmanord!=aomejmanord ||
                    operparord!=aoperparord || omejparjug!=aomejparjug
                    || opermanjug!=aopermanjug || omejmanjug!=aomejmanjug
                    || operparjug!=aoperparjug) {
                omejparord=aomejparord;
                opermanord=aopermanord;
                omejmanord=aomejmanord;
                operparord=aoperparord;
                omejparjug=aomejparjug;
                opermanjug=aopermanjug;
                omejmanjug=aomejmanjug;
                operparjug=aoperparjug;
                guardrecords();
            }
        }
    }

    /**
     * Disconnects the client if it is connected. Every handler calls it on SecurityException and
     * then requests no further load, so the chain stops there.
     */
    protected void desconectabotones(){
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Handles the online hands-played board, fourth in the online chain. On success it stores the
     * player's value in aonman, counts the read through initonl, and loads the hands-won board. On
     * failure it requests this same board again under the shared retry rule.
     */
    private void processResultMJ(Leaderboards.LoadScoresResult scoresResult) {

        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                if (scoresResult.getScores().getCount() > 0) {
                    // Entry 0 is used only when it belongs to the current player; otherwise aonman
                    // keeps its previous value.
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                        aonman = (int) scoresResult.getScores().get(0).getRawScore();
                }
                // initonl runs before the next load is requested, so the count reaches six inside
                // processResultMP: PJ, PG, PP, MJ, MG, then MP.
                recordutils.this.initonl();
                recordutils.this.actualizaonl();
                if (recordutils.this.mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_manos_ganadas), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMG(scores);
                        }
                    });
                }
                // Releases the score buffer, after every get(0) read is done. A failed load
                // releases its buffer before the retry.
                scoresResult.getScores().close();
            } else {
                scoresResult.getScores().close();
                // Only a successful read resets reintentos, so consecutive failures on this board
                // add up toward maxreint.
                reintentos++;
                // Retry rule shared by every handler: the request repeats only while connected,
                // and only while either fewer than maxreint failures have occurred or online is
                // true. Otherwise no call follows and the chain stops at this board.
                if (recordutils.this.mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)) {
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_manos_jugadas), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMJ(scores);
                        }
                    });
                }
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Handles the online hands-won board. A positive total unlocks the online round achievement
     * and sets the steps of the 500-rounds achievement to that total, so the step count follows
     * the board instead of being incremented. Then the read is counted and the hands-lost board is
     * requested.
     */
    private void processResultMG(Leaderboards.LoadScoresResult scoresResult) {
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                        aomangan = (int) scoresResult.getScores().get(0).getRawScore();
                }
                // Uses aomangan as it stands after this read, which is the earlier value when
                // entry 0 belongs to someone else.
                if (aomangan > 0 && mGoogleApiClient.isConnected()) {
                    Games.Achievements.unlockImmediate(mGoogleApiClient, getString(R.string.achievement_ganar_ronda_online));
                    Games.Achievements.setStepsImmediate(mGoogleApiClient, getString(R.string.achievement_ganar_500_rondas_online), aomangan);
                }
                recordutils.this.initonl();
                recordutils.this.actualizaonl();
                if (recordutils.this.mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_manos_perdidas), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMP(scores);
                        }
                    });
                }
                scoresResult.getScores().close();
            } else{
                scoresResult.getScores().close();
                reintentos++;
                // Same rule as the other handlers: this board is requested again, and its callback
                // re-enters this method.
                if (recordutils.this.mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_manos_ganadas), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMG(scores);
                        }
                    });
                }
            }
        }catch (SecurityException e){desconectabotones();}
    }

    /**
     * Handles the online hands-lost board, the sixth online read. Its initonl call is the one that
     * copies the six counters into the stored online records, before the chain moves on to the
     * online best-game board.
     */
    private void processResultMP(Leaderboards.LoadScoresResult scoresResult) {
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                        aomanper = (int) scoresResult.getScores().get(0).getRawScore();
                }
                recordutils.this.initonl();
                recordutils.this.actualizaonl();
                if (recordutils.this.mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_mejor_partida), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMejP(scores);
                        }
                    });
                }
                scoresResult.getScores().close();
            } else{
                scoresResult.getScores().close();
                reintentos++;
                if (recordutils.this.mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_manos_perdidas), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMP(scores);
                        }
                    });
                }
            }
        }catch (SecurityException e){desconectabotones();}
    }

    /**
     * First handler of the chain, for the online games-played board. It stores the player's entry
     * in aonpar, counts the read, and requests the games-won board. On failure it requests the
     * played board again under the shared retry rule.
     */
    private void processResultPJ(Leaderboards.LoadScoresResult scoresResult) {
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                        aonpar = (int) scoresResult.getScores().get(0).getRawScore();
                }
                recordutils.this.initonl();
                recordutils.this.actualizaonl();
                if (recordutils.this.mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_partidas_ganadas), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPG(scores);
                        }
                    });
                }
                scoresResult.getScores().close();
            } else{
                scoresResult.getScores().close();
                reintentos++;
                if (recordutils.this.mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_partidas_jugadas), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPJ(scores);
                        }
                    });
                }
            }
        }catch (SecurityException e){desconectabotones();}
    }

    /**
     * Handles the online games-won board. A positive total unlocks the online game-win
     * achievement, and then the games-lost board is requested.
     */
    private void processResultPG(Leaderboards.LoadScoresResult scoresResult) {
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                        aopargan = (int) scoresResult.getScores().get(0).getRawScore();
                }
                // The unlock is requested on every pass where the total is positive.
                if (aopargan > 0 && mGoogleApiClient.isConnected())
                    Games.Achievements.unlockImmediate(mGoogleApiClient, getString(R.string.achievement_ganar_partida_online));
                recordutils.this.initonl();
                recordutils.this.actualizaonl();
                if (recordutils.this.mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_partidas_perdidas), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPP(scores);
                        }
                    });
                }
                scoresResult.getScores().close();
            } else{
                scoresResult.getScores().close();
                reintentos++;
                if (recordutils.this.mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_partidas_ganadas), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPG(scores);
                        }
                    });
                }
            }
        }catch (SecurityException e){desconectabotones();}
    }

    /**
     * Handles the online games-lost board, then passes the chain to the hands-played board, which
     * reaches processResultMJ.
     */
    private void processResultPP(Leaderboards.LoadScoresResult scoresResult) {
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                        aoparper = (int) scoresResult.getScores().get(0).getRawScore();
                }
                recordutils.this.initonl();
                recordutils.this.actualizaonl();
                if (recordutils.this.mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_manos_jugadas), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMJ(scores);
                        }
                    });
                }
                scoresResult.getScores().close();
            } else {
                scoresResult.getScores().close();
                reintentos++;
                if (recordutils.this.mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_partidas_perdidas), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPP(scores);
                        }
                    });
                }
            }

        }catch (SecurityException e){desconectabotones();}
    }

    /**
     * Handles the online best-game board, the seventh online read. The score packs a jug and ord
     * pair into one number, which is unpacked into aomejparjug and aomejparord; an ord of 0
     * unlocks an achievement. The best-hand board is loaded next.
     */
    private void processResultMejP(Leaderboards.LoadScoresResult scoresResult) {
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                        // Puntuación codificada como diferencia*100 + puntos
                        aomejparjug = (int) (scoresResult.getScores().get(0).getRawScore() % 100);
                        aomejparord = (int) (aomejparjug - (scoresResult.getScores().get(0).getRawScore() - aomejparjug) / 100);
                        // Java's % keeps the sign of a negative score, so a jug below ord leaves a
                        // negative remainder that must be shifted. Example: jug 30 and ord 90 pack
                        // as -5970; % 100 gives -70 and the ord formula gives -11. ord gains 101:
                        // 100 from the larger jug and 1 because (raw - jug)/100 falls by one. That
                        // turns the pair back into 30 and 90.
                        if (aomejparjug < 0) {
                            aomejparjug += 100;
                            aomejparord += 101;
                        }
                    }
                }
                // Also tested when no entry matched; it then sees the sentinel 50 set in
                // onConnected and does not fire.
                if (aomejparord==0 && mGoogleApiClient.isConnected()) Games.Achievements.unlockImmediate(mGoogleApiClient,getString(R.string.achievement_dejar_oponente_online_a_0_en_una_partida));
                recordutils.this.initonl();
                recordutils.this.actualizaonl();
                if (recordutils.this.mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_mejor_mano), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMejM(scores);
                        }
                    });
                }
                scoresResult.getScores().close();
            } else {
                scoresResult.getScores().close();
                reintentos++;
                if (recordutils.this.mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_mejor_partida), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMejP(scores);
                        }
                    });
                }
            }
        }catch (SecurityException e){desconectabotones();}
    }

    /**
     * Handles the online best-hand board. The board holds only the jug points, and ord is derived
     * as 120 minus them, since the code takes a hand's points to total 120. Values of 80 and of
     * 100 or more unlock the matching achievements, and the worst-game board is requested next.
     */
    private void processResultMejM(Leaderboards.LoadScoresResult scoresResult) {
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                        aomejmanjug = (int) scoresResult.getScores().get(0).getRawScore();
                        // Example: a best hand of 85 gives ord 35.
                        aomejmanord = 120 - aomejmanjug;
                    }
                }
                recordutils.this.initonl();
                recordutils.this.actualizaonl();
                // Without a matching entry, aomejmanjug stays at the -1 sentinel, so neither
                // threshold is met.
                if (aomejmanjug >= 80 && mGoogleApiClient.isConnected())
                    Games.Achievements.unlockImmediate(mGoogleApiClient, getString(R.string.achievement_ganar_ronda_online_80_o_ms));
                if (aomejmanjug >= 100 && mGoogleApiClient.isConnected())
                    Games.Achievements.unlockImmediate(mGoogleApiClient, getString(R.string.achievement_ganar_ronda_online_100_o_ms));
                if (recordutils.this.mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_peor_partida), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPerP(scores);
                        }
                    });
                }
                scoresResult.getScores().close();
            } else {
                scoresResult.getScores().close();
                reintentos++;
                if (recordutils.this.mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_mejor_mano), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMejM(scores);
                        }
                    });
                }
            }
        }catch (SecurityException e){desconectabotones();}
    }

    /**
     * Handles the online worst-game board. It uses the best-game packing with the roles swapped:
     * the score is (ord - jug)*100 + ord, so ord is the remainder and jug is derived from it.
     */
    private void processResultPerP(Leaderboards.LoadScoresResult scoresResult) {
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                        // Example: ord 70 and jug 50 pack as 2070; % 100 gives 70, and 70 -
                        // (2070-70)/100 gives 50. A negative score is corrected the same way as in
                        // processResultMejP.
                        aoperparord = (int) (scoresResult.getScores().get(0).getRawScore() % 100);
                        aoperparjug = (int) (aoperparord - (scoresResult.getScores().get(0).getRawScore() - aoperparord) / 100);
                        if (aoperparord < 0) {
                            aoperparord += 100;
                            aoperparjug += 101;
                        }
                    }
                }
                recordutils.this.initonl();
                recordutils.this.actualizaonl();
                if (recordutils.this.mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_peor_mano), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPerM(scores);
                        }
                    });
                }
                scoresResult.getScores().close();
            } else {
                scoresResult.getScores().close();
                reintentos++;
                if (recordutils.this.mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_peor_partida), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPerP(scores);
                        }
                    });
                }
            }
        }catch (SecurityException e){desconectabotones();}
    }

    /**
     * Handles the online worst-hand board, the tenth online read. Its initonl call copies the
     * eight best and worst values into the stored online records. The chain then switches to the
     * CPU boards, starting with the CPU games-played board.
     */
    private void processResultPerM(Leaderboards.LoadScoresResult scoresResult) {
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                        aopermanjug = (int) scoresResult.getScores().get(0).getRawScore();
                        // ord is derived as 120 minus jug, as for the best hand.
                        aopermanord = 120 - aopermanjug;
                    }
                }
                recordutils.this.initonl();
                recordutils.this.actualizaonl();
                if (recordutils.this.mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_partidas_jugadas_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPJ_CPU(scores);
                        }
                    });
                }
                scoresResult.getScores().close();
            } else {
                scoresResult.getScores().close();
                reintentos++;
                if (recordutils.this.mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_peor_mano), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPerM(scores);
                        }
                    });
                }
            }
        }catch (SecurityException e){desconectabotones();}
    }

    // CPU >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    private void processResultMJ_CPU(Leaderboards.LoadScoresResult scoresResult) {
        // Handles the CPU hands-played board, fourth in the CPU chain. anman is cleared first so
        // that a missing entry reads as 0, and the stored count becomes board value plus pending
        // delta. When pmcpu is positive, that sum is uploaded, anman is raised to it, and the
        // delta is cleared and saved. Then the CPU hands-won board is requested.
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                anman=0;
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                        anman = (int) scoresResult.getScores().get(0).getRawScore();
                }
                // Example: board 120 and pnman 6 give nman 126; after the upload anman is 126 and
                // pnman 0.
                nman = anman + pnman;
                // pmcpu was fixed in onConnected, so when it is positive all three hand boards
                // upload in this pass, even for a delta that is already zero.
                if (pmcpu > 0 && mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, getString(R.string.leaderboard_manos_jugadas_cpu), nman);
                    if (nman>anman) anman=nman;
                    // Saving right after clearing the delta keeps the stored pending amount in
                    // step with what the board now holds, so a later pass does not add the same
                    // hands again.
                    if (pnman>0) {pnman=0;guardrecords();}
                }
                // initcpu is incremented before actualizacpu, which acts only when the count
                // reaches 10.
                initcpu++;
                actualizacpu();
                if (mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(mGoogleApiClient,
                            getString(R.string.leaderboard_manos_ganadas_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMG_CPU(scores);
                        }
                    });
                }
                scoresResult.getScores().close();
            } else {
                scoresResult.getScores().close();
                reintentos++;
                if (recordutils.this.mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_manos_jugadas_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMJ_CPU(scores);
                        }
                    });
                }
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Handles the CPU hands-won board. mangan starts as the pending delta and adds the board value
     * when the entry is the player's. With pmcpu positive, the sum is uploaded, the 500-rounds
     * achievement's steps are set to it, and the delta is cleared. A positive total unlocks the
     * CPU round-win achievement before the hands-lost board is requested.
     */
    private void processResultMG_CPU(Leaderboards.LoadScoresResult scoresResult) {
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                mangan = (int) pmangan;
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                        mangan = (int) (pmangan + scoresResult.getScores().get(0).getRawScore());
                }
                if (pmcpu > 0 && mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
                    // Steps are set only for a positive total.
                    if (mangan>0) Games.Achievements.setStepsImmediate(mGoogleApiClient,getString(R.string.achievement_ganar_500_rondas_cpu),mangan);
                    if (pmangan>0) {pmangan=0;guardrecords();}
                }
                initcpu++;
                actualizacpu();
                if (mangan > 0 && mGoogleApiClient.isConnected())
                    Games.Achievements.unlockImmediate(mGoogleApiClient, getString(R.string.achievement_ganar_ronda_contra_cpu));
                if (mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(mGoogleApiClient,
                            getString(R.string.leaderboard_manos_perdidas_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMP_CPU(scores);
                        }
                    });
                }
                scoresResult.getScores().close();
            } else {
                scoresResult.getScores().close();
                reintentos++;
                if (recordutils.this.mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_manos_ganadas_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMG_CPU(scores);
                        }
                    });
                }
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Handles the CPU hands-lost board in the same way: manper becomes pending delta plus board
     * value, is uploaded when pmcpu is positive, and the delta is then cleared and saved. The CPU
     * best-game board follows.
     */
    private void processResultMP_CPU(Leaderboards.LoadScoresResult scoresResult) {
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                manper = (int) pmanper;
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                        manper = (int) (pmanper + scoresResult.getScores().get(0).getRawScore());
                }
                if (pmcpu > 0 && mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                    if (pmanper>0) {pmanper=0;guardrecords();}
                }
                initcpu++;
                actualizacpu();
                if (mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(mGoogleApiClient,
                            getString(R.string.leaderboard_mejor_partida_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMejP_CPU(scores);
                        }
                    });
                }
                scoresResult.getScores().close();
            } else {
                scoresResult.getScores().close();
                reintentos++;
                if (recordutils.this.mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_manos_perdidas_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMP_CPU(scores);
                        }
                    });
                }
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * First CPU handler, reached from the online worst-hand board. anpar is cleared, read from the
     * player's entry, and npar is set to it plus pnpar. With ppcpu positive, npar is uploaded and
     * anpar raised to it, so that actualizacpu can later compute pnpar as the part not yet
     * uploaded.
     */
    private void processResultPJ_CPU(Leaderboards.LoadScoresResult scoresResult) {
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                anpar=0;
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                        anpar = (int) scoresResult.getScores().get(0).getRawScore();
                }
                // Example: board 10 and pnpar 2 give npar 12; after the upload anpar is 12 and
                // pnpar 0.
                npar = anpar + pnpar;
                if (ppcpu > 0 && mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, getString(R.string.leaderboard_partidas_jugadas_cpu), npar);
                    // When pnpar is negative, npar is below anpar, and anpar keeps the board
                    // value.
                    if (npar>anpar) anpar=npar;
                    if (pnpar>0) {pnpar=0;guardrecords();}
                }
                initcpu++;
                actualizacpu();
                if (mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(mGoogleApiClient,
                            getString(R.string.leaderboard_partidas_ganadas_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPG_CPU(scores);
                        }
                    });
                }
                scoresResult.getScores().close();
            } else {
                scoresResult.getScores().close();
                reintentos++;
                if (recordutils.this.mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_partidas_jugadas_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPJ_CPU(scores);
                        }
                    });
                }
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Handles the CPU games-won board. pargan is pending delta plus board value, uploaded when
     * ppcpu is positive, with the delta then cleared and saved. A positive total unlocks the CPU
     * game-win achievement, and the games-lost board is next.
     */
    private void processResultPG_CPU(Leaderboards.LoadScoresResult scoresResult) {
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                pargan = (int) ppargan;
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                        pargan = (int) (ppargan + scoresResult.getScores().get(0).getRawScore());
                }
                if (ppcpu > 0 && mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                    if (ppargan>0) {ppargan=0;guardrecords();}
                }
                initcpu++;
                actualizacpu();
                if (pargan > 0 && mGoogleApiClient.isConnected())
                    Games.Achievements.unlockImmediate(mGoogleApiClient, getString(R.string.achievement_ganar_partida_cpu));
                if (mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(mGoogleApiClient,
                            getString(R.string.leaderboard_partidas_perdidas_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPP_CPU(scores);
                        }
                    });
                }
                scoresResult.getScores().close();
            } else {
                scoresResult.getScores().close();
                reintentos++;
                if (recordutils.this.mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_partidas_ganadas_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPG_CPU(scores);
                        }
                    });
                }
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Handles the CPU games-lost board. parper is computed and uploaded in the same way as pargan,
     * and the chain continues with the CPU hands-played board.
     */
    private void processResultPP_CPU(Leaderboards.LoadScoresResult scoresResult) {
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                parper = (int) pparper;
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer))
                        parper = (int) (pparper + scoresResult.getScores().get(0).getRawScore());
                }
                if (ppcpu > 0 && mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                    if (pparper>0) {pparper=0;guardrecords();}
                }
                initcpu++;
                actualizacpu();
                if (mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(mGoogleApiClient,
                            getString(R.string.leaderboard_manos_jugadas_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMJ_CPU(scores);
                        }
                    });
                }
                scoresResult.getScores().close();
            } else {
                scoresResult.getScores().close();
                reintentos++;
                if (mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(mGoogleApiClient,
                            getString(R.string.leaderboard_partidas_perdidas_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPP_CPU(scores);
                        }
                    });
                }
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Handles the CPU best-game board. The stored best starts as the pending pair. The board's
     * pair, unpacked as in processResultMejP, replaces it when its jug-minus-ord margin is larger,
     * or when the margins tie and jug is higher. A pending pair that differs from the 0/50
     * sentinel is then packed and uploaded, and the pending pair is reset and saved.
     */
    private void processResultMejP_CPU(Leaderboards.LoadScoresResult scoresResult) {
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                mejparjug = pmejparjug;
                mejparord = pmejparord;
                int laordenjug=50,laordenord=50;
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                        laordenjug = (int) (scoresResult.getScores().get(0).getRawScore() % 100);
                        laordenord = (int) (laordenjug - (scoresResult.getScores().get(0).getRawScore() - laordenjug) / 100);
                        if (laordenjug < 0) {
                            laordenjug += 100;
                            laordenord += 101;
                        }
                        // Example: pending 65/40 (margin 25) against board 70/50 (margin 20) keeps
                        // the pending pair. Board 72/52 against pending 70/50 ties on margin 20
                        // and wins on jug.
                        if (laordenjug-laordenord>pmejparjug-pmejparord || laordenjug-laordenord==pmejparjug-pmejparord && laordenjug>pmejparjug){
                            mejparjug=laordenjug;
                            mejparord=laordenord;
                        }
                    }
                }
                // Fires when either the board pair or the pending pair has ord 0. With no matching
                // entry, laordenord stays at 50 and only the pending pair counts.
                if ((laordenord==0 || pmejparord==0) && mGoogleApiClient.isConnected()) Games.Achievements.unlockImmediate(mGoogleApiClient,getString(R.string.achievement_dejar_cpu_a_0_en_una_partida));
                if ((pmejparjug!=0 || pmejparord!=50) && mGoogleApiClient.isConnected()){
                    // The pending pair is packed as margin*100 + jug. Example: 65/40 gives
                    // 25*100+65 = 2565. The pending pair is what gets uploaded, not the merged
                    // best.
                    Games.Leaderboards.submitScoreImmediate(mGoogleApiClient,getString(R.string.leaderboard_mejor_partida_cpu),(pmejparjug-pmejparord)*100+pmejparjug);
                    pmejparjug=0;
                    pmejparord=50;
                    guardrecords();
                }
                initcpu++;
                actualizacpu();
                if (mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(mGoogleApiClient,
                            getString(R.string.leaderboard_mejor_mano_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMejM_CPU(scores);
                        }
                    });
                }
                scoresResult.getScores().close();
            } else {
                scoresResult.getScores().close();
                reintentos++;
                if (mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(mGoogleApiClient,
                            getString(R.string.leaderboard_mejor_partida_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMejP_CPU(scores);
                        }
                    });
                }
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Handles the CPU best-hand board. The board holds jug points and ord is 120 minus them. The
     * board value replaces the pending pair as the stored best when jug is higher, or when jug
     * ties and ord is lower. The 80 and 100 achievements accept either the board or the pending
     * value, and a pending pair off the -1/500 sentinels is uploaded and reset.
     */
    private void processResultMejM_CPU(Leaderboards.LoadScoresResult scoresResult) {
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                mejmanjug=pmejmanjug;
                mejmanord=pmejmanord;
                // laordenord is assigned only when an entry matches, and it is read only inside
                // that branch.
                int laordenjug=-1,laordenord;
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                        laordenjug = (int) scoresResult.getScores().get(0).getRawScore();
                        laordenord = 120 - laordenjug;
                        if (laordenjug>pmejmanjug || laordenjug==pmejmanjug && laordenord<pmejmanord){
                            mejmanjug=laordenjug;
                            mejmanord=laordenord;
                        }
                    }
                }
                if ((laordenjug >= 80 || pmejmanjug>=80) && mGoogleApiClient.isConnected()) Games.Achievements.unlockImmediate(mGoogleApiClient,getString(R.string.achievement_ganar_ronda_cpu_80_o_ms));
                if ((laordenjug >= 100 || pmejmanjug>=100) && mGoogleApiClient.isConnected()) Games.Achievements.unlockImmediate(mGoogleApiClient,getString(R.string.achievement_ganar_ronda_cpu_100_o_ms));
                // An upload needs both sentinels to differ, unlike the best-game check, which
                // uploads when either value differs.
                if (pmejmanjug!=-1 && pmejmanord!=500 && mGoogleApiClient.isConnected()){
                    Games.Leaderboards.submitScoreImmediate(mGoogleApiClient,getString(R.string.leaderboard_mejor_mano_cpu),pmejmanjug);
                    pmejmanjug=-1;
                    pmejmanord=500;
                    guardrecords();
                }
                initcpu++;
                actualizacpu();
                if (mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(mGoogleApiClient,
                            getString(R.string.leaderboard_peor_partida_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPerP_CPU(scores);
                        }
                    });
                }
                scoresResult.getScores().close();
            } else {
                scoresResult.getScores().close();
                reintentos++;
                if (mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(mGoogleApiClient,
                            getString(R.string.leaderboard_mejor_mano_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultMejM_CPU(scores);
                        }
                    });
                }
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Handles the CPU worst-game board, the mirror of the best game. The pair is unpacked with ord
     * as the remainder. The board pair replaces the pending one when its ord-minus-jug margin is
     * larger, or when the margins tie and ord is higher. A pending pair off the 50/0 sentinels is
     * uploaded as margin*100 + ord, then reset and saved.
     */
    private void processResultPerP_CPU(Leaderboards.LoadScoresResult scoresResult) {
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                perparjug = pperparjug;
                perparord = pperparord;
                int laordenjug=0,laordenord=50;
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                        laordenord = (int) (scoresResult.getScores().get(0).getRawScore() % 100);
                        laordenjug = (int) (laordenord - (scoresResult.getScores().get(0).getRawScore() - laordenord) / 100);
                        if (laordenord < 0) {
                            laordenord += 100;
                            laordenjug += 101;
                        }
                        // Example: pending jug 40 and ord 65 (margin 25) stay ahead of board jug
                        // 50 and ord 70 (margin 20).
                        if (laordenord-laordenjug>pperparord-pperparjug || laordenord-laordenjug==pperparord-pperparjug && laordenord>pperparord){
                            perparjug=laordenjug;
                            perparord=laordenord;
                        }
                    }
                }
                if ((pperparjug!=50 || pperparord!=0) && mGoogleApiClient.isConnected()){
                    // Example: pending jug 40 and ord 65 pack as 25*100+65 = 2565.
                    Games.Leaderboards.submitScoreImmediate(mGoogleApiClient,getString(R.string.leaderboard_peor_partida_cpu),(pperparord-pperparjug)*100+pperparord);
                    pperparjug=50;
                    pperparord=0;
                    guardrecords();
                }
                initcpu++;
                actualizacpu();
                if (mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.loadPlayerCenteredScores(mGoogleApiClient,
                            getString(R.string.leaderboard_peor_mano_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPerM_CPU(scores);
                        }
                    });
                }
                scoresResult.getScores().close();
            } else {
                scoresResult.getScores().close();
                reintentos++;
                if (recordutils.this.mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_peor_partida_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPerP_CPU(scores);
                        }
                    });
                }
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Last handler of the chain, for the CPU worst-hand board. The board's jug and derived ord
     * replace the pending pair when ord is higher, or when ord ties and jug is lower. A pending
     * pair off the 500/-1 sentinels is uploaded and reset. On a full pass this is the tenth
     * initcpu increment, so actualizacpu settles the CPU counts here, and no further board is
     * requested.
     */
    private void processResultPerM_CPU(Leaderboards.LoadScoresResult scoresResult) {
        try {
            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                permanjug = ppermanjug;
                permanord = ppermanord;
                if (scoresResult.getScores().getCount() > 0) {
                    if (scoresResult.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                        int laordenjug = (int) scoresResult.getScores().get(0).getRawScore() , laordenord = 120 - laordenjug;
                        if (laordenord>ppermanord || laordenord==ppermanord && laordenjug<ppermanjug){
                            permanjug=laordenjug;
                            permanord=laordenord;
                        }
                    }
                }
                // Both sentinels must differ before the pending jug value is uploaded.
                if (ppermanjug!=500 && ppermanord!=-1 && mGoogleApiClient.isConnected()){
                    Games.Leaderboards.submitScoreImmediate(mGoogleApiClient,getString(R.string.leaderboard_peor_mano_cpu),ppermanjug);
                    ppermanjug=500;
                    ppermanord=-1;
                    guardrecords();
                }
                initcpu++;
                actualizacpu();
                scoresResult.getScores().close();
            } else {
                scoresResult.getScores().close();
                reintentos++;
                if (recordutils.this.mGoogleApiClient.isConnected() && (reintentos < recordutils.maxreint || online)){
                    Games.Leaderboards.loadPlayerCenteredScores(recordutils.this.mGoogleApiClient,
                            getString(R.string.leaderboard_peor_mano_cpu), 2, 1, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadScoresResult scores) {
                            processResultPerM_CPU(scores);
                        }
                    });
                }
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves every record, including pending amounts not yet uploaded, each time the activity
     * pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        guardrecords();
    }

    /**
     * Loads the records before connecting, so the fields hold the stored values before any
     * callback runs; onConnected reloads them before reading the boards.
     */
    @Override
    public void onStart() {
        super.onStart();
        cargarecords(getSharedPreferences("Brisca", Context.MODE_PRIVATE));
        mGoogleApiClient.connect();
    }

    /**
     * After the disconnect no handler requests another board, since each one checks isConnected
     * before every load.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Logs the message under a fixed tag on every call, and also shows it as a short Toast when
     * the package name is com.game.brisca_on.
     */
    protected void Depuracion(String l){
        if (getPackageName().equals("com.game.brisca_on")) Toast.makeText(getApplicationContext(), l, Toast.LENGTH_SHORT).show();
        Log.d("Melele", l);
    }
}
