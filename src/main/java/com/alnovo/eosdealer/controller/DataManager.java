/*
 * Fetches service tickets from a web service through a chain of requests, keeps the closed ones in
 * a local database, and fills shared lists and dashboard figures for the screens. Each reply
 * handler in onRequestCompleted starts the next request, in this order: telematics closed sync,
 * telematics open tickets, dealer closed sync, open tickets, dashboard figures, and then
 * loadAllTickets. loadAllTickets reads the stored closed tickets and sorts them into van or dealer
 * lists, and into telematics or regular lists. It then hands the results to the dashboard or
 * ticket-list fragment on the main thread. The single instance holds the fragment and date range
 * of the latest call, and the closed sync time lives in preferences. The sync time is written by
 * the dealer closed reply and read by both closed requests, while the two static filter methods
 * narrow a list by creation date.
 */
package com.alnovo.eosdealer.controller;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alnovo.eosdealer.MainActivity;
import com.alnovo.eosdealer.R;
import com.alnovo.eosdealer.database.DatabaseHandler;
import com.alnovo.eosdealer.fragments.DashboardFragment;
import com.alnovo.eosdealer.fragments.DashboardTabFragment1;
import com.alnovo.eosdealer.fragments.TicketListFragment;
import com.alnovo.eosdealer.models.TicketDetails;
import com.alnovo.eosdealer.models.WebService;
import com.alnovo.eosdealer.util.GeneralUtilities;
import com.alnovo.eosdealer.util.SharedPreferencesUtilities;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance receives every reply from its WebServiceHandler, so the request ids sent by
 * the api methods must match the cases of onRequestCompleted. A reply id with no case in the
 * switch is ignored, as the switch has no default.
 */
