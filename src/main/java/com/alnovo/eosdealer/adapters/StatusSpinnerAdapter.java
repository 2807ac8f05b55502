/*
 * Feeds TicketStatusModel items to a spinner and shows each by its status_text, both in the closed
 * spinner and in the dropped-down list.
 */
package com.alnovo.eosdealer.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alnovo.eosdealer.models.TicketStatusModel;

import java.util.ArrayList;

/**
 * Ticket statuses for the status spinner, shown by their text; the spinner's selected item is the
 * TicketStatusModel itself.
 */
public class StatusSpinnerAdapter extends ArrayAdapter<TicketStatusModel> {

    public StatusSpinnerAdapter(Context context, ArrayList<TicketStatusModel> statuses) {
        super(context, android.R.layout.simple_spinner_item, statuses);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses simple_spinner_item and fills it from the item's
        // toString; setText then replaces that with status_text.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).status_text);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down rows use the layout set in the constructor and get the same treatment;
        // without this override they would show each model's toString.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).status_text);
        return view;
    }
}
