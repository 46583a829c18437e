/*
 * Shows a fixed about screen: onCreateView inflates fragment_about and passes false, so the
 * fragment manager attaches the view, not the inflater.
 */
package com.dorberix.pocketreward.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorberix.pocketreward.R;

public class About extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
