/*
 * Lists a ticket's history entries in the shared fragment_list layout with its header and footer
 * hidden. The view and adapter are made once and kept, and the owner pushes data in through
 * populateHistoryList, which switches between the list and an empty-list message.
 */
package com.alnovo.eosdealer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovo.eosdealer.R;
import com.alnovo.eosdealer.adapters.ActivityHistoryListAdapter;
import com.alnovo.eosdealer.models.ActivityHistory;

import java.util.ArrayList;

/**
 * The "Ticket History" page of a ticket: one card per history entry, coloured by its status.
 */
public class ActivityHistoryFragment extends Fragment {

    private View rootView;
    private ActivityHistoryListAdapter activityHistoryListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeping rootView means a rebuilt page shows the last list again instead of an empty one;
        // the adapter is created only alongside it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list, container, false);
            rootView.findViewById(R.id.linearLayoutHeader).setVisibility(View.GONE);
            rootView.findViewById(R.id.linearLayoutFooter).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.txtEmptyList)).setText("No history for this ticket");
            activityHistoryListAdapter = new ActivityHistoryListAdapter(getActivity(), R.layout.layout_history_row, new ArrayList<ActivityHistory>());
            ((ListView) rootView.findViewById(R.id.listView)).setAdapter(activityHistoryListAdapter);
        }
        return rootView;
    }

    /**
     * onCreateView must have run first, since rootView and the adapter are set there; an empty
     * list hides the list frame and shows only the message.
     */
    public void populateHistoryList(ArrayList<ActivityHistory> histories) {
        boolean empty = histories.isEmpty();
        rootView.findViewById(R.id.txtEmptyList).setVisibility(empty ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.frame_list_view).setVisibility(empty ? View.GONE : View.VISIBLE);
        // The adapter takes the new list as a whole, and notifyDataSetChanged redraws the rows
        // from it.
        activityHistoryListAdapter.setActivityHistoryValuesList(histories);
        activityHistoryListAdapter.notifyDataSetChanged();
    }
}
