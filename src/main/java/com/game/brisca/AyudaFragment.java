/*
 * Builds one help page, choosing its layout from the position number that newInstance stores in
 * the fragment arguments. Only position 5 has a demo button, whose click goes back to the hosting
 * activity through AyudaAddListener.
 */
package com.game.brisca;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class AyudaFragment extends Fragment implements View.OnClickListener {
    /**
     * The hosting activity must implement this, since onAttach casts the activity to it.
     */
    public interface AyudaAddListener { public void onAyudaDemo (); }
    private AyudaAddListener callback;
    /**
     * Keeps the position in the arguments bundle, which the framework restores when it recreates
     * the fragment.
     */
    public static AyudaFragment newInstance(int position) {
        AyudaFragment fragment = new AyudaFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned
        ViewGroup rootView ;

        // Positions 1 to 4 pick layouts fragment2 to fragment5, and 5 picks fragment6 with the
        // demo button. Any other value, 0 included, gets the base layout.
        if (getArguments().getInt("position") == 1) rootView = (ViewGroup) inflater.inflate(R.layout.fragment2_screen_slide_page, container, false);
        else if (getArguments().getInt("position") == 2) rootView = (ViewGroup) inflater.inflate(R.layout.fragment3_screen_slide_page, container, false);
        else if (getArguments().getInt("position") == 3) rootView = (ViewGroup) inflater.inflate(R.layout.fragment4_screen_slide_page, container, false);
        else if (getArguments().getInt("position") == 4) rootView = (ViewGroup) inflater.inflate(R.layout.fragment5_screen_slide_page, container, false);
        else if (getArguments().getInt("position") == 5) {rootView = (ViewGroup) inflater.inflate(R.layout.fragment6_screen_slide_page, container, false);
        Button juega = (Button) rootView.findViewById(R.id.bdemo);
        juega.setOnClickListener(this); }
        else { rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page, container, false); }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface makes this cast throw ClassCastException.
        callback = (AyudaAddListener) activity; 	// 'callback' is the listener attached to the hosting activity
    }
    @Override
    public void onClick(View view) {
        // Only the demo button on the position 5 page registers this listener.
        callback.onAyudaDemo();  }

}
