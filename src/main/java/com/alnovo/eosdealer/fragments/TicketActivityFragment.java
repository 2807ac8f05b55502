/*
 * Shows a ticket's activity history as a list whose footer holds a status spinner, a remark box
 * and an update button. The host passes the ticket with setTicketDetails and its status, type and
 * suggestion comment with setTicketStatus; fetched history then arrives through onDataUpdate,
 * which rebuilds the list and the spinner from those stored values. Pressing update posts the
 * chosen status and remark through WebServiceHandler. When the request completes, the fragment
 * asks the shared ViewPagerFragment to fetch the history again, and the next onDataUpdate shows a
 * confirmation toast. Nearly every step catches its exceptions and only prints the stack trace.
 */
package com.alnovo.eosdealer.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alnovo.eosdealer.EosDealer;
import com.alnovo.eosdealer.R;
import com.alnovo.eosdealer.adapters.StatusSpinnerAdapter;
import com.alnovo.eosdealer.adapters.TicketActivityListAdapter;
import com.alnovo.eosdealer.controller.WebServiceHandler;
import com.alnovo.eosdealer.controller.WebServiceListener;
import com.alnovo.eosdealer.models.TicketActivity;
import com.alnovo.eosdealer.models.TicketDetails;
import com.alnovo.eosdealer.models.TicketStatusModel;
import com.alnovo.eosdealer.models.WebService;
import com.alnovo.eosdealer.util.GeneralUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * It shows the activity history of a ticket, and the footer lets the ticket status
 * be updated
 */

public class TicketActivityFragment extends Fragment implements WebServiceListener {

    /**
     * Inflated once and kept, so onCreateView hands back the same view tree when the fragment's
     * view is created again.
     */
    private View rootView;
    private ListView listView;
    private TicketDetails ticketDetails;
    private GeneralUtilities generalUtilities;
    private WebServiceHandler webServiceHandler;
    private Spinner spnrStatus;
    /**
     * Status code read by createStatusSpinner; only the values "1" to "6" produce spinner entries.
     */
    private String ticketStatus;
    private View btn_update_button;
    AppCompatEditText ed_remark;
    /**
     * Compared case-insensitively with "open" and "closed" in onDataUpdate to lock the footer
     * controls.
     */
    private String ticket_type;
    /**
     * Set once an update request is sent and cleared by the next onDataUpdate or a failed request,
     * so the "Status Updated" toast appears only for the refresh that follows an update.
     */
    private boolean is_status_update_api_called;
    /**
     * Index passed to setSelection in onDataUpdate; every matched branch of createStatusSpinner
     * resets it to 0.
     */
    private int selected_item_position;
    /**
     * Text preloaded into the remark box; the literal string "null", in any case, counts as
     * absent.
     */
    private String suggetion_comment;
    ProgressDialog progressDialog;
    /**
     * Analytics tracker taken from the application, used for the screen view in onResume and for
     * the update-button event.
     */
    Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so that onPrepareOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        mTracker = ((EosDealer) getActivity().getApplication()).getDefaultTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check keeps initViews from running twice, which would add a second footer and
        // create new handlers.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_list, container, false);
            // The shared list layout's own header and footer are hidden; this fragment supplies
            // its footer as a list footer view instead.
            rootView.findViewById(R.id.linearLayoutHeader).setVisibility(View.GONE);
            rootView.findViewById(R.id.linearLayoutFooter).setVisibility(View.GONE);

            // Instantiate WebService handler
            webServiceHandler = new WebServiceHandler(getActivity());
            // Registers this fragment so its onRequestCompleted and onRequestFailure receive the
            // handler's results.
            webServiceHandler.webServiceListener = this;
            generalUtilities = new GeneralUtilities(getActivity());
            progressDialog=new ProgressDialog(getActivity());
            progressDialog.setMessage("Updating...");

