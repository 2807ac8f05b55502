/*
 * Shows one service ticket on four swipeable pages (route map, activity, history, details) and
 * fills them from a sequence of web requests. fetchActivityHistory, run on every resume, sends the
 * first request; each reply handled in onRequestCompleted is parsed into the shared ticketDetails
 * object or the histories list, and only then is the next request sent. For closed tickets each
 * reply is also saved to the local database, and when there is no network those saved replies are
 * run through the same parsers. Page selection and the final route reply push the shared data into
 * whichever child page is showing.
 */
package com.alnovo.eosdealer.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.alnovo.eosdealer.R;
import com.alnovo.eosdealer.adapters.ViewPagerAdapter;
import com.alnovo.eosdealer.controller.WebServiceHandler;
import com.alnovo.eosdealer.controller.WebServiceListener;
import com.alnovo.eosdealer.database.DatabaseHandler;
import com.alnovo.eosdealer.models.ActivityHistory;
import com.alnovo.eosdealer.models.EscalationMember;
import com.alnovo.eosdealer.models.TicketActivity;
import com.alnovo.eosdealer.models.TicketDetails;
import com.alnovo.eosdealer.models.WebService;
import com.alnovo.eosdealer.util.GeneralUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens both for web-service replies and for pager page changes, so one instance drives the
 * fetch sequence and the page refreshes from the same fields.
 */
public class ViewPagerFragment extends Fragment implements WebServiceListener, ViewPager.OnPageChangeListener {
    /**
     * Set to the newest instance in onCreateView and cleared in onDestroy, so other code can reach
     * the live pager without holding a reference to it.
     */
    public static ViewPagerFragment viewPagerFragment;
    /**
     * Keeps "Source" until a route reply arrives, then takes the ticket's AssignedTo value.
     * Because it is static, it keeps the last ticket's value across instances.
     */
    public static String ticket_assigned_to_source = "Source";
    /**
     * True only while the activity page at position 1 is selected; reset whenever a new view is
     * built and on every selection of another page.
     */
    public static boolean isTicketActivityFragmentOpened = false;

    /**
     * Both come from the fragment arguments and are only compared case-insensitively. Status is
     * checked against "open" and "closed", and the assignee against "van_telimatic" and
     * "dealer_telimatic", to choose the endpoint.
     */
    String ticket_status, ticket_assigned_to;
    public ViewPager viewPager;

    /**
     * Both helpers are built in onCreateView with the hosting activity, so onResume and the fetch
     * methods rely on onCreateView having run first.
     */
    private GeneralUtilities generalUtilities;
    private WebServiceHandler webServiceHandler;
    public TabLayout tabLayout;

    /**
     * The four child pages are built once per view, and these references are called directly to
     * push data into them instead of looking them up through the adapter.
     */
    private RouteMapFragment mapFragment;
    private TicketActivityFragment ticketActivityFragment;
    private ActivityHistoryFragment activityHistoryFragment;
    private TicketDetailsFragment ticketDetailsFragment;

    /**
     * Index of the page last chosen in onPageSelected, from 0 to 3; the route reply reads it to
     * decide which pages to refresh.
     */
    private int current_page_position;

