/*
 * Shows a van's driver, coordinates and last log time as text, all read from string arguments.
 */
package com.alnovo.eosdealer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnovo.eosdealer.R;

/**
 * A van's last tracked position, from the arguments latitude, longitude, logtime and van_driver.
 * No map is drawn.
 */
public class MapFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        // Arguments must be set before the view is made; a key that is missing prints as "null" in
        // the text.
        Bundle arguments = getArguments();
        ((TextView) view.findViewById(R.id.txtMapInfo)).setText(arguments.getString("van_driver")
                + "\nLatitude: " + arguments.getString("latitude")
                + "\nLongitude: " + arguments.getString("longitude")
                + "\nLast seen: " + arguments.getString("logtime"));
        return view;
    }
}
