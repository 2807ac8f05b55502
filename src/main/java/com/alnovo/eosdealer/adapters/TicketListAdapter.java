/*
 * Renders TicketDetails as rows showing the ticket id alias, two SLA figures and a status line,
 * recycling rows through a ViewHolder held in the row tag. Rows are inflated once with two SLA
 * icons tinted red and teal. Each bind fills the text through setUpValue, which shows "0" for null
 * or "null". The status line comes from a numeric status string: 5 and 7 show the last modified
 * time, other values go through getTicketStatusString, and a missing status also falls back to the
 * last modified time.
 */
package com.alnovo.eosdealer.adapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovo.eosdealer.R;
import com.alnovo.eosdealer.models.TicketDetails;

import java.util.ArrayList;

public class TicketListAdapter extends ArrayAdapter<TicketDetails>
{
    private final Activity context;
    private final int layoutId;
    private ArrayList<TicketDetails> tickets;

    public TicketListAdapter(Activity context, int layoutId, ArrayList<TicketDetails> tickets)
    {
        super(context, layoutId, tickets);
        this.context = context;
        this.layoutId = layoutId;
        this.tickets = tickets;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Every row reports as enabled, so every row can be clicked and selected.
        return true;
    }

    @Override
    public int getCount()
    {
        return tickets.size();
    }

    @Override
    public TicketDetails getItem(int position)
    {
        // Reads the swappable tickets field, so the item matches what getView binds after
        // setTicketList.
        return tickets.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ViewHolder viewHolder;
        if (convertView == null)
        {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(layoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtTicketId = (TextView) convertView.findViewById(R.id.txtTicketId);
            viewHolder.txtResolutionSla = (TextView) convertView.findViewById(R.id.txtResolutionSla);
            viewHolder.txtResponseSla = (TextView) convertView.findViewById(R.id.txtResponseSla);
            // The status line is bound to the view with id txtSubtitle.
            viewHolder.txtStatusText = (TextView) convertView.findViewById(R.id.txtSubtitle);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.imgResSla);
            // Tints are set only when a row is inflated; they never change per item, so recycled
            // rows keep them.
            imageView.setColorFilter(ContextCompat.getColor(context, R.color.dashboardRedLight));

            imageView = (ImageView) convertView.findViewById(R.id.imgRepSla);
            imageView.setColorFilter(ContextCompat.getColor(context, R.color.dashboardTealLight));

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
            setUpValue(viewHolder.txtTicketId, tickets.get(position).getTicketIdAlias(), 15);
            // The resolution SLA view shows the default SLA time, and the response SLA view shows
            // the total lifecycle SLA time.
            setUpValue(viewHolder.txtResolutionSla, tickets.get(position).getDefaultSlaTime(), 10);
            setUpValue(viewHolder.txtResponseSla, tickets.get(position).getTotalTicketLifecycleTimeSla(), 10);
            String ticket_status = tickets.get(position).getTicketStatus();
            // The "null" comparison ignores case, so "NULL" also takes the last-modified branch.
            if(ticket_status != null && !ticket_status.equalsIgnoreCase("null")){
                // Throws NumberFormatException on a non-numeric status such as "" or "3a", because
                // only null and "null" are filtered out above.
                int status = Integer.parseInt(ticket_status);
                // Statuses 5 and 7 show the last modified time instead of a status name
                if (status == 5 || status == 7) {
                    ticket_status = "Last modified time: " + tickets.get(position).getLastModifiedTime();
                } else {
                    ticket_status = getTicketStatusString(status);
                }
                setUpValue(viewHolder.txtStatusText, "" + ticket_status, 100);
            } else {
                // If the last modified time is also null, the line reads "Last modified time:
                // null", since setUpValue sees only the prefixed string.
                setUpValue(viewHolder.txtStatusText, "Last modified time: " + tickets.get(position).getLastModifiedTime(), 100);
            }

        return convertView;
    }

    /**
     * Chained conditionals map codes to labels, for example 2 gives "Assigned" and 4 gives "Pre
     * Closer"; 0, 8 and any other unlisted code give "N/A".
     */
    private String getTicketStatusString(int status) {
        return status == 1 ? "New" :
                (status == 2 ? "Assigned" : (status == 3 ? "In Progress" : (status == 4 ? "Pre Closer" : (status == 6 ? "Declined" : (status == 7 ? "Opportunity Lost" : "N/A")))));
    }

    /**
     * Null or "null" in any case is shown as "0", so a ticket with no SLA value reads 0.
     */
    private void setUpValue(TextView txtCaption, String value, int length)
    {
        if(value == null || value.equalsIgnoreCase("null")){
            txtCaption.setText("0");
        } else {
            txtCaption.setText(value);
        }
    }

    /**
     * Replaces only this adapter's list reference, which getCount and getItem read; the
     * ArrayAdapter superclass keeps the list given at construction.
     */
    public void setTicketList(ArrayList<TicketDetails> ticketDetailsArrayList){
        tickets = ticketDetailsArrayList;
    }

    /**
     * One instance is created per inflated row and reused through the row tag.
     */
    private static class ViewHolder
    {
        private TextView txtTicketId;
        private TextView txtResolutionSla;
        private TextView txtResponseSla;
        private TextView txtStatusText;

    }
}
