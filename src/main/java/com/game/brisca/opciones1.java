/*
 * Lets the player view and change the card game's settings, which are stored in the "Brisca"
 * SharedPreferences. onCreate loads the stored values into fields and views, then attaches click
 * handlers that open picker dialogs and refresh labels. onPause reads the views back into those
 * fields and commits them all at once. dibcarta draws a preview card back using the height altoc
 * computed in onCreate, and redraws it when the resolution radios change or the colour screen
 * started with request 900 returns. persvis and persvis2 keep the custom-size label and the
 * big-numbers checkbox in step with their radio groups.
 */
package com.game.brisca;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class opciones1 extends Activity {
    /**
     * vel is the delay in ms shown in textVel; ctapete and cdorso choose the table colour and card
     * back in dibcarta; mosncartas is 0, 1 or 2 for the three radioGroup3 buttons; altoc and
     * anchoc are the preview card's pixel height and width.
     */
    int vel,ctapete,cdorso,mosncartas,altoc,anchoc;
    boolean mospar,mospun,animacion,sonido,nofiligrana,numgrandes;
    /**
     * Tcarta holds "Auto", "Original" or a percentage string from the size picker such as "75";
     * Rcarta holds "Auto", "HD" or "LD".
     */
    String Rcarta, Tcarta;
    /**
     * Source card dimensions for the chosen resolution; dibcarta uses only their ratio to derive
     * anchoc from altoc.
     */
    double oancho, oalto;
    /**
     * Low-resolution cards are 80x110 and HD cards 229x351; only the width/height ratios matter,
     * through anchoc = altoc / oalto * oancho.
     */
    final double oaltold=110;
    final double oanchold=80;
    final double oaltohd=351;
    final double oanchohd=229;
    /**
     * Stops repeated taps from starting the colour screen twice; onActivityResult sets it back to
     * false.
     */
    boolean pausado=false;

    /**
     * Returns the right edge of the visible display frame, which equals its width when the frame
     * starts at x = 0.
     */
    int Width(){
        Rect rectgle= new Rect();
        Window window= getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);


        return rectgle.right;
    }
    /**
     * Returns the bottom edge of the visible display frame, so any inset above the frame's top is
     * counted in the result.
     */
    int Height(){
        Rect rectgle= new Rect();
        Window window= getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

        return rectgle.bottom;
    }


    // Draws bmp2 over bmp1, both scaled to the card size
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        // Each source bitmap gets its own scale matrix, so bitmaps of different sizes both fill
        // exactly anchoc x altoc without keeping their aspect ratio; the result uses bmp1's
        // config, and anchoc and altoc must already be positive.
        Bitmap bmOverlay = Bitmap.createBitmap(anchoc, altoc, bmp1.getConfig());
        Paint paint = new Paint();
        // Bilinear filtering smooths the stretched result when source and target sizes differ.
        paint.setFlags(android.graphics.Paint.FILTER_BITMAP_FLAG);
        Matrix matrixb1 = new Matrix();
        matrixb1.postScale((float)(1.0*anchoc/bmp1.getWidth()), (float)(1.0*altoc/bmp1.getHeight()));
        Matrix matrixb2 = new Matrix();
        matrixb2.postScale((float)(1.0*anchoc/bmp2.getWidth()), (float)(1.0*altoc/bmp2.getHeight()));
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, matrixb1, paint);
        canvas.drawBitmap(bmp2, matrixb2, paint);
        return bmOverlay;
    }
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters below: views must be checked before persvis and persvis2 read them, and
        // altoc must be set before dibcarta runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opciones);



        SharedPreferences prefs =
                getSharedPreferences("Brisca", Context.MODE_PRIVATE);
        // 1000 ms is the default delay, the same value the neutral dialog button restores.
        vel = prefs.getInt("vel", 1000);
        ((TextView)(findViewById(R.id.textVel))).setText(vel + " "+getString(R.string.ms));

        // Any stored value other than "Auto" or "Original" is taken as a custom percentage and
        // selects radio2.
        Tcarta=prefs.getString("TCarta", "Auto");
        if (Tcarta.equals("Auto")) {
            ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio0);
        } else if (Tcarta.equals("Original")){
            ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio1);
        }else {
            ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio2);
        }
        Rcarta=prefs.getString("CartasHD","Auto");
        if (Rcarta.equals("Auto")) {
            ((RadioGroup)findViewById(R.id.radioGroup2)) .check(R.id.radio20);
        } else if (Rcarta.equals("HD")){
            ((RadioGroup)findViewById(R.id.radioGroup2)).check(R.id.radio21);
        }else {
            ((RadioGroup)findViewById(R.id.radioGroup2)).check(R.id.radio22);
        }

        // Any stored value other than 0 or 1 selects the third button, radio32.
        mosncartas= prefs.getInt("mosncartas",1);
        if (mosncartas==0) {
            ((RadioGroup)findViewById(R.id.radioGroup3)).check(R.id.radio30);
        } else if (mosncartas==1){
            ((RadioGroup)findViewById(R.id.radioGroup3)).check(R.id.radio31);
        }else {
            ((RadioGroup)findViewById(R.id.radioGroup3)).check(R.id.radio32);
        }

        mospar= prefs.getBoolean("mospar",true);
        ((CheckBox)findViewById(R.id.cB_Partida)).setChecked(mospar);
        mospun= prefs.getBoolean("mospun", true);
        ((CheckBox)findViewById(R.id.cB_Mano)).setChecked(mospun);
        animacion=prefs.getBoolean("animacion", true);
        ((CheckBox)findViewById(R.id.cB_animacion)).setChecked(animacion);
        sonido=prefs.getBoolean("sonido", true);
        ((CheckBox)findViewById(R.id.cB_Sonido)).setChecked(sonido);

        // These three values have no controls on this screen; they only affect the preview and are
        // reloaded after the colour screen returns.
        ctapete=prefs.getInt("ctapete",0);
        cdorso=prefs.getInt("cdorso",0);
        nofiligrana=prefs.getBoolean("nofiligrana",false);
        // If LD is stored, persvis2 right below disables this checkbox and clears it again.
        numgrandes=prefs.getBoolean("numgrandes",true);
        ((CheckBox)findViewById(R.id.cB_Numgrandes)).setChecked(numgrandes);

        persvis();
        persvis2();
        // Preview card height: an eighth of the larger screen side
        altoc=Math.max(Width(), Height())/8;
        // Example: with a larger side of 1920, altoc = 240 and the view is 288 px tall, leaving
        // room for 24 px of padding above and below.
        findViewById(R.id.imagecarta).getLayoutParams().height=(int)(altoc*1.2);
        // Width is the low-resolution card width plus half a card height; for altoc = 240 that
        // gives (int)(240/110*80) = 174, plus 120, so 294.
        findViewById(R.id.imagecarta).getLayoutParams().width = (int) (((int) (altoc / oaltold * oanchold))+0.5*altoc);
        ((ImageView)findViewById(R.id.imagecarta)).setPadding((int)(altoc*0.1),(int)(altoc*0.1),(int)(altoc*0.1),(int)(altoc*0.1));

        // dibcarta reads radioGroup2 and altoc, so it must come after both are set.
        dibcarta();

        // Tapping the speed text opens a 0-10000 ms picker that starts at the current vel.
        findViewById(R.id.textVel).setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                RelativeLayout relativeLayout=new RelativeLayout(opciones1.this);

                final NumberPicker numberPicker = new NumberPicker(opciones1.this);
                numberPicker.setMaxValue(10000);
                numberPicker.setMinValue(0);
                numberPicker.setValue(vel);
                numberPicker.setWrapSelectorWheel(false);

                relativeLayout.setGravity(Gravity.CENTER);
                relativeLayout.addView(numberPicker);
                final AlertDialog.Builder alertDialogBuilder =
                        new AlertDialog.Builder(
                                opciones1.this);
                alertDialogBuilder.setTitle(getString(R.string.pickervel));
                alertDialogBuilder.setView(relativeLayout);
                alertDialogBuilder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // clearFocus makes the picker accept any value typed into its text field
                        // before getValue reads it.
                        numberPicker.clearFocus();
                        vel =numberPicker.getValue();
                        ((TextView)(findViewById(R.id.textVel))).setText(vel + " "+getString(R.string.ms));
                    }
                });
                alertDialogBuilder.setNeutralButton("1000", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        vel =1000;
                        ((TextView)(findViewById(R.id.textVel))).setText(vel + " "+getString(R.string.ms));
                    }
                });
                // Cancel leaves vel unchanged; vel is saved only in onPause, not by this dialog.
                alertDialogBuilder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                alertDialogBuilder.create().show();
            }
        });
        findViewById(R.id.imagecarta).setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {

                // pausado stays true until onActivityResult, so further taps are ignored while the
                // colour screen is open.
                if(!pausado) {
                    pausado=true;
                    Intent intent = new Intent(opciones1.this, colores1.class);
                    // Request code 900 is the one onActivityResult checks before reloading the
                    // preview values.
                    startActivityForResult(intent, 900);
                }
            }
        });

        // radio0 and radio1 only reset the label; Tcarta keeps any earlier percentage until
        // onPause replaces it with "Auto" or "Original".
        findViewById(R.id.radio0).setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                persvis();
            }
        });

        findViewById(R.id.radio1).setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                persvis();
            }
        });

        findViewById(R.id.radio2).setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {

                // NumberPicker needs Honeycomb or later, so older versions only refresh the label
                // and keep the stored Tcarta.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    persvis();
                }else {
                    RelativeLayout relativeLayout=new RelativeLayout(opciones1.this);

                    final NumberPicker numberPicker = new NumberPicker(opciones1.this);

                    // Percentages run from 10 to 100; the picker starts at 100 unless Tcarta
                    // already holds a number.
                    numberPicker.setMaxValue(100);
                    numberPicker.setMinValue(10);
                    numberPicker.setWrapSelectorWheel(false);
                    if (Tcarta.equals("Auto") || Tcarta.equals("Original")) {
                        numberPicker.setValue(100);
                    } else {
                        numberPicker.setValue(Integer.parseInt(Tcarta));

                    }
                    relativeLayout.setGravity(Gravity.CENTER);
                    relativeLayout.addView(numberPicker);
                    final AlertDialog.Builder alertDialogBuilder =
                            new AlertDialog.Builder(
                                    opciones1.this);
                    alertDialogBuilder.setTitle(getString(R.string.pickertam));
                    alertDialogBuilder.setView(relativeLayout);
                    alertDialogBuilder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            numberPicker.clearFocus();
                            // Stores the choice as text, e.g. 75 becomes "75", which persvis shows
                            // as the label followed by ": 75 %".
                            Tcarta =Integer.toString(numberPicker.getValue());
                            persvis();
                        }
                    });
                    alertDialogBuilder.setNeutralButton("100%", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Tcarta ="100";
                            persvis();
                        }
                    });
                    alertDialogBuilder.setNegativeButton(R.string.cancelar,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // If no custom size was chosen before, Tcarta is still "Auto"
                                    // or "Original", so the selection goes back to that button;
                                    // otherwise radio2 stays checked with the earlier percentage.
                                    if (Tcarta.equals("Auto")) {
                                        ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio0);
                                    }
                                    if (Tcarta.equals("Original")) {
                                        ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio1);
                                    }
                                    persvis();
                                }
                            });
                    // Closing the dialog with back or an outside tap reverts the selection just as
                    // the Cancel button does.
                    alertDialogBuilder.setOnCancelListener(new OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {
                            if (Tcarta.equals("Auto")) {
                                ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio0);
                            }
                            if (Tcarta.equals("Original")) {
                                ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio1);
                            }
                            persvis();
                        }
                    });
                    alertDialogBuilder.create().show();
                }
            }
        });


        // Changing resolution changes the aspect ratio and the bitmaps used, so the preview is
        // redrawn and the big-numbers checkbox updated.
        findViewById(R.id.radio20).setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                dibcarta();
                persvis2();
            }
        });

        findViewById(R.id.radio21).setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                dibcarta();
                persvis2();
            }
        });

        findViewById(R.id.radio22).setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                dibcarta();
                persvis2();
            }
        });

    }

    /**
     * Shows the percentage in radio2's text only while radio2 is checked, e.g. "…: 75 %";
     * otherwise the plain label is shown.
     */
    protected void persvis() {

        if(((RadioGroup)findViewById(R.id.radioGroup1)).getCheckedRadioButtonId()==R.id.radio2){
            ((TextView) findViewById(R.id.radio2)).setText(getString(R.string.tamano_personalizado)+": "+Tcarta+" %");
        }else {
            ((TextView) findViewById(R.id.radio2)).setText(getString(R.string.tamano_personalizado));
        }
    }

    /**
     * With LD selected, big numbers are turned off and locked; other choices unlock the box
     * without restoring its earlier state.
     */
    protected void persvis2() {

        if(((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()==R.id.radio22){
            findViewById(R.id.cB_Numgrandes).setEnabled(false);
            ((CheckBox)findViewById(R.id.cB_Numgrandes)).setChecked(false);
        }else {
            findViewById(R.id.cB_Numgrandes).setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        // Runs each time the screen leaves the foreground, including when the colour screen
        // starts, so choices made so far are saved then too.
        super.onPause();




        SharedPreferences prefs =
                getSharedPreferences("Brisca", MODE_PRIVATE);

        Editor editor = prefs.edit();
        editor.putInt("vel", vel);

        // When radio2 is checked, Tcarta keeps the percentage set by the picker or loaded in
        // onCreate.
        if(((RadioGroup)findViewById(R.id.radioGroup1)).getCheckedRadioButtonId()==R.id.radio0){
            Tcarta="Auto";
        }else if(((RadioGroup)findViewById(R.id.radioGroup1)).getCheckedRadioButtonId()==R.id.radio1){
            Tcarta="Original";
        }

        editor.putString("TCarta",Tcarta);

        if(((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()==R.id.radio20){
            Rcarta="Auto";
        }else if(((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()==R.id.radio21){
            Rcarta="HD";
        }else if(((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()==R.id.radio22){
            Rcarta="LD";
        }

        editor.putString("CartasHD",Rcarta);

        // These checkbox fields are refreshed from the views so the saved values match what is
        // shown.
        mospar=(((CheckBox)findViewById(R.id.cB_Partida)).isChecked());
        mospun=(((CheckBox)findViewById(R.id.cB_Mano)).isChecked());
        animacion=(((CheckBox)findViewById(R.id.cB_animacion)).isChecked());
        editor.putBoolean("mospar", mospar);
        editor.putBoolean("mospun", mospun);
        editor.putBoolean("animacion",animacion);

        if(((RadioGroup)findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()==R.id.radio30){
            mosncartas=0;
        }else if(((RadioGroup)findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()==R.id.radio31){
            mosncartas=1;
        }else if(((RadioGroup)findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()==R.id.radio32){
            mosncartas=2;
        }
        editor.putInt("mosncartas", mosncartas);
        sonido=(((CheckBox)findViewById(R.id.cB_Sonido)).isChecked());
        editor.putBoolean("sonido", sonido);

        // Under LD this saves false, because persvis2 cleared the box.
        numgrandes=(((CheckBox)findViewById(R.id.cB_Numgrandes)).isChecked());
        editor.putBoolean("numgrandes", numgrandes);

        // commit writes synchronously before onPause returns; ctapete, cdorso and nofiligrana are
        // not written here.
        editor.commit();

    }

    // Renders the preview card with the chosen back, watermark and table colour
    private void dibcarta() {
        int bm1;

        // Rcarta is taken from the radio group first, so the preview reflects a new choice before
        // onPause saves it.
        if (((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()==R.id.radio20) {
            Rcarta = "Auto";
        } else if(((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()==R.id.radio21){
            Rcarta = "HD";
        } else if(((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()==R.id.radio22){
            Rcarta = "LD";
        }
        boolean hd=false;
        // Auto picks HD when the visible frame's bottom edge is beyond 480 px.
        if (Rcarta.equals("HD")||(Rcarta.equals("Auto")&&Height()>480)){
            hd=true;
        }
        if (hd) {
            oalto = oaltohd;
            oancho = oanchohd;
        } else {
            oalto=oaltold;
            oancho = oanchold;
        }
        // Example with altoc = 240: HD gives (int)(240/351*229) = 156, low resolution gives
        // (int)(240/110*80) = 174.
        anchoc =  (int) (altoc / oalto * oancho);
        // Only LD uses the f-prefixed backs; HD and Auto use the b-prefixed ones even when Auto
        // resolves to low resolution. A cdorso outside 1-6 falls to the default back.
        if (Rcarta.equals("LD")) {
            switch (cdorso) {
                case 1:  bm1=R.drawable.frojo;
                    break;
                case 2:  bm1=R.drawable.fazul;
                    break;
                case 3:  bm1=R.drawable.fverde;
                    break;
                case 4:  bm1=R.drawable.fverde2;
                    break;
                case 5:  bm1=R.drawable.fvioleta;
                    break;
                case 6:  bm1=R.drawable.fpistacho;
                    break;
                default:  bm1=R.drawable.forig;
                    break;
            }
        }else {
            switch (cdorso) {
                case 1:  bm1=R.drawable.brojoesp;
                    break;
                case 2:  bm1=R.drawable.bazulesp;
                    break;
                case 3:  bm1=R.drawable.bverdeesp;
                    break;
                case 4:  bm1=R.drawable.bverde2esp;
                    break;
                case 5:  bm1=R.drawable.bvioletaesp;
                    break;
                case 6:  bm1=R.drawable.bpistachoesp;
                    break;
                default:  bm1=R.drawable.borigesp;
                    break;
            }

        }
        Bitmap bmpScaledCarta=null;
        // Watermark choice: LD uses fdib, Auto at low resolution uses fdibauto, and HD picks by
        // altoc (up to 100 uses bdib100esp, below 150 uses bdib150esp, otherwise bdibesp); altoc =
        // 240 therefore gives bdibesp.
        if (!nofiligrana) {
            if (Rcarta.equals("LD")) {
                bmpScaledCarta = overlay(BitmapFactory.decodeResource(getResources(), bm1), BitmapFactory.decodeResource(getResources(),  R.drawable.fdib));


            } else {
                if (!hd) {
                    bmpScaledCarta = overlay(BitmapFactory.decodeResource(getResources(), bm1), BitmapFactory.decodeResource(getResources(), R.drawable.fdibauto));
                } else {if(altoc<=100){bmpScaledCarta = overlay(BitmapFactory.decodeResource(getResources(), bm1), BitmapFactory.decodeResource(getResources(), R.drawable.bdib100esp));}
                else  if (altoc < 150) {
                    bmpScaledCarta = overlay(BitmapFactory.decodeResource(getResources(), bm1), BitmapFactory.decodeResource(getResources(), R.drawable.bdib150esp));
                } else {
                    bmpScaledCarta = overlay(BitmapFactory.decodeResource(getResources(), bm1), BitmapFactory.decodeResource(getResources(), R.drawable.bdibesp));
                }}
            }
        } else {
            // Without the watermark, only the back is scaled, in the same way overlay scales its
            // first bitmap.
            Bitmap bitmap =BitmapFactory.decodeResource(getResources(), bm1);
            Matrix matrix = new Matrix();
            matrix.postScale((float)(1.0*anchoc/bitmap.getWidth()), (float)(1.0*altoc/bitmap.getHeight()));
            Paint paint = new Paint();
            paint.setFlags(android.graphics.Paint.FILTER_BITMAP_FLAG);
            bmpScaledCarta=Bitmap.createBitmap(anchoc, altoc, bitmap.getConfig());
            Canvas canvas = new Canvas(bmpScaledCarta);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        int colortapete;
        // ctapete values 1-5 pick fixed colours; 0 and any other value use the last colour.
        if (ctapete==1){colortapete = Color.rgb(190, 190, 190);
        }else if (ctapete==2){colortapete = Color.rgb(35, 67, 118);
        }else if (ctapete==3){colortapete = Color.rgb(55, 100, 67);
        }else if (ctapete==4){colortapete = Color.rgb(90, 28, 49);
        }else if (ctapete==5){colortapete = Color.rgb(92, 34, 33);
        }else {colortapete = Color.rgb(0, 128, 128);}

        ((ImageView)findViewById(R.id.imagecarta)).setImageBitmap(bmpScaledCarta);
        ((ImageView)findViewById(R.id.imagecarta)).setBackgroundColor(colortapete);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pausado is cleared for any returning request so the preview can be tapped again.
        pausado=false;
        // For the colour screen's request, the three preview values are read again from
        // preferences and the card is redrawn with whatever is now stored.
        if (requestCode == 900) {
            SharedPreferences prefs =
                    getSharedPreferences("Brisca", MODE_PRIVATE);

            ctapete=prefs.getInt("ctapete",0);
            cdorso=prefs.getInt("cdorso",0);
            nofiligrana=prefs.getBoolean("nofiligrana",false);
            dibcarta();

        }
    }

}
