/*
 * Binds TicketActivity items to rows of the layout passed to the constructor, which must contain
 * imgIcon, txtTitle and txtValue.
 */
package com.alnovo.eosdealer.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovo.eosdealer.R;
import com.alnovo.eosdealer.models.TicketActivity;

import java.util.ArrayList;

/**
 * Rows of a ticket's activity page: icon, caption and value.
 */
public class TicketActivityListAdapter extends ArrayAdapter<TicketActivity> {

    private final Activity context;
    private final int layoutId;

    public TicketActivityListAdapter(Activity context, int layoutId, ArrayList<TicketActivity> activities) {
        super(context, layoutId, activities);
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has none to recycle; a reused row has all three
        // views overwritten below, so nothing from its old item remains.
        if (convertView == null) {
            // Passing parent with attach set to false applies the row layout's own parameters
            // while leaving it to the list to add the row.
            convertView = context.getLayoutInflater().inflate(layoutId, parent, false);
        }
        // getIcon must be a drawable resource id, because setImageResource loads it as one.
        TicketActivity ticketActivity = getItem(position);
        ((ImageView) convertView.findViewById(R.id.imgIcon)).setImageResource(ticketActivity.getIcon());
        ((TextView) convertView.findViewById(R.id.txtTitle)).setText(ticketActivity.getTitle());
        ((TextView) convertView.findViewById(R.id.txtValue)).setText(ticketActivity.getValue());
        return convertView;
    }
}
