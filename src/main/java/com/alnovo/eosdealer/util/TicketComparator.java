package com.alnovo.eosdealer.util;

import com.alnovo.eosdealer.models.TicketDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Orders tickets by last modified time, newest first.
 */
public class TicketComparator implements Comparator<TicketDetails> {

    @Override
    public int compare(TicketDetails lhs, TicketDetails rhs) {

        try {
            String lhs_last_modified_time = lhs.getLastModifiedTime();
            String rhs_last_modified_time = rhs.getLastModifiedTime();
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            // Times must look like "05 Mar 2016 14:20:00", with English month names.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

            try {
                Date date1 = simpleDateFormat.parse(lhs_last_modified_time);
                Date date2 = simpleDateFormat.parse(rhs_last_modified_time);
                // The arguments are reversed, so newer times sort first.
                return date2.compareTo(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A parse failure or null time makes the pair compare as equal, so such tickets keep no
        // reliable order.
        return 0;
    }
}
