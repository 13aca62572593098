/*
 * Activity screen that shows game statistics in two panels, one against the CPU (TV_ labels) and
 * one online (OTV_ labels), and links each statistic to a Play Games leaderboard. onCreate sizes
 * the buttons and text from the real screen size, builds mGoogleApiClient and wires the click
 * listeners. Each listener opens a Games screen only while the client is connected, and otherwise
 * calls desconectabotones to fall back to the sign-in button. The connection callbacks and
 * onActivityResult switch between the sign-in button and the logros/records buttons. onResume and
 * onPause toggle mtoast so toasts appear only while the screen is in front.
 */
package com.game.brisca;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

/**
 * Extends recordutils, which supplies the statistics fields, mGoogleApiClient and the base
 * actualizacpu, actualizaonl, desconectabotones and onConnected that this class overrides and
 * calls through super. It implements both client listener interfaces so onCreate can register the
 * activity itself as the callback target.
 */
public class records1 extends recordutils implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{
    int defrec=0;


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int Width()
    {
        int screenWidth;
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        }
        else {
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        }
        screenWidth=outMetrics.widthPixels;
        return screenWidth;
    }

    /**
     * Same measurement as Width but for height. The two are compared in onCreate to find the
     * shorter side of the screen.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int Height()
    {
        int screenHeight;
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        }
        else {
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        }
        screenHeight=outMetrics.heightPixels;
        return screenHeight;
    }

    /**
     * Runs super first, then formats the inherited CPU-game counters into the TV_ labels. Anything
     * super changes in those fields is shown.
     */
    @Override
    public void actualizacpu() {
        super.actualizacpu();
        String porcpar,porcman;
        // The npar > 0 guard avoids dividing by zero when no games have been played, and the
        // percentage is left off entirely in that case. Example: pargan 7 of npar 9 gives 700.0/9
        // = 77.78, which rounds to 78 and shows "7 (78%)".
        if(npar>0)porcpar=" ("+Math.round((pargan*100.0)/npar)+"%)";
        else porcpar="";
        if(nman>0)porcman=" ("+Math.round((mangan*100.0)/nman)+"%)";
        else porcman="";
        ((TextView) findViewById(R.id.TV_JugadasP)).setText(Integer.toString(npar));
        ((TextView) findViewById(R.id.TV_GanadasP)).setText(Integer.toString(pargan)+porcpar);
        ((TextView) findViewById(R.id.TV_PerdidasP)).setText(Integer.toString(parper));
        ((TextView) findViewById(R.id.TV_JugadasM)).setText(Integer.toString(nman));
        ((TextView) findViewById(R.id.TV_GanadasM)).setText(Integer.toString(mangan)+porcman);
        ((TextView) findViewById(R.id.TV_PerdidasM)).setText(Integer.toString(manper));
        // The pair 0 and 50 is treated as "no best game recorded", so the label is blanked instead
        // of showing "0-50". Any other pair is shown as jug-ord.
        if(mejparjug==0&&mejparord==50)((TextView) findViewById(R.id.TV_MejorP)).setText("");
        else ((TextView) findViewById(R.id.TV_MejorP)).setText(mejparjug + "-" + mejparord);
        // The worst-game record uses the mirrored pair 50 and 0 as its empty value.
        if(perparjug==50&&perparord==0)((TextView) findViewById(R.id.TV_PeorP)).setText("");
        else ((TextView) findViewById(R.id.TV_PeorP)).setText(perparjug + "-" + perparord);
        // Hand records use -1 and 500 as the empty pair for the best hand. The worst hand uses 500
        // and -1 on the next check.
        if(mejmanjug==-1&&mejmanord==500)((TextView) findViewById(R.id.TV_MejorM)).setText("");
        else ((TextView) findViewById(R.id.TV_MejorM)).setText(mejmanjug + "-" + mejmanord);
        if(permanjug==500&&permanord==-1)((TextView) findViewById(R.id.TV_PeorM)).setText("");
        else ((TextView) findViewById(R.id.TV_PeorM)).setText(permanjug + "-" + permanord);
    }

    /**
     * Online counterpart of actualizacpu, filling the OTV_ labels from the o-prefixed counters
     * with the same percentage and empty-record rules.
     */
    @Override
    public void actualizaonl() {
        super.actualizaonl();
        // The labels are only rewritten when initonl is 0 or 10. For any other value they keep
        // whatever text they already had.
        if(initonl==0||initonl==10) {
            String oporcpar, oporcman;
            if (onpar > 0) oporcpar = " (" + Math.round((opargan * 100.0) / onpar) + "%)";
            else oporcpar = "";
            if (onman > 0) oporcman = " (" + Math.round((omangan * 100.0) / onman) + "%)";
            else oporcman = "";
            ((TextView) findViewById(R.id.OTV_JugadasP)).setText(Integer.toString(onpar));
            ((TextView) findViewById(R.id.OTV_GanadasP)).setText(Integer.toString(opargan) + oporcpar);
            ((TextView) findViewById(R.id.OTV_PerdidasP)).setText(Integer.toString(oparper));
            ((TextView) findViewById(R.id.OTV_JugadasM)).setText(Integer.toString(onman));
            ((TextView) findViewById(R.id.OTV_GanadasM)).setText(Integer.toString(omangan) + oporcman);
            ((TextView) findViewById(R.id.OTV_PerdidasM)).setText(Integer.toString(omanper));
            if (omejparjug == 0 && omejparord == 50) ((TextView) findViewById(R.id.OTV_MejorP)).setText("");
            else
                ((TextView) findViewById(R.id.OTV_MejorP)).setText(omejparjug + "-" + omejparord);
            if (operparjug == 50 && operparord == 0) ((TextView) findViewById(R.id.OTV_PeorP)).setText("");
            else ((TextView) findViewById(R.id.OTV_PeorP)).setText(operparjug + "-" + operparord);
            if (omejmanjug == -1 && omejmanord == 500)
                ((TextView) findViewById(R.id.OTV_MejorM)).setText("");
            else ((TextView) findViewById(R.id.OTV_MejorM)).setText(omejmanjug + "-" + omejmanord);
            if (opermanjug == 500 && opermanord == -1)
                ((TextView) findViewById(R.id.OTV_PeorM)).setText("");
            else ((TextView) findViewById(R.id.OTV_PeorM)).setText(opermanjug + "-" + opermanord);
        }
    }



    // Are we currently resolving a connection failure?
    private boolean mResolvingConnectionFailure = false;

    // Has the user clicked the sign-in button?
    private boolean mSignInClicked = false;

    /**
     * Request code passed to resolveConnectionFailure and matched in onActivityResult. It must
     * stay distinct from 0, 1001 and 1002, which the Games screens use.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * True only between onResume and onPause. The connection callbacks check it so no toast is
     * raised while the activity is not in front.
     */
    boolean mtoast=true;
    /**
     * Last toast shown, kept so onPause can cancel it. It is null until the first toast.
     */
    Toast mT=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below, or each lookup would return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.records);

        // Create the Google Api Client with access to Play Games
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES).build();

        // Sizes come from the shorter screen side, so they match in portrait and landscape.
        // Example: on a 1080x1920 portrait screen, sizetxt = 1080/22 = 49, and the button width is
        // 1080/2.2 = 490 on API 21+ or 1080/2.5 = 432 on older devices. The button height is
        // 49*2.4 = 117.6, truncated to 117.
        int sizebt,sizetxt;
        if(Width()<Height()) {
            sizetxt = Width() / 22;
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                sizebt=(int)((Width() / 2.2));
            }
            else{
                sizebt=(int)((Width() / 2.5));
            }
        }
        else {
            sizetxt = Height() / 22;
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                sizebt=(int)((Height() / 2.2));
            }
            else {
                sizebt=(int)((Height() / 2.5));
            }
        }
        ((Button) findViewById(R.id.records)).getLayoutParams().width=sizebt;
        ((Button) findViewById(R.id.logros)).getLayoutParams().width=sizebt;
        ((Button)findViewById(R.id.records)).getLayoutParams().height=(int)(sizetxt*2.4);
        ((Button) findViewById(R.id.logros)).getLayoutParams().height=(((Button) findViewById(R.id.records)).getLayoutParams().height);
        ((Button) findViewById(R.id.records)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt);
        ((Button) findViewById(R.id.logros)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt);
        ((android.widget.RelativeLayout.LayoutParams) findViewById(R.id.logros).getLayoutParams()).setMargins(0,sizetxt,0,sizetxt/4);
        ((android.widget.RelativeLayout.LayoutParams) findViewById(R.id.records).getLayoutParams()).setMargins(0,sizetxt/4,0,sizetxt);
        // Statistics text scales with width only, whatever the orientation. Example: width 1080
        // gives sizetxt2 30, so TV_0 is 60px, TV_1 and TV_2 are 45px, and the rest are 30px with
        // side padding 30/1.5 = 20px.
        int sizetxt2=Width()/36;
        ((TextView) findViewById(getResources().getIdentifier("TV_0","id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2*2);
        ((TextView) findViewById(getResources().getIdentifier("TV_1","id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(sizetxt2*1.5));
        ((TextView) findViewById(getResources().getIdentifier("TV_2","id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(sizetxt2*1.5));
        // Views TV_3 through TV_12 are looked up by building their names at runtime. Each must
        // exist in the layout, because a missing name yields no view and the chained call on it
        // throws.
        for(int j=3;j<=12;j++)
        {
            ((TextView) findViewById(getResources().getIdentifier("TV_"+j,"id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
            findViewById(getResources().getIdentifier("TV_"+j,"id", getPackageName())).setPadding((int)(sizetxt2/1.5), 0, (int)(sizetxt2/1.5), 0);
        }
        ((TextView) findViewById(R.id.TV_JugadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.TV_GanadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.TV_PerdidasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.TV_JugadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.TV_GanadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.TV_PerdidasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.TV_MejorP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.TV_PeorP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.TV_MejorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.TV_PeorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(getResources().getIdentifier("OTV_0","id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2*2);
        ((TextView) findViewById(getResources().getIdentifier("OTV_1","id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(sizetxt2*1.5));
        ((TextView) findViewById(getResources().getIdentifier("OTV_2","id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(sizetxt2*1.5));
        // Same name-based sizing for OTV_3 through OTV_12 in the online panel.
        for(int j=3;j<=12;j++)
        {
            ((TextView) findViewById(getResources().getIdentifier("OTV_"+j,"id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
            findViewById(getResources().getIdentifier("OTV_"+j,"id", getPackageName())).setPadding((int)(sizetxt2/1.5), 0, (int)(sizetxt2/1.5), 0);
        }
        ((TextView) findViewById(R.id.OTV_JugadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.OTV_GanadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.OTV_PerdidasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.OTV_JugadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.OTV_GanadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.OTV_PerdidasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.OTV_MejorP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.OTV_PeorP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.OTV_MejorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.OTV_PeorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetxt2);
        ((TextView) findViewById(R.id.TV_JugadasP)).setOnClickListener(new View.OnClickListener() {
            // Opens the CPU "played games" leaderboard with request code 0, which onActivityResult
            // checks for a reconnect request.
            public void onClick(View v) {
                // The Games API can throw SecurityException when the client is not actually signed
                // in. Both that case and an unconnected client fall back to showing the sign-in
                // button.
                try {
                    if (mGoogleApiClient.isConnected()) {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_partidas_jugadas_cpu)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.TV_GanadasP)).setOnClickListener(new View.OnClickListener() {
            // Same pattern as the previous label, for the CPU games-won leaderboard.
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_partidas_ganadas_cpu)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.TV_PerdidasP)).setOnClickListener(new View.OnClickListener() {
            // Same pattern, for the CPU games-lost leaderboard.
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_partidas_perdidas_cpu)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.TV_JugadasM)).setOnClickListener(new View.OnClickListener() {
            // Same pattern, for the CPU hands-played leaderboard.
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_manos_jugadas_cpu)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.TV_GanadasM)).setOnClickListener(new View.OnClickListener() {
            // Same pattern, for the CPU hands-won leaderboard.
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_manos_ganadas_cpu)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.TV_PerdidasM)).setOnClickListener(new View.OnClickListener() {
            // Same pattern, for the CPU hands-lost leaderboard.
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_manos_perdidas_cpu)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.TV_MejorP)).setOnClickListener(new View.OnClickListener() {
            // Same pattern, for the CPU best-game leaderboard.
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_mejor_partida_cpu)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.TV_PeorP)).setOnClickListener(new View.OnClickListener() {
            // Same pattern, for the CPU worst-game leaderboard.
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_peor_partida_cpu)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.TV_MejorM)).setOnClickListener(new View.OnClickListener() {
            // Same pattern, for the CPU best-hand leaderboard.
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_mejor_mano_cpu)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.TV_PeorM)).setOnClickListener(new View.OnClickListener() {
            // Same pattern, for the CPU worst-hand leaderboard.
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_peor_mano_cpu)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.OTV_JugadasP)).setOnClickListener(new View.OnClickListener() {
            // Online-panel listeners repeat the same guard and request code 0, but open the
            // leaderboard resources without the _cpu suffix.
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_partidas_jugadas)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.OTV_GanadasP)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_partidas_ganadas)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.OTV_PerdidasP)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_partidas_perdidas)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.OTV_JugadasM)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_manos_jugadas)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.OTV_GanadasM)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_manos_ganadas)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.OTV_PerdidasM)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_manos_perdidas)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.OTV_MejorP)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_mejor_partida)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.OTV_PeorP)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_peor_partida)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.OTV_MejorM)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_mejor_mano)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((TextView) findViewById(R.id.OTV_PeorM)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_peor_mano)), 0);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
        ((SignInButton) findViewById(R.id.sign_in_button)).setOnClickListener(new View.OnClickListener() {
            // Setting mSignInClicked before connect routes a following failure into the resolution
            // flow in onConnectionFailed, rather than only showing a toast.
            public void onClick(View v) {
                mSignInClicked=true;
                mGoogleApiClient.connect();
            }
        });
        ((Button) findViewById(R.id.logros)).setOnClickListener(new View.OnClickListener() {
            // Opens the achievements screen with request code 1001. It uses the same connected
            // check and SecurityException fallback as the stats labels.
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 1001);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }

            }
        });
        ((Button) findViewById(R.id.records)).setOnClickListener(new View.OnClickListener() {
            // Opens the list of all leaderboards with request code 1002.
            public void onClick(View v) {
                try {
                    if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), 1002);
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });
    }

    /**
     * Puts the screen into signed-out state after super's handling: the Games buttons are hidden
     * and sign-in is shown. This is the reverse of the visibility change in onConnected. It is
     * called from the listeners on failure and from onActivityResult on a reconnect request.
     */
    protected void desconectabotones()
    {
        super.desconectabotones();
        findViewById(R.id.logros).setVisibility(View.GONE);
        findViewById(R.id.records).setVisibility(View.GONE);
        findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
    }

    /**
     * Reconnects right away on suspension without touching the sign-in flags or the button
     * visibility.
     */
    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();
    }

    /**
     * Runs super's handling first, then swaps the sign-in button for the logros and records
     * buttons. The application context is used for the toast, and the toast only appears while
     * mtoast is true.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        super.onConnected(connectionHint);
        if(mtoast) {
            mT=Toast.makeText(getApplicationContext(), getString(R.string.pulsa), Toast.LENGTH_SHORT);
            mT.show();
        }
        findViewById(R.id.sign_in_button).setVisibility(View.GONE);
        findViewById(R.id.logros).setVisibility(View.VISIBLE);
        findViewById(R.id.records).setVisibility(View.VISIBLE);
    }

    /**
     * A failure that did not come from pressing sign-in only shows a toast and the sign-in button,
     * so no resolution screen opens by itself. After a press, the failure goes to
     * BaseGameUtils.resolveConnectionFailure, and its return value is stored as
     * mResolvingConnectionFailure. While that flag is true, further failures are ignored until
     * onActivityResult clears it.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Did the user initiate the sign-in flow by pressing the sign-in button?
        if (!mSignInClicked) {
            // Skipped while paused, so a failure that arrives in the background raises no toast.
            if(mtoast) {
                mT=Toast.makeText(this, getString(R.string.conectate), Toast.LENGTH_SHORT);
                mT.show();
            }
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
        } else if (!mResolvingConnectionFailure && mSignInClicked) {
            // Check if we can recover from the error. Otherwise, show an error message to the user.
            mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, result, RC_SIGN_IN, getString(R.string.signin_other_error));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // super runs first for every request code, before this class's own handling.
        super.onActivityResult(requestCode, responseCode, intent);
        // Both flags are cleared whatever the outcome, so a later failure without a new button
        // press takes the toast path again.
        if (requestCode == RC_SIGN_IN) {
            mSignInClicked=false;
            mResolvingConnectionFailure = false;
            // A successful resolution retries the connection, and onConnected or
            // onConnectionFailed then runs again.
            if (responseCode == RESULT_OK) {
                // If the error resolution was successful we should continue processing errors.
                mGoogleApiClient.connect();
            }
            // Any non-OK result, including a cancel, shows an error dialog through BaseGameUtils.
            if (responseCode != RESULT_OK) {
                // Bring up an error dialog to alert the user that sign-in failed.
                BaseGameUtils.showActivityResultError(this,requestCode,responseCode, R.string.signin_other_error);
            }
        }
        else if(responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED&&(requestCode == 1001
                || requestCode == 1002||requestCode ==
                0))
        {
            // Reached when a Games screen opened with 0, 1001 or 1002 returns
            // RESULT_RECONNECT_REQUIRED. The screen drops back to the sign-in button instead of
            // reconnecting on its own.
            desconectabotones();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // mtoast is re-enabled before anything else, so callbacks after resume can show toasts
        // again.
        mtoast=true;
        // Both panels are refreshed on each resume, so they show counters that changed while the
        // activity was away.
        actualizacpu();
        actualizaonl();
    }
    @Override
    public void onPause()
    {
        super.onPause();
        // Turning off mtoast stops background callbacks from raising toasts. The pending toast is
        // cancelled so it does not stay over the next screen.
        mtoast=false;
        if(mT!=null)mT.cancel();
    }
}
