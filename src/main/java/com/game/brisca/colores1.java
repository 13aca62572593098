/*
 * Lets the player pick one of six background colors, one of seven card backs, whether the back
 * gets a drawn overlay, and one of two label colors, with a live preview. onCreate loads these
 * choices from the "Brisca" preferences and builds every view in code inside a RelativeLayout,
 * placing each by top and left margins derived from the visible window size. A running top margin,
 * margensuperior, stacks the rows downwards. Clicks are routed by view id range to update the
 * fields and the preview, and onPause writes the fields back to the same preferences.
 */
package com.game.brisca;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class colores1 extends Activity implements View.OnClickListener{

	/**
	 * Selected indices: ctapete picks the background (0–5), cdorso the card back (0–6), cmarcador
	 * the label color (0–1); onCreate loads them, onClick changes them and onPause saves them.
	 */
	int ctapete, cdorso, cmarcador, ordrec;
	boolean nofiligrana;
    TextView TV1,TV2,TV3,TVEjemplo;
	/**
	 * Array sizes match the loops in onCreate that fill them: six swatches, seven backs, two label
	 * colors.
	 */
	ImageView[] UITapete = new ImageView[6], UICartas = new ImageView[7], UIMarcador = new ImageView[2];
	ImageView UIEjemplo;
	CheckBox SWSelector;
	/**
	 * Preview card size in pixels, set in onCreate before dibejemplo first runs; both overlay and
	 * dibejemplo scale bitmaps to exactly this size.
	 */
	int anchoc, altoc;
	/**
	 * Reference card sizes for the low and high definition images; only the width to height ratio
	 * is used when sizing the preview card.
	 */
	final double  oaltold=110, oanchold=80, oaltohd=351, oanchohd=229;
	double oalto,oancho;
	boolean cartashd;
	
	/**
	 * Each call recomputes the visible display frame and returns its right edge as the width.
	 */
	int Width(){Rect a = new Rect();Window w = getWindow();w.getDecorView().getWindowVisibleDisplayFrame(a);return a.right;}
	int Height(){Rect a = new Rect();Window w = getWindow();w.getDecorView().getWindowVisibleDisplayFrame(a);return a.bottom;}   
	  /**
	   * Not measured from the system: 11.5% of the longer visible side, e.g. 1280 gives 147
	   * pixels.
	   */
	  public int getStatusBarHeight() { return (int) (Math.max(Width(), Height()) * 0.115); }  
	
	/**
	 * Stretches both bitmaps to anchoc by altoc with filtering and draws the second over the
	 * first, so anchoc and altoc must already be positive.
	 */
	public Bitmap overlay(Bitmap baseBitmap, Bitmap dibujoBitmap) {
	       Bitmap bmOverlay = Bitmap.createBitmap(anchoc, altoc, baseBitmap.getConfig());
	       Paint paint = new Paint();
			 paint.setFlags(Paint.FILTER_BITMAP_FLAG);

			 Matrix matriz = new Matrix();
		     // Per-axis scale to the target size, e.g. a 229 pixel wide base and anchoc 300 give
		     // about 1.31.
		     matriz.postScale((float) ( (1.0*anchoc)/(1.0* baseBitmap.getWidth())),(float) ((1.0* altoc)/(1.0* baseBitmap.getHeight())));
		     
		     Matrix matriz2 = new Matrix();
		     matriz2.postScale((float) ( (1.0*anchoc) /(1.0* dibujoBitmap.getWidth())),(float) ((1.0* altoc)/(1.0* dibujoBitmap.getHeight())));
			 
	       Canvas canvas = new Canvas(bmOverlay);
	       
	       canvas.drawBitmap(baseBitmap, matriz, paint);
	       canvas.drawBitmap(dibujoBitmap, matriz2, paint);
	       return bmOverlay;
	   }	
	
    /** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colores);
        int tam;
        double t;
        int margensuperior;

        // Missing keys default to 0 or false, which selects the default color of each chooser and
        // turns the overlay on.
        final SharedPreferences settings = getSharedPreferences("Brisca", MODE_PRIVATE);
		ctapete = settings.getInt("ctapete", 0);
		cdorso = settings.getInt("cdorso", 0);
		nofiligrana=settings.getBoolean("nofiligrana", false);
		cmarcador = settings.getInt("cmarcador", 0);
        
    	// Text unit is 1/36 of the longer side, e.g. 1280 gives 35, and labels use 90% of it.
    	tam=Math.max(Width(), Height())/36;
    	margensuperior=(int) (0.02*Height());
        
        // t, the shorter side, sets the width of the control column; on near-square landscape
        // screens (ratio under 1.45) it shrinks to 70%, e.g. 1024x768 has ratio 1.33, so t becomes
        // 537.6.
        t = Math.min(Width(), Height());        
        if(Width()>Height()){
        	if(((1.0*Width())/(1.0*Height()))<1.45){
        		t=0.7*t;
        	}
        }
    	// "HD" forces high definition, "Auto" uses it only when the visible height exceeds 480,
    	// and any other value falls back to low definition sizes.
    	if (settings.getString("CartasHD", "Auto").equals("HD") || (settings.getString("CartasHD", "Auto").equals("Auto") && Height()>480)) {
			cartashd=true;oalto=oaltohd;oancho=oanchohd;
			}else{cartashd=false;oalto=oaltold;oancho=oanchold;}
        
        RelativeLayout a = (RelativeLayout) findViewById(R.id.rlcolores);
        
        //Texto Titulo Tapete
        TV1 = new TextView(this);a.addView(TV1);
        TV1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tam*0.9));
        TV1.setTextColor(getResources().getColor(R.color.boton));
        TV1.setText(getString(R.string.sctapete));           
        RelativeLayout.LayoutParams layoutParams20 = (RelativeLayout.LayoutParams) TV1.getLayoutParams(); 
        layoutParams20.setMargins((int) (0+(Width()*0.05)), margensuperior, 0, 0);
        
        //Barra con colores tapete
        margensuperior+=1.6*tam;
        // Six square swatches side by side across 90% of t. The id equals the index, so onClick
        // reads the choice straight from the id. margensuperior is an int, so each compound
        // addition truncates its double.
        for (int i=0;i<6;i++){
        	UITapete[i]=new ImageView(this); a.addView(UITapete[i]);
            UITapete[i].setOnClickListener(this);UITapete[i].setId(i);
            UITapete[i].setBackgroundColor(colortapete(i));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) UITapete[i].getLayoutParams(); 
            layoutParams.setMargins((int) (0+(Width()*0.05)+(int)(t*0.9/6)*i), margensuperior, 0, 0);
            UITapete[i].getLayoutParams().width = (int)(t*0.9/6);UITapete[i].getLayoutParams().height = (int)(t*0.9/6);  }               
   
		//Texto titulo Dorso
		margensuperior+=t*0.9/6+0.02*Height();
        TV2 = new TextView(this);a.addView(TV2);
        TV2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tam*0.9));
        TV2.setTextColor(getResources().getColor(R.color.boton));
        TV2.setText(getString(R.string.scdorso));           
        RelativeLayout.LayoutParams layoutParams22 = (RelativeLayout.LayoutParams) TV2.getLayoutParams(); 
        layoutParams22.setMargins((int) (0+(Width()*0.05)), margensuperior, 0, 0);
       
        // Dorsos
		margensuperior+=1.6*tam;
		for (int i=0;i<7;i++){
        	UICartas[i]=new ImageView(this); a.addView(UICartas[i]);
            // Ids 100–106 keep backs apart from swatches; onClick subtracts 100 to recover the
            // index.
            UICartas[i].setOnClickListener(this);UICartas[i].setId(i+100);
            UICartas[i].setBackgroundColor(colordorso(i)); 
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) UICartas[i].getLayoutParams(); 
            layoutParams.setMargins((int) (0+(Width()*0.05)+(int)(t*0.9/7)*i), margensuperior, 0, 0);
            UICartas[i].getLayoutParams().width = (int)(t*0.9/7);UICartas[i].getLayoutParams().height = (int)(t*0.9/7);  }
		
		//Checkbox Filigrana
		margensuperior+=t*0.9/7+0.02*Height();
        // The checkbox has its own listener, set at the end of onCreate, so onClick's id ranges
        // never see it.
        SWSelector = new CheckBox (this);a.addView(SWSelector);
        SWSelector.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tam*0.9));
        SWSelector.setText(getString(R.string.snofiligrana));
        RelativeLayout.LayoutParams layoutParams30 = (RelativeLayout.LayoutParams) SWSelector.getLayoutParams(); 
        layoutParams30.setMargins((int) (0+(Width()*0.05)), margensuperior, 0, 0);
        SWSelector.setChecked(nofiligrana);
       
		//Titulo seleccion Marcador
		margensuperior+=1.6*tam +0.04*Height();
        TV3 = new TextView(this);a.addView(TV3);
        TV3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tam*0.9));
        TV3.setTextColor(getResources().getColor(R.color.boton));
        TV3.setText(getString(R.string.cmarcador));           
        RelativeLayout.LayoutParams layoutParams23 = (RelativeLayout.LayoutParams) TV3.getLayoutParams(); 
        layoutParams23.setMargins((int) (0+(Width()*0.05)), margensuperior, 0, 0);
        
        //Barra con colores marcador
        margensuperior+=1.6*tam;
        for (int i=0;i<2;i++){
        	UIMarcador[i]=new ImageView(this); a.addView(UIMarcador[i]);
            // Ids 1000 and 1001 mark the label color choices.
            UIMarcador[i].setOnClickListener(this);UIMarcador[i].setId(1000+i);
            // A 1x1 bitmap in the label color is scaled by CENTER_CROP to fill the area inside the
            // padding, so the teal background shows as a t/200 border.
            UIMarcador[i].setPadding((int)(t/200), (int)(t/200), (int)(t/200), (int)(t/200));
            UIMarcador[i].setBackgroundColor(Color.rgb(0, 128, 128));
            
			final Rect rect = new Rect(0, 0, 1, 1);
			final Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);
			final Paint paint = new Paint();
			paint.setColor(colormarcador(i));
			canvas.drawRect(rect, paint);
			UIMarcador[i].setScaleType(ScaleType.CENTER_CROP);  
			UIMarcador[i].setImageBitmap(bitmap);
            
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) UIMarcador[i].getLayoutParams(); 
            // The cast covers the whole product, so the spacing is 1.25 times the square size,
            // e.g. t=720 gives squares of 64 and the second starts 80 pixels after the first.
            layoutParams.setMargins((int) (0+(Width()*0.05)+(int)(t*0.9/10)*i*1.25), margensuperior, 0, 0); 
            UIMarcador[i].getLayoutParams().width = (int)(t*0.9/10);UIMarcador[i].getLayoutParams().height = (int)(t*0.9/10);  }
		
        //Ejemplo colores
        margensuperior+=t*0.9/10+0.02*Height();
        UIEjemplo=new ImageView(this);
        UIEjemplo.setBackgroundColor(colortapete(ctapete));
        a.addView(UIEjemplo);
        RelativeLayout.LayoutParams layoutParams10 = (RelativeLayout.LayoutParams) UIEjemplo.getLayoutParams();  
        // Portrait puts the preview below the controls at 90% of the width; landscape puts it to
        // the right of the t*0.9 control column at full available height.
        if(Width()<Height()){
        	layoutParams10.setMargins((int) (0+(Width()*0.05)), margensuperior, 0, 0);
        	UIEjemplo.getLayoutParams().width = (int)(Width()*0.9);
        	UIEjemplo.getLayoutParams().height = (int)(Height()-getStatusBarHeight()-(Height()*0.04)-margensuperior);}
        else{
        	layoutParams10.setMargins((int) (0+(Width()*0.1)+(t*0.9)), (int)((Height()-getStatusBarHeight())*0.04), 0, 0);
        	UIEjemplo.getLayoutParams().width = (int)(Width()-(Width()*0.1)-(t*0.9)-(Width()*0.05));
        	UIEjemplo.getLayoutParams().height = (int)((Height()-getStatusBarHeight())*0.92);}
        // Card width is 70% of the preview height times the card aspect, capped at half the
        // preview width; the height then follows the aspect. Example for HD with a preview
        // 600x800: 560*229/351 gives 365, capped to 300, and altoc = 300/229*351 = 459.
        anchoc=(int)((UIEjemplo.getLayoutParams().height*0.7)*  (  (1.0*oancho)/(1.0*oalto)     ));
        if (anchoc > (UIEjemplo.getLayoutParams().width*0.5))anchoc=(int)(UIEjemplo.getLayoutParams().width*0.5);
        altoc=(int)( (1.0*anchoc) / (1.0*oancho)*oalto );
               
		// Equal padding on both sides centres the anchoc by altoc image inside the preview.
		UIEjemplo.setPadding((UIEjemplo.getLayoutParams().width-anchoc)/2, (UIEjemplo.getLayoutParams().height-altoc)/2, (UIEjemplo.getLayoutParams().width-anchoc)/2, (UIEjemplo.getLayoutParams().height-altoc)/2);

		// Must follow the anchoc and altoc computation, since dibejemplo builds bitmaps of that
		// size.
		dibejemplo();
		
		//Texto y color 2 jugador
        TVEjemplo = new TextView(this);a.addView(TVEjemplo);
        TVEjemplo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tam*0.9));
        // Shows the app name in the chosen label color on the preview so the contrast can be
        // judged.
        TVEjemplo.setTextColor(colormarcador(cmarcador));
        TVEjemplo.setText(getString(R.string.app_name));           
        RelativeLayout.LayoutParams layoutParams27 = (RelativeLayout.LayoutParams) TVEjemplo.getLayoutParams(); 
        if(Width()<Height()) layoutParams27.setMargins((int) (0+(Width()*0.08)), margensuperior+(int)(Width()*0.02), 0, 0);
        else layoutParams27.setMargins((int) (0+(Width()*0.1)+(Height()*0.03)+(t*0.9)), (int)((Height()-getStatusBarHeight())*0.04 + Height()*0.02), 0, 0);
               
        SWSelector.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Redraws at once because the overlay choice changes the preview bitmap.
				nofiligrana=SWSelector.isChecked();
				dibejemplo();
        }});
       
      };
	    
      /**
       * Any index other than 1–5, including 0, gives the teal default.
       */
      static int colortapete(int t){
          if (t==1)return Color.rgb(190,190,190);
              else if (t==2) return Color.rgb(35,67,118); 
              else if (t==3) return Color.rgb(55,100,67);
              else if (t==4) return Color.rgb(90,28,49);
              else if (t==5) return Color.rgb(92,34,33);
                  else return Color.rgb(0,128,128);	 } 
      
      /**
       * Any index other than 1–6, including 0, gives the default blue.
       */
      int colordorso(int t){
    	  if (t==2) return Color.rgb(6, 0, 133);
          else if (t==6) return Color.rgb(128, 128, 0); 
          else if (t==1) return Color.rgb(212, 0, 0); 
          else if (t==3) return Color.rgb(45, 80, 22);   
          else if (t==4) return Color.rgb(0,64,0);
          else if (t==5) return Color.rgb(71, 32, 118); 
          else return Color.rgb(0, 98, 255);
      };
       
      /**
       * Only 1 gives black; every other value gives white.
       */
      static int colormarcador(int t){
          if (t==1) return Color.rgb(0, 0, 0); 
          else return Color.rgb(255,255,255);
      }; 
 
	/**
	 * Picks the back drawable from cdorso and the resolution setting, adds the overlay unless
	 * nofiligrana is set, scales the result to anchoc by altoc and shows it in UIEjemplo.
	 */
	private void dibejemplo(){
		final SharedPreferences settings = getSharedPreferences("Brisca", MODE_PRIVATE);
		
		int baseb;
		// Only an explicit "LD" setting selects this set; "Auto" and "HD" both use the second set
		// whatever cartashd is.
		if (settings.getString("CartasHD", "Auto").equals("LD")) {
			if (cdorso==1) baseb=R.drawable.frojo;
			else if (cdorso==2) baseb=R.drawable.fazul;
			else if (cdorso==3) baseb=R.drawable.fverde;
			else if (cdorso==4) baseb=R.drawable.fverde2;
			else if (cdorso==5) baseb=R.drawable.fvioleta;
			else if (cdorso==6) baseb=R.drawable.fpistacho;
				else baseb=R.drawable.forig;
		}else {
		if(cdorso==1) baseb=R.drawable.brojoesp;
			else if (cdorso==2) baseb=R.drawable.bazulesp;
			else if (cdorso==3) baseb=R.drawable.bverdeesp;
			else if (cdorso==4) baseb=R.drawable.bverde2esp;
			else if (cdorso==5) baseb=R.drawable.bvioletaesp;
			else if (cdorso==6) baseb=R.drawable.bpistachoesp;
			else baseb=R.drawable.borigesp;
		}
      
      Bitmap b;
      
      Matrix matriz20 = null;
      if (!nofiligrana){
    	if (settings.getString("CartasHD", "Auto").equals("LD")){
    		b=overlay(BitmapFactory.decodeResource(getResources(), baseb),BitmapFactory.decodeResource(getResources(), R.drawable.fdib));
    	}
    	else{   
    		// Outside "LD", low definition uses one overlay; high definition picks by card height:
    		// up to 100, 101–149, or 150 and above.
    		if (!cartashd){
    			b=overlay(BitmapFactory.decodeResource(getResources(), baseb),BitmapFactory.decodeResource(getResources(), R.drawable.fdibauto));
    		}else{
		   		if (altoc<=100){
		   			b=overlay(BitmapFactory.decodeResource(getResources(), baseb),BitmapFactory.decodeResource(getResources(), R.drawable.bdib100esp));
		   		}else if (altoc<150) {
		   			b=overlay(BitmapFactory.decodeResource(getResources(), baseb),BitmapFactory.decodeResource(getResources(), R.drawable.bdib150esp));
		   		}else {
		   			b=overlay(BitmapFactory.decodeResource(getResources(), baseb),BitmapFactory.decodeResource(getResources(), R.drawable.bdibesp));
		   		}
    		}
    	}
    	}else{
    	// Without the overlay the back is still drawn into a new anchoc by altoc bitmap so its
    	// size matches the overlay case.
    	b=BitmapFactory.decodeResource(getResources(), baseb);  
    	matriz20 = new Matrix();
 	    matriz20.postScale((float) ( (1.0*anchoc) / (1.0* b.getWidth())),(float) ((1.0*altoc)/(1.0* b.getHeight())));
	    Paint paint = new Paint();
	    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
      Bitmap bmOverlay = Bitmap.createBitmap(anchoc, altoc, b.getConfig());
      Canvas canvas = new Canvas(bmOverlay);
      canvas.drawBitmap(b, matriz20, paint);
      b=bmOverlay;
      }
      UIEjemplo.setImageBitmap(b);
	}

    @Override
	public void onPause() {
     	super.onPause();
     	// Runs every time the activity leaves the foreground; commit writes synchronously, so the
     	// settings are stored before the next screen reads them.
     	final SharedPreferences settings = getSharedPreferences("Brisca", MODE_PRIVATE);
     	SharedPreferences.Editor editor = settings.edit();
     	editor.putInt("ctapete", ctapete);
     	editor.putInt("cdorso", cdorso);
     	editor.putBoolean("nofiligrana",nofiligrana);
     	editor.putInt("cmarcador", cmarcador);
     	editor.commit();    	
     }
	
	public void onClick(View v) {
		// Ids below 100 are background swatches, 100–999 card backs, 1000 and above label colors.
		if (v.getId()<100){ //tapetes
			ctapete=v.getId();
			// Only the preview background changes, so no bitmap is rebuilt here.
			UIEjemplo.setBackgroundColor(colortapete(ctapete));	
		}else if (v.getId()<1000){ //dorsos
			cdorso=v.getId()-100;
			dibejemplo();
		}else{ //marcador
			cmarcador=v.getId()-1000;
			TVEjemplo.setTextColor(colormarcador(cmarcador));			
		}
	}
	
}
