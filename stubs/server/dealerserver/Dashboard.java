// Part of the stand-in dealer server (see DealerServer.java): computes the dashboard KPIs for a user
// and a date range: van and ticket counts, closure and response rates, response times and the call
// distribution by vehicle type.
package dealerserver;

import dealerserver.DealerData.Ticket;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The dashboard KPIs (request id 3), computed over one dealer's tickets created within a range,
 * the telematics tickets left out.
 * Keys and value forms are the ones the dashboard screens parse (BACKEND.md, id 3).
 */
final class Dashboard {

    /** "01-Jun-2025 00:00:00" or "1-Jun-2025 00:00:00", as the app sends its range bounds. */
    private static final DateTimeFormatter RANGE = new DateTimeFormatterBuilder()
            .parseCaseInsensitive().appendPattern("d-MMM-yyyy HH:mm:ss").toFormatter(Locale.ENGLISH);

    /**
     * Also fixes the order of the per-type rows; a ticket whose tagging is none of these, such as
     * "" for an unknown vehicle, still counts in the call distribution's denominator, so the three
     * percentages can sum to less than 100.
     */
    private static final String[] TAGGINGS = {"HD", "LMD", "BUS"};

    private Dashboard() {
    }

    /**
     * Keeps the user's dealer's non-telematic tickets created within the bounds, both inclusive,
     * so a ticket created exactly at FromDate counts; then builds every KPI from that one list, in
     * the fixed order the rows are added.
     */
    static List<Map<String, Object>> kpis(DealerData data, DealerData.User user, String fromDate, String toDate) {
        LocalDateTime from = parseBound(fromDate);
        LocalDateTime to = parseBound(toDate);
        List<Ticket> inRange = new ArrayList<>();
        for (Ticket t : data.tickets) {
            if (t.dealerId.equals(user.dealerId) && !t.telematic
                    && (from == null || !t.created.isBefore(from))
                    && (to == null || !t.created.isAfter(to))) {
                inRange.add(t);
            }
        }
        // Vans are counted per dealer only, whatever the range.
        long vans = data.vans.stream().filter(v -> v.dealerId.equals(user.dealerId)).count();

        // Tickets not yet responded to are left out of both the average and the two-hour rate, not
        // counted as late.
        List<Long> responses = responseMinutes(inRange, t -> true);

        List<Map<String, Object>> rows = new ArrayList<>();
        // Each row repeats the user and the range exactly as sent, so unreadable bounds are echoed
        // back too.
        Row row = (key, name, value) -> rows.add(kpi(key, name, value, user.userId, fromDate, toDate));
        row.add("total_van", "Total Vans", String.valueOf(vans));
        // Rounded to whole minutes: responses of 30 and 45 average 37.5, giving 38 and "00:38";
        // with none it shows "00:00".
        row.add("average_response_time", "Average Response Time", hhmm(averageMinutes(responses)));
        // The denominator is closed tickets that have a closure time; a closed ticket without one
        // is left out of both sides.
        row.add("closur_within_24hrs", "Closure Within 24 Hrs", percent(closedWithin24h(inRange), closedWithTime(inRange).size()));
        // Exactly 120 minutes still counts: responses of 90, 120 and 150 give 2 of 3, shown as
        // "67".
        row.add("response_within_2hrs", "Response Within 2 Hrs",
                percent(responses.stream().filter(m -> m <= 120).count(), responses.size()));
        // Van tickets are those assigned to "van" in any case; any other assignee, null included,
        // is a dealer ticket.
        row.add("no_of_van_open_ticket", "Van Open Tickets", count(inRange, t -> t.isVan() && !t.isClosed()));
        row.add("no_of_van_closed_ticket", "Van Closed Tickets", count(inRange, t -> t.isVan() && t.isClosed()));
        row.add("no_of_dealer_open_tickets", "Dealer Open Tickets", count(inRange, t -> !t.isVan() && !t.isClosed()));
        row.add("no_of_dealer_closed_tickets", "Dealer Closed Tickets", count(inRange, t -> !t.isVan() && t.isClosed()));
        row.add("no_of_open_tickets", "Open Tickets", count(inRange, t -> !t.isClosed()));
        row.add("total_breakdowns", "Total Breakdowns", String.valueOf(inRange.size()));
        List<Long> dealerResponses = responseMinutes(inRange, t -> !t.isVan());
        List<Long> vanResponses = responseMinutes(inRange, Ticket::isVan);
        // Each of these four shows "-" when its group has no responded ticket.
        row.add("minimum_response_time_dealer_ticket", "Minimum Response Time (Dealer)", minOrMax(dealerResponses, true));
        row.add("highest_response_time_dealer_ticket", "Highest Response Time (Dealer)", minOrMax(dealerResponses, false));
        row.add("least_response_time", "Least Response Time (Van)", minOrMax(vanResponses, true));
        row.add("highest_response_time", "Highest Response Time (Van)", minOrMax(vanResponses, false));
        for (String tagging : TAGGINGS) {
            List<Ticket> ofType = new ArrayList<>();
            for (Ticket t : inRange) {
                if (tagging.equals(data.tagging(t))) {
                    ofType.add(t);
                }
            }
            // For example 3 HD tickets out of 8 give "38%HD"; the closure row then reads like "67%
            // (3)", the count being the closed tickets with a time.
            row.add("call_distribution_" + tagging.toLowerCase(Locale.ROOT), "Call Distribution " + tagging,
                    percent(ofType.size(), inRange.size()) + "%" + tagging);
            row.add("call_closed_within_24hrs_" + tagging.toLowerCase(Locale.ROOT), "Calls Closed Within 24 Hrs " + tagging,
                    percent(closedWithin24h(ofType), closedWithTime(ofType).size()) + "% (" + closedWithTime(ofType).size() + ")");
        }
        return rows;
    }

