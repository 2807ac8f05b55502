/*
 * Shows the details of one ticket on a single screen, and lets the user refresh them from the
 * options menu. onCreateView inflates the layout once and creates generalUtilities, so it must run
 * before populateTicketList, which reads both. A refresh starts the progress bar and asks the
 * static ViewPagerFragment.viewPagerFragment to fetch history; populateTicketList then stops the
 * bar and fills every label from a TicketDetails. The assigned_to value picks between van and
 * dealer wording, and it also decides which rows are shown.
 */
package com.alnovo.eosdealer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnovo.eosdealer.R;
import com.alnovo.eosdealer.models.EscalationMember;
import com.alnovo.eosdealer.models.TicketDetails;
import com.alnovo.eosdealer.util.GeneralUtilities;

import java.util.ArrayList;

/**
 * Fragment to show the details of selected ticket.
 *
 */
public class TicketDetailsFragment extends Fragment{

    /**
     * Kept across onCreateView calls, so when the view is created again the same hierarchy comes
     * back with its text still filled in.
     */
    private View rootView;
    private GeneralUtilities generalUtilities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment gets no onPrepareOptionsMenu or onOptionsItemSelected
        // callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated only on the first call; each later call returns the cached view
        // and reuses the same GeneralUtilities.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ticket_details, container, false);
            generalUtilities = new GeneralUtilities(getActivity());
        }

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

            // The menu must already hold an item with id action_wifi, because findItem returns
            // null for an absent id and the setVisible call would then throw.
            menu.findItem(R.id.action_wifi).setVisible(true);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_refresh :

                // When offline, no request is made and no progress bar is started; only the alert
                // is shown.
                if(generalUtilities.isConnected()) {

                    // This static reference is null when no pager fragment is alive, and then the
                    // tap does nothing at all, so no spinner is left running.
                    if(ViewPagerFragment.viewPagerFragment != null) {
                        // The bar is started before the fetch, and populateTicketList stops it as
                        // its first step.
                        generalUtilities.startProgressBar();
                        ViewPagerFragment.viewPagerFragment.fetchActivityHistory();
                    }

                } else {
                    generalUtilities.showAlertDialog("Request Failure", getActivity().getResources().getString(R.string.internet_error));
                }

                break;
            default:
                break;
        }

        // Both cases fall through to here, and Fragment's default returns false, so the tap is
        // reported as not consumed.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Walks the children from last to first and recurses into every nested ViewGroup, so TextViews
     * at any depth are bolded; a leaf that is not a TextView is skipped, and each bolded view gets
     * a fresh GeneralUtilities.
     */
    public void boldAllChildViews(ViewGroup viewGroup){
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                boldAllChildViews((ViewGroup) child);
            } else {
                if(child!=null && child instanceof TextView){
                    new GeneralUtilities(getActivity()).setBold(child);
                }
            }
        }
    }


    /**
     * Function to populate the details of selected ticket
     */
    public void populateTicketList(String assigned_to, TicketDetails ticketDetails) {

        // Any exception, such as a null status or assigned_to or a distance that will not parse,
        // stops the filling partway, so labels set before it keep their new text and later ones
        // keep their old text.
        try {
            // Stopped first, so the spinner ends even if a later step throws.
            generalUtilities.stopProgressBar();

            String estimated_distance;
            ((TextView)rootView.findViewById(R.id.txtTicketId)).setText(ticketDetails.getTicketIdAlias());
            ((TextView)rootView.findViewById(R.id.txtAssignedTo)).setText(getValueOrEmptyString(ticketDetails.getAssignedTo()));
            ((TextView)rootView.findViewById(R.id.txtCreatedBy)).setText(getValueOrEmptyString(ticketDetails.getUsersUserName()));
            ((TextView)rootView.findViewById(R.id.txtCreationTime)).setText(getValueOrEmptyString(ticketDetails.getCreationTime()));
            ((TextView)rootView.findViewById(R.id.txtLastModifiedBy)).setText(getValueOrEmptyString(ticketDetails.getLastModifiedBy()));
            ((TextView)rootView.findViewById(R.id.txtLastModifiedTime)).setText(getValueOrEmptyString(ticketDetails.getLastModifiedTime()));
            ((TextView)rootView.findViewById(R.id.txtBreakdownLoc)).setText(getValueOrEmptyString(ticketDetails.getBreakdownLocation()));
            ((TextView)rootView.findViewById(R.id.txtBreakdownLandmark)).setText(getValueOrEmptyString(ticketDetails.getBreakdownLocationLandmark()));
            ((TextView)rootView.findViewById(R.id.txtRoute)).setText(getValueOrEmptyString(ticketDetails.getRouteName()));

            estimated_distance = ticketDetails.getEstimatedDistance();

            // A null value or the literal text "null" in any case leaves txtECD with whatever it
            // held before.
            if(estimated_distance !=null && !estimated_distance.equalsIgnoreCase("null")) {
                if(estimated_distance.contains(",")) {
                    // Thousands separators are removed so that parseDouble accepts the value; for
                    // example, "1,234" becomes "1234".
                    estimated_distance = estimated_distance.replace(",", "");
                }
                // The value is shown added to itself, with the sum cast to int, which truncates
                // it; for example, "12.7" shows as "12.7+12.7 = 25" because 25.4 becomes 25.
                String estimated_distance_string = estimated_distance + "+" + estimated_distance + " = " + (int) ((Double.parseDouble(estimated_distance) + Double.parseDouble(estimated_distance)));
                ((TextView) rootView.findViewById(R.id.txtECD)).setText(getValueOrEmptyString(estimated_distance_string));
            }

            // Only status "5" fills the ACD row; the status is compared as text, ignoring case,
            // and a null status throws into the catch.
            if(ticketDetails.getTicketStatus().equalsIgnoreCase("5")) {

                // Shown again in case an earlier fill of this cached view removed it.
                rootView.findViewById(R.id.acd_parent_view).setVisibility(View.VISIBLE);
                String actual_distance = ticketDetails.getActualDistance();

                if(actual_distance !=null && !actual_distance.equalsIgnoreCase("null")) {

                    // As for the ECD line, thousands separators are removed so that parseDouble
                    // accepts the value; unlike it, the sum stays a double, so "10.5" shows as
                    // "10.5+10.5 = 21.0".
                    actual_distance = actual_distance.replace(",", "");
                    String actual_distance_string = actual_distance + "+"+actual_distance+" = "+( Double.parseDouble(actual_distance) + Double.parseDouble(actual_distance));

                    ((TextView) rootView.findViewById(R.id.txtACD)).setText(actual_distance_string);

                }
                else {

                    // A missing actual distance is treated as zero, so the row reads "0+0 = 0.0".
                    actual_distance  = "0";

                    String actual_distance_string = actual_distance + "+"+actual_distance+" = "+( Double.parseDouble(actual_distance) + Double.parseDouble(actual_distance));

                    ((TextView) rootView.findViewById(R.id.txtACD)).setText(actual_distance_string);

                }
            }
            else{
                // For any other status the whole ACD block is removed from the layout rather than
                // left blank.
                rootView.findViewById(R.id.acd_parent_view).setVisibility(View.GONE);
            }

            String km_covered = ticketDetails.getKmCovered();
            // The same null and "null" test as getValueOrEmptyString, with the raw getter value
            // set when it passes.
            if(km_covered!=null && !km_covered.equalsIgnoreCase("null"))
                ((TextView)rootView.findViewById(R.id.txtBreakdownTravelled)).setText(ticketDetails.getKmCovered());
            else
                ((TextView)rootView.findViewById(R.id.txtBreakdownTravelled)).setText("");
            ((TextView)rootView.findViewById(R.id.txtDriverName)).setText(getValueOrEmptyString(ticketDetails.getDriver_name()));
            ((TextView)rootView.findViewById(R.id.txtDriverContact)).setText(getValueOrEmptyString(ticketDetails.getDriver_contact_number()));
            ((TextView)rootView.findViewById(R.id.txtOwnerName)).setText(getValueOrEmptyString(ticketDetails.getVehical_owner_name()));
            ((TextView)rootView.findViewById(R.id.txtOwnerContact)).setText(getValueOrEmptyString(ticketDetails.getVehical_owner_contact_number()));
            ((TextView)rootView.findViewById(R.id.txtOwnerLocation)).setText(getValueOrEmptyString(ticketDetails.getVehical_owner_location()));
            ((TextView)rootView.findViewById(R.id.txtRegNumber)).setText(getValueOrEmptyString(ticketDetails.getVehicleRegisterNumber()));
            ((TextView)rootView.findViewById(R.id.txtChassis)).setText(getValueOrEmptyString(ticketDetails.getVehicleNumberPlate()));
            ((TextView)rootView.findViewById(R.id.txtModel)).setText(getValueOrEmptyString(ticketDetails.getVehicleModelNumber()));
            ((TextView)rootView.findViewById(R.id.txtProductVariant)).setText(getValueOrEmptyString(ticketDetails.getVehicleType()));
            ((TextView)rootView.findViewById(R.id.txtVehicleType)).setText(getValueOrEmptyString(ticketDetails.getVehicleType2()));
            ((TextView)rootView.findViewById(R.id.txtInstallation)).setText(getValueOrEmptyString(ticketDetails.getVehicleInstallationDate()));
            ((TextView)rootView.findViewById(R.id.txtTypeOfLoad)).setText(getValueOrEmptyString(ticketDetails.getDefaultCol2()));
            ((TextView)rootView.findViewById(R.id.txtDirection)).setText(getValueOrEmptyString(ticketDetails.getDefaultCol3()));

            /**
             * Telematics tickets show DTC information instead of nature of problem
             */
            if(assigned_to.equalsIgnoreCase("van_telimatic") || assigned_to.equalsIgnoreCase("dealer_telimatic")){
                ((TextView)rootView.findViewById(R.id.nature_of_problem)).setText("DTC Information");
            }else{
                ((TextView)rootView.findViewById(R.id.nature_of_problem)).setText("Nature of Problem");
            }
            ((TextView)rootView.findViewById(R.id.txtNatureOfProblem)).setText(getValueOrEmptyString(ticketDetails.getDescription()));

            /** Van or dealer info; the EOS team member is shown only for vans */
            if(assigned_to.equalsIgnoreCase("van") || assigned_to.equalsIgnoreCase("van_telimatic")){
                ((TextView)rootView.findViewById(R.id.txtVanInfo)).setText("Van Info");
                ((TextView)rootView.findViewById(R.id.txtVanId_title)).setText("Van ID");
                ((TextView)rootView.findViewById(R.id.txtVanId)).setText(getValueOrEmptyString(ticketDetails.getDealerOrVanId()));
                // Only van tickets show the EOS team member row, filled with the dealer-or-van
                // name.
                rootView.findViewById(R.id.lay_eos_team_member).setVisibility(View.VISIBLE);
                ((TextView)rootView.findViewById(R.id.txtEOSTeamMember)).setText(getValueOrEmptyString(ticketDetails.getDealerOrVanName()));

            }else if(assigned_to.equalsIgnoreCase("dealer") || assigned_to.equalsIgnoreCase("dealer_telimatic")){
                ((TextView)rootView.findViewById(R.id.txtVanInfo)).setText("Dealer Info");
                ((TextView)rootView.findViewById(R.id.txtVanId_title)).setText("Dealer ID");
                ((TextView)rootView.findViewById(R.id.txtVanId)).setText(getValueOrEmptyString(ticketDetails.getDealerOrVanId()));
                // An assigned_to value that is neither a van nor a dealer type matches no branch,
                // so these labels and this row keep their previous state.
                rootView.findViewById(R.id.lay_eos_team_member).setVisibility(View.GONE);
            }

            /** Dealer info:
             * Van / Van Telimatic: show workshop manager and contact no. details
             * Dealer / Dealer Telimatic: show only workshop manager name*/
            ((TextView)rootView.findViewById(R.id.txtDealerName)).setText(getValueOrEmptyString(ticketDetails.getDealerdealer_name()));
            ((TextView)rootView.findViewById(R.id.txtDealerContact)).setText(getValueOrEmptyString(ticketDetails.getDealerOrServiceEnggContactNumber()));

            // For vans, the name and the contact are joined as "name (contact)", each through
            // getValueOrEmptyString; the field is blank only when both are empty.
            if(assigned_to.equalsIgnoreCase("van") || assigned_to.equalsIgnoreCase("van_telimatic")){
                ((TextView)rootView.findViewById(R.id.wrk_shop_manager)).setText("Workshop Manager Name And Contact No.");
                if(getValueOrEmptyString(ticketDetails.getwM_Name()).equalsIgnoreCase("") && getValueOrEmptyString(ticketDetails.getDealerContactNumber1()).equalsIgnoreCase("")){
                    ((TextView)rootView.findViewById(R.id.txtWorkshop)).setText("");
                }else{
                    ((TextView)rootView.findViewById(R.id.txtWorkshop)).setText(getValueOrEmptyString(ticketDetails.getwM_Name()) +" ("+getValueOrEmptyString(ticketDetails.getDealerContactNumber1())+")");
                }

            }else if(assigned_to.equalsIgnoreCase("dealer") || assigned_to.equalsIgnoreCase("dealer_telimatic")){
                ((TextView)rootView.findViewById(R.id.wrk_shop_manager)).setText("Workshop Manager Name");
                ((TextView)rootView.findViewById(R.id.txtWorkshop)).setText(ticketDetails.getwM_Name());
            }

            ((TextView)rootView.findViewById(R.id.txtDealerState)).setText(getValueOrEmptyString(ticketDetails.getDealerState()));


            /** Display the first escalation member when the full list of six is present */
            ArrayList<EscalationMember> escalationMemberArrayList;
            // Read straight from the public field of the model.
            escalationMemberArrayList = ticketDetails.escalationMemberArrayList;
            if(escalationMemberArrayList != null){
                // Only a list of exactly six members fills txtWM, showing the first member's name
                // and contact on two lines; any other size, or a null list, leaves it unchanged.
                if(escalationMemberArrayList.size() == 6){
                    String wmDetails = escalationMemberArrayList.get(0).getMemberName()+ "\n" +escalationMemberArrayList.get(0).getMemberContactNumber();

                    ((TextView)rootView.findViewById(R.id.txtWM)).setText(wmDetails);
                }
            }

        } catch (Exception e) {
            // The failure is only logged, and the user sees no error.
            e.printStackTrace();
        }
    }

    /**
     * Method to return the value or an empty string
     */
    private String getValueOrEmptyString(String value) {
        // Null, the text "null" in any case, and "" all become ""; any other value, including
        // "N/A", fails this test and is returned unchanged.
        if(value == null || value.equalsIgnoreCase("null") || value.equalsIgnoreCase("")) {
            value = "";
        }
        return value;
    }

    @Override
    public void onResume() {
        // Adds nothing to the base behaviour.
        super.onResume();

    }

}
