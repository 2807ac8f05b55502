/*
 * Shows a list of service vans, each with its latest known location, fetched from a tracking web
 * service. onCreateView builds the helpers, registers this fragment as the WebServiceHandler
 * listener and sends the first request; refresh taps send the same request again.
 * onRequestCompleted parses two arrays from the reply: van/engineer records and location records.
 * It joins them on the device alias and binds the merged records to the ListView through
 * LiveTrackingListAdapter. The progress bar started before each request is stopped on every parsed
 * outcome of the reply.
 */
package com.alnovo.eosdealer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alnovo.eosdealer.MainActivity;
import com.alnovo.eosdealer.R;
import com.alnovo.eosdealer.adapters.LiveTrackingListAdapter;
import com.alnovo.eosdealer.controller.WebServiceHandler;
import com.alnovo.eosdealer.controller.WebServiceListener;
import com.alnovo.eosdealer.models.LiveTrackingEosVanModel;
import com.alnovo.eosdealer.models.WebService;
import com.alnovo.eosdealer.util.GeneralUtilities;
import com.alnovo.eosdealer.util.SharedPreferencesUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveTrackingFragment extends Fragment implements View.OnClickListener, WebServiceListener {

    /**
     * Inflated once and kept, so a later onCreateView on the same instance returns the same list
     * without rebuilding helpers or sending a new request.
     */
    private View view;

    /**
     * The three helpers are created only in onCreateView, so getLiveTrackingData and the callbacks
     * depend on that method having run first.
     */
    private GeneralUtilities generalUtilities;
    private WebServiceHandler webServiceHandler;
    private SharedPreferencesUtilities sharedPreferencesUtilities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onPrepareOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup and the first request run only when no view is cached yet, which stops every view
        // recreation from sending a request.
        if (view == null) {
            try {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("EOS Vans");

                // MainActivity.menu_global is a static menu that must already be populated; if it
                // is null, the exception is caught below and nothing else in this block runs.
                MainActivity.menu_global.findItem(R.id.action_search).setVisible(true);
                MainActivity.menu_global.findItem(R.id.action_wifi).setVisible(false);
                // A refresh tap calls getLiveTrackingData through this listener as well as through
                // onOptionsItemSelected.
                MainActivity.menu_global.findItem(R.id.action_refresh).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        getLiveTrackingData();
                        return false;
                    }
                });
                generalUtilities = new GeneralUtilities(getActivity());
                webServiceHandler = new WebServiceHandler(getActivity());
                // The listener is set before the request at the end of this block, so the reply
                // reaches onRequestCompleted on this fragment.
                webServiceHandler.webServiceListener = this;
                sharedPreferencesUtilities = new SharedPreferencesUtilities(getActivity());
                view = inflater.inflate(R.layout.fragment_livetracking, container, false);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // Runs last because it uses generalUtilities, webServiceHandler and
                // sharedPreferencesUtilities, which are all assigned above.
                getLiveTrackingData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * Each call builds a new adapter from the given list, replacing whatever the ListView showed
     * before; view must already be inflated.
     */
    private void initList(ArrayList<LiveTrackingEosVanModel> liveTrackingEosVanModels) {
        try {
            ListView list_live_tracking = (ListView) view.findViewById(R.id.list_live_tracking);
            LiveTrackingListAdapter liveTrackingListAdapter = new LiveTrackingListAdapter(getActivity(), liveTrackingEosVanModels);
            list_live_tracking.setAdapter(liveTrackingListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // The icon-only search item is hidden while onCreateView shows the full search item.
        menu.findItem(R.id.action_searche_icon_only).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                getLiveTrackingData();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending request and its progress bar, so that the reply does not reach this
        // fragment once it has left its activity, for example after Back before the list arrived.
        if (webServiceHandler != null) {
            webServiceHandler.cancelRequest();
            generalUtilities.stopProgressBar();
        }
    }

    private void getLiveTrackingData() {
        try {
            // With no connection, no request is sent and no progress bar is started, so an alert
            // is the only feedback.
            if (generalUtilities.isConnected()) {
                generalUtilities.startProgressBar();
                HashMap<String, String> formData = new HashMap<>();
                formData.put("Token", "YOUR_API_TOKEN");
                // The user id comes from stored preferences, so it depends on a value saved
                // earlier under "userId".
                formData.put("UserId", sharedPreferencesUtilities.getValue("userId"));
                formData.put("VanCityParam", "All");
                formData.put("VanStateParam", "All");
                formData.put("UtcMinutes", "330");
                formData.put("DealerNameParam", "All");
                // LIVE_TRACKING tags this request; onRequestCompleted ignores any reply whose api
                // value is not LIVE_TRACKING.
                webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point) + "Tracking?Tracking=tt", WebService.LIVE_TRACKING, formData, false);
            } else {
                generalUtilities.showAlertDialog("Network Error", getResources().getString(R.string.internet_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestCompleted(final String response, final int api) {
        if (api == WebService.LIVE_TRACKING) {
            try {
                final JSONObject jsonObject = new JSONObject(response);
                // Status is compared as a string, so only "1" (case-insensitive) counts as
                // success; any other value shows the failure alert.
                String status = jsonObject.getString("status");
                jsonObject.getString("Message");
                if (status.equalsIgnoreCase("1")) {
                    // getJSONArray throws JSONException when the key is missing or not an array;
                    // the catch at the end stops the progress bar, so the null check below is only
                    // defensive.
                    JSONArray ListUsers = jsonObject.getJSONArray("ListUsers");
                    final ArrayList<LiveTrackingEosVanModel> userVanModels = new ArrayList<>();
                    final ArrayList<LiveTrackingEosVanModel> trackingVanModels = new ArrayList<>();
                    if (ListUsers != null && ListUsers.length() > 0) {
                        for (int i = 0; i < ListUsers.length(); i++) {
                            JSONObject eos_user = (JSONObject) ListUsers.get(i);
                            String ServiceEngineerDeviceAlias = eos_user.getString("ServiceEngineerDeviceAlias");
                            // org.json returns the text "null" for a JSON null, so records whose
                            // alias is empty or null are skipped. Every later record must have an
                            // alias to join on.
                            if (ServiceEngineerDeviceAlias != null && !ServiceEngineerDeviceAlias.equalsIgnoreCase("") && !ServiceEngineerDeviceAlias.equalsIgnoreCase("null")) {
                                LiveTrackingEosVanModel liveTrackingEosVanModel = new LiveTrackingEosVanModel();
                                liveTrackingEosVanModel.ServiceEngineerDeviceAlias = ServiceEngineerDeviceAlias;
                                liveTrackingEosVanModel.DealerId = eos_user.getString("DealerId");
                                liveTrackingEosVanModel.DealerOrganizationId = eos_user.getString("DealerOrganizationId");
                                liveTrackingEosVanModel.DealerDealerName = eos_user.getString("DealerDealerName");
                                liveTrackingEosVanModel.DealerCity = eos_user.getString("DealerCity");
                                liveTrackingEosVanModel.DealerState = eos_user.getString("DealerState");
                                liveTrackingEosVanModel.DealerDealerDefaultLattitude = eos_user.getString("DealerDealerDefaultLattitude");
                                liveTrackingEosVanModel.DealerDealerDefaultLongitude = eos_user.getString("DealerDealerDefaultLongitude");
                                liveTrackingEosVanModel.VanId = eos_user.getString("VanId");
                                liveTrackingEosVanModel.VanAlias = eos_user.getString("VanAlias");
                                liveTrackingEosVanModel.VanVanDefaultLattitude = eos_user.getString("VanVanDefaultLattitude");
                                liveTrackingEosVanModel.VanVanDefaultLongitude = eos_user.getString("VanVanDefaultLongitude");
                                liveTrackingEosVanModel.VanCity = eos_user.getString("VanCity");
                                liveTrackingEosVanModel.VanState = eos_user.getString("VanState");
                                liveTrackingEosVanModel.VanRegistrationNumber = eos_user.getString("VanRegistrationNumber");
                                liveTrackingEosVanModel.VanVanRegisteredAs = eos_user.getString("VanVanRegisteredAs");
                                liveTrackingEosVanModel.OrganizationName = eos_user.getString("OrganizationName");
                                liveTrackingEosVanModel.OrganizationOrganizationRegion = eos_user.getString("OrganizationOrganizationRegion");
                                liveTrackingEosVanModel.ServiceEngineerId = eos_user.getString("ServiceEngineerId");
                                liveTrackingEosVanModel.ServiceEngineerName = eos_user.getString("ServiceEngineerName");
                                liveTrackingEosVanModel.ServiceEngineerAlias = eos_user.getString("ServiceEngineerAlias");
                                liveTrackingEosVanModel.ServiceEngineerImeiNumber = eos_user.getString("ServiceEngineerImeiNumber");
                                liveTrackingEosVanModel.ServiceEngineerContactNumber = eos_user.getString("ServiceEngineerContactNumber");
                                liveTrackingEosVanModel.ServiceEngineerVanVanId = eos_user.getString("ServiceEngineerVanVanId");
                                userVanModels.add(liveTrackingEosVanModel);
                            }
                        }
                    }
                    // Location records are collected into their own list, holding only alias,
                    // position, log time and connection flag, for the join below.
                    JSONArray ListTracking = jsonObject.getJSONArray("ListTracking");
                    if (ListTracking != null && ListTracking.length() > 0) {
                        for (int i = 0; i < ListTracking.length(); i++) {
                            JSONObject eos_user_location = (JSONObject) ListTracking.get(i);
                            String DeviceAlias = eos_user_location.getString("DeviceAlias");
                            if (DeviceAlias != null && !DeviceAlias.equalsIgnoreCase("") && !DeviceAlias.equalsIgnoreCase("null")) {
                                LiveTrackingEosVanModel liveTrackingEosVanModel = new LiveTrackingEosVanModel();
                                liveTrackingEosVanModel.ServiceEngineerDeviceAlias = DeviceAlias;
                                liveTrackingEosVanModel.Latitude = eos_user_location.getString("Latitude");
                                liveTrackingEosVanModel.Longitude = eos_user_location.getString("Longitude");
                                liveTrackingEosVanModel.LogTime = eos_user_location.getString("LogTime");
                                liveTrackingEosVanModel.IsConnected = eos_user_location.getString("IsConnected");
                                trackingVanModels.add(liveTrackingEosVanModel);
                            }
                        }
                    }
                    if (userVanModels != null && userVanModels.size() > 0 && trackingVanModels != null && userVanModels.size() > 0) {
                        // Copy the tracked location of each device onto the matching user van record
                        for (LiveTrackingEosVanModel liveTrackingEosVanModel : userVanModels) {
                            // Nested scan over both lists, so the cost is users × locations. A
                            // user keeps null location fields when no alias matches. For example,
                            // user alias "abc" takes the first location record whose alias is
                            // "ABC", and later duplicates are ignored.
                            for (LiveTrackingEosVanModel search : trackingVanModels) {
                                if (liveTrackingEosVanModel.ServiceEngineerDeviceAlias.equalsIgnoreCase(search.ServiceEngineerDeviceAlias)) {
                                    liveTrackingEosVanModel.Latitude = search.Latitude;
                                    liveTrackingEosVanModel.Longitude = search.Longitude;
                                    liveTrackingEosVanModel.LogTime = search.LogTime;
                                    liveTrackingEosVanModel.IsConnected = search.IsConnected;
                                    break;
                                }
                            }
                        }
                        Gson gson = new Gson();
                        // The merged list is serialised to JSON only for the console log on the
                        // next line; the adapter receives the objects themselves.
                        String data = gson.toJson(userVanModels);
                        System.out.println("Gson List of Live Tracking Van:" + data);
                        // Binding goes through runOnUiThread so the ListView is touched on the
                        // main thread whichever thread delivers the callback.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                generalUtilities.stopProgressBar();
                                initList(userVanModels);
                            }
                        });
                    } else {
                        // With no usable user records, the progress bar stops and the list keeps
                        // its previous contents.
                        generalUtilities.stopProgressBar();
                    }

                } else {
                    generalUtilities.stopProgressBar();
                    // The reply is parsed again here to read the alert text, under the same
                    // "Message" key read above.
                    generalUtilities.showAlertDialog("Request Cancelled", new JSONObject(response).getString("Message"));
                }
            } catch (JSONException e) {
                // Any parse failure ends here, including a missing key in any record. The whole
                // reply is then dropped and the list stays unchanged.
                generalUtilities.stopProgressBar();
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRequestFailure(IOException e, int api) {
    }
}