    private interface Row {
        void add(String key, String name, String value);
    }

    /**
     * A LinkedHashMap so the JSON keeps this key order; a missing bound is sent back as an empty
     * string.
     */
    private static Map<String, Object> kpi(String key, String name, String value, String userId, String from, String to) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Key", key);
        m.put("KeyName", name);
        m.put("KeyValue", value);
        m.put("Status", "1");
        m.put("Message", "");
        m.put("UserId", userId);
        m.put("FromDate", from == null ? "" : from);
        m.put("ToDate", to == null ? "" : to);
        return m;
    }

    /** A bound the server cannot read leaves that side of the range open. */
    static LocalDateTime parseBound(String text) {
        // A null text fails at trim and is caught the same way, so an absent FromDate or ToDate
        // also opens that side.
        try {
            return LocalDateTime.parse(text.trim(), RANGE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Minutes from creation to first response, of the responded tickets that pass the filter. */
    private static List<Long> responseMinutes(List<Ticket> tickets, Predicate<Ticket> filter) {
        List<Long> minutes = new ArrayList<>();
        for (Ticket t : tickets) {
            if (t.responded != null && filter.test(t)) {
                // toMinutes truncates, so 89 minutes 59 seconds counts as 89.
                minutes.add(Duration.between(t.created, t.responded).toMinutes());
            }
        }
        return minutes;
    }

    private static List<Ticket> closedWithTime(List<Ticket> tickets) {
        List<Ticket> closed = new ArrayList<>();
        for (Ticket t : tickets) {
            if (t.isClosed() && t.closed != null) {
                closed.add(t);
            }
        }
        return closed;
    }

    /**
     * The limit of 1440 minutes is inclusive: a ticket closed 1440 minutes after creation counts,
     * one closed at 1441 does not.
     */
    private static long closedWithin24h(List<Ticket> tickets) {
        return closedWithTime(tickets).stream()
                .filter(t -> Duration.between(t.created, t.closed).toMinutes() <= 24 * 60).count();
    }

    private static String count(List<Ticket> tickets, Predicate<Ticket> filter) {
        return String.valueOf(tickets.stream().filter(filter).count());
    }

    /** Whole percent, "0" when there is nothing to count. */
    private static String percent(long part, long whole) {
        // Math.round rounds halves up, so 1 of 8 (12.5) gives "13"; the zero check avoids dividing
        // by zero.
        return whole == 0 ? "0" : String.valueOf(Math.round(part * 100.0 / whole));
    }

    private static long averageMinutes(List<Long> minutes) {
        // The empty check is needed because getAsDouble throws on an empty stream's average.
        return minutes.isEmpty() ? 0 : Math.round(minutes.stream().mapToLong(Long::longValue).average().getAsDouble());
    }

    private static String minOrMax(List<Long> minutes, boolean min) {
        if (minutes.isEmpty()) {
            return "-";
        }
        return hhmm(min ? minutes.stream().min(Long::compare).get() : minutes.stream().max(Long::compare).get());
    }

    static String hhmm(long minutes) {
        // Hours do not wrap at a day: 1505 minutes gives "25:05".
        return String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