            initViews();

        }
        return rootView;
    }


    /**
     * Set the visibility of items on the menu
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // If the menu has no action_wifi item, findItem returns null, the exception is caught and
        // the super call is skipped.
        try {
            menu.findItem(R.id.action_wifi).setVisible(true);
            super.onPrepareOptionsMenu(menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handle the action bar item clicks here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                try {
                    // Refresh goes ahead only when the device is connected and the static
                    // ViewPagerFragment instance exists; otherwise no progress bar is started.
                    if (generalUtilities.isConnected()) {
                        if(ViewPagerFragment.viewPagerFragment!=null) {
                            generalUtilities.startProgressBar();

                            ViewPagerFragment.viewPagerFragment.fetchActivityHistory();
                        }

                    } else {
                        generalUtilities.showAlertDialog("Request Failure", getActivity().getResources().getString(R.string.internet_error));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Returns the superclass result even after handling refresh, so this method never reports
        // the click as consumed on its own.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must be called before the update button is pressed, because updateTicketStatus reads the
     * ticket id and dealer name from this object.
     */
    public void setTicketDetails(TicketDetails ticketDetails) {
        this.ticketDetails = ticketDetails;
    }




    /**
     * Initialise Views
     */
    private void initViews() {
        try {
            listView = (ListView) rootView.findViewById(R.id.listView);
            listView.setPadding(0, 5, 0, 0);
            listView.setDividerHeight(0);

            // The footer is added before any adapter is set, an order older Android list views
            // require.
            listView.addFooterView(getFooter());

            // Starts with an empty list; the real entries come later through onDataUpdate.
            ArrayList<TicketActivity> activities=new ArrayList<>();
            listView.setAdapter(new TicketActivityListAdapter(getActivity(), R.layout.layout_profile_item, activities));

            // listview item click listener
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update the data
     */
    public void onDataUpdate(final ArrayList<TicketActivity> activities) {
        // Expects setTicketStatus to have run first: a null ticketStatus makes createStatusSpinner
        // return null, and a null ticket_type throws at the type check, which is caught after the
        // list and spinner are already refreshed.
        try {
            generalUtilities.stopProgressBar();

            if(is_status_update_api_called) {
                Toast.makeText(getActivity(), "Status Updated", Toast.LENGTH_SHORT).show();
            }
            is_status_update_api_called=false;

            // The adapter is replaced rather than updated in place; the footer survives because it
            // belongs to the list view, not the adapter.
            listView.setAdapter(null);
            listView.setAdapter(new TicketActivityListAdapter(getActivity(), R.layout.layout_profile_item, activities));


            ArrayList<TicketStatusModel> ticketStatusModelsList=createStatusSpinner(ticketStatus);
            spnrStatus.setAdapter( new StatusSpinnerAdapter(getActivity(),ticketStatusModelsList));

            // For example, a comment of "NULL" leaves the remark box empty, and any other text is
            // shown as is.
            if (suggetion_comment!=null &&!suggetion_comment.equalsIgnoreCase("null")){
                ed_remark.setText(suggetion_comment);
            }else {
                ed_remark.setText("");
            }

            // Position 0 is always the ticket's current status, because each branch of
            // createStatusSpinner lists that status first.
            spnrStatus.setSelection(selected_item_position,true);


            // Tickets of type "open" or "closed" get a disabled spinner and remark box and a
            // hidden button; any other type leaves the controls as they were.
            if (ticket_type.equalsIgnoreCase("open")){
                spnrStatus.setEnabled(false);
                btn_update_button.setVisibility(View.GONE);
                ed_remark.setEnabled(false);
            }else if (ticket_type.equalsIgnoreCase("closed")){
                spnrStatus.setEnabled(false);
                btn_update_button.setVisibility(View.GONE);
                ed_remark.setEnabled(false);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only stores the values; they take effect on the next onDataUpdate.
     */
    public void setTicketStatus(String ticketStatus,String ticket_type,String suggetion_comment) {

        this.ticketStatus=ticketStatus;
        this.ticket_type=ticket_type;
        this.suggetion_comment=suggetion_comment;
    }

    /**
     * Returns the listview footer
     */
    private View getFooter() {
        View footerView;
        try {
            System.out.print("ticketDetails:"+ticketStatus);

            // Inflated with no parent, since the list view attaches the footer itself.
            footerView = getActivity().getLayoutInflater().inflate(R.layout.layout_activity_footer, null);

            TextView titleView = (TextView) footerView.findViewById(R.id.txtTitle);
            ImageView imgIcon = (ImageView) footerView.findViewById(R.id.imgIcon);
            imgIcon.setColorFilter(Color.parseColor("#737070"));
            spnrStatus = (Spinner) footerView.findViewById(R.id.spnrStatus);
            btn_update_button=footerView.findViewById(R.id.btn_update_button);

            // The analytics event is sent after updateTicketStatus returns, even when that method
            // stopped early for an empty remark or a missing connection.
            btn_update_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateTicketStatus();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("TicketActivity")
                            .setAction("Ticket Status Update")
                            .build());

                }
            });

            ed_remark=(AppCompatEditText)footerView.findViewById(R.id.ed_remark);


            ed_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

                }
            });




        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the footer makes this method return null.
            footerView = null;
        }
        return footerView;
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so the action bar and the screen-view hit are refreshed each
            // time the fragment comes back.
            generalUtilities.setUpActionBar(this);

            mTracker.setScreenName("Ticket Activity Details");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the statuses a ticket may move to: the current one first, then the later ones. For
     * example, "2" gives Assigned, In Progress, Pre Closer, while "4" gives only Pre Closer. An
     * unmatched code gives an empty list and leaves selected_item_position unchanged, and a null
     * code is caught and returns null. Opportunity Lost is never added.
     */
    private ArrayList<TicketStatusModel> createStatusSpinner(String ticketStatus) {

        try {

            ArrayList<TicketStatusModel> list=new ArrayList<>();

            TicketStatusModel ticketStatusModel_new=new TicketStatusModel();
            ticketStatusModel_new.status_text="New";
            ticketStatusModel_new.status_id="1";
            // Only the New entry has is_selected set.
            ticketStatusModel_new.is_selected=true;

            TicketStatusModel ticketStatusModel_assigned=new TicketStatusModel();
            ticketStatusModel_assigned.status_text="Assigned";
            ticketStatusModel_assigned.status_id="2";

            TicketStatusModel ticketStatusModel_in_progress=new TicketStatusModel();
            ticketStatusModel_in_progress.status_text="In Progress";
            ticketStatusModel_in_progress.status_id="3";

            TicketStatusModel ticketStatusModel_pre_closer=new TicketStatusModel();
            ticketStatusModel_pre_closer.status_text="Pre Closer";
            ticketStatusModel_pre_closer.status_id="4";

            TicketStatusModel ticketStatusModel_closed=new TicketStatusModel();
            ticketStatusModel_closed.status_text="Closed";
            ticketStatusModel_closed.status_id="5";

            TicketStatusModel ticketStatusModel_declined=new TicketStatusModel();
            ticketStatusModel_declined.status_text="Declined";
            ticketStatusModel_declined.status_id="6";

            TicketStatusModel ticketStatusModel_opportunity_lost=new TicketStatusModel();
            ticketStatusModel_opportunity_lost.status_text="Opportunity Lost";
            ticketStatusModel_opportunity_lost.status_id="7";



            if(ticketStatus.equalsIgnoreCase("1")){

                selected_item_position=0;

                list.add(ticketStatusModel_new);
                list.add(ticketStatusModel_assigned);
                list.add(ticketStatusModel_in_progress);
                list.add(ticketStatusModel_pre_closer);
                list.add(ticketStatusModel_declined);
            }
            else  if(ticketStatus.equalsIgnoreCase("2")){

                selected_item_position=0;


                list.add(ticketStatusModel_assigned);
                list.add(ticketStatusModel_in_progress);
                list.add(ticketStatusModel_pre_closer);

            }else  if(ticketStatus.equalsIgnoreCase("3")){

                selected_item_position=0;


                list.add(ticketStatusModel_in_progress);
                list.add(ticketStatusModel_pre_closer);

            }else  if(ticketStatus.equalsIgnoreCase("4")){

                selected_item_position=0;


                list.add(ticketStatusModel_pre_closer);

            }else  if(ticketStatus.equalsIgnoreCase("5")){

                selected_item_position=0;


                list.add(ticketStatusModel_closed);

            }else  if(ticketStatus.equalsIgnoreCase("6")){

                selected_item_position=0;


                list.add(ticketStatusModel_declined);

            }

            return list;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void updateTicketStatus() {
        try {
            if(generalUtilities.isConnected()) {

                String remark=ed_remark.getText().toString();

                // The length is not trimmed, so a remark made only of spaces passes this check.
                if(remark==null || remark.length()==0){
                    Toast.makeText(getActivity(), "Please enter a remark", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The progress bar is stopped in onDataUpdate once the refetched history arrives,
                // or in onRequestFailure.
                generalUtilities.startProgressBar();

                HashMap<String, String> formData = new HashMap<>();
                formData.put("Token", "YOUR_API_TOKEN");
                // Throws if setTicketDetails was never called; the exception is caught and nothing
                // is sent.
                formData.put("TicketId", ticketDetails.getTicketId());
                formData.put("SuggestionComment", ed_remark.getText().toString());
                formData.put("LastModifiedBy",ticketDetails.getDealerdealer_name());


                // The status sent is the status_id of the selected spinner item;
                // getSelectedItemStatus is not used here. An empty spinner yields null and the
                // exception is caught.
                formData.put("TicketStatus",((TicketStatusModel)spnrStatus.getSelectedItem()).status_id);

                formData.put("LastModifiedTime", GeneralUtilities.getCurrentUtcTime());

                // The UPDATE_TICKET_API passed here is the request id that onRequestCompleted checks before
                // refetching.
                webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point) +
                                "OpenTicket?" + "TicketUpdate=tt&TicketUpdate1=t",
                        WebService.UPDATE_TICKET_API,
                        formData, false);


                // Set only on this path, after the request has been handed to the handler.
                is_status_update_api_called=true;
            }
            else
            {
                generalUtilities.showAlertDialog("Network Error", getResources().getString(R.string.internet_error));
            }

            // The keyboard is hidden on both the connected and the offline paths, but not after
            // the early return for an empty remark.
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestCompleted(String response, int api) {
        try {

            // The dismissal is guarded, because the dialog may not be showing when a response
            // arrives.
            if(progressDialog!=null && progressDialog.isShowing())
            progressDialog.dismiss();

            // Only request id 14 leads to a refetch; the response body is printed but never
            // inspected, so any completed request refreshes the history.
            if(api==WebService.UPDATE_TICKET_API){
                System.out.print("Response:"+response);
                if(ViewPagerFragment.viewPagerFragment!=null) {

                    ViewPagerFragment.viewPagerFragment.fetchActivityHistory();

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestFailure(IOException e, int api) {

        // On failure the dialog is dismissed and the progress bar stopped; no refetch is made, and
        // the update flag is cleared so that a later refresh shows no "Status Updated" toast.
        if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        generalUtilities.stopProgressBar();
        is_status_update_api_called=false;
    }

    /**
     * Maps a display label back to its status code, the reverse of the labels in
     * createStatusSpinner. "Opportunity Lost" and unknown text return null, and so does a null
     * label, through the caught exception.
     */
    public String getSelectedItemStatus(String status_text) {
        try {

            if(status_text.equalsIgnoreCase("New")){
                return "1";
            }
            else if(status_text.equalsIgnoreCase("Assigned")){
                return "2";
            }
            else if(status_text.equalsIgnoreCase("In Progress")){
                return "3";
            }
            else if(status_text.equalsIgnoreCase("Pre Closer")){
                return "4";
            }
            else if(status_text.equalsIgnoreCase("Closed")){
                return "5";
            }
            else if(status_text.equalsIgnoreCase("Declined")){
                return "6";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
