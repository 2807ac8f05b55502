/*
 * Lists tracked vans from LiveTrackingEosVanModel records, one row per record, with a green or red
 * dot for connection state. Every bind gives the row a click listener that passes the record's
 * latitude, longitude, log time and engineer name to openMapFragment. That method either shows a
 * toast when location data is missing, or replaces the container view with a MapFragment carrying
 * those values in a Bundle and puts the change on the back stack. The Context given at
 * construction must be a FragmentActivity, because openMapFragment casts it to reach the support
 * fragment manager.
 */
package com.alnovo.eosdealer.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alnovo.eosdealer.R;
import com.alnovo.eosdealer.fragments.MapFragment;
import com.alnovo.eosdealer.models.EosVanModel;
import com.alnovo.eosdealer.models.LiveTrackingEosVanModel;

import java.util.ArrayList;

public class LiveTrackingListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, load drawables and show toasts, and cast to FragmentActivity in
     * openMapFragment.
     */
    private Context context;
    private ArrayList<EosVanModel> eosVanModelArrayList;
    private ArrayList<LiveTrackingEosVanModel> liveTrackingEosVanModelArrayList;

    /**
     * Keeps the caller's list by reference, and getCount, getItem and getView read it directly.
     */
    public LiveTrackingListAdapter(Context context, ArrayList<LiveTrackingEosVanModel> liveTrackingEosVanModelArrayList) {
        this.context = context;

        this.liveTrackingEosVanModelArrayList = liveTrackingEosVanModelArrayList;
    }

    @Override
    public int getCount() {
        return liveTrackingEosVanModelArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return liveTrackingEosVanModelArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids change whenever the list order or size changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if(convertView == null) {
           viewHolder = new ViewHolder();
            // Inflating with a null root means the row root's layout attributes are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.live_tracking_list_row,null);
            viewHolder.txt_eos_name = (TextView) convertView.findViewById(R.id.txt_eos_name);
            viewHolder.txt_reg_no = (TextView) convertView.findViewById(R.id.txt_reg_no);
            viewHolder.txt_phone_number = (TextView) convertView.findViewById(R.id.txt_phone_number);
            viewHolder.txt_region = (TextView) convertView.findViewById(R.id.txt_region);

            // Kept as a plain View because only its background is changed.
            viewHolder.img_online_status = convertView.findViewById(R.id.img_online_status);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final LiveTrackingEosVanModel liveTrackingEosVanModel = liveTrackingEosVanModelArrayList.get(i);

        // A dealer "A" with engineer "B" shows as "A (B)"; a null field appears as the text "null"
        // through string concatenation.
        viewHolder.txt_eos_name.setText(liveTrackingEosVanModel.DealerDealerName + " (" + liveTrackingEosVanModel.ServiceEngineerName + ")");
        viewHolder.txt_reg_no.setText(liveTrackingEosVanModel.VanRegistrationNumber);
        viewHolder.txt_phone_number.setText(liveTrackingEosVanModel.ServiceEngineerContactNumber);
        viewHolder.txt_region.setText(liveTrackingEosVanModel.OrganizationOrganizationRegion);

        // The connection flag is a string compared to "true" ignoring case; null or any other
        // value shows the red dot.
        if (liveTrackingEosVanModel.IsConnected != null && liveTrackingEosVanModel.IsConnected.equalsIgnoreCase("true")) {
            viewHolder.img_online_status.setBackground(context.getResources().getDrawable(R.drawable.round_drawable_green));
        } else {
            viewHolder.img_online_status.setBackground(context.getResources().getDrawable(R.drawable.round_drawable_red));
        }

        // A listener is set on every bind, replacing the one from the row's earlier position, so a
        // click always uses the record captured as final for this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMapFragment(liveTrackingEosVanModel.Latitude, liveTrackingEosVanModel.Longitude, liveTrackingEosVanModel.LogTime, liveTrackingEosVanModel.ServiceEngineerName);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView txt_eos_name, txt_reg_no, txt_phone_number, txt_region;
        View img_online_status;
    }

    private void openMapFragment(String lat, String lng, String logtime, String van_driver) {
        // Latitude, longitude and log time must all be non-null and not "null" in any case; the
        // driver name is not checked and may be passed as null.
        if (lat == null || lat.equalsIgnoreCase("null") || lng == null || lng.equalsIgnoreCase("null") || logtime == null || logtime.equalsIgnoreCase("null")) {
            Toast.makeText(context, "No Location Data Available.", Toast.LENGTH_SHORT).show();
        } else {
            MapFragment mapFragment = new MapFragment();
            Bundle bundle = new Bundle();
            // Values are passed as unparsed strings under these four keys, so whatever reads the
            // arguments must use the same keys.
            bundle.putString("latitude", lat);
            bundle.putString("longitude", lng);
            bundle.putString("logtime", logtime);
            bundle.putString("van_driver", van_driver);

            mapFragment.setArguments(bundle);
            FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replaces whatever fragment is in R.id.container, which must exist in the hosting
            // activity's layout.
            fragmentTransaction.replace(R.id.container, mapFragment);
            // Adding to the back stack lets the back button restore the previous fragment instead
            // of leaving the activity.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
