/*
 * Shows a swipeable help screen of five pages with a row of dot indicators under the pager, where
 * the dot of the current page uses the sel drawable and every other dot uses nosel. The adapter
 * builds each page as an AyudaFragment. When the idioma string resource is "it", every page after
 * the first becomes the demo page. That page's button calls back into onAyudaDemo, which returns a
 * result to the caller and closes the screen. The layout must contain dot views with ids ind0 to
 * ind4.
 */
package com.game.brisca;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Ayuda extends FragmentActivity implements AyudaFragment.AyudaAddListener {
    /**
     * The number of pages (wizard steps) to show in this demo.
     */
    int NUM_PAGES = 5;

    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next wizard steps.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    /**
     * Right edge of the window's visible display frame in pixels, used below as the usable width.
     */
    int Width(){
        Rect rect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.right;
    }

    /**
     * Bottom edge of the same frame, used as the usable height.
     */
    int Height(){
        Rect rect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.bottom;}
    /**
     * Returns result code 999 with the boolean extra demo set to true to the activity that started
     * this one, then finishes.
     */
    @Override public void onAyudaDemo() {

        Intent da = new Intent();
        da.putExtra("demo", true);
        setResult(999, da);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_slide);

        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) findViewById(R.id.pager);
        // Page count and page content both come from the adapter below.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        RelativeLayout ind = (RelativeLayout) findViewById(R.id.ind);
        // Dot size is one fiftieth of the shorter side, so a 720 by 1280 frame gives 14 px dots.
        int veinte=Math.min(Width(),Height())/50;
        // Top and bottom padding are 1.2 and 1.8 dot sizes, 16 and 25 px for 14 px dots.
        ind.setPadding(0,(int)(1.2*veinte),0,(int)(veinte*1.8));
        for(int i=0;i<NUM_PAGES;i++ ){
            // Dots are looked up by the built names ind0 to ind4, so the layout must define each
            // one.
            ImageView img=(ImageView) findViewById(getResources().getIdentifier("ind" + i, "id", getPackageName())) ;
            img.getLayoutParams().width = veinte;
            img.getLayoutParams().height = veinte;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)img.getLayoutParams();
            if(i==0) img.setImageResource(R.drawable.sel);
            else img.setImageResource(R.drawable.nosel);
            // Centres the row, which is five dots plus four gaps, each one dot wide; 720 px wide
            // with 14 px dots gives (720-70-56)/2 = 297.
            int espacio=(Width()-veinte*NUM_PAGES-(NUM_PAGES-1)*veinte)/2;
            // Each dot sits two dot widths after the previous one, so left margins run 297, 325,
            // 353, 381, 409.
            layoutParams.setMargins(espacio+veinte*2*i,0,0,0);
            img.setLayoutParams(layoutParams);
            img.setVisibility(View.VISIBLE);
        }

        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Re-skins every dot on each page change so that only the selected one shows sel.
                for(int i=0;i<NUM_PAGES;i++){
                if(i==position )((ImageView) findViewById(getResources().getIdentifier("ind" + i, "id", getPackageName()))).setImageResource(R.drawable.sel);
                else ((ImageView) findViewById(getResources().getIdentifier("ind" + i, "id", getPackageName()))).setImageResource(R.drawable.nosel);}
            }
        });
    }



    /**
     * A simple pager adapter that represents 5 AyudaFragment objects, in
     * sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            int num = position;
            String mm = getString(R.string.idioma);
            // For "it", page 0 keeps position 0 and pages 1 to 4 all map to 5, the demo page.
            if (mm.equals("it") && position > 0) num = 5;
            return AyudaFragment.newInstance(num);
        }

        @Override
        public int getCount() {
            // Also sets the number of dots the loops above expect.
            return NUM_PAGES;
        }
    }
}
