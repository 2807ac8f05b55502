/*
 * Searches the ticket lists held in DataManager as the user types, and hands the chosen ticket on
 * by broadcast. Each change of the search box calls search, which rebuilds the adapter's list from
 * scratch. A tap on a row calls openTicket, which broadcasts the ticket and closes this screen, so
 * the receiver of SEARCHED_TICKET does the opening.
 */
package com.alnovo.eosdealer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alnovo.eosdealer.adapters.TicketListAdapter;
import com.alnovo.eosdealer.controller.DataManager;
import com.alnovo.eosdealer.models.TicketDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Finds tickets whose ticket id alias contains the typed text among the lists DataManager holds.
 * Picking one sends the SEARCHED_TICKET broadcast, which MainActivity turns into the ticket's
 * screen, and closes the search.
 */
public class SearchActivity extends AppCompatActivity {

    private TicketListAdapter ticketListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView listView = (ListView) findViewById(R.id.listView);
        // The adapter starts empty, so no rows show until text is typed.
        ticketListAdapter = new TicketListAdapter(this, R.layout.layout_ticket_list_row, new ArrayList<TicketDetails>());
        listView.setAdapter(ticketListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads the list that search last set, so the position matches the row
                // shown.
                openTicket(ticketListAdapter.getItem(position));
            }
        });

        ((EditText) findViewById(R.id.editSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, deletions included, so clearing the box also empties the
                // results.
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void search(String text) {
        // Matching ignores case and surrounding spaces: " AB12 " becomes "ab12", which matches an
        // alias such as "TKT-AB123" but not "TKT-AB-12".
        String query = text.trim().toLowerCase(Locale.getDefault());
        ArrayList<TicketDetails> matches = new ArrayList<>();
        // A query that is blank after trimming yields no results rather than every ticket.
        if (query.length() > 0) {
            // The eight lists are scanned in this order and matches keep that order; a ticket held
            // in two lists appears twice.
            List<ArrayList<TicketDetails>> lists = Arrays.asList(
                    DataManager.ticketDetailsArrayList_Open_Van, DataManager.ticketDetailsArrayList_Open_Dealer,
                    DataManager.ticketDetailsArrayList_Closed_Van, DataManager.ticketDetailsArrayList_Closed_Dealer,
                    DataManager.ticketDetailsArrayList_Open_Van_telimatic, DataManager.ticketDetailsArrayList_Open_Dealer_telimatic,
                    DataManager.ticketDetailsArrayList_Closed_Van_telimatic, DataManager.ticketDetailsArrayList_Closed_Dealer_telimatic);
            for (ArrayList<TicketDetails> tickets : lists) {
                for (TicketDetails ticketDetails : tickets) {
                    if (ticketDetails.getTicketIdAlias().toLowerCase(Locale.getDefault()).contains(query)) {
                        matches.add(ticketDetails);
                    }
                }
            }
        }
        ticketListAdapter.setTicketList(matches);
        ticketListAdapter.notifyDataSetChanged();
    }

    private void openTicket(TicketDetails ticketDetails) {
        Intent intent = new Intent("SEARCHED_TICKET");
        intent.putExtra("ticket", ticketDetails);
        // Only receivers holding the permission named by Manifest.permission.MAPS_RECEIVE get the
        // broadcast; finish closes the search straight after sending.
        sendBroadcast(intent, Manifest.permission.MAPS_RECEIVE);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
