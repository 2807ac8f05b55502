// Part of the stand-in dealer server (see DealerServer.java): the dealers, users, vans, engineers,
// vehicles, customers and tickets it serves, loaded from stubs/server/dealer-data.json, with its
// times given as minutes before the server's start.
package dealerserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Everything the stand-in dealer server knows, read from its one data file and kept in memory.
 * Ticket, history and tracking times are given in the file as minutes before the server starts
 * and are turned into times at load, so the data is always recent.
 */
final class DealerData {

    /** The time format of every reply, in the JVM's default time zone. */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

    /** Index = ticket status code (see BACKEND.md). */
    static final String[] STATUS_ALIAS =
            {"", "New", "Assigned", "In Progress", "Pre Closure", "Closed", "Declined", "Opportunity Lost"};

    static class Organization { String organizationId, name, region; }

    static class Dealer { String dealerId, name, organizationId, city, state, lat, lon, contact; }

    static class User { String sCode, userType, userId, userName, dealerId, contact1, contact2, city, state, email, address; }

    static class Van { String vanId, alias, dealerId, city, state, lat, lon, registration, registeredAs; }

    static class Engineer { String engineerId, name, alias, imei, contact, vanId, deviceAlias; }

    static class Position {
        String deviceAlias, lat, lon, connected;
        long minutesAgo;
        transient LocalDateTime logTime;
    }

    static class VehicleType { String id, name, tagging; }

    static class Vehicle { String registration, chassis, typeId, vehicleType, installed, ownerId; }

    static class Customer { String customerId, name, mobile, city, state; }

    static class Ticket {
        String ticketId, alias, dealerId, assignedTo, vanId, priority, description, location, landmark, lat, lon,
                routeId, vehicle, driverId, estimatedMinutes, comment, load, direction, estimatedDistance,
                actualDistance, kmCovered, repairCost, sla, lastModifiedBy;
        int status;
        /** Raised by the vehicle's telematics: listed at the telematics address only. */
        boolean telematic;
        Long createdMinutesAgo, respondedMinutesAgo, closedMinutesAgo, modifiedMinutesAgo;
        transient LocalDateTime created, responded, closed, modified;

        /** Closed, Declined and Opportunity Lost are closed; New to Pre Closure are open. */
        boolean isClosed() {
            return status >= 5;
        }

        boolean isVan() {
            return "van".equalsIgnoreCase(assignedTo);
        }
    }

    static class History {
        String ticketId, by, remarks;
        int status;
        long minutesAgo;
        transient LocalDateTime time;
    }

    /** Managers in level order, each as [name, phone]. */
    static class Escalation {
        String dealerId, vehicleType;
        List<List<String>> managers;
    }

    static class Route { String id, name; }

    List<Organization> organizations = new ArrayList<>();
    List<Dealer> dealers = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Van> vans = new ArrayList<>();
    List<Engineer> engineers = new ArrayList<>();
    List<Position> tracking = new ArrayList<>();
    List<VehicleType> vehicleTypes = new ArrayList<>();
    List<Vehicle> vehicles = new ArrayList<>();
    List<Customer> customers = new ArrayList<>();
    List<Route> routes = new ArrayList<>();
    List<Ticket> tickets = new ArrayList<>();
    List<History> history = new ArrayList<>();
    List<Escalation> escalations = new ArrayList<>();

    static DealerData load(String file, LocalDateTime now) throws IOException {
        DealerData data;
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, DealerData.class);
        }
        for (Ticket t : data.tickets) {
            t.created = before(now, t.createdMinutesAgo);
            t.responded = before(now, t.respondedMinutesAgo);
            t.closed = before(now, t.closedMinutesAgo);
            t.modified = t.modifiedMinutesAgo != null ? before(now, t.modifiedMinutesAgo) : t.created;
        }
        for (History h : data.history) {
            h.time = now.minusMinutes(h.minutesAgo);
        }
        for (Position p : data.tracking) {
            p.logTime = now.minusMinutes(p.minutesAgo);
        }
        return data;
    }

    private static LocalDateTime before(LocalDateTime now, Long minutes) {
        return minutes == null ? null : now.minusMinutes(minutes);
    }

    static String format(LocalDateTime time) {
        return time == null ? "" : TIME.format(time);
    }

    static String statusAlias(int status) {
        return status >= 1 && status < STATUS_ALIAS.length ? STATUS_ALIAS[status] : "";
    }

    // Look-ups; each returns null when nothing matches.

    User userById(String userId) {
        return users.stream().filter(u -> u.userId.equals(userId)).findFirst().orElse(null);
    }

    User userBySCode(String sCode) {
        return users.stream().filter(u -> u.sCode.equalsIgnoreCase(sCode == null ? "" : sCode.trim())).findFirst().orElse(null);
    }

    Dealer dealer(String dealerId) {
        return dealers.stream().filter(d -> d.dealerId.equals(dealerId)).findFirst().orElse(null);
    }

    Organization organization(String organizationId) {
        return organizations.stream().filter(o -> o.organizationId.equals(organizationId)).findFirst().orElse(null);
    }

    Van van(String vanId) {
        return vans.stream().filter(v -> v.vanId.equals(vanId)).findFirst().orElse(null);
    }

    Engineer engineerOfVan(String vanId) {
        return engineers.stream().filter(e -> e.vanId.equals(vanId)).findFirst().orElse(null);
    }

    Position position(String deviceAlias) {
        return tracking.stream().filter(p -> p.deviceAlias.equals(deviceAlias)).findFirst().orElse(null);
    }

    Vehicle vehicle(String registration) {
        return vehicles.stream().filter(v -> v.registration.equalsIgnoreCase(registration == null ? "" : registration))
                .findFirst().orElse(null);
    }

    VehicleType vehicleType(String id) {
        return vehicleTypes.stream().filter(v -> v.id.equals(id)).findFirst().orElse(null);
    }

    Customer customer(String customerId) {
        return customers.stream().filter(c -> c.customerId.equals(customerId)).findFirst().orElse(null);
    }

    Ticket ticket(String ticketId) {
        return tickets.stream().filter(t -> t.ticketId.equals(ticketId)).findFirst().orElse(null);
    }

    List<History> historyOf(String ticketId) {
        List<History> rows = new ArrayList<>();
        for (History h : history) {
            if (h.ticketId.equals(ticketId)) {
                rows.add(h);
            }
        }
        rows.sort((a, b) -> a.time.compareTo(b.time));
        return rows;
    }

    /** "HD", "LMD" or "BUS" of the ticket's vehicle, through its vehicle type; "" if unknown. */
    String tagging(Ticket t) {
        Vehicle v = vehicle(t.vehicle);
        VehicleType type = v == null ? null : vehicleType(v.typeId);
        return type == null ? "" : type.tagging;
    }
}
