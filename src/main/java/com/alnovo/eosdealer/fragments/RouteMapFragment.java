package com.alnovo.eosdealer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnovo.eosdealer.R;
import com.alnovo.eosdealer.models.TicketDetails;

/**
 * The "Route Map" page of a ticket: the route from the assigned van's or dealer's position to the
 * breakdown, given as its two ends. No map is drawn.
 */
public class RouteMapFragment extends Fragment {

    private TextView txtMapInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        txtMapInfo = (TextView) view.findViewById(R.id.txtMapInfo);
        drawPath((TicketDetails) getArguments().getSerializable("TICKET"));
        return view;
    }

    public void drawPath(TicketDetails ticketDetails) {
        // Before the page's view exists there is nothing to draw on; onCreateView draws the ticket.
        if (txtMapInfo == null) {
            return;
        }
        txtMapInfo.setText("From " + ticketDetails.getAssignedTo() + ": "
                + ticketDetails.getAssignedToUserLatitude() + ", " + ticketDetails.getAssignedToUserLongitude()
                + "\nTo breakdown: " + ticketDetails.getBreakdownLattitude() + ", " + ticketDetails.getBreakdownLongitude());
    }
}