    private boolean isActivityLoaded = false, isHistoryLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the host never calls onPrepareOptionsMenu for this fragment, and the menu
        // items below would keep their default visibility.
        setHasOptionsMenu(true);
    }

    /**
     * The same list object is passed to the history page on every populate call. It is refilled in
     * place, so it has to be cleared before each refill.
     */
    private ArrayList<ActivityHistory> histories = new ArrayList<>();
    /**
     * Replaced in onCreateView by the ticket passed in the arguments. After that every set* parser
     * writes into this one object, and the fetch methods read their request keys from it.
     */
    TicketDetails ticketDetails = new TicketDetails();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws if the fragment was created without arguments, and this method has no catch
        // around it.
        ticket_status = getArguments().getString("ticket_status");
        ticket_assigned_to = getArguments().getString("ticket_assigned_to");

        // Published before any request goes out, so the static reference is valid by the time
        // replies arrive.
        viewPagerFragment = this;

        View convertView = inflater.inflate(R.layout.fragment_viewpager, container, false);
        generalUtilities = new GeneralUtilities(getActivity());
        webServiceHandler = new WebServiceHandler(getActivity());
        // Must be set before the first requestToServer call, or replies would not reach
        // onRequestCompleted or onRequestFailure.
        webServiceHandler.webServiceListener = this;

        // Read before initializeViewPager because attachTicketObject bundles this field into each
        // page. Reading it later would hand the pages the empty default TicketDetails instead.
        ticketDetails = (TicketDetails) getArguments().getSerializable("TICKET");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(ticketDetails.getTicketIdAlias());
        initializeViewPager(convertView);

        // A freshly built view starts on page 0, not on the activity page, so the flag starts
        // false.
        isTicketActivityFragmentOpened = false;
        return convertView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Menu.findItem returns null when the menu lacks an item, so a missing item would throw
        // here; the catch keeps that from stopping the super call.
        try {
            menu.findItem(R.id.action_wifi).setVisible(true);
            menu.findItem(R.id.action_searche_icon_only).setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            generalUtilities.setUpActionBar(ViewPagerFragment.this);
            // Runs on every resume, so returning to this screen restarts the whole fetch sequence
            // (or the offline cache load) and rebuilds the history list.
            fetchActivityHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the pages in a fixed order: 0 route map, 1 activity, 2 history, 3 details.
     * onPageSelected and the route reply hard-code these positions, so reordering here means
     * changing those checks too.
     */
    private void initializeViewPager(View convertView) {
        try {
            mapFragment = new RouteMapFragment();
            ticketActivityFragment = new TicketActivityFragment();
            activityHistoryFragment = new ActivityHistoryFragment();
            ticketDetailsFragment = new TicketDetailsFragment();

            viewPager = (ViewPager) convertView.findViewById(R.id.viewPager);
            // The child fragment manager is used because the pages live inside this fragment
            // rather than directly in the activity.
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
            adapter.addFragment(attachTicketObject(mapFragment), "Route\nMap");
            adapter.addFragment(attachTicketObject(ticketActivityFragment), "Ticket\nActivity");
            adapter.addFragment(attachTicketObject(activityHistoryFragment), "Ticket\nHistory");
            adapter.addFragment(attachTicketObject(ticketDetailsFragment), "Ticket\nDetails");
            viewPager.setAdapter(adapter);
            // Registering this listener is what makes swiping call onPageSelected, which fills the
            // activity, history and details pages on demand.
            viewPager.setOnPageChangeListener(ViewPagerFragment.this);
            tabLayout = (TabLayout) convertView.findViewById(R.id.tabLayout);
            // Builds one tab per adapter page and takes the tab labels from the titles given to
            // addFragment, including their embedded line breaks.
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online, this sends the first request of the reply-driven sequence. Offline, it shows an
     * alert; for closed tickets it also rebuilds everything from the database row cached by
     * earlier replies. Offline open tickets only get the alert.
     */
    public void fetchActivityHistory() {
        try {
            if (generalUtilities.isConnected()) {

                HashMap<String, String> formData = new HashMap<>();
                formData.put("Token", "YOUR_API_TOKEN");
                formData.put("TicketId", ticketDetails.getTicketId());
                // UtcMinute is always sent as the fixed 330, whatever the device time zone.
                formData.put("UtcMinute", "330");

                // The URL is built in two steps. The status picks the path, "Activity" for open or
                // "Activity?Close=c" for closed, and then the assignee can swap the base. For
                // example, a closed dealer_telimatic ticket requests api_end_point_telimatic +
                // "Activity?Close=c".
                String activity_history_api = "";
                if (ticket_status.equalsIgnoreCase("open")) {
                    activity_history_api = getActivity().getResources().getString(R.string.api_end_point) + "Activity";
                    if (ticket_assigned_to.equalsIgnoreCase("van_telimatic") || ticket_assigned_to.equalsIgnoreCase("dealer_telimatic")) {
                        activity_history_api = getActivity().getResources().getString(R.string.api_end_point_telimatic) + "Activity";
                    }
                } else if (ticket_status.equalsIgnoreCase("closed")) {
                    activity_history_api = getActivity().getResources().getString(R.string.api_end_point) + "Activity?Close=c";
                    if (ticket_assigned_to.equalsIgnoreCase("van_telimatic") || ticket_assigned_to.equalsIgnoreCase("dealer_telimatic")) {
                        activity_history_api = getActivity().getResources().getString(R.string.api_end_point_telimatic) + "Activity?Close=c";
                    }
                }
                // ACTIVITY_HISTORY starts the chain that continues in onRequestCompleted.
                webServiceHandler.requestToServer(activity_history_api, WebService.ACTIVITY_HISTORY, formData, false);
            } else {
                // The alert is shown before the cache is read, so a closed ticket gets both the
                // alert and its cached data.
                generalUtilities.showAlertDialog("Network Error", getResources().getString(R.string.internet_error));
                if (ticket_status.equalsIgnoreCase("closed")) {
                    DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
                    databaseHandler.openDatabase();
                    // Looks up cached closed tickets by id; only the first returned row is used,
                    // and an empty or null result leaves the pages untouched.
                    ArrayList<TicketDetails> ticketDetailsArrayList = databaseHandler.getAll_Closed_Ticket_List(ticketDetails.getTicketId());
                    databaseHandler.closeDatabase();
                    if (ticketDetailsArrayList != null && ticketDetailsArrayList.size() > 0) {
                        // This local shadows the field. The cached JSON columns are read from this
                        // row, while every setter below writes into the field this.ticketDetails.
                        TicketDetails ticketDetails = ticketDetailsArrayList.get(0);
                        // Cleared as in the online reply, because setTicketHistoryData only appends.
                        histories.clear();
                        // The order matters as it does online. setTicketFullDetails supplies
                        // RouteId before setRouteData matches it, and setVehicaldetails puts the
                        // model id in place before setVehicalProductVarient looks it up.
                        setTicketHistoryData(ticketDetails.ticketHistoryJson);
                        setTicketFullDetails(ticketDetails.ticketFullDetailJson);
                        setDriverDetails(ticketDetails.ticketDriverDetailJson);
                        setOwnerDetails(ticketDetails.ticketOwnerDetailJson);
                        setVehicaldetails(ticketDetails.ticketVehicalDetailJson);
                        setVehicalProductVarient(ticketDetails.ticketProductVarientJson);
                        setEscalationData(ticketDetails.ticketEscalationJson);
                        setRouteData(ticketDetails.routeJson);
                        // As at the end of the online chain, the route is drawn and the page in
                        // view is filled from the cached record.
                        mapFragment.drawPath(this.ticketDetails);
                        onPageSelected(current_page_position);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second request of the sequence. OpenCloseStatus is sent as "open" or "close", not as the raw
     * "closed" status string.
     */
    private void fetchTicketDetails() {
        try {
            if (generalUtilities.isConnected()) {
                HashMap<String, String> formData = new HashMap<>();
                formData.put("Token", "YOUR_API_TOKEN");
                formData.put("TicketId", ticketDetails.getTicketId());
                formData.put("UtcMinute", "330");
                if (ticket_status.equalsIgnoreCase("open")) {
                    formData.put("OpenCloseStatus", "open");
                } else if (ticket_status.equalsIgnoreCase("closed")) {
                    formData.put("OpenCloseStatus", "close");
                }

                // Uses the same endpoint rule as every request here: the assignee values
                // "van_telimatic" or "dealer_telimatic" select api_end_point_telimatic, and any
                // other value selects api_end_point.
                if (ticket_assigned_to.equalsIgnoreCase("van_telimatic") || ticket_assigned_to.equalsIgnoreCase("dealer_telimatic")) {
                    webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point_telimatic) + "OpenTicket?Ticket=cc&Ticket1=ccc", WebService.TICKET_DETAILS, formData, false);
                } else {
                    webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point) + "OpenTicket?Ticket=cc&Ticket1=ccc", WebService.TICKET_DETAILS, formData, false);
                }
            } else {
                generalUtilities.showAlertDialog("Network Error", getResources().getString(R.string.internet_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the people linked to the ticket by ticket id and the customer's mobile number. The
     * reply is an array that setDriverDetails scans for the non-owner entry.
     */
    private void fetchDriverDetails() {
        try {
            if (generalUtilities.isConnected()) {
                HashMap<String, String> formData = new HashMap<>();
                formData.put("Token", "YOUR_API_TOKEN");
                formData.put("TicketNo", ticketDetails.getTicketId());
                formData.put("CustomerMobile1", ticketDetails.getCustomerContactNo());

                if (ticket_assigned_to.equalsIgnoreCase("van_telimatic") || ticket_assigned_to.equalsIgnoreCase("dealer_telimatic")) {
                    webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point_telimatic) + "ticket", WebService.DRIVER_DETAILS, formData, false);
                } else {
                    webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point) + "ticket", WebService.DRIVER_DETAILS, formData, false);
                }
            } else {
                generalUtilities.showAlertDialog("Network Error", getResources().getString(R.string.internet_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keyed by the registration number that setTicketFullDetails has just overwritten from the
     * TICKET_DETAILS reply, not necessarily the value passed in the arguments.
     */
    private void fetchVehicalOwnerDetails() {
        try {
            if (generalUtilities.isConnected()) {
                HashMap<String, String> formData = new HashMap<>();
                formData.put("Token", "YOUR_API_TOKEN");
                formData.put("VehicleRegistrationNumber", ticketDetails.getVehicleRegisterNumber());

                if (ticket_assigned_to.equalsIgnoreCase("van_telimatic") || ticket_assigned_to.equalsIgnoreCase("dealer_telimatic")) {
                    webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point_telimatic) + "Customer?customer=sample", WebService.OWNER_DETAILS, formData, false);
                } else {
                    webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point) + "Customer?customer=sample", WebService.OWNER_DETAILS, formData, false);
                }
            } else {
                generalUtilities.showAlertDialog("Network Error", getResources().getString(R.string.internet_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the vehicle record by registration number. Its ModelNumber becomes the key that the
     * following product-variant reply is matched against.
     */
    private void fetchVehicalDetails() {
        try {
            if (generalUtilities.isConnected()) {
                HashMap<String, String> formData = new HashMap<>();
                formData.put("Token", "YOUR_API_TOKEN");
                formData.put("RegistrationNo", ticketDetails.getVehicleRegisterNumber());

                if (ticket_assigned_to.equalsIgnoreCase("van_telimatic") || ticket_assigned_to.equalsIgnoreCase("dealer_telimatic")) {
                    webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point_telimatic) + "Vehicle", WebService.VEHICLE_DETAILS, formData, false);
                } else {
                    webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point) + "Vehicle", WebService.VEHICLE_DETAILS, formData, false);
                }
            } else {
                generalUtilities.showAlertDialog("Network Error", getResources().getString(R.string.internet_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends no form data and uses the requestToServer overload without a map. The reply is the
     * full list of vehicle types, and setVehicalProductVarient filters it on the device.
     */
    private void fetchVehicalProductVarientDetails() {
        try {
            if (generalUtilities.isConnected()) {
                if (ticket_assigned_to.equalsIgnoreCase("van_telimatic") || ticket_assigned_to.equalsIgnoreCase("dealer_telimatic")) {
                    webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point_telimatic) + "Global?Global=gl&VehicleType=vt", WebService.VEHICLE_PRODUCT_VARIENT, false);
                } else {
                    webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point) + "Global?Global=gl&VehicleType=vt", WebService.VEHICLE_PRODUCT_VARIENT, false);
                }
            } else {
                generalUtilities.showAlertDialog("Network Error", getResources().getString(R.string.internet_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both keys come from data filled in earlier: DelerId from the ticket details reply, and
     * VehicleType from the vehicle reply, possibly replaced by the variant's tagging if a match
     * was found.
     */
    private void fetchEscalationMemberInfoDetails() {
        try {
            if (generalUtilities.isConnected()) {
                HashMap<String, String> formData = new HashMap<>();
                formData.put("Token", "YOUR_API_TOKEN");
                formData.put("DelerId", ticketDetails.getDealerId());
                formData.put("VehicleType", ticketDetails.getVehicleType());

                if (ticket_assigned_to.equalsIgnoreCase("van_telimatic") || ticket_assigned_to.equalsIgnoreCase("dealer_telimatic")) {
                    webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point_telimatic) + "Ticket?operation=getescalationlevels", WebService.ESCALATION_API, formData, false);
                } else {
                    webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point) + "Ticket?operation=getescalationlevels", WebService.ESCALATION_API, formData, false);
                }
            } else {
                generalUtilities.showAlertDialog("Network Error", getResources().getString(R.string.internet_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the variant request, this sends no form data and receives every route; setRouteData
     * picks the one whose Id equals the ticket's RouteId.
     */
    private void fetchRouteDetails() {
        try {
            if (generalUtilities.isConnected()) {
                if (ticket_assigned_to.equalsIgnoreCase("van_telimatic") || ticket_assigned_to.equalsIgnoreCase("dealer_telimatic")) {
                    webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point_telimatic) + "Route", WebService.ROUTE_API, false);
                } else {
                    webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point) + "Route", WebService.ROUTE_API, false);
                }
            } else {
                generalUtilities.showAlertDialog("Network Error", getResources().getString(R.string.internet_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the keys of the separate requests into one form, under both spellings where they
     * differ (TicketId and TicketNo, CustomerMobile1 and CustomerMobileNumber1). OpenCloseStatus
     * gets the raw status string here, unlike fetchTicketDetails.
     */
    private void fetchTicketAllDetails() {
        try {
            if (generalUtilities.isConnected()) {
                HashMap<String, String> formData = new HashMap<>();
                formData.put("Token", "YOUR_API_TOKEN");
                formData.put("UtcMinute", "330");
                formData.put("TicketId", ticketDetails.getTicketId());
                formData.put("VehicleRegistrationNumber", ticketDetails.getVehicleRegisterNumber());
                formData.put("CustomerMobile1", ticketDetails.getCustomerContactNo());

                formData.put("TicketNo", ticketDetails.getTicketId());
                formData.put("CustomerMobileNumber1", ticketDetails.getCustomerContactNo());
                formData.put("OpenCloseStatus", ticket_status);
                formData.put("RegistrationNo", ticketDetails.getVehicleRegisterNumber());
                // TOTAL_SINGLE_WINDOW_API always goes to the default endpoint, even for telematics
                // tickets. Its response is only printed and does not start the chain.
                webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point) + "Mobile", WebService.TOTAL_SINGLE_WINDOW_API, formData, false);
            } else {
                generalUtilities.showAlertDialog("Network Error", getResources().getString(R.string.internet_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any arguments the page already had with a bundle holding the current ticketDetails,
     * and returns the same fragment so it can be passed straight to addFragment.
     */
    private Fragment attachTicketObject(Fragment fragment) {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("TICKET", ticketDetails);
            fragment.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    // Each successful response stores its data and starts the next request in the chain
    @Override
    public void onRequestCompleted(String response, int api) {
        // Each case matches the request code passed to requestToServer, so a request code
        // and its case must be changed together. The chain runs 6 → 7 → 8 → 9 → 10 → 11 → 12 → 13,
        // and each case starts the next request only after its own data is stored. If any step
        // throws, the cases after it are never reached and the pages keep whatever was set so far.
        switch (api) {

            // Clears before parsing because setTicketHistoryData only appends.
            // setTicketHistoryData catches its own parse errors, but for closed tickets the
            // JSONArray built for the cache throws on a malformed reply, so the sequence stops
            // before fetchTicketDetails; open tickets go on.
            case WebService.ACTIVITY_HISTORY:
                try {
                    histories.clear();
                    setTicketHistoryData(response);
                    if (ticket_status.equalsIgnoreCase("closed")) {
                        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
                        databaseHandler.openDatabase();
                        JSONArray jsonArrayHistories = new JSONArray(response);
                        databaseHandler.updateRecord(DatabaseHandler.TABLE_CLOSED_TICKETS, DatabaseHandler.KEY_TICKET_ACTIVITY_HISTORY_JSON, jsonArrayHistories.toString(), ticketDetails.getTicketId(), ticketDetails.is_telimaticTicket);
                        databaseHandler.closeDatabase();
                    }
                    fetchTicketDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Each case stops the progress bar in finally, so it is stopped after every
                    // reply, whether the step succeeded or threw.
                    generalUtilities.stopProgressBar();
                }
                break;

            // Only the first element of the reply array is used. An empty array makes
            // getJSONObject(0) throw, so neither the cache update nor fetchDriverDetails runs.
            case WebService.TICKET_DETAILS:
                try {
                    JSONArray jsonArrayDetails = new JSONArray(response);
                    JSONObject jsonObjectDetails = jsonArrayDetails.getJSONObject(0);
                    setTicketFullDetails(jsonObjectDetails.toString());
                    if (ticket_status.equalsIgnoreCase("closed")) {
                        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
                        databaseHandler.openDatabase();
                        databaseHandler.updateRecord(DatabaseHandler.TABLE_CLOSED_TICKETS, DatabaseHandler.KEY_TICKET_FULL_DETAILS_JSON, jsonObjectDetails.toString(), ticketDetails.getTicketId(), ticketDetails.is_telimaticTicket);
                        databaseHandler.closeDatabase();
                    }
                    fetchDriverDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    generalUtilities.stopProgressBar();
                }
                break;

            // The driver reply is cached only as a whole array; which entry is the driver is
            // decided again by setDriverDetails each time it is parsed.
            case WebService.DRIVER_DETAILS:
                try {
                    setDriverDetails(response);
                    if (ticket_status.equalsIgnoreCase("closed")) {
                        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
                        databaseHandler.openDatabase();
                        JSONArray jsonArrayCustomerDetails = new JSONArray(response);
                        databaseHandler.updateRecord(DatabaseHandler.TABLE_CLOSED_TICKETS, DatabaseHandler.KEY_DRIVER_DETAIL_JSON, jsonArrayCustomerDetails.toString(), ticketDetails.getTicketId(), ticketDetails.is_telimaticTicket);
                        databaseHandler.closeDatabase();
                    }
                    fetchVehicalOwnerDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    generalUtilities.stopProgressBar();
                }
                break;

            // The owner reply must be a single JSON object; for closed tickets a reply that is not
            // an object throws in the cache step, so the vehicle request is never sent.
            case WebService.OWNER_DETAILS:
                try {
                    setOwnerDetails(response);
                    if (ticket_status.equalsIgnoreCase("closed")) {
                        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
                        databaseHandler.openDatabase();
                        JSONObject jsonObject_owner = new JSONObject(response);
                        databaseHandler.updateRecord(DatabaseHandler.TABLE_CLOSED_TICKETS, DatabaseHandler.KEY_OWNER_DETAIL_JSON, jsonObject_owner.toString(), ticketDetails.getTicketId(), ticketDetails.is_telimaticTicket);
                        databaseHandler.closeDatabase();
                    }
                    fetchVehicalDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    generalUtilities.stopProgressBar();
                }
                break;

            // Must finish before the variant step, because setVehicaldetails stores the model id
            // that setVehicalProductVarient looks up.
            case WebService.VEHICLE_DETAILS:
                try {
                    setVehicaldetails(response);
                    if (ticket_status.equalsIgnoreCase("closed")) {
                        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
                        databaseHandler.openDatabase();
                        JSONObject jsonObject_vehicle = new JSONObject(response);
                        databaseHandler.updateRecord(DatabaseHandler.TABLE_CLOSED_TICKETS, DatabaseHandler.KEY_VEHICAL_DETAIL_JSON, jsonObject_vehicle.toString(), ticketDetails.getTicketId(), ticketDetails.is_telimaticTicket);
                        databaseHandler.closeDatabase();
                    }
                    fetchVehicalProductVarientDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    generalUtilities.stopProgressBar();
                }
                break;

            // Caches the whole vehicle-type list for closed tickets, so the offline path can
            // repeat the same match locally.
            case WebService.VEHICLE_PRODUCT_VARIENT:
                try {
                    setVehicalProductVarient(response);
                    if (ticket_status.equalsIgnoreCase("closed")) {
                        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
                        databaseHandler.openDatabase();
                        JSONArray jsonObject_vehicle_product_varient_list = new JSONArray(response);
                        databaseHandler.updateRecord(DatabaseHandler.TABLE_CLOSED_TICKETS, DatabaseHandler.KEY_VEHICAL_PRODUCT_VARIENT_JSON, jsonObject_vehicle_product_varient_list.toString(), ticketDetails.getTicketId(), ticketDetails.is_telimaticTicket);
                        databaseHandler.closeDatabase();
                    }
                    fetchEscalationMemberInfoDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    generalUtilities.stopProgressBar();
                }
                break;

            // For closed tickets the reply is saved even when its Status is not "1", though in
            // that case setEscalationData leaves the member list empty.
            case WebService.ESCALATION_API:
                try {
                    setEscalationData(response);
                    if (ticket_status.equalsIgnoreCase("closed")) {
                        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
                        databaseHandler.openDatabase();
                        JSONObject jsonObject_escalation = new JSONObject(response);
                        databaseHandler.updateRecord(DatabaseHandler.TABLE_CLOSED_TICKETS, DatabaseHandler.KEY_ESCALATION_JSON, jsonObject_escalation.toString(), ticketDetails.getTicketId(), ticketDetails.is_telimaticTicket);
                        databaseHandler.closeDatabase();
                    }
                    fetchRouteDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    generalUtilities.stopProgressBar();
                }
                break;

            // The last step of the sequence: after the route name is stored, it records the
            // assignee in the static field and refreshes the pages on the UI thread.
            case WebService.ROUTE_API:
                try {
                    setRouteData(response);
                    if (ticket_status.equalsIgnoreCase("closed")) {
                        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
                        databaseHandler.openDatabase();
                        JSONArray jsonObject_route_list = new JSONArray(response);
                        databaseHandler.updateRecord(DatabaseHandler.TABLE_CLOSED_TICKETS, DatabaseHandler.KEY_ROUTE_JSON, jsonObject_route_list.toString(), ticketDetails.getTicketId(), ticketDetails.is_telimaticTicket);
                        databaseHandler.closeDatabase();
                    }
                    ticket_assigned_to_source = ticketDetails.getAssignedTo();
                    // runOnUiThread runs at once if already on the main thread and otherwise
                    // posts. If the fragment is detached, getActivity() is null here and the catch
                    // below absorbs the error.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only page 0 redraws the map. The activity page is always reloaded,
                            // and the history and details pages only when one of them is the
                            // selected page.
                            if (current_page_position < 1) {
                                mapFragment.drawPath(ticketDetails);
                            }
                            loadDataOnTicketActivityFragment();

                            if (current_page_position == 2) {
                                activityHistoryFragment.populateHistoryList(histories);
                            }

                            if (current_page_position == 3) {
                                ticketDetailsFragment.populateTicketList(ticket_assigned_to, ticketDetails);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    generalUtilities.stopProgressBar();
                }
                break;

            // This reply is only printed and starts no further request.
            case WebService.TOTAL_SINGLE_WINDOW_API:
                try {
                    System.out.println("TOTAL_SINGLE_WINDOW_API API-)" + response);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    generalUtilities.stopProgressBar();
                }
                break;

            // Any other request code only stops the progress bar.
            default:
                generalUtilities.stopProgressBar();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending replies from calling back into a destroyed fragment and
        // touching its detached pages.
        webServiceHandler.cancelRequest();
        // A newer instance may already have taken the static reference; only this one is dropped.
        if (viewPagerFragment == this) {
            viewPagerFragment = null;
        }
    }

    /**
     * A failed request only logs and stops the progress bar. The sequence ends at that step with
     * no retry, and the pages keep whatever the earlier steps stored until the next resume.
     */
    @Override
    public void onRequestFailure(IOException exception, int api) {
        try {
            System.out.print("onRequestFailure at API:" + api);
            generalUtilities.stopProgressBar();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resets the position and flag first, so any page without a branch (page 0) is recorded as 0.
     * Each branch fills its page from the current shared data before recording the index.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            // If a populate call throws, the catch leaves current_page_position at 0, so the route
            // reply would then treat the map page as current.
            current_page_position = 0;
            isTicketActivityFragmentOpened = false;
            if (position == 1) {
                isTicketActivityFragmentOpened = true;
                loadDataOnTicketActivityFragment();
                current_page_position = 1;
            } else if (position == 2) {
                activityHistoryFragment.populateHistoryList(histories);
                current_page_position = 2;
            } else if (position == 3) {
                ticketDetailsFragment.populateTicketList(ticket_assigned_to, ticketDetails);
                current_page_position = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds six label rows in display order from the shared ticket. The status, then the ticket
     * and then the rows are handed to the activity page, so this must run after the ticket-details
     * reply has filled those fields.
     */
    public void loadDataOnTicketActivityFragment() {
        try {
            ArrayList<TicketActivity> activities = new ArrayList<>();
            activities.add(new TicketActivity(R.mipmap.ic_label_black_24dp, "Ticket Id", ticketDetails.getTicketIdAlias()));
            activities.add(new TicketActivity(R.mipmap.ic_account_circle_black_24dp, "Created By", ticketDetails.getUsersUserName()));
            activities.add(new TicketActivity(R.mipmap.ic_thumb_up_black_24dp, "Assigned To", ticketDetails.getDealerOrVanName()));
            activities.add(new TicketActivity(R.mipmap.ic_error_outline_black_24dp, "Problem Description", ticketDetails.getDescription()));
            activities.add(new TicketActivity(R.mipmap.ic_history_black_24dp, "Estimated Time for Job Completion (In Min.)", ticketDetails.getEstimatedTimeForJobCompletion()));
            activities.add(new TicketActivity(R.mipmap.ic_build_black_24dp, "Estimated Cost (In Rs.)", ticketDetails.getRepairCost()));
            ticketActivityFragment.setTicketStatus(ticketDetails.getTicketStatus(), ticket_status, ticketDetails.getSuggestionComment());
            ticketActivityFragment.setTicketDetails(ticketDetails);
            ticketActivityFragment.onDataUpdate(activities);
            isActivityLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one row per array element. Open and closed replies name the creator and time fields
     * differently, and a status that is neither adds nothing. A missing key throws and ends the
     * loop, keeping the rows already added.
     */
    private void setTicketHistoryData(String response) {
        if (response != null) {
            try {
                JSONArray jsonArrayHistories = new JSONArray(response);
                for (int i = 0; i < jsonArrayHistories.length(); i++) {
                    JSONObject jsonObject = jsonArrayHistories.getJSONObject(i);
                    if (ticket_status.equalsIgnoreCase("open")) {
                        histories.add(new ActivityHistory(R.mipmap.ic_query_builder_black_24dp, jsonObject.getString("ActivityTicketsOpenCreatedBy"), jsonObject.getString("Remarks"), jsonObject.getString("TicketStatusAlias"), jsonObject.getString("ActivityTicketsOpenCreationTime")));
                    } else if (ticket_status.equalsIgnoreCase("closed")) {
                        histories.add(new ActivityHistory(R.mipmap.ic_query_builder_black_24dp, jsonObject.getString("ActivityTicketsCloseCreatedBy"), jsonObject.getString("Remarks"), jsonObject.getString("TicketStatusAlias"), jsonObject.getString("ActivityTicketsCloseCreationTime")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites the shared ticket field by field, including TicketId and VehicleRegisterNumber,
     * which later requests send. A missing key throws at that field, so earlier fields take the
     * new values and later ones keep their old ones.
     */
    private void setTicketFullDetails(String response) {
        if (response != null) {
            try {
                JSONObject jsonObjectDetails = new JSONObject(response);
                ticketDetails.setTicketId(jsonObjectDetails.getString("TicketId"));
                ticketDetails.setTicketIdAlias(jsonObjectDetails.getString("TicketIdAlias"));
                ticketDetails.setDescription(jsonObjectDetails.getString("Description"));
                ticketDetails.setAssignedTo(jsonObjectDetails.getString("AssignedTo"));
                ticketDetails.setTicketStatus(jsonObjectDetails.getString("TicketStatus"));
                ticketDetails.setPriority(jsonObjectDetails.getString("Priority"));
                ticketDetails.setLastModifiedBy(jsonObjectDetails.getString("LastModifiedBy"));
                ticketDetails.setCreatedBy(jsonObjectDetails.getString("CreatedBy"));
                ticketDetails.setCreationTime(jsonObjectDetails.getString("CreationTime"));
                ticketDetails.setLastModifiedTime(jsonObjectDetails.getString("LastModifiedTime"));
                ticketDetails.setBreakdownLocation(jsonObjectDetails.getString("BreakdownLocation"));
                ticketDetails.setBreakdownLattitude(jsonObjectDetails.getString("BreakdownLattitude"));
                ticketDetails.setBreakdownLongitude(jsonObjectDetails.getString("BreakdownLongitude"));
                ticketDetails.setAssignedToUserLatitude(jsonObjectDetails.getString("AssignedToUserLattitude"));
                ticketDetails.setAssignedToUserLongitude(jsonObjectDetails.getString("AssignedToUserLongitude"));
                ticketDetails.setBreakdownLocationLandmark(jsonObjectDetails.getString("BreakdownLocationLandmark"));
                ticketDetails.setRouteId(jsonObjectDetails.getString("RouteId"));
                ticketDetails.setVehicleRegisterNumber(jsonObjectDetails.getString("VehicleRegisterNumber"));
                ticketDetails.setEstimatedTimeForJobCompletion(jsonObjectDetails.getString("EstimatedTimeForJobCompletion"));
                ticketDetails.setSuggestionComment(jsonObjectDetails.getString("SuggestionComment"));
                ticketDetails.setDefaultCol2(jsonObjectDetails.getString("DefaultCol2"));
                ticketDetails.setDefaultCol3(jsonObjectDetails.getString("DefaultCol3"));
                ticketDetails.setDealerId(jsonObjectDetails.getString("Dealer_Id"));
                ticketDetails.setEstimatedDistance(jsonObjectDetails.getString("EstimatedDistance"));
                ticketDetails.setActualDistance(jsonObjectDetails.getString("ActualDistance"));
                ticketDetails.setKmCovered(jsonObjectDetails.getString("KmCovered"));
                ticketDetails.setUsersUserName(jsonObjectDetails.getString("UsersUserName"));
                ticketDetails.setRepairCost(jsonObjectDetails.getString("RepairCost"));
                ticketDetails.setDealerOrVanId(jsonObjectDetails.getString("DealerOrVanId"));
                ticketDetails.setDealerOrVanName(jsonObjectDetails.getString("DealerOrVanName"));
                ticketDetails.setDealerdealer_name(jsonObjectDetails.getString("Dealerdealer_name"));
                ticketDetails.setDealerOrServiceEnggContactNumber(jsonObjectDetails.getString("DealerOrServiceEnggContactNumber"));
                ticketDetails.setwM_Name(jsonObjectDetails.getString("WM_Name"));
                ticketDetails.setDealerContactNumber1(jsonObjectDetails.getString("DealerContactNumber1"));
                ticketDetails.setDealerState(jsonObjectDetails.getString("DealerState"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the first array entry whose CustomerVehicleIsOwnwer equals "false", ignoring case, as
     * the driver, then stops. If no entry matches, the driver fields stay unchanged.
     */
    private void setDriverDetails(String response) {
        if (response != null) {
            try {
                JSONArray jsonArrayCustomerDetails = new JSONArray(response);
                if (jsonArrayCustomerDetails != null && jsonArrayCustomerDetails.length() > 0) {
                    for (int i = 0; i < jsonArrayCustomerDetails.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArrayCustomerDetails.get(i);
                        String CustomerVehicleIsOwnwer = jsonObject.getString("CustomerVehicleIsOwnwer");
                        if (CustomerVehicleIsOwnwer != null && CustomerVehicleIsOwnwer.equalsIgnoreCase("false")) {
                            ticketDetails.setDriver_name(jsonObject.getString("CustomerName"));
                            ticketDetails.setDriver_contact_number(jsonObject.getString("CustomerMobile1"));
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins city and state with a comma and no space, so city "X" and state "Y" give the owner
     * location "X,Y".
     */
    private void setOwnerDetails(String response) {
        if (response != null) {
            try {
                JSONObject jsonObject_owner = new JSONObject(response);
                if (jsonObject_owner != null) {
                    ticketDetails.setVehical_owner_name(jsonObject_owner.getString("CustomerCustomerName"));
                    ticketDetails.setVehical_owner_contact_number(jsonObject_owner.getString("CustomerMobileNumber1"));
                    ticketDetails.setVehical_owner_location(jsonObject_owner.getString("CustomerCity") + "," + jsonObject_owner.getString("CustomerState"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * VehicleType is written to both fields. VehicleType2 keeps the raw value, while VehicleType
     * may later be replaced by the variant's tagging.
     */
    private void setVehicaldetails(String response) {
        if (response != null) {
            try {
                JSONObject jsonObject_vehicle = new JSONObject(response);
                if (jsonObject_vehicle != null) {
                    ticketDetails.setVehicleNumberPlate(jsonObject_vehicle.getString("VehicleNumberPlate"));
                    ticketDetails.setVehicleModelNumber(jsonObject_vehicle.getString("ModelNumber"));
                    ticketDetails.setVehicleType(jsonObject_vehicle.getString("VehicleType"));
                    ticketDetails.setVehicleType2(jsonObject_vehicle.getString("VehicleType"));
                    ticketDetails.setVehicleInstallationDate(jsonObject_vehicle.getString("VehicleInstallationDate"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches each entry's VehicleTypeId against the model number, which still holds the model id
     * from the vehicle reply. For an entry with id "12" and model number "12", the model number
     * becomes that entry's VehicleTypeName and VehicleType its VehicleTypeTagging. With no match,
     * both stay as they were.
     */
    private void setVehicalProductVarient(String response) {
        if (response != null) {
            try {
                JSONArray jsonObject_vehicle_product_varient_list = new JSONArray(response);
                if (jsonObject_vehicle_product_varient_list != null && jsonObject_vehicle_product_varient_list.length() > 0) {
                    for (int i = 0; i < jsonObject_vehicle_product_varient_list.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonObject_vehicle_product_varient_list.get(i);
                        String VehicleTypeId = jsonObject.getString("VehicleTypeId");
                        if (VehicleTypeId.equalsIgnoreCase(ticketDetails.getVehicleModelNumber())) {
                            ticketDetails.setVehicleModelNumber(jsonObject.getString("VehicleTypeName"));
                            String VehicleTypeTagging = jsonObject.getString("VehicleTypeTagging");
                            ticketDetails.setVehicleType(VehicleTypeTagging);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The list is cleared once the reply parses as an object, before Status is checked. A Status
     * other than "1" therefore leaves it empty, while a reply that fails to parse keeps the old
     * members.
     */
    private void setEscalationData(String response) {
        if (response != null) {
            try {
                JSONObject jsonObject_escalation = new JSONObject(response);
                ticketDetails.escalationMemberArrayList.clear();
                if (jsonObject_escalation != null && jsonObject_escalation.getString("Status").equalsIgnoreCase("1")) {
                    JSONArray EscalationLevelList = jsonObject_escalation.getJSONArray("EscalationLevelList");
                    if (EscalationLevelList != null) {
                        for (int i = 0; i < EscalationLevelList.length(); i++) {
                            EscalationMember escalationMember = new EscalationMember();
                            JSONObject jsonObject_item = (JSONObject) EscalationLevelList.get(i);
                            String ManagerName = jsonObject_item.getString("ManagerName");
                            String ManagerLevel = jsonObject_item.getString("ManagerLevel");
                            String ManagerPhoneNo = jsonObject_item.getString("ManagerPhoneNo");
                            escalationMember.setMemberName(ManagerName);
                            escalationMember.setMemberLevel(ManagerLevel);
                            escalationMember.setMemberContactNumber(ManagerPhoneNo);
                            ticketDetails.escalationMemberArrayList.add(escalationMember);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the route whose Id equals the ticket's RouteId, ignoring case, and stores its Name. If
     * none matches, the route name keeps its previous value.
     */
    private void setRouteData(String response) {
        if (response != null) {
            try {
                JSONArray jsonObject_route_list = new JSONArray(response);
                if (jsonObject_route_list != null && jsonObject_route_list.length() > 0) {
                    for (int i = 0; i < jsonObject_route_list.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonObject_route_list.get(i);
                        String route_Id = jsonObject.getString("Id");
                        if (route_Id.equalsIgnoreCase(ticketDetails.getRouteId())) {
                            ticketDetails.setRouteName(jsonObject.getString("Name"));
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
