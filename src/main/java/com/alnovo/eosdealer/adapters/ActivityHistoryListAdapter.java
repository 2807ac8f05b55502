/*
 * Binds ActivityHistory records to card rows and reuses each inflated row through a ViewHolder
 * kept in the row's tag. For each position getView writes the assigned-by, description, status and
 * date text, sets the icon, and then tints the card from the cleaned status through getColorCode.
 * Text passes through getValueOrEmptyString so that missing values show blank.
 * setActivityHistoryValuesList swaps the list that getCount and getView read, and the list view
 * sees the new data the next time it asks for a count or a row.
 */
package com.alnovo.eosdealer.adapters;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovo.eosdealer.R;
import com.alnovo.eosdealer.models.ActivityHistory;

import java.util.ArrayList;

public class ActivityHistoryListAdapter extends ArrayAdapter<ActivityHistory>
{
    /**
     * Held as an Activity so getView can use its layout inflater and getColorCode can read colour
     * resources.
     */
    private final Activity context;
    private final int layoutId;
    /**
     * Not final because setActivityHistoryValuesList replaces it, and getCount and getView read
     * only this reference.
     */
    private ArrayList<ActivityHistory> information;

    public ActivityHistoryListAdapter(Activity context, int layoutId, ArrayList<ActivityHistory> information)
    {
        super(context, layoutId, information);
        this.context = context;
        this.layoutId = layoutId;
        this.information = information;
    }

    /**
     * Swaps only this field, so row binding and the count follow the new list while the
     * ArrayAdapter superclass still holds the list from construction.
     */
    public void setActivityHistoryValuesList(ArrayList<ActivityHistory> information)
    {
        this.information = information;
    }

    @Override
    public int getCount()
    {
        // The count comes from the field rather than from the superclass, so a list swapped in
        // through the setter is sized correctly.
        return information.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        System.out.println("Position:" + position);
        final ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so one is inflated with attachToRoot
        // false; the parent's layout params apply and the list adds the row itself.
        if (convertView == null)
        {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(layoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtAssignedBy = (TextView) convertView.findViewById(R.id.txtAssignedBy);
            viewHolder.txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
            viewHolder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
            viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            viewHolder.cardView = (CardView) convertView.findViewById(R.id.cardViewTicket);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups in
            // the else branch.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txtAssignedBy.setText(getValueOrEmptyString(information.get(position).getAssignedBy()));
        viewHolder.txtDesc.setText(getValueOrEmptyString(information.get(position).getDesc()));
        viewHolder.txtStatus.setText(getValueOrEmptyString(information.get(position).getStatus()));
        // The date is set without getValueOrEmptyString, so a literal "null" string would appear
        // as written.
        viewHolder.txtDate.setText(information.get(position).getDate());
        // The model's icon value is used directly as a drawable resource id.
        viewHolder.imgIcon.setImageResource(information.get(position).getIcon());
        // Status drives both the shown text and the card colour; a missing status gets the default
        // colour.
        viewHolder.cardView.setCardBackgroundColor(getColorCode(getValueOrEmptyString(information.get(position).getStatus())));
        return convertView;
    }

    /**
     * Maps an exact, case-sensitive status string to a card colour; any other value, such as
     * "new", falls back to the primary text colour.
     */
    private int getColorCode(String status)
    {
        int color;
        switch (status)
        {
            case "New":
                color = context.getResources().getColor(R.color.ticketNew);
                break;
            case "In Progress":
                color = context.getResources().getColor(R.color.ticketInProgress);
                break;
            case "Pre Closure":
                color = context.getResources().getColor(R.color.ticketPreClosure);
                break;
            case "Closed":
                color = context.getResources().getColor(R.color.ticketClosed);
                break;
            case "Assigned":
                color = context.getResources().getColor(R.color.ticketAssigned);
                break;
            case "Declined":
                color = context.getResources().getColor(R.color.ticketDeclined);
                break;
            case "Opportunity Lost":
                color = context.getResources().getColor(R.color.ticketOpportunityLost);
                break;
            default:
                color = context.getResources().getColor(R.color.textColorPrimary);
                break;
        }
        return color;
    }

    /**
     * Turns null, "null" in any letter case, or "" into ""; for example "NULL" gives "" and
     * "Closed" stays "Closed". A blank status therefore reaches getColorCode's default colour.
     */
    private String getValueOrEmptyString(String value)
    {
        String toReturn;
        if (value == null || value.equalsIgnoreCase("null") || value.equalsIgnoreCase(""))
        {
            toReturn = "";
        }
        else
        {
            toReturn = value;
        }
        return toReturn;
    }

    /**
     * Static so it keeps no reference to the adapter; one instance is created per inflated row.
     */
    private static class ViewHolder
    {
        private TextView txtAssignedBy;
        private TextView txtDesc;
        private TextView txtStatus;
        private TextView txtDate;
        private ImageView imgIcon;
        private CardView cardView;
    }
}