public class DataManager implements
        View.OnClickListener, WebServiceListener {

    /**
     * Created on the first getInstance call and never reset here; the context given then is the
     * one all later requests, preference reads and database access use.
     */
    private static DataManager dataManager = null;
    private Context context = null;
    private WebServiceHandler webServiceHandler = null;
    private SharedPreferencesUtilities sharedPreferencesUtilities = null;
    /**
     * Screen of the most recent request. The request methods overwrite it and the reply handlers
     * hand it on, so if two chains overlap, the replies of both reach whichever fragment was
     * stored last.
     */
    private Fragment fragment = null;
    private GeneralUtilities generalUtilities = null;
    /**
     * App-wide caches shared by all screens. The open lists are filled by the open-ticket replies
     * and the closed ones by loadAllTickets reading the database; each is cleared before it is
     * refilled, so it holds only the latest run.
     */
    public static ArrayList<TicketDetails> ticketDetailsArrayList_Closed_Van = new ArrayList<TicketDetails>();
    public static ArrayList<TicketDetails> ticketDetailsArrayList_Closed_Dealer = new ArrayList<TicketDetails>();
    public static ArrayList<TicketDetails> ticketDetailsArrayList_Open_Van = new ArrayList<TicketDetails>();
    public static ArrayList<TicketDetails> ticketDetailsArrayList_Open_Dealer = new ArrayList<TicketDetails>();

    /**
     * Telematics counterparts of the lists above. A ticket lands here when its is_telimaticTicket
     * flag is "true".
     */
    public static ArrayList<TicketDetails> ticketDetailsArrayList_Closed_Van_telimatic = new ArrayList<TicketDetails>();
    public static ArrayList<TicketDetails> ticketDetailsArrayList_Closed_Dealer_telimatic = new ArrayList<TicketDetails>();
    public static ArrayList<TicketDetails> ticketDetailsArrayList_Open_Van_telimatic = new ArrayList<TicketDetails>();
    public static ArrayList<TicketDetails> ticketDetailsArrayList_Open_Dealer_telimatic = new ArrayList<TicketDetails>();

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static DataManager getInstance(Context context){
        if (dataManager == null){
            dataManager = new DataManager(context);
        }
        return dataManager;
    }

    /**
     * Registers itself as the handler's listener, so replies and failures of the requests sent
     * here arrive in onRequestCompleted or onRequestFailure, tagged with the int id the request
     * was sent under.
     */
    private DataManager(Context context){

        this.context = context;
        generalUtilities = new GeneralUtilities(context);
        webServiceHandler = new WebServiceHandler(context);
        webServiceHandler.webServiceListener = this;
        sharedPreferencesUtilities = new SharedPreferencesUtilities(context);

    }

    /**
     * Start of the chain: the telematics closed-ticket sync (id 19), sent like the dealer one (16)
     * to the telematics address, with the DbSynLastTime that the reply to 16 saves. The
     * ticket_status argument is ignored. Its reply continues the chain with the telematics open
     * tickets (18).
     */
    public void api_TotalTicketCounters_closed_telimatic(Fragment fragment, String ticket_status, String dashboard_from_date, String dashboard_to_date){

        // The fragment and dates are stored before the connectivity check, because the reply
        // handler passes these fields to the next request of the chain.
        this.fragment = fragment;
        this.dashboard_from_date = dashboard_from_date;
        this.dashboard_to_date = dashboard_to_date;

        // Without a connection no request is sent and the chain ends here. Only a
        // DashboardTabFragment1 gets its progress bar stopped; other fragments see just the alert.
        if (generalUtilities.isConnected()){

            HashMap<String,String> formData = new HashMap<>();

            formData.put("Token", "YOUR_API_TOKEN");
            formData.put("UserId", sharedPreferencesUtilities.getValue("userId"));
            formData.put("UtcMinute","330");
            // DealerCode is the stored license number, sent only by the two closed-sync requests.
            formData.put("DealerCode", sharedPreferencesUtilities.getLicenseNumber());
            String last_sync_date = sharedPreferencesUtilities.getClosedTicketLastSyncDateAndTime();
            // Only the dealer closed reply writes this sync time, so this request reuses the value
            // that reply saved. When no value is saved yet, or it is empty, it falls back to the
            // same fixed early date as the dealer closed sync.
            formData.put("DbSynLastTime", last_sync_date != null && !last_sync_date.equalsIgnoreCase("") ? last_sync_date : "10 Mar 2000 06:30:37");

            // request id 19: telematics closed ticket sync
            webServiceHandler.requestToServer(context.getResources().getString(R.string.api_end_point_telimatic) + "Sync?Sync=s&Dealer=dd", WebService.TOTAL_TICKET_COUNTS_CLOSED_API_TELIMATIC, formData, false);

        }else {

            if (fragment instanceof DashboardTabFragment1){
                ((DashboardTabFragment1)fragment).stopProgressBar("Request Failure");
            }
            // The alert is shown for every fragment type, after the progress bar is stopped for a
            // dashboard tab.
            generalUtilities.showAlertDialog("Request Failure", context.getResources().getString(R.string.internet_error));
        }

    }

    /**
     * Sends the telematics open-ticket request. Its reply fills the two open telematics lists and
     * then starts the dealer closed sync; the chain passes "open".
     */
    public void api_TotalTicketCounters_Open_telimatic(Fragment fragment, String ticket_status, String dashboard_from_date, String dashboard_to_date){

        this.fragment = fragment;
        this.dashboard_from_date = dashboard_from_date;
        this.dashboard_to_date = dashboard_to_date;

        if (generalUtilities.isConnected()){

            HashMap<String,String> formData = new HashMap<>();

            formData.put("Token", "YOUR_API_TOKEN");
            formData.put("UserId", sharedPreferencesUtilities.getValue("userId"));
            formData.put("UtcMinute","330");

            // The URL depends on ticket_status. "open" gives the Dealer endpoint under the
            // telematics base address, and "closed" adds the dealer=d query. Any other value
            // leaves the URL empty, and the request is still sent under the same id.
            String ticket_list_api = "";
            if (ticket_status.equalsIgnoreCase("open")){
                ticket_list_api = context.getResources().getString(R.string.api_end_point_telimatic) + "Dealer";
            }else if (ticket_status.equalsIgnoreCase("closed")){
                ticket_list_api = context.getResources().getString(R.string.api_end_point_telimatic) + "Dealer?dealer=d";
            }
            // request id 18: telematics open tickets
            webServiceHandler.requestToServer(ticket_list_api, WebService.TOTAL_TICKET_COUNTS_OPEN_API_TELIMATIC, formData, false);

        }else {

            if (fragment instanceof DashboardTabFragment1){
                ((DashboardTabFragment1)fragment).stopProgressBar("Request Failure");
            }
            generalUtilities.showAlertDialog("Request Failure", context.getResources().getString(R.string.internet_error));
        }

    }

    /**
     * Sends the dealer closed-ticket sync, called by the chain with "closed"; only that branch
     * adds DealerCode and the sync time. Whichever URL is chosen, the reply is handled as a closed
     * sync, since the request id does not depend on ticket_status.
     */
    public void api_TotalTicketCounters_closed(Fragment fragment, String ticket_status, String dashboard_from_date, String dashboard_to_date){

        this.fragment = fragment;
        this.dashboard_from_date = dashboard_from_date;
        this.dashboard_to_date = dashboard_to_date;

        if (generalUtilities.isConnected()){

            HashMap<String,String> formData = new HashMap<>();

            formData.put("Token", "YOUR_API_TOKEN");
            formData.put("UserId", sharedPreferencesUtilities.getValue("userId"));
            formData.put("UtcMinute","330");

            String ticket_list_api = "";
            if (ticket_status.equalsIgnoreCase("open")){
                ticket_list_api = context.getResources().getString(R.string.api_end_point) + "Dealer";
            }else if (ticket_status.equalsIgnoreCase("closed")){
                // Sends the time saved by the previous closed reply; that reply handler replaces
                // it with the server's DbSynLastTime once the new reply arrives.
                String last_sync_date = sharedPreferencesUtilities.getClosedTicketLastSyncDateAndTime();
                sharedPreferencesUtilities.getUsersInformation();
                formData.put("DealerCode", sharedPreferencesUtilities.getLicenseNumber());
                formData.put("Token", "YOUR_API_TOKEN");

                // without a previous sync, request everything since a fixed early date
                if (last_sync_date != null && !last_sync_date.equalsIgnoreCase("")) {
                    formData.put("DbSynLastTime", last_sync_date);
                } else {
                    formData.put("DbSynLastTime", "10 Mar 2000 06:30:37");
                }
                // Same Sync path and query as the telematics closed request, but under the regular
                // base address.
                ticket_list_api = context.getResources().getString(R.string.api_end_point) + "Sync?Sync=s&Dealer=dd";
            }

            // request id 16: closed ticket sync
            webServiceHandler.requestToServer(ticket_list_api, WebService.TOTAL_TICKET_COUNTS_CLOSED_API, formData, false);

        }else {

            if (fragment instanceof DashboardTabFragment1){
                ((DashboardTabFragment1)fragment).stopProgressBar("Request Failure");
            }
            generalUtilities.showAlertDialog("Request Failure", context.getResources().getString(R.string.internet_error));
        }


    }

    /**
     * Sends the open-ticket request. Its reply fills the two regular open lists and then requests
     * the dashboard figures, the last request of the chain.
     */
    public void api_TotalTicketCounters_Open(Fragment fragment, String ticket_status, String dashboard_from_date, String dashboard_to_date){

        this.fragment = fragment;
        this.dashboard_from_date = dashboard_from_date;
        this.dashboard_to_date = dashboard_to_date;

        if (generalUtilities.isConnected()){

            HashMap<String,String> formData = new HashMap<>();

            formData.put("Token", "YOUR_API_TOKEN");
            formData.put("UserId", sharedPreferencesUtilities.getValue("userId"));
            formData.put("UtcMinute","330");

            // Same URL choice as in the telematics version, under the regular base address; the
            // chain passes "open".
            String ticket_list_api = "";
            if (ticket_status.equalsIgnoreCase("open")){
                ticket_list_api = context.getResources().getString(R.string.api_end_point) + "Dealer";
            }else if (ticket_status.equalsIgnoreCase("closed")){
                ticket_list_api = context.getResources().getString(R.string.api_end_point) + "Dealer?dealer=d";
            }
            // request id 15: open tickets
            webServiceHandler.requestToServer(ticket_list_api, WebService.TOTAL_TICKET_COUNTS_OPEN_API, formData, false);

        }else {

            if (fragment instanceof DashboardTabFragment1){
                ((DashboardTabFragment1)fragment).stopProgressBar("Request Failure");
            }
            generalUtilities.showAlertDialog("Request Failure", context.getResources().getString(R.string.internet_error));
        }


    }

    /**
     * Declared here but set by every api_TotalTicketCounters_* method. The reply handlers pass
     * them along the chain, ending in api_DashBoardData.
     */
    private String dashboard_from_date = null;
    private String dashboard_to_date = null;

    /**
     * Last request of the chain; its caller passes the stored fragment and dates. It does not
     * store the dates itself, stores the fragment only when a request is sent, and shows a
     * "Network Error" title when offline.
     */
    private void api_DashBoardData(Fragment fragment, String from_date, String to_date){

        if (generalUtilities.isConnected()){

            HashMap<String,String> formData = new HashMap<>();

            formData.put("Token","YOUR_API_TOKEN");
            formData.put("UserId", sharedPreferencesUtilities.getValue("userId"));
            // The bounds get times added so that whole days are covered: from_date at 00:00:00 up
            // to to_date at 23:59:59. The date text itself is passed on as given.
            formData.put("FromDate",from_date + " 00:00:00");
            formData.put("ToDate",to_date + " 23:59:59");
            // This request names the key UtcMinutes, while the ticket requests name it UtcMinute.
            formData.put("UtcMinutes","330");
            formData.put("DeviceAlias",sharedPreferencesUtilities.getValue("deviceAlias"));

            // request id 3: dashboard KPIs
            webServiceHandler.requestToServer(context.getString(R.string.api_end_point) + "Dashboard",
                    WebService.DASHBOARD, formData, false);

            this.fragment = fragment;

        }else {

            // Offline, only a dashboard tab has its progress bar stopped before the alert.
            if (fragment instanceof DashboardTabFragment1){
                ((DashboardTabFragment1)fragment).stopProgressBar("Request Failure");
            }
            generalUtilities.showAlertDialog("Network Error", context.getResources().getString(R.string.internet_error));
        }

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Dispatches each reply by request id. Each successful ticket branch sends the next request
     * and the dashboard branch calls loadAllTickets, so one call to the first request method runs
     * the whole sequence.
     */
    @Override
    public void onRequestCompleted(String response, int api) {

        switch (api) {

            // Telematics closed sync: stores each listed ticket in the closed-tickets table with
            // the flag "true", then requests the telematics open tickets.
            case WebService.TOTAL_TICKET_COUNTS_CLOSED_API_TELIMATIC:

                try {

                    // The reply must be a JSON array. An object or malformed text throws, and the
                    // catch shows the alert and ends the chain.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray != null && jsonArray.length() > 0){

                        // Only the first element is read; any further elements of the array are
                        // ignored.
                        JSONObject jsonObject_tickets = jsonArray.getJSONObject(0);
                        if (jsonObject_tickets != null && jsonObject_tickets.has("TicketCloseList")){

                            JSONArray jsonArray_close_ticket_list = jsonObject_tickets.getJSONArray("TicketCloseList");
                            if (jsonArray_close_ticket_list != null && jsonArray_close_ticket_list.length() > 0){
                                // The database is opened only when there is at least one ticket to
                                // store, and it is closed after the loop finishes.
                                DatabaseHandler databaseHandler = new DatabaseHandler(context);
                                databaseHandler.openDatabase();
                                for (int k = 0; k < jsonArray_close_ticket_list.length(); k++){

                                    JSONObject jsonObject_close_ticket = jsonArray_close_ticket_list.getJSONObject(k);

                                    // A ticket without TicketId is stored with an empty id rather
                                    // than skipped.
                                    String ticket_id = "";
                                    if (jsonObject_close_ticket.has("TicketId")){
                                        ticket_id = jsonObject_close_ticket.getString("TicketId");
                                    }

                                    // The whole ticket object is stored as JSON text.
                                    // loadAllTickets parses it back later and uses the "true" flag
                                    // to route it into the telematics closed lists.
                                    databaseHandler.insertValue(DatabaseHandler.TABLE_CLOSED_TICKETS,
                                            DatabaseHandler.KEY_TICKET_BASIC_DETAILS_JSON,
                                            jsonObject_close_ticket.toString(), ticket_id, "true");

                                }
                                databaseHandler.closeDatabase();
                            }

                        }

                        // the sync time is not stored for telematics tickets
                        if (jsonObject_tickets.has("DbSynLastTime")){
                        }

                    }

                    // Also reached after an empty array, a missing TicketCloseList or an empty
                    // list, so the chain goes on whether or not anything was stored.
                    api_TotalTicketCounters_Open_telimatic(fragment, "open",dashboard_from_date,dashboard_to_date);

                } catch (JSONException e) {

                    // A parse error shows this alert and sends no further request.
                    generalUtilities.showAlertDialog("Request Failure", e.getMessage());

                }
                break;

            // Dashboard reply: a JSON array of key and value records is turned into a map for the
            // dashboard tabs, and then loadAllTickets builds the closed lists and updates the
            // screens.
            case WebService.DASHBOARD:

                try {

                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray != null && jsonArray.length() > 0) {

                        // Key maps to KeyValue, and a repeated Key keeps the later record. For
                        // example, records with Key "A" and KeyValue "5", then Key "A" and
                        // KeyValue "7", yield the map {A=7}.
                        HashMap<String,String> dashboardKPI = new HashMap<>();
                        for (int i = 0; i < jsonArray.length(); i++){

                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            String key = jsonObject1.getString("Key");
                            // These reads keep no value, but getString throws when a key is
                            // missing. A record lacking KeyName, Status, Message, UserId, FromDate
                            // or ToDate therefore fails the whole reply.
                            jsonObject1.getString("KeyName");
                            String key_value = jsonObject1.getString("KeyValue");
                            jsonObject1.getString("Status");
                            jsonObject1.getString("Message");
                            jsonObject1.getString("UserId");
                            jsonObject1.getString("FromDate");
                            jsonObject1.getString("ToDate");

                            dashboardKPI.put(key,key_value);
                        }
                        // Runs once the map is complete. loadAllTickets reads the database on the
                        // current thread and posts the screen updates to the main thread.
                        loadAllTickets(dashboardKPI, fragment);

                    }else {
                        // An empty array falls back to reading the reply as an object that carries
                        // a "Massage" field; an array is no object, so the catch below reports it.
                        JSONObject jsonObject = new JSONObject(response);
                        generalUtilities.showAlertDialog("Request Cancelled", jsonObject.getString("Massage"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike the ticket branches, a parse error here also stops the dashboard
                    // progress bar.
                    if (fragment instanceof DashboardTabFragment1){
                        ((DashboardTabFragment1)fragment).stopProgressBar("Request Failure");
                    }
                    generalUtilities.showAlertDialog("Request Failure", e.getMessage());
                }
                break;

            // Dealer closed sync: stores tickets with the flag "false" and saves the server's sync
            // time for the next closed requests, then requests the open tickets.
            case WebService.TOTAL_TICKET_COUNTS_CLOSED_API:

                try {

                    // Both counters read by the getters below are set to zero at the start of each
                    // closed-sync reply.
                    dealer_total_ticket_count_closed = 0;
                    van_total_ticket_count_closed = 0;
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray != null && jsonArray.length() > 0){

                        // As in the telematics branch, only the first array element is read, and
                        // an array with no elements skips straight to the next request.
                        JSONObject jsonObject_tickets = jsonArray.getJSONObject(0);
                        if (jsonObject_tickets != null && jsonObject_tickets.has("TicketCloseList")){

                            JSONArray jsonArray_close_ticket_list = jsonObject_tickets.getJSONArray("TicketCloseList");
                            if (jsonArray_close_ticket_list != null && jsonArray_close_ticket_list.length() > 0){
                                DatabaseHandler databaseHandler = new DatabaseHandler(context);
                                databaseHandler.openDatabase();
                                for (int k = 0; k < jsonArray_close_ticket_list.length(); k++){

                                    JSONObject jsonObject_close_ticket = jsonArray_close_ticket_list.getJSONObject(k);

                                    String ticket_id = "";
                                    if (jsonObject_close_ticket.has("TicketId")){
                                        ticket_id = jsonObject_close_ticket.getString("TicketId");
                                    }

                                    // The "false" flag makes loadAllTickets place these tickets in
                                    // the regular closed lists rather than the telematics ones.
                                    databaseHandler.insertValue(DatabaseHandler.TABLE_CLOSED_TICKETS,
                                            DatabaseHandler.KEY_TICKET_BASIC_DETAILS_JSON,
                                            jsonObject_close_ticket.toString(), ticket_id, "false");

                                }
                                databaseHandler.closeDatabase();
                            }

                        }

                        // The saved time is sent as DbSynLastTime by both closed requests, regular
                        // and telematics. When the reply lacks it, the previous value stays.
                        if (jsonObject_tickets.has("DbSynLastTime")){
                            sharedPreferencesUtilities.setClosedTicketLastSyncDateAndTime(jsonObject_tickets.getString("DbSynLastTime"));
                        }

                    }

                    // As in the telematics branch, the chain continues even when nothing was
                    // stored.
                    api_TotalTicketCounters_Open(fragment, "open",dashboard_from_date,dashboard_to_date);

                }catch (JSONException e) {

                    generalUtilities.showAlertDialog("Request Failure", e.getMessage());

                }
                break;

            // Telematics open tickets: the whole reply is parsed into the two open telematics
            // lists, marked as telematics, and then the dealer closed sync is requested.
            case WebService.TOTAL_TICKET_COUNTS_OPEN_API_TELIMATIC:

                try {

                    // Clearing first makes each reply replace the lists. If parsing fails partway,
                    // the lists keep the tickets read so far.
                    ticketDetailsArrayList_Open_Van_telimatic.clear();
                    ticketDetailsArrayList_Open_Dealer_telimatic.clear();
                    JSONArray jsonArray = new JSONArray(response);
                    // Each element must be an object with AssignedTo and TicketId. A missing key
                    // throws and ends the whole reply, not just that ticket.
                    for (int i = 0; i < jsonArray.length(); i++){

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String assigned_to = jsonObject.getString("AssignedTo");
                        String ticket_id = jsonObject.getString("TicketId");

                        // Only van and dealer assignments, compared ignoring case, are kept; any
                        // other AssignedTo is skipped. A TicketId of "null" (the text getString
                        // gives for a JSON null) or "N/A" is skipped too.
                        if (assigned_to.equalsIgnoreCase("van") && ticket_id != null && !ticket_id.equalsIgnoreCase("null") && !ticket_id.equalsIgnoreCase("N/A")){

                            TicketDetails ticketDetails = new TicketDetails();
                            ticketDetails.setTicketId(jsonObject.getString("TicketId"));
                            ticketDetails.setAssignedTo(assigned_to);
                            ticketDetails.setTicketIdAlias(jsonObject.getString("TicketIdAlias"));
                            ticketDetails.setTicketStatus(jsonObject.getString("TicketStatus"));
                            ticketDetails.setBreakdownLattitude(jsonObject.getString("BreakdownLattitude"));
                            // In the open replies, longitude comes from the key DreakdownLongitude
                            // and the SLA from DefaultSlTtime. For stored closed tickets,
                            // loadAllTickets reads BreakdownLongitude and DefaultSlaTime instead.
                            // An absent key throws and fails the reply.
                            ticketDetails.setBreakdownLongitude(jsonObject.getString("DreakdownLongitude"));
                            ticketDetails.setAssignedToUserLatitude(jsonObject.getString("AssignedToUserLattitude"));
                            ticketDetails.setAssignedToUserLongitude(jsonObject.getString("AssignedToUserLongitude"));
                            ticketDetails.setTotalTicketLifecycleTimeSla(jsonObject.getString("TotalTicketLifecycleTimeSla"));
                            ticketDetails.setDefaultSlaTime(jsonObject.getString("DefaultSlTtime"));
                            ticketDetails.setTicketStatusAlias(jsonObject.getString("TicketStatusAlias"));
                            ticketDetails.setLastModifiedTime(jsonObject.getString("LastModifiedTime"));
                            ticketDetails.setLastModifiedBy(jsonObject.getString("LastModifiedBy"));
                            ticketDetails.setCustomerContactNo(jsonObject.getString("CustomerContactNo"));
                            ticketDetails.setRepairCost(jsonObject.getString("RepairCost"));
                            ticketDetails.setVehicleRegisterNumber(jsonObject.getString("VehicleRegisterNumber"));
                            // The flag travels with the ticket to the screens; the regular
                            // open-ticket branch does not set it.
                            ticketDetails.is_telimaticTicket = "true";

                            ticketDetailsArrayList_Open_Van_telimatic.add(ticketDetails);
                        }

                        // Dealer tickets are built exactly like van tickets and go to the dealer
                        // list; a ticket matches at most one of the two tests.
                        if (assigned_to.equalsIgnoreCase("dealer") && ticket_id != null && !ticket_id.equalsIgnoreCase("null") && !ticket_id.equalsIgnoreCase("N/A")){

                            TicketDetails ticketDetails = new TicketDetails();
                            ticketDetails.setTicketId(jsonObject.getString("TicketId"));
                            ticketDetails.setAssignedTo(assigned_to);
                            ticketDetails.setTicketIdAlias(jsonObject.getString("TicketIdAlias"));
                            ticketDetails.setTicketStatus(jsonObject.getString("TicketStatus"));
                            ticketDetails.setBreakdownLattitude(jsonObject.getString("BreakdownLattitude"));
                            ticketDetails.setBreakdownLongitude(jsonObject.getString("DreakdownLongitude"));
                            ticketDetails.setAssignedToUserLatitude(jsonObject.getString("AssignedToUserLattitude"));
                            ticketDetails.setAssignedToUserLongitude(jsonObject.getString("AssignedToUserLongitude"));
                            ticketDetails.setTotalTicketLifecycleTimeSla(jsonObject.getString("TotalTicketLifecycleTimeSla"));
                            ticketDetails.setDefaultSlaTime(jsonObject.getString("DefaultSlTtime"));
                            ticketDetails.setTicketStatusAlias(jsonObject.getString("TicketStatusAlias"));
                            ticketDetails.setLastModifiedTime(jsonObject.getString("LastModifiedTime"));
                            ticketDetails.setLastModifiedBy(jsonObject.getString("LastModifiedBy"));
                            ticketDetails.setCustomerContactNo(jsonObject.getString("CustomerContactNo"));
                            ticketDetails.setRepairCost(jsonObject.getString("RepairCost"));
                            ticketDetails.setVehicleRegisterNumber(jsonObject.getString("VehicleRegisterNumber"));
                            ticketDetails.is_telimaticTicket = "true";

                            ticketDetailsArrayList_Open_Dealer_telimatic.add(ticketDetails);
                        }

                    }

                    // Continues with the dealer closed sync; the "closed" argument selects its
                    // Sync branch.
                    api_TotalTicketCounters_closed(fragment, "closed",dashboard_from_date,dashboard_to_date);

                }catch (JSONException e) {

                    generalUtilities.showAlertDialog("Request Failure", e.getMessage());

                }

                break;

            // Open tickets: same parsing as the telematics branch but without the telematics flag,
            // filling the two regular open lists. The dashboard request follows.
            case WebService.TOTAL_TICKET_COUNTS_OPEN_API:

                try {

                    // Replaced on each reply, and left partly filled if a later element fails to
                    // parse.
                    ticketDetailsArrayList_Open_Van.clear();
                    ticketDetailsArrayList_Open_Dealer.clear();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++){

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String assigned_to = jsonObject.getString("AssignedTo");
                        String ticket_id = jsonObject.getString("TicketId");

                        // Same filter as above: a van or dealer assignment and a usable TicketId.
                        if (assigned_to.equalsIgnoreCase("van") && ticket_id != null && !ticket_id.equalsIgnoreCase("null") && !ticket_id.equalsIgnoreCase("N/A")){

                            TicketDetails ticketDetails = new TicketDetails();
                            ticketDetails.setTicketId(jsonObject.getString("TicketId"));
                            ticketDetails.setAssignedTo(assigned_to);
                            ticketDetails.setTicketIdAlias(jsonObject.getString("TicketIdAlias"));
                            ticketDetails.setTicketStatus(jsonObject.getString("TicketStatus"));
                            ticketDetails.setBreakdownLattitude(jsonObject.getString("BreakdownLattitude"));
                            ticketDetails.setBreakdownLongitude(jsonObject.getString("DreakdownLongitude"));
                            ticketDetails.setAssignedToUserLatitude(jsonObject.getString("AssignedToUserLattitude"));
                            ticketDetails.setAssignedToUserLongitude(jsonObject.getString("AssignedToUserLongitude"));
                            ticketDetails.setTotalTicketLifecycleTimeSla(jsonObject.getString("TotalTicketLifecycleTimeSla"));
                            ticketDetails.setDefaultSlaTime(jsonObject.getString("DefaultSlTtime"));
                            ticketDetails.setTicketStatusAlias(jsonObject.getString("TicketStatusAlias"));
                            ticketDetails.setLastModifiedTime(jsonObject.getString("LastModifiedTime"));
                            ticketDetails.setLastModifiedBy(jsonObject.getString("LastModifiedBy"));
                            ticketDetails.setCustomerContactNo(jsonObject.getString("CustomerContactNo"));
                            ticketDetails.setRepairCost(jsonObject.getString("RepairCost"));
                            ticketDetails.setVehicleRegisterNumber(jsonObject.getString("VehicleRegisterNumber"));

                            ticketDetailsArrayList_Open_Van.add(ticketDetails);
                        }

                        if (assigned_to.equalsIgnoreCase("dealer") && ticket_id != null && !ticket_id.equalsIgnoreCase("null") && !ticket_id.equalsIgnoreCase("N/A")){

                            TicketDetails ticketDetails = new TicketDetails();
                            ticketDetails.setTicketId(jsonObject.getString("TicketId"));
                            ticketDetails.setAssignedTo(assigned_to);
                            ticketDetails.setTicketIdAlias(jsonObject.getString("TicketIdAlias"));
                            ticketDetails.setTicketStatus(jsonObject.getString("TicketStatus"));
                            ticketDetails.setBreakdownLattitude(jsonObject.getString("BreakdownLattitude"));
                            ticketDetails.setBreakdownLongitude(jsonObject.getString("DreakdownLongitude"));
                            ticketDetails.setAssignedToUserLatitude(jsonObject.getString("AssignedToUserLattitude"));
                            ticketDetails.setAssignedToUserLongitude(jsonObject.getString("AssignedToUserLongitude"));
                            ticketDetails.setTotalTicketLifecycleTimeSla(jsonObject.getString("TotalTicketLifecycleTimeSla"));
                            ticketDetails.setDefaultSlaTime(jsonObject.getString("DefaultSlTtime"));
                            ticketDetails.setTicketStatusAlias(jsonObject.getString("TicketStatusAlias"));
                            ticketDetails.setLastModifiedTime(jsonObject.getString("LastModifiedTime"));
                            ticketDetails.setLastModifiedBy(jsonObject.getString("LastModifiedBy"));
                            ticketDetails.setCustomerContactNo(jsonObject.getString("CustomerContactNo"));
                            ticketDetails.setRepairCost(jsonObject.getString("RepairCost"));
                            ticketDetails.setVehicleRegisterNumber(jsonObject.getString("VehicleRegisterNumber"));

                            ticketDetailsArrayList_Open_Dealer.add(ticketDetails);
                        }

                    }

                    // The dashboard request uses the dates carried along the chain from its first
                    // request.
                    api_DashBoardData(fragment,dashboard_from_date,dashboard_to_date);

                }catch (JSONException e) {

                    generalUtilities.showAlertDialog("Request Failure", e.getMessage());

                }

                break;
        }

    }

    /**
     * A failed request of the chain stops the dashboard's progress bar, and the chain ends there.
     */
    @Override
    public void onRequestFailure(IOException e, int api) {

        switch (api) {

            case WebService.DASHBOARD:
                if (fragment instanceof DashboardTabFragment1){
                    ((DashboardTabFragment1)fragment).stopProgressBar("Request Failure");
                }
                break;

            case WebService.TOTAL_TICKET_COUNTS_CLOSED_API:
                if (fragment instanceof DashboardTabFragment1){
                    ((DashboardTabFragment1)fragment).stopProgressBar("Request Failure");
                }
                break;

            case WebService.TOTAL_TICKET_COUNTS_OPEN_API:
                if (fragment instanceof DashboardTabFragment1){
                    ((DashboardTabFragment1)fragment).stopProgressBar("Request Failure");
                }
                break;

            // Both telematics ids share one branch. Every branch stops the progress bar only for a
            // DashboardTabFragment1, and none shows an alert or retries.
            case WebService.TOTAL_TICKET_COUNTS_CLOSED_API_TELIMATIC:
            case WebService.TOTAL_TICKET_COUNTS_OPEN_API_TELIMATIC:
                if (fragment instanceof DashboardTabFragment1){
                    ((DashboardTabFragment1)fragment).stopProgressBar("Request Failure");
                }
                break;

        }

    }

    /**
     * Read through the getter below; set to zero at the start of each dealer closed-sync reply.
     */
    private int van_total_ticket_count_closed;
    public int getTotalClosedTicketCount_Van(){
        return van_total_ticket_count_closed;
    }

    /**
     * Dealer counterpart of the van counter, set to zero in the same place.
     */
    private int dealer_total_ticket_count_closed;
    public int getTotalClosedTicketCount_Dealer(){
        return dealer_total_ticket_count_closed;
    }

    /**
     * Rebuilds the four closed lists from the closed tickets held in the database. On the main
     * thread it then gives the KPI map or the lists to the fragment, updates the menu counts and
     * saves the closed counts. The map is used only for a DashboardTabFragment1 and may be null,
     * which leaves the tabs unchanged.
     */
    public void loadAllTickets(final HashMap<String, String> dashboardKPI, final Fragment fragment){

        DatabaseHandler databaseHandler = new DatabaseHandler(context);

        ArrayList<TicketDetails> tickets_closed = databaseHandler.getAll_Closed_Ticket_List(null);

        // Refilled from the table on each call, so these lists reflect what the table holds across
        // syncs, not only the latest reply.
        ticketDetailsArrayList_Closed_Van.clear();
        ticketDetailsArrayList_Closed_Dealer.clear();

        ticketDetailsArrayList_Closed_Van_telimatic.clear();
        ticketDetailsArrayList_Closed_Dealer_telimatic.clear();

        // A null result leaves all four closed lists empty, and the screens are still updated
        // below.
        if (tickets_closed != null){

            for (TicketDetails ticketDetails : tickets_closed){

                // Rows whose stored JSON is null, empty or the text "null" are skipped.
                if (ticketDetails.ticketBasicDetailJson != null &&
                        !ticketDetails.ticketBasicDetailJson.equalsIgnoreCase("null") &&
                        ticketDetails.ticketBasicDetailJson.length() > 0){
                    try {
                        // A missing key or bad JSON here drops only this ticket; the catch sits
                        // inside the loop, so the next row is still read.
                        JSONObject jsonObject = new JSONObject(ticketDetails.ticketBasicDetailJson);

                        // The flag comes from the database row: "true" is written by the
                        // telematics closed reply and "false" by the dealer one. It decides which
                        // list the ticket joins.
                        String is_telimatic_ticket = ticketDetails.is_telimaticTicket;

                        String assigned_to = jsonObject.getString("AssignedTo");
                        String ticket_id = jsonObject.getString("TicketId");

                        if (assigned_to.equalsIgnoreCase("van") && ticket_id != null && !ticket_id.equalsIgnoreCase("null") && !ticket_id.equalsIgnoreCase("N/A")){

                            TicketDetails ticketDetails_new = new TicketDetails();
                            ticketDetails_new.setTicketId(jsonObject.getString("TicketId"));
                            ticketDetails_new.setAssignedTo(assigned_to);
                            // CreationTime is set only for the closed tickets read here; the
                            // date-range filters below parse it.
                            ticketDetails_new.setCreationTime(jsonObject.getString("CreationTime"));
                            ticketDetails_new.setTicketIdAlias(jsonObject.getString("TicketIdAlias"));
                            ticketDetails_new.setTicketStatus(jsonObject.getString("TicketStatus"));
                            ticketDetails_new.setBreakdownLattitude(jsonObject.getString("BreakdownLattitude"));
                            ticketDetails_new.setBreakdownLongitude(jsonObject.getString("BreakdownLongitude"));
                            ticketDetails_new.setAssignedToUserLatitude(jsonObject.getString("AssignedToUserLattitude"));
                            ticketDetails_new.setAssignedToUserLongitude(jsonObject.getString("AssignedToUserLongitude"));
                            ticketDetails_new.setTotalTicketLifecycleTimeSla(jsonObject.getString("TotalTicketLifecycleTimeSla"));
                            ticketDetails_new.setDefaultSlaTime(jsonObject.getString("DefaultSlaTime"));
                            // The status alias is set to "Closed" whatever the stored JSON holds.
                            ticketDetails_new.setTicketStatusAlias("Closed");
                            ticketDetails_new.setLastModifiedTime(jsonObject.getString("LastModifiedTime"));
                            ticketDetails_new.setLastModifiedBy(jsonObject.getString("LastModifiedBy"));
                            ticketDetails_new.setCustomerContactNo(jsonObject.getString("CustomerContactNo"));
                            ticketDetails_new.setRepairCost(jsonObject.getString("RepairCost"));
                            ticketDetails_new.setVehicleRegisterNumber(jsonObject.getString("VehicleRegisterNumber"));
                            ticketDetails_new.is_telimaticTicket = is_telimatic_ticket;

                            // Only a flag equal to "true", ignoring case, selects the telematics
                            // list; null, "false" or any other value goes to the regular list.
                            if (is_telimatic_ticket != null && is_telimatic_ticket.equalsIgnoreCase("true")){
                                ticketDetailsArrayList_Closed_Van_telimatic.add(ticketDetails_new);
                            }else {
                                ticketDetailsArrayList_Closed_Van.add(ticketDetails_new);
                            }

                        }

                        // Dealer tickets get the same copy as van tickets and are routed into the
                        // dealer lists by the same flag.
                        if (assigned_to.equalsIgnoreCase("dealer") && ticket_id != null && !ticket_id.equalsIgnoreCase("null") && !ticket_id.equalsIgnoreCase("N/A")){

                            TicketDetails ticketDetails_new = new TicketDetails();
                            ticketDetails_new.setTicketId(jsonObject.getString("TicketId"));
                            ticketDetails_new.setAssignedTo(assigned_to);
                            ticketDetails_new.setCreationTime(jsonObject.getString("CreationTime"));
                            ticketDetails_new.setTicketIdAlias(jsonObject.getString("TicketIdAlias"));
                            ticketDetails_new.setTicketStatus(jsonObject.getString("TicketStatus"));
                            ticketDetails_new.setBreakdownLattitude(jsonObject.getString("BreakdownLattitude"));
                            ticketDetails_new.setBreakdownLongitude(jsonObject.getString("BreakdownLongitude"));
                            ticketDetails_new.setAssignedToUserLatitude(jsonObject.getString("AssignedToUserLattitude"));
                            ticketDetails_new.setAssignedToUserLongitude(jsonObject.getString("AssignedToUserLongitude"));
                            ticketDetails_new.setTotalTicketLifecycleTimeSla(jsonObject.getString("TotalTicketLifecycleTimeSla"));
                            ticketDetails_new.setDefaultSlaTime(jsonObject.getString("DefaultSlaTime"));
                            ticketDetails_new.setTicketStatusAlias("Closed");
                            ticketDetails_new.setLastModifiedTime(jsonObject.getString("LastModifiedTime"));
                            ticketDetails_new.setLastModifiedBy(jsonObject.getString("LastModifiedBy"));
                            ticketDetails_new.setCustomerContactNo(jsonObject.getString("CustomerContactNo"));
                            ticketDetails_new.setRepairCost(jsonObject.getString("RepairCost"));
                            ticketDetails_new.setVehicleRegisterNumber(jsonObject.getString("VehicleRegisterNumber"));
                            ticketDetails_new.is_telimaticTicket = is_telimatic_ticket;

                            if (is_telimatic_ticket != null && is_telimatic_ticket.equalsIgnoreCase("true")){
                                ticketDetailsArrayList_Closed_Dealer_telimatic.add(ticketDetails_new);
                            }else {
                                ticketDetailsArrayList_Closed_Dealer.add(ticketDetails_new);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        }

        // Runs through the main screen, as a fragment the user has left has no activity any more.
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The fragment type decides what is filled: dashboard figures, the eight ticket
                // lists, or nothing for any other type. The menu counts and saved counts below are
                // updated in every case.
                if (fragment instanceof DashboardTabFragment1) {

                    if (dashboardKPI != null){
                        ((DashboardTabFragment1) fragment).fillDashboardKPIValues(dashboardKPI);
                        // The second dashboard tab is reached through a static field of
                        // DashboardFragment and gets the same map.
                        DashboardFragment.dashboardTabFragment2.fillDashboardKPIValues(dashboardKPI);
                    }


                }else if (fragment instanceof TicketListFragment){
                    ((TicketListFragment)fragment).populateTicketList(ticketDetailsArrayList_Open_Van,
                            ticketDetailsArrayList_Open_Dealer,
                            ticketDetailsArrayList_Closed_Van,
                            ticketDetailsArrayList_Closed_Dealer,
                            ticketDetailsArrayList_Open_Van_telimatic,
                            ticketDetailsArrayList_Open_Dealer_telimatic,
                            ticketDetailsArrayList_Closed_Van_telimatic,
                            ticketDetailsArrayList_Closed_Dealer_telimatic);

                }

                // Menu counts use only the four regular lists, read when this runnable runs on the
                // main thread.
                MainActivity.mainActivity.setupMenuItems(ticketDetailsArrayList_Open_Van.size(),
                        ticketDetailsArrayList_Open_Dealer.size(),
                        ticketDetailsArrayList_Closed_Van.size(),
                        ticketDetailsArrayList_Closed_Dealer.size());

                // Closed counts are saved as text: the regular ones through their own setters, and
                // the telematics ones under the two keys below.
                SharedPreferencesUtilities sharedPreferencesUtilities = new SharedPreferencesUtilities(context);
                sharedPreferencesUtilities.setVanClosedTicketCount(ticketDetailsArrayList_Closed_Van.size() + "");
                sharedPreferencesUtilities.setDealerClosedTicketCount(ticketDetailsArrayList_Closed_Dealer.size() + "");

                sharedPreferencesUtilities.setValue("dealer_closed_tickets_telimatic", ticketDetailsArrayList_Closed_Dealer_telimatic.size() + "");
                sharedPreferencesUtilities.setValue("van_closed_tickets_telimatic", ticketDetailsArrayList_Closed_Van_telimatic.size() + "");

            }
        });

    }


    /**
     * Keeps tickets whose CreationTime lies between from_date and to_date, both given as
     * "dd-MMM-yyyy" with English month names. A date without a time means midnight, so the end
     * bound is moved to midnight starting the next day, to include the whole of to_date's day. A
     * CreationTime that fails to parse stops the loop, and the tickets matched so far are returned.
     */
    public static ArrayList<TicketDetails> filterOpenTicketListAccordingToDateRange(ArrayList<TicketDetails> ticketDetailsArrayList, String from_date, String to_date){

        // Returns a new list and leaves the input unchanged; the input order and any repeated
        // tickets are kept.
        ArrayList<TicketDetails> ticketDetailsArrayList_local = new ArrayList<>();
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

        try {
            // If either bound fails to parse, the loop never runs and the empty list is returned.
            Date from_date_instance = dateFormatGmt.parse(from_date);
            Date to_date_instance = dateFormatGmt.parse(to_date);

            // include the whole end day
            Calendar cal = Calendar.getInstance();
            // No time zone is set, so both formats parse in the default zone, and the day is added
            // in that zone's calendar.
            cal.setTime(to_date_instance);
            cal.add(Calendar.DATE, 1);
            to_date_instance = cal.getTime();

            for (int i = 0; i < ticketDetailsArrayList.size(); i++){

                TicketDetails ticketDetails = ticketDetailsArrayList.get(i);
                String creation_time = ticketDetails.getCreationTime();

                // CreationTime must be written with spaces and a time, as in "dd MMM yyyy
                // HH:mm:ss", unlike the dashed, day-only bounds.
                SimpleDateFormat dateFormatGmt_x = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
                Date creation_date_instance = dateFormatGmt_x.parse(creation_time);

                // value_1 <= 0 means created at or after midnight starting from_date, and value_2
                // >= 0 means at or before the shifted end bound.
                int value_1 = from_date_instance.compareTo(creation_date_instance);
                int value_2 = to_date_instance.compareTo(creation_date_instance);

                // Example: tickets created at 00:00:00 on from_date's day and at 23:59:59 on
                // to_date's day are kept, while one at 00:00:01 on the day after to_date is
                // dropped.
                if (value_1 <= 0 && value_2 >= 0){
                    ticketDetailsArrayList_local.add(ticketDetails);
                }

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        // An empty input list gives an empty result as well.
        return ticketDetailsArrayList_local;
    }


    /**
     * Same filter as the open one. For a to_date of day D, the end bound becomes midnight starting
     * day D+1, so the whole of day D is included, along with that exact midnight.
     */
    public static ArrayList<TicketDetails> filterClosedTicketListAccordingToDateRange(ArrayList<TicketDetails> ticketDetailsArrayList, String from_date, String to_date){

        ArrayList<TicketDetails> ticketDetailsArrayList_local = new ArrayList<>();
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

        try {
            // Either bound failing to parse skips the loop, and an empty list is returned.
            Date from_date_instance = dateFormatGmt.parse(from_date);
            Date to_date_instance = dateFormatGmt.parse(to_date);

            // include the whole end day
            Calendar cal = Calendar.getInstance();
            cal.setTime(to_date_instance);
            cal.add(Calendar.DATE, 1);
            to_date_instance = cal.getTime();

            // Keeps the input order; a CreationTime that fails to parse ends the loop, and the
            // tickets matched so far are returned.
            for (int i = 0; i < ticketDetailsArrayList.size(); i++){

                TicketDetails ticketDetails = ticketDetailsArrayList.get(i);
                String creation_time = ticketDetails.getCreationTime();

                // CreationTime uses the spaced format with a time, as in the open filter.
                SimpleDateFormat dateFormatGmt_x = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
                Date creation_date_instance = dateFormatGmt_x.parse(creation_time);

                int value_1 = from_date_instance.compareTo(creation_date_instance);
                int value_2 = to_date_instance.compareTo(creation_date_instance);

                // Both ends are inclusive: from_date's midnight and the shifted end bound each
                // count as inside.
                if (value_1 <= 0 && value_2 >= 0){
                    ticketDetailsArrayList_local.add(ticketDetails);
                }

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        return ticketDetailsArrayList_local;
    }


}
