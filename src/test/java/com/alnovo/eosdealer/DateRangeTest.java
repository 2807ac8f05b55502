package com.alnovo.eosdealer;

import static org.junit.Assert.assertEquals;

import com.alnovo.eosdealer.controller.DataManager;
import com.alnovo.eosdealer.models.TicketDetails;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The date ranges of the ticket lists a dashboard count opens: both ends are whole days.
 */
public class DateRangeTest {

    private static TicketDetails created(String time) {
        TicketDetails ticketDetails = new TicketDetails();
        ticketDetails.setTicketIdAlias(time);
        ticketDetails.setCreationTime(time);
        return ticketDetails;
    }

    @Test
    public void closedListKeepsTicketsFromTheFirstDaysStartToTheLastDaysEnd() {
        ArrayList<TicketDetails> tickets = new ArrayList<>();
        for (String time : new String[]{"30 Nov 2026 23:59:59", "01 Dec 2026 00:00:00", "10 Dec 2026 23:59:59", "11 Dec 2026 00:00:01"}) {
            tickets.add(created(time));
        }
        List<TicketDetails> kept = DataManager.filterClosedTicketListAccordingToDateRange(tickets, "1-Dec-2026", "10-Dec-2026");
        assertEquals(2, kept.size());
        assertEquals("01 Dec 2026 00:00:00", kept.get(0).getCreationTime());
        assertEquals("10 Dec 2026 23:59:59", kept.get(1).getCreationTime());
    }
}
