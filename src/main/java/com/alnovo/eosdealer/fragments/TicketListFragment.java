/*
 * Shows one of eight ticket lists, chosen by an open or closed status and one of four assignees
 * read from the fragment arguments. The user can narrow the list by ticket alias and tap a row to
 * open the ticket. onCreateView reads the arguments and builds the view once. onResume then draws
 * a list held in DataManager's static fields; for closed tickets with both dates given, the list
 * is first filtered to that date range. A refresh without dates calls DataManager with this
 * fragment as listener, and onRequestCompleted parses a JSON reply, stores closed rows in the
 * local database and redraws the list.
 */
package com.alnovo.eosdealer.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovo.eosdealer.R;
import com.alnovo.eosdealer.adapters.TicketListAdapter;
import com.alnovo.eosdealer.controller.DataManager;
import com.alnovo.eosdealer.controller.WebServiceHandler;
import com.alnovo.eosdealer.controller.WebServiceListener;
import com.alnovo.eosdealer.database.DatabaseHandler;
import com.alnovo.eosdealer.models.TicketDetails;
import com.alnovo.eosdealer.util.GeneralUtilities;
import com.alnovo.eosdealer.util.SharedPreferencesUtilities;
import com.alnovo.eosdealer.util.TicketComparator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketListFragment extends Fragment implements WebServiceListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    /**
     * Status ("open" or "closed") and assignee ("van", "dealer", "van_telimatic" or
     * "dealer_telimatic") are compared ignoring case everywhere. Any other value leaves the title
     * and empty-list message blank and draws nothing. Both are read in onCreateView, so every
     * later handler relies on that having run first.
     */
    String ticket_status, ticket_assigned_to;
    /**
     * Empty list given to the adapter when it is created; later lists reach the adapter through
     * setTicketList, not through this field.
     */
    ArrayList<TicketDetails> ticketDetailses = new ArrayList<>();
    /**
     * Both dates come from the arguments and may be null. Only when both are set is a closed list
     * filtered by range, and only then does refresh skip the network.
     */
    private String fragment_title, ticket_from_date, ticket_to_date;
    /**
     * Kept when the view is destroyed so that onCreateView inflates only once; txtEmptyList is
     * shown in place of frame_list_view when there are no tickets.
     */
    private View rootView, txtEmptyList;
    /**
     * Last non-empty list handed to populateTicketList. filter() searches this list, never the
     * adapter's narrowed one, so clearing the query restores every row.
     */
    private ArrayList<TicketDetails> tickets = new ArrayList<>();
    private ListView listView;
    private GeneralUtilities generalUtilities;
    private TicketListAdapter ticketListAdapter;
    private SharedPreferencesUtilities sharedPreferencesUtilities;

    /**
     * Redraws the cached list for this status and assignee each time the fragment returns to the
     * front. Open lists are drawn only with a connection; offline the user gets an alert and the
     * screen keeps whatever it showed before. Closed lists need no connection.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ticket_status.equalsIgnoreCase("open")) {
            if (generalUtilities.isConnected()) {
                if (ticket_assigned_to.equalsIgnoreCase("van")) {
                    populateTicketList(DataManager.ticketDetailsArrayList_Open_Van);
                } else if (ticket_assigned_to.equalsIgnoreCase("dealer")) {
                    populateTicketList(DataManager.ticketDetailsArrayList_Open_Dealer);
                } else if (ticket_assigned_to.equalsIgnoreCase("van_telimatic")) {
                    populateTicketList(DataManager.ticketDetailsArrayList_Open_Van_telimatic);
                } else if (ticket_assigned_to.equalsIgnoreCase("dealer_telimatic")) {
                    populateTicketList(DataManager.ticketDetailsArrayList_Open_Dealer_telimatic);
                }
            } else {
                generalUtilities.showAlertDialog("Network Error", getResources().getString(R.string.internet_error));
            }
        } else if (ticket_status.equalsIgnoreCase("closed")) {
            if (ticket_assigned_to.equalsIgnoreCase("van")) {
                // With both dates set, DataManager returns a range-filtered copy of the van closed
                // list. That copy, not the cached list, becomes this.tickets, so search then works
                // only within the range.
                if (ticket_from_date != null && ticket_to_date != null) {
                    ArrayList<TicketDetails> filteredClosedTicketList = DataManager.filterClosedTicketListAccordingToDateRange(DataManager.ticketDetailsArrayList_Closed_Van, ticket_from_date, ticket_to_date);
                    populateTicketList(filteredClosedTicketList);
                } else {
                    populateTicketList(DataManager.ticketDetailsArrayList_Closed_Van);
                    // Logs each van closed ticket's alias and last-modified time. When this list
                    // is non-empty, populateTicketList just above has already sorted it in place,
                    // so the log shows the sorted order.
                    for (TicketDetails ticketDetails : DataManager.ticketDetailsArrayList_Closed_Van) {
                        Log.i("Eos MyDealer ", ticketDetails.getTicketIdAlias() + " --- " + ticketDetails.getLastModifiedTime());
                    }
                }
            } else if (ticket_assigned_to.equalsIgnoreCase("dealer")) {
                if (ticket_from_date != null && ticket_to_date != null) {
                    ArrayList<TicketDetails> filteredClosedTicketList = DataManager.filterClosedTicketListAccordingToDateRange(DataManager.ticketDetailsArrayList_Closed_Dealer, ticket_from_date, ticket_to_date);
                    populateTicketList(filteredClosedTicketList);
                } else {
                    populateTicketList(DataManager.ticketDetailsArrayList_Closed_Dealer);
                }
            } else if (ticket_assigned_to.equalsIgnoreCase("van_telimatic")) {
                if (ticket_from_date != null && ticket_to_date != null) {
                    ArrayList<TicketDetails> filteredClosedTicketList = DataManager.filterClosedTicketListAccordingToDateRange(DataManager.ticketDetailsArrayList_Closed_Van_telimatic, ticket_from_date, ticket_to_date);
                    populateTicketList(filteredClosedTicketList);
                } else {
                    populateTicketList(DataManager.ticketDetailsArrayList_Closed_Van_telimatic);
                }
            } else if (ticket_assigned_to.equalsIgnoreCase("dealer_telimatic")) {
                if (ticket_from_date != null && ticket_to_date != null) {
                    ArrayList<TicketDetails> filteredClosedTicketList = DataManager.filterClosedTicketListAccordingToDateRange(DataManager.ticketDetailsArrayList_Closed_Dealer_telimatic, ticket_from_date, ticket_to_date);
                    populateTicketList(filteredClosedTicketList);
                } else {
                    populateTicketList(DataManager.ticketDetailsArrayList_Closed_Dealer_telimatic);
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs only on first creation. When the fragment comes back from the back stack, the same
        // view, adapter and fields are reused, and only the action bar title below is set again.
        if (rootView == null) {
            ticket_status = getArguments().getString("ticket_status");
            // The assignee is read under the key "assigent_to", so callers must store it under
            // that exact key.
            ticket_assigned_to = getArguments().getString("assigent_to");
            ticket_from_date = getArguments().getString("ticket_from_date");
            ticket_to_date = getArguments().getString("ticket_to_date");
            fragment_title = "";
            String empty_ticket_list_message = "";
            // Example: status "closed" with assignee "van_telimatic" gives the title "Telimatic
            // Close Tickets (Van)" and the matching closed-ticket empty message.
            if (ticket_status.equalsIgnoreCase("open")) {
                if (ticket_assigned_to.equalsIgnoreCase("van")) {
                    fragment_title = "Open Tickets (Van)";
                    empty_ticket_list_message = "Don't have any Van's Open Ticket";
                } else if (ticket_assigned_to.equalsIgnoreCase("dealer")) {
                    fragment_title = "Open Tickets (Dealer)";
                    empty_ticket_list_message = "Don't have any Dealer's Open Ticket";
                } else if (ticket_assigned_to.equalsIgnoreCase("van_telimatic")) {
                    fragment_title = "Telimatic Open Tickets (Van)";
                    empty_ticket_list_message = "Don't have any Teliamtic Van's Open Ticket";
                } else if (ticket_assigned_to.equalsIgnoreCase("dealer_telimatic")) {
                    fragment_title = "Telimatic Open Tickets (Dealer)";
                    empty_ticket_list_message = "Don't have any Teliamtic Dealer's Open Ticket";
                }

            } else if (ticket_status.equalsIgnoreCase("closed")) {
                if (ticket_assigned_to.equalsIgnoreCase("van")) {
                    fragment_title = "Close Tickets (Van)";
                    empty_ticket_list_message = "Don't have any Van's Closed Ticket";
                } else if (ticket_assigned_to.equalsIgnoreCase("dealer")) {
                    fragment_title = "Close Tickets (Dealer)";
                    empty_ticket_list_message = "Don't have any Dealer's Closed Ticket";
                } else if (ticket_assigned_to.equalsIgnoreCase("van_telimatic")) {
                    fragment_title = "Telimatic Close Tickets (Van)";
                    empty_ticket_list_message = "Don't have any Telimatic Van's Closed Ticket";
                } else if (ticket_assigned_to.equalsIgnoreCase("dealer_telimatic")) {
                    fragment_title = "Telimatic Close Tickets (Dealer)";
                    empty_ticket_list_message = "Don't have any Telimatic Dealer's Closed Ticket";
                }

            }
            // The small tags make Html.fromHtml below render the action bar title in a smaller
            // font.
            fragment_title = "<small>" + fragment_title + "</small>";
            rootView = inflater.inflate(R.layout.fragment_list, container, false);
            rootView.setBackgroundColor(Color.parseColor("#eeeeee"));
            rootView.findViewById(R.id.linearLayoutFooter).setVisibility(View.GONE);

            txtEmptyList = rootView.findViewById(R.id.txtEmptyList);
            ((TextView) txtEmptyList).setText(empty_ticket_list_message);
            // Used for connectivity checks, alerts and the progress bar; every later method
            // dereferences it, so onCreateView must have run first.
            generalUtilities = new GeneralUtilities(getActivity());
            sharedPreferencesUtilities = new SharedPreferencesUtilities(getActivity());

            listView = (ListView) rootView.findViewById(R.id.listView);
            // The adapter starts on the empty ticketDetailses list; the first non-empty
            // populateTicketList replaces it.
            ticketListAdapter = new TicketListAdapter(getActivity(), R.layout.layout_ticket_list_row, ticketDetailses);
            listView.setAdapter(ticketListAdapter);
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml(fragment_title));

        return rootView;
    }


    /**
     * Runs each time the menu is prepared. It shows the search, wifi and refresh items, hides the
     * icon-only search item, and attaches this fragment again as the search view's query and close
     * listener.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.action_wifi).setVisible(true);
        menu.findItem(R.id.action_refresh).setVisible(true);
        menu.findItem(R.id.action_searche_icon_only).setVisible(false);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Sets the soft keyboard's action key to Done.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Only refresh is handled, yet true is returned for every item, so any selection that reaches
     * here counts as handled. With a date range set, refresh just re-runs onResume to filter the
     * cached closed list again. Without a range it asks the server when connected and shows an
     * alert otherwise.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            if (ticket_from_date != null && ticket_to_date != null) {
                onResume();
            } else {
                if (generalUtilities.isConnected()) {
                    GetTicketList(ticket_status);
                } else {
                    generalUtilities.showAlertDialog("Request Failure", getActivity().getResources().getString(R.string.internet_error));
                }
            }
        }
        return true;
    }

    /**
     * When connected, this starts the progress bar and calls DataManager with this fragment as
     * listener; populateTicketList stops the progress bar once a list is drawn. Offline, it shows
     * an alert and asks DataManager to load all tickets, again passing this fragment.
     */
    private void GetTicketList(String ticket_status) {
        final WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
        webServiceHandler.webServiceListener = this;

        if (generalUtilities.isConnected()) {
            generalUtilities.startProgressBar();
            DataManager.getInstance(getActivity()).api_TotalTicketCounters_closed_telimatic(this, "closed", "", "");

        } else {
            generalUtilities.showAlertDialog("Request Failure", getActivity().getResources().getString(R.string.internet_error));
            DataManager.getInstance(getActivity()).loadAllTickets(null, this);
        }

    }

    /**
     * The eight lists come in a fixed order: open van and dealer, closed van and dealer, then open
     * and closed telematic pairs in the same order. A status or assignee outside the known values
     * draws nothing.
     */
    public void populateTicketList(ArrayList<TicketDetails> tickets_van_open, ArrayList<TicketDetails> tickets_dealer_open,
                                   ArrayList<TicketDetails> tickets_van_closed, ArrayList<TicketDetails> tickets_dealer_closed,
                                   ArrayList<TicketDetails> tickets_van_open_telimatic, ArrayList<TicketDetails> tickets_dealer_open_telimatic,
                                   ArrayList<TicketDetails> tickets_van_closed_telimatic, ArrayList<TicketDetails> tickets_dealer_closed_telimatic) {
        // Picks the list matching this fragment's status and assignee
        if (ticket_status.equalsIgnoreCase("open")) {
            if (ticket_assigned_to.equalsIgnoreCase("van")) {
                populateTicketList(tickets_van_open);
            } else if (ticket_assigned_to.equalsIgnoreCase("dealer")) {
                populateTicketList(tickets_dealer_open);
            } else if (ticket_assigned_to.equalsIgnoreCase("van_telimatic")) {
                populateTicketList(tickets_van_open_telimatic);
            } else if (ticket_assigned_to.equalsIgnoreCase("dealer_telimatic")) {
                populateTicketList(tickets_dealer_open_telimatic);
            }
        } else if (ticket_status.equalsIgnoreCase("closed")) {
            if (ticket_assigned_to.equalsIgnoreCase("van")) {
                populateTicketList(tickets_van_closed);
            } else if (ticket_assigned_to.equalsIgnoreCase("dealer")) {
                populateTicketList(tickets_dealer_closed);
            } else if (ticket_assigned_to.equalsIgnoreCase("van_telimatic")) {
                populateTicketList(tickets_van_closed_telimatic);
            } else if (ticket_assigned_to.equalsIgnoreCase("dealer_telimatic")) {
                populateTicketList(tickets_dealer_closed_telimatic);
            }
        }
    }

    /**
     * The progress bar is stopped first, so a spinner started by GetTicketList ends whatever the
     * list holds. A null or empty list shows txtEmptyList in place of the list frame. In that case
     * this.tickets and the adapter are left unchanged, so a later search still runs over the
     * previous list.
     */
    public void populateTicketList(final ArrayList<TicketDetails> tickets) {
        generalUtilities.stopProgressBar();
        if (tickets == null || tickets.size() == 0) {
            txtEmptyList.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.frame_list_view).setVisibility(View.GONE);
        } else {
            txtEmptyList.setVisibility(View.GONE);
            rootView.findViewById(R.id.frame_list_view).setVisibility(View.VISIBLE);
            // The list is kept by reference, not copied, so it may be one of DataManager's static
            // lists.
            this.tickets = tickets;
            // Closed lists are sorted in place with TicketComparator, which also reorders the
            // caller's list, including a shared DataManager list.
            if (ticket_status.equalsIgnoreCase("closed"))
                Collections.sort(tickets, new TicketComparator());
            if (tickets != null && tickets.size() > 0) {
                ticketListAdapter.setTicketList(tickets);
                // The click listener is set again on every non-empty redraw. It reads the
                // fragment's current status and assignee only when a row is tapped.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Hides the soft keyboard, which the search view may have left open,
                        // before switching screens.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                        Bundle bundle = new Bundle();
                        // The ticket comes from the adapter's list, so after filter() has
                        // narrowed it the tapped row opens the ticket it shows.
                        bundle.putSerializable("TICKET", ticketListAdapter.getItem(position));
                        bundle.putString("ticket_status", ticket_status);
                        bundle.putString("ticket_assigned_to", ticket_assigned_to);
                        // The detail screen replaces this fragment in R.id.container and is added
                        // to the back stack. Back therefore returns here, and onCreateView reuses
                        // the cached view.
                        Fragment fragment = new ViewPagerFragment();
                        fragment.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, fragment).addToBackStack(null)
                                .commit();
                    }
                });
                ticketListAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Parses the reply as a JSON array of ticket objects. Each getString throws JSONException when
     * its key is missing; that stops the loop and shows the parser's message in an alert.
     */
    @Override
    public void onRequestCompleted(String response, int api) {
        DatabaseHandler databaseHandler = null;
        try {
            JSONArray jsonArray = new JSONArray(response);
            // A new list is filled, because this.tickets may be the list the adapter shows or a
            // shared DataManager list; populateTicketList hands it to the adapter afterwards.
            tickets = new ArrayList<>();

            databaseHandler = new DatabaseHandler(getActivity());
            // The database is opened and cleared only for closed tickets, but closeDatabase() in
            // the finally block is called for both open and closed tickets.
            if (ticket_status.equalsIgnoreCase("closed")) {
                databaseHandler.openDatabase();
                databaseHandler.clearDatabase();
            }
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String assigned_to = jsonObject.getString("AssignedTo");
                String ticket_id = jsonObject.getString("TicketId");

                // Example: for a "dealer" fragment, a row with AssignedTo "DEALER" and TicketId
                // "1042" is kept. A row with TicketId "N/A", TicketId "null" or AssignedTo "van"
                // is skipped.
                if (assigned_to.equalsIgnoreCase(ticket_assigned_to) && ticket_id != null && !ticket_id.equalsIgnoreCase("null") && !ticket_id.equalsIgnoreCase("N/A")) {
                    TicketDetails ticket = new TicketDetails();
                    ticket.setTicketId(jsonObject.getString("TicketId"));
                    ticket.setAssignedTo(assigned_to);
                    ticket.setTicketIdAlias(jsonObject.getString("TicketIdAlias"));
                    ticket.setTicketStatus(jsonObject.getString("TicketStatus"));
                    ticket.setBreakdownLattitude(jsonObject.getString("BreakdownLattitude"));
                    ticket.setBreakdownLongitude(jsonObject.getString("DreakdownLongitude"));
                    ticket.setAssignedToUserLatitude(jsonObject.getString("AssignedToUserLattitude"));
                    ticket.setAssignedToUserLongitude(jsonObject.getString("AssignedToUserLongitude"));
                    ticket.setTotalTicketLifecycleTimeSla(jsonObject.getString("TotalTicketLifecycleTimeSla"));
                    ticket.setDefaultSlaTime(jsonObject.getString("DefaultSlTtime"));
                    ticket.setTicketStatusAlias(jsonObject.getString("TicketStatusAlias"));
                    ticket.setLastModifiedTime(jsonObject.getString("LastModifiedTime"));
                    ticket.setLastModifiedBy(jsonObject.getString("LastModifiedBy"));
                    ticket.setCustomerContactNo(jsonObject.getString("CustomerContactNo"));
                    ticket.setRepairCost(jsonObject.getString("RepairCost"));
                    ticket.setVehicleRegisterNumber(jsonObject.getString("VehicleRegisterNumber"));
                    tickets.add(ticket);
                }
                // For closed tickets every row of the reply is written back to the table cleared
                // above, flagged as telematic when this list is a telematic one.
                if (ticket_status.equalsIgnoreCase("closed")) {
                    // The last argument is the text "true" or "false": "van_telimatic" gives
                    // "true" and "van" gives "false".
                    databaseHandler.insertValue(DatabaseHandler.TABLE_CLOSED_TICKETS, DatabaseHandler.KEY_TICKET_BASIC_DETAILS_JSON, jsonObject.toString(), ticket_id, String.valueOf(ticket_assigned_to.endsWith("_telimatic")));
                }
            }
        } catch (JSONException e) {
            // JSON errors reach the user as an alert; any other exception is only printed to the
            // log.
            generalUtilities.showAlertDialog("Request Failure", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed here, so a parse failure does not leave the database open.
            if (databaseHandler != null)
                databaseHandler.closeDatabase();
            // getActivity() returns null once the fragment is detached. The NullPointerException
            // that follows is caught below and only printed, so no redraw happens.
            try {
                // This runs in finally, so the list is redrawn even when parsing throws. On a
                // parse failure it shows whatever tickets holds at that moment: the rows parsed
                // so far, or the old list if the reply was not an array.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        // Both branches hand the list to populateTicketList, which sets the same
                        // visibilities again, stops the progress bar and sorts closed lists.
                        if (tickets.size() > 0) {
                            txtEmptyList.setVisibility(View.GONE);
                            rootView.findViewById(R.id.frame_list_view).setVisibility(View.VISIBLE);
                            TicketListFragment.this.populateTicketList(tickets);
                        } else {
                            rootView.findViewById(R.id.frame_list_view).setVisibility(View.GONE);
                            txtEmptyList.setVisibility(View.VISIBLE);
                            TicketListFragment.this.populateTicketList(tickets);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestFailure(IOException e, int api) {

    }

    /**
     * Lowercases the query and each ticket's TicketIdAlias with the device locale, then keeps
     * aliases containing the query. Example: "Ab1" becomes "ab1", which keeps "TK-AB12" but drops
     * "TK-AC12"; an empty query copies every ticket back. Only the adapter's list changes, so
     * this.tickets stays whole for the next search.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        ArrayList<TicketDetails> tickets_searched = new ArrayList<>();
        if (charText.length() == 0) {
            tickets_searched.addAll(this.tickets);
        } else {
            for (TicketDetails v : this.tickets) {
                if (v.getTicketIdAlias().toLowerCase(Locale.getDefault()).contains(charText)) {
                    tickets_searched.add(v);
                }
            }
        }
        ticketListAdapter.setTicketList(tickets_searched);
        ticketListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onClose() {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filter("");
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filter(newText);
        return false;
    }
}
