/*
 * Shows one intro page: a background drawable passed in as the EXTRA_MESSAGE argument, and a
 * button that either advances the intro or finishes it. The last page is the pageN drawable, where
 * N is the intro_count integer resource; on that page the button reads Get Started. A click calls
 * back into the hosting SettingsActivity: nextIntroPage on earlier pages and showSettings on the
 * last.
 */
package com.gallebex;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

public class IntroFragment extends Fragment implements View.OnClickListener {

    Context context;
    /**
     * Read from the intro_count resource on each onCreateView.
     */
    int introCount ;
    /**
     * Create a new intro page that shows the given background drawable.
     */
    public static final IntroFragment newInstance(int idx) {
        IntroFragment f = new IntroFragment();

        // Supply the background resource as an argument.
        Bundle args = new Bundle(1);
        // The value is compared with R.drawable.pageN ids in onCreateView, so idx must be a
        // drawable id, not a page number.
        args.putInt("EXTRA_MESSAGE", idx);
        f.setArguments(args);

        return f;
    }

    /**
     * Both are set in onCreateView and read again in onClick to choose the action.
     */
    int backgroundRes; int lastPage;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d("IntroFrag", "onAttach!!");
        context = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments this stays 0; setImageResource(0) shows nothing, and 0 never equals a
        // resource id, so the button reads Next.
        backgroundRes =0;
        if (args != null) {
            backgroundRes = args.getInt("EXTRA_MESSAGE");
        }
        introCount = getResources().getInteger(R.integer.intro_count);
          Log.d("IntroFrag", "intro_count="+introCount);
        View v = inflater.inflate(R.layout.intro, container, false);
         ImageView bg =((ImageView)v.findViewById(R.id.bg));
        bg.setImageResource(backgroundRes);
        Button nextButton = (Button)v.findViewById(R.id.nextbutton);
        // A count outside 2..6 keeps page1 as the last page; e.g. intro_count 4 ends on page4,
        // while 1 or 7 end on page1.
        lastPage = R.drawable.page1;
        if (introCount==2)
            lastPage = R.drawable.page2;
        else
        if (introCount==3)
            lastPage = R.drawable.page3;
        else
        if (introCount==4)
            lastPage = R.drawable.page4;
        else
        if (introCount==5)
            lastPage = R.drawable.page5;
        else
        if (introCount==6)
            lastPage = R.drawable.page6;
        
        // Compared by resource id, so the page order is fixed only by which drawable each fragment
        // was given.
        if (backgroundRes==lastPage)
        {
            nextButton.setText("Get Started");
        }
        else{
            nextButton.setText("Next");
        }
        nextButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nextbutton) {
            if (backgroundRes==lastPage)
            {
                // Failures are swallowed, e.g. a ClassCastException for another host or a
                // NullPointerException once detached, so the click then does nothing.
                try {
                    ((SettingsActivity) getActivity()).showSettings();
                } catch (Exception e) {

                }
            }
            else {
                try {
                    ((SettingsActivity) getActivity()).nextIntroPage();
                } catch (Exception e) {

                }
            }
        }
    }
}
