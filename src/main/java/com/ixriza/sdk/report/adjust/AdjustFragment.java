package com.ixriza.sdk.report.adjust;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;

import com.adjust.sdk.Adjust;

/**
 * Added to the game activity, which is already running when Adjust starts and so is missed by the
 * lifecycle callbacks: passes its resume and pause to Adjust, and the deeplink it was opened with.
 */
public class AdjustFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getActivity().getIntent().getData();
        if (data != null) {
            Adjust.appWillOpenUrl(data, getActivity().getApplicationContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Adjust.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Adjust.onPause();
    }
}
