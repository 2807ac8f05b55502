/*
 * Checks DataManager's two date-range filters and TicketComparator on tickets built by hand, with
 * no server or activity involved. Each ticket carries its time as both alias and creation time,
 * and ranges are given as day-month-year text. Two cases run under a French default locale, which
 * a finally block always puts back, so the tests share no state and can run in any order.
 */
package com.alnovo.eosdealer;

import static org.junit.Assert.assertEquals;

import com.alnovo.eosdealer.controller.DataManager;
import com.alnovo.eosdealer.models.TicketDetails;
import com.alnovo.eosdealer.util.TicketComparator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The date ranges of the ticket lists a dashboard count opens: both ends are whole days, and the
 * English month names of the server's times are read whatever the device's language.
 */
public class DateRangeTest {

    /**
     * Builds a ticket whose alias and creation time are both the given text, so a kept ticket can
     * be recognised by either field.
     */
    private static TicketDetails created(String time) {
        TicketDetails ticketDetails = new TicketDetails();
        ticketDetails.setTicketIdAlias(time);
        ticketDetails.setCreationTime(time);
        return ticketDetails;
    }

    @Test
    public void closedListKeepsTicketsFromTheFirstDaysStartToTheLastDaysEnd() {
        ArrayList<TicketDetails> tickets = new ArrayList<>();
        // Four times straddle the range: one second before the first day starts, the first instant
        // of the first day, the last second of the last day, and one second after it ends.
        for (String time : new String[]{"30 Nov 2026 23:59:59", "01 Dec 2026 00:00:00", "10 Dec 2026 23:59:59", "11 Dec 2026 00:00:01"}) {
            tickets.add(created(time));
        }
        List<TicketDetails> kept = DataManager.filterClosedTicketListAccordingToDateRange(tickets, "1-Dec-2026", "10-Dec-2026");
        // Only the two inner times stay, earlier first, which shows both ends of the range cover
        // whole days.
        assertEquals(2, kept.size());
        assertEquals("01 Dec 2026 00:00:00", kept.get(0).getCreationTime());
        assertEquals("10 Dec 2026 23:59:59", kept.get(1).getCreationTime());
    }

    @Test
    public void openListKeepsTheWholeOfItsLastDay() {
        ArrayList<TicketDetails> tickets = new ArrayList<>();
        // A mid-morning time on a one-day range must pass, so the end bound reaches past the day's
        // first instant.
        tickets.add(created("10 Dec 2026 09:15:00"));
        assertEquals(1, DataManager.filterOpenTicketListAccordingToDateRange(tickets, "10-Dec-2026", "10-Dec-2026").size());
    }

    /** Runs the check with the device set to French, as the server's times stay English. */
    private static void onAFrenchDevice(Runnable check) {
        // The saved locale is restored in finally even when the check fails, so later tests do not
        // run in French.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRENCH);
        try {
            check.run();
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void rangeIsReadOnAFrenchDevice() {
        onAFrenchDevice(() -> {
            ArrayList<TicketDetails> tickets = new ArrayList<>();
            // The ticket's English month and the range's must both be read under the French
            // default; a count of one shows neither was rejected.
            tickets.add(created("05 Dec 2026 10:00:00"));
            assertEquals(1, DataManager.filterOpenTicketListAccordingToDateRange(tickets, "1-Dec-2026", "10-Dec-2026").size());
        });
    }

    @Test
    public void closedListIsSortedNewestFirstOnAFrenchDevice() {
        onAFrenchDevice(() -> {
            ArrayList<TicketDetails> tickets = new ArrayList<>();
            // Deliberately out of order with the newest in the middle, so a sort that did nothing
            // or misread the months would leave the wrong ticket first.
            for (String time : new String[]{"01 Dec 2026 10:00:00", "05 Dec 2026 10:00:00", "03 Dec 2026 10:00:00"}) {
                tickets.add(created(time));
                // The comparator's result is checked through the last-modified time, which is set
                // to the same text.
                tickets.get(tickets.size() - 1).setLastModifiedTime(time);
            }
            Collections.sort(tickets, new TicketComparator());
            assertEquals("05 Dec 2026 10:00:00", tickets.get(0).getLastModifiedTime());
            assertEquals("01 Dec 2026 10:00:00", tickets.get(2).getLastModifiedTime());
        });
    }
}
