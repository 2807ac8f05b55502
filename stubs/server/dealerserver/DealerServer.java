// A stand-in for the dealer app's server, for running and testing the app on this machine.
// It answers the requests listed in shared/BACKEND.md under http://localhost:PORT/eos/ and
// http://localhost:PORT/telematic/, from the data in stubs/server/dealer-data.json and from what
// earlier requests changed. It listens on the loopback address only.
package dealerserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import dealerserver.DealerData.Customer;
import dealerserver.DealerData.Dealer;
import dealerserver.DealerData.Engineer;
import dealerserver.DealerData.Escalation;
import dealerserver.DealerData.History;
import dealerserver.DealerData.Organization;
import dealerserver.DealerData.Position;
import dealerserver.DealerData.Ticket;
import dealerserver.DealerData.User;
import dealerserver.DealerData.Van;
import dealerserver.DealerData.Vehicle;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * Start with {@link #start(int, String)}, or run {@link #main(String[])}:
 * {@code java dealerserver.DealerServer [port, default 8089] [data file, default stubs/server/dealer-data.json]}.
 * Requests are served one at a time on the server's own thread, so the state needs no locking.
 */
public final class DealerServer {

    /**
     * Both prefixes lead to the same endpoint table; only the added telematics flag tells the
     * handlers which address was used.
     */
    private static final String[] PREFIXES = {"/eos/", "/telematic/"};
    /** Added to each request's form: "true" when it came to the telematics address. */
    private static final String TELEMATIC = "@telematic";

    /** DbSynLastTime as the app sends it back: "10 Mar 2000 06:30:37". */
    private static final DateTimeFormatter SYNC_TIME = new DateTimeFormatterBuilder()
            .parseCaseInsensitive().appendPattern("d MMM yyyy HH:mm:ss").toFormatter(Locale.ENGLISH);

    /**
     * The HTTP method a path accepts and the function turning the parsed form into the reply,
     * which handle serializes with Gson.
     */
    private record Endpoint(String method, Function<Map<String, String>, Object> handler) {
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Keyed by the path after the prefix plus "?" and the raw query, exactly as the app sends it.
     */
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final DealerData data;
    /** Device alias by "S-CODE|imei", assigned at registration. */
    private final Map<String, String> aliasByDevice = new HashMap<>();
    /**
     * The first PIN given for an alias becomes its PIN; like the aliases it is held only in
     * memory, for the life of this server.
     */
    private final Map<String, String> pinByAlias = new HashMap<>();
    private HttpServer http;

    /**
     * Registers every endpoint; the trailing numbers are request ids. The same path with a
     * different query is a different endpoint, as with Activity and Activity?Close=c, and one
     * registration serves two ids where only the address differs, as Dealer does for 15 and 18.
     */
    private DealerServer(DealerData data) {
        this.data = data;
        post("ServiceEnginner?kam_dealer=1", this::register);                 // 1
        post("ServiceEnginner?kam_dealer=1&Pin=ttpl", this::pin);             // 2
        post("Dashboard", this::dashboard);                                   // 3
        post("Tracking?Tracking=tt", this::tracking);                         // 4
        post("Activity", f -> activity(f, "Open"));                           // 6
        post("Activity?Close=c", f -> activity(f, "Close"));                  // 6
        post("OpenTicket?Ticket=cc&Ticket1=ccc", this::ticketDetails);        // 7
        post("ticket", this::ticketCustomers);                                // 8
        post("Customer?customer=sample", this::vehicleOwner);                 // 9
        post("Vehicle", this::vehicle);                                       // 10
        get("Global?Global=gl&VehicleType=vt", f -> vehicleTypes());          // 11
        post("Ticket?operation=getescalationlevels", this::escalationLevels); // 12
        get("Route", f -> routes());                                          // 13
        post("OpenTicket?TicketUpdate=tt&TicketUpdate1=t", this::updateTicket); // 14
        post("Dealer", this::openTickets);                                    // 15, 18
        post("Sync?Sync=s&Dealer=dd", this::closedTicketSync);                // 16, 19
    }

    /**
     * Loads the data with the current time, so every "minutes ago" value is counted back from this
     * start. Binding to the loopback address keeps the server reachable from this machine only,
     * and the single context "/" sends every path to handle, which does its own routing.
     */
    public static DealerServer start(int port, String dataFile) throws IOException {
        DealerServer server = new DealerServer(DealerData.load(dataFile, LocalDateTime.now()));
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges in progress.
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        // A port that is not a number ends the program with a NumberFormatException before
        // anything starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String dataFile = args.length > 1 ? args[1] : "stubs/server/dealer-data.json";
        // main returns after start; the server keeps answering on its own thread.
        start(port, dataFile);
        System.out.println("Dealer server on http://localhost:" + port + "/eos/ and /telematic/, data " + dataFile);
    }

    // ---- HTTP ----

    private void post(String path, Function<Map<String, String>, Object> handler) {
        // A later registration of the same path replaces the earlier one.
        endpoints.put(path, new Endpoint("POST", handler));
    }

    private void get(String path, Function<Map<String, String>, Object> handler) {
        endpoints.put(path, new Endpoint("GET", handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Closing the exchange through try-with-resources ends the reply even when writing fails.
        // Checks run in order: an unknown path gives 404, a wrong method 405, and only then is the
        // body read and the handler run; a RuntimeException from any step becomes a 500 carrying
        // its text. Every reply, error or not, is JSON, with Status "0" on errors.
        try (exchange) {
            int code = 200;
            Object reply;
            try {
                URI uri = exchange.getRequestURI();
                Endpoint endpoint = endpoint(uri.getRawPath(), uri.getRawQuery());
                if (endpoint == null) {
                    code = 404;
                    reply = obj("Status", "0", "Massage", "No such path: " + uri);
                } else if (!endpoint.method().equals(exchange.getRequestMethod())) {
                    code = 405;
                    reply = obj("Status", "0", "Massage", uri + " takes " + endpoint.method());
                } else {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    Map<String, String> form = parseForm(body);
                    // Put after parsing, so it overrides any "@telematic" field a client sends in
                    // the body.
                    form.put(TELEMATIC, String.valueOf(uri.getRawPath().startsWith("/telematic/")));
                    reply = endpoint.handler().apply(form);
                }
            } catch (RuntimeException e) {
                code = 500;
                reply = obj("Status", "0", "Massage", "Server error: " + e);
            }
            byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The exact length makes this a fixed-length reply; a length of 0 would mean chunked.
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
    }

    /** The path after a prefix, with its query string, must be one of the app's exactly. */
    private Endpoint endpoint(String path, String query) {
        // Raw path and query are compared, so percent-encoding must match too: "/eos/Activity"
        // with query "Close=c" looks up "Activity?Close=c". A path under neither prefix, or "/eos"
        // without its slash, finds nothing and gets a 404.
        for (String prefix : PREFIXES) {
            if (path.startsWith(prefix)) {
                return endpoints.get(path.substring(prefix.length()) + (query == null ? "" : "?" + query));
            }
        }
        return null;
    }

    private static Map<String, String> parseForm(String body) {
        // An empty body splits into one empty pair, which is skipped, so it yields an empty map. A
        // pair without '=' maps to "", a repeated key keeps its last value, and URLDecoder turns
        // '+' into a space; a malformed % escape throws IllegalArgumentException, which handle
        // turns into a 500.
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** A JSON object from key, value pairs, in that order; a null value becomes "". */
    private static Map<String, Object> obj(Object... keysAndValues) {
        // Arguments must alternate String key and value; an odd count throws
        // ArrayIndexOutOfBoundsException. The LinkedHashMap keeps the given order in the JSON.
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            map.put((String) keysAndValues[i], value == null ? "" : value);
        }
        return map;
    }

    // ---- 1, 2: registration and PIN ----

    private Object register(Map<String, String> f) {
        // userBySCode trims and ignores case, and the device key upper-cases the S-Code, so "ab12"
        // and "AB12" on one IMEI share an alias.
        String sCode = f.getOrDefault("RegistrationNo", "");
        User user = data.userBySCode(sCode);
        if (user == null) {
            return obj("Status", "0", "Massage", "S-Code " + sCode + " is not registered with any dealer");
        }
        String device = user.sCode.toUpperCase(Locale.ROOT) + "|" + f.getOrDefault("Imei", "");
        // A new device gets the next number when first seen, so the first is DA0001 and the second
        // DA0002; registering the same S-Code and IMEI again returns its old alias. The token is
        // new on every call and is kept nowhere.
        String alias = aliasByDevice.computeIfAbsent(device, k -> String.format(Locale.ROOT, "DA%04d", aliasByDevice.size() + 1));
        return obj("Status", "1", "UserType", user.userType, "Token", UUID.randomUUID().toString(), "DeviceAlias", alias,
                "UserName", user.userName, "UserId", user.userId, "Contact1", user.contact1, "Contact2", user.contact2,
                "City", user.city, "State", user.state, "Email", user.email, "Address", user.address);
    }

    private Object pin(Map<String, String> f) {
        String alias = f.getOrDefault("DeviceAlias", "");
        String pin = f.getOrDefault("DevicePin", "");
        // Only aliases given out by register are accepted, so a PIN can't be set before
        // registration.
        if (!aliasByDevice.containsValue(alias)) {
            return obj("Status", "0", "Massage", "This device is not registered; enter your S-Code again");
        }
        if (pin.isEmpty()) {
            return obj("Status", "0", "Massage", "PIN is empty");
        }
        // putIfAbsent returns null only when no PIN was stored, so the first non-empty PIN is kept
        // and every later one is compared with it; nothing here changes a stored PIN.
        String stored = pinByAlias.putIfAbsent(alias, pin);
        if (stored == null) {
            return obj("Status", "1", "Message", "PIN set");
        }
        return stored.equals(pin) ? obj("Status", "1", "Message", "PIN matched")
                : obj("Status", "0", "Massage", "Wrong PIN for this device");
    }

    // ---- 15, 16, 3: ticket lists and dashboard; 18, 19: the same lists at the telematics address ----

    private Object openTickets(Map<String, String> f) {
        // An unknown user gets an empty list, not an error object. The telematic test splits the
        // same tickets by address: /eos/Dealer lists the ordinary open tickets, /telematic/Dealer
        // the telematics ones.
        User user = data.userById(f.get("UserId"));
        List<Object> rows = new ArrayList<>();
        for (Ticket t : data.tickets) {
            if (user != null && t.dealerId.equals(user.dealerId) && !t.isClosed() && t.telematic == telematic(f)) {
                rows.add(listRow(t, false));
            }
        }
        return rows;
    }

    private Object closedTicketSync(Map<String, String> f) {
        // Taken before the scan and returned as the next DbSynLastTime. The format keeps whole
        // seconds, so a ticket modified at 10:00:00.5 with now at 10:00:00.7 gets since 10:00:00
        // next time and is sent again rather than missed.
        LocalDateTime now = LocalDateTime.now();
        User user = data.userBySCode(f.get("DealerCode"));
        if (user == null) {
            return List.of(obj("Status", "0", "Massage", "Unknown dealer code " + f.get("DealerCode")));
        }
        LocalDateTime since = parseSyncTime(f.get("DbSynLastTime"));
        List<Object> rows = new ArrayList<>();
        for (Ticket t : data.tickets) {
            // isAfter is strict, so a ticket modified exactly at the sync time is not sent again.
            if (t.dealerId.equals(user.dealerId) && t.isClosed() && t.telematic == telematic(f) && (since == null || t.modified.isAfter(since))) {
                rows.add(listRow(t, true));
            }
        }
        // The reply is a one-element list holding the status, the rows and the new sync time.
        return List.of(obj("Status", "1", "TicketCloseList", rows, "DbSynLastTime", DealerData.format(now)));
    }

    /** Whether the request came to the telematics address, whose lists hold the telematics tickets. */
    private static boolean telematic(Map<String, String> f) {
        return Boolean.parseBoolean(f.get(TELEMATIC));
    }

    /** An unreadable DbSynLastTime means "everything". */
    private static LocalDateTime parseSyncTime(String text) {
        try {
            // A missing DbSynLastTime fails at trim and lands here too, so the first sync gets
            // every closed ticket.
            return LocalDateTime.parse(text.trim(), SYNC_TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A row of the open list (15) or of the closed sync (16); the two spell two keys differently. */
    private Map<String, Object> listRow(Ticket t, boolean closedList) {
        // The assignee position is looked up now, so both the open and the closed list report
        // where the van or dealer is at the time of the request, not where it was at closure.
        String[] at = assigneePosition(t);
        return obj("AssignedTo", t.assignedTo, "TicketId", t.ticketId, "TicketIdAlias", t.alias,
                "TicketStatus", String.valueOf(t.status), "TicketStatusAlias", DealerData.statusAlias(t.status),
                "CreationTime", DealerData.format(t.created),
                "BreakdownLattitude", t.lat, closedList ? "BreakdownLongitude" : "DreakdownLongitude", t.lon,
                "AssignedToUserLattitude", at[0], "AssignedToUserLongitude", at[1],
                "TotalTicketLifecycleTimeSla", lifecycle(t), closedList ? "DefaultSlaTime" : "DefaultSlTtime", t.sla,
                "LastModifiedTime", DealerData.format(t.modified), "LastModifiedBy", t.lastModifiedBy,
                "CustomerContactNo", driverMobile(t), "RepairCost", t.repairCost, "VehicleRegisterNumber", t.vehicle);
    }

    private Object dashboard(Map<String, String> f) {
        User user = data.userById(f.get("UserId"));
        if (user == null) {
            return obj("Status", "0", "Massage", "Unknown user " + f.get("UserId"));
        }
        // An unknown user gets one error object instead of the list of KPI rows, since the rows
        // need the user's dealer.
        return Dashboard.kpis(data, user, f.get("FromDate"), f.get("ToDate"));
    }

    // ---- 4: live tracking ----

    private Object tracking(Map<String, String> f) {
        User user = data.userById(f.get("UserId"));
        if (user == null) {
            // This endpoint spells its status key in lower case, here and in the success reply.
            return obj("status", "0", "Message", "Unknown user " + f.get("UserId"));
        }
        List<Object> users = new ArrayList<>();
        List<Object> positions = new ArrayList<>();
        for (Van van : data.vans) {
            Dealer dealer = data.dealer(van.dealerId);
            // A van passes only if it is the user's dealer's and matches each of the three
            // filters, each of which may be "All", blank or absent.
            if (!van.dealerId.equals(user.dealerId) || !matches(f.get("VanCityParam"), van.city)
                    || !matches(f.get("VanStateParam"), van.state) || !matches(f.get("DealerNameParam"), dealer.name)) {
                continue;
            }
            Organization org = data.organization(dealer.organizationId);
            // One user row per engineer on the van, so a van without an engineer yields none; a
            // position row is added only when tracking holds that engineer's device alias.
            for (Engineer e : data.engineers) {
                if (!e.vanId.equals(van.vanId)) {
                    continue;
                }
                users.add(obj("ServiceEngineerDeviceAlias", e.deviceAlias, "DealerId", dealer.dealerId,
                        "DealerOrganizationId", dealer.organizationId, "DealerDealerName", dealer.name,
                        "DealerCity", dealer.city, "DealerState", dealer.state,
                        "DealerDealerDefaultLattitude", dealer.lat, "DealerDealerDefaultLongitude", dealer.lon,
                        "VanId", van.vanId, "VanAlias", van.alias, "VanVanDefaultLattitude", van.lat,
                        "VanVanDefaultLongitude", van.lon, "VanCity", van.city, "VanState", van.state,
                        "VanRegistrationNumber", van.registration, "VanVanRegisteredAs", van.registeredAs,
                        "OrganizationName", org == null ? "" : org.name,
                        "OrganizationOrganizationRegion", org == null ? "" : org.region,
                        "ServiceEngineerId", e.engineerId, "ServiceEngineerName", e.name, "ServiceEngineerAlias", e.alias,
                        "ServiceEngineerImeiNumber", e.imei, "ServiceEngineerContactNumber", e.contact,
                        "ServiceEngineerVanVanId", e.vanId));
                Position p = data.position(e.deviceAlias);
                if (p != null) {
                    positions.add(obj("DeviceAlias", p.deviceAlias, "Latitude", p.lat, "Longitude", p.lon,
                            "LogTime", DealerData.format(p.logTime), "IsConnected", p.connected));
                }
            }
        }
        return obj("status", "1", "Message", users.size() + " vans, " + positions.size() + " with a position",
                "ListUsers", users, "ListTracking", positions);
    }

    /** A filter of "All", or none at all, lets everything through. */
    private static boolean matches(String filter, String value) {
        // The comparison ignores case; a null value matches only a filter that lets everything
        // through.
        return filter == null || filter.isBlank() || filter.equalsIgnoreCase("All") || filter.equalsIgnoreCase(value);
    }

    // ---- 6 to 13: one ticket's details ----

    private Object activity(Map<String, String> f, String openOrClose) {
        List<Object> rows = new ArrayList<>();
        // Rows come in time order from historyOf, and an unknown or missing TicketId gives an
        // empty list. Only two key names change with the kind, e.g.
        // "ActivityTicketsCloseCreatedBy".
        for (History h : data.historyOf(f.getOrDefault("TicketId", ""))) {
            rows.add(obj("ActivityTickets" + openOrClose + "CreatedBy", h.by, "Remarks", h.remarks,
                    "TicketStatus", String.valueOf(h.status), "TicketStatusAlias", DealerData.statusAlias(h.status),
                    "ActivityTickets" + openOrClose + "CreationTime", DealerData.format(h.time)));
        }
        return rows;
    }

    private Object ticketDetails(Map<String, String> f) {
        Ticket t = data.ticket(f.get("TicketId"));
        if (t == null) {
            // Like the other list replies, the details come as a list: empty when the ticket is
            // unknown, else holding one object.
            return List.of();
        }
        Dealer dealer = data.dealer(t.dealerId);
        // Only van tickets look up an engineer; with none, the DealerOrVan fields fall back to the
        // dealer's id, name and contact.
        Engineer engineer = t.isVan() ? data.engineerOfVan(t.vanId) : null;
        List<History> history = data.historyOf(t.ticketId);
        // The creator is taken from the earliest history row, and the workshop manager from the
        // first level of the escalation that matches the ticket's dealer and vehicle tagging.
        String createdBy = history.isEmpty() ? "" : history.get(0).by;
        Escalation escalation = escalation(t.dealerId, data.tagging(t));
        String workshopManager = escalation == null ? "" : escalation.managers.get(0).get(0);
        String[] at = assigneePosition(t);
        return List.of(obj("TicketId", t.ticketId, "TicketIdAlias", t.alias, "Description", t.description,
                "AssignedTo", t.assignedTo, "TicketStatus", String.valueOf(t.status), "Priority", t.priority,
                "LastModifiedBy", t.lastModifiedBy, "CreatedBy", createdBy,
                "CreationTime", DealerData.format(t.created), "LastModifiedTime", DealerData.format(t.modified),
                "BreakdownLocation", t.location, "BreakdownLattitude", t.lat, "BreakdownLongitude", t.lon,
                "AssignedToUserLattitude", at[0], "AssignedToUserLongitude", at[1],
                "BreakdownLocationLandmark", t.landmark, "RouteId", t.routeId, "VehicleRegisterNumber", t.vehicle,
                "EstimatedTimeForJobCompletion", t.estimatedMinutes, "SuggestionComment", t.comment,
                "DefaultCol2", t.load, "DefaultCol3", t.direction, "Dealer_Id", t.dealerId,
                "EstimatedDistance", t.estimatedDistance, "ActualDistance", t.actualDistance, "KmCovered", t.kmCovered,
                "UsersUserName", createdBy, "RepairCost", t.repairCost,
                "DealerOrVanId", engineer != null ? t.vanId : t.dealerId,
                "DealerOrVanName", engineer != null ? engineer.name : dealer.name,
                "Dealerdealer_name", dealer.name,
                "DealerOrServiceEnggContactNumber", engineer != null ? engineer.contact : dealer.contact,
                "WM_Name", workshopManager, "DealerContactNumber1", dealer.contact, "DealerState", dealer.state));
    }

    /** The vehicle's owner, then the ticket's driver. */
    private Object ticketCustomers(Map<String, String> f) {
        // The owner row comes first, then the driver; either is left out when not found, and a
        // customer who is both appears twice.
        Ticket t = data.ticket(f.get("TicketNo"));
        List<Object> rows = new ArrayList<>();
        if (t != null) {
            Vehicle v = data.vehicle(t.vehicle);
            Customer owner = v == null ? null : data.customer(v.ownerId);
            Customer driver = data.customer(t.driverId);
            if (owner != null) {
                rows.add(obj("CustomerVehicleIsOwnwer", "true", "CustomerName", owner.name, "CustomerMobile1", owner.mobile));
            }
            if (driver != null) {
                rows.add(obj("CustomerVehicleIsOwnwer", "false", "CustomerName", driver.name, "CustomerMobile1", driver.mobile));
            }
        }
        return rows;
    }

    private Object vehicleOwner(Map<String, String> f) {
        Vehicle v = data.vehicle(f.get("VehicleRegistrationNumber"));
        Customer owner = v == null ? null : data.customer(v.ownerId);
        if (owner == null) {
            return obj("Status", "0", "Massage", "No owner for vehicle " + f.get("VehicleRegistrationNumber"));
        }
        return obj("CustomerCustomerName", owner.name, "CustomerMobileNumber1", owner.mobile,
                "CustomerCity", owner.city, "CustomerState", owner.state);
    }

    private Object vehicle(Map<String, String> f) {
        Vehicle v = data.vehicle(f.get("RegistrationNo"));
        if (v == null) {
            return obj("Status", "0", "Massage", "Unknown vehicle " + f.get("RegistrationNo"));
        }
        // The chassis value goes out under VehicleNumberPlate and the type id under ModelNumber.
        return obj("VehicleNumberPlate", v.chassis, "ModelNumber", v.typeId, "VehicleType", v.vehicleType,
                "VehicleInstallationDate", v.installed);
    }

    private Object vehicleTypes() {
        List<Object> rows = new ArrayList<>();
        // Ignores the form; every vehicle type is listed in file order.
        data.vehicleTypes.forEach(t -> rows.add(
                obj("VehicleTypeId", t.id, "VehicleTypeName", t.name, "VehicleTypeTagging", t.tagging)));
        return rows;
    }

    private Object escalationLevels(Map<String, String> f) {
        Escalation escalation = escalation(f.get("DelerId"), f.get("VehicleType"));
        if (escalation == null) {
            return obj("Status", "0", "Massage", "No escalation levels for dealer " + f.get("DelerId")
                    + " and vehicle type " + f.get("VehicleType"));
        }
        List<Object> levels = new ArrayList<>();
        // Levels are numbered from 1 in list order; each manager entry is read as [name, phone].
        for (int i = 0; i < escalation.managers.size(); i++) {
            List<String> m = escalation.managers.get(i);
            levels.add(obj("ManagerName", m.get(0), "ManagerLevel", String.valueOf(i + 1), "ManagerPhoneNo", m.get(1)));
        }
        return obj("Status", "1", "EscalationLevelList", levels);
    }

    private Escalation escalation(String dealerId, String tagging) {
        // The second argument is compared, ignoring case, with the escalation's vehicle type;
        // ticketDetails passes the vehicle's tagging, e.g. "HD". The first match wins.
        return data.escalations.stream()
                .filter(e -> e.dealerId.equals(dealerId) && e.vehicleType.equalsIgnoreCase(tagging == null ? "" : tagging))
                .findFirst().orElse(null);
    }

    private Object routes() {
        List<Object> rows = new ArrayList<>();
        data.routes.forEach(r -> rows.add(obj("Id", r.id, "Name", r.name)));
        return rows;
    }

    // ---- 14: status update ----

    private Object updateTicket(Map<String, String> f) {
        Ticket t = data.ticket(f.get("TicketId"));
        if (t == null) {
            return obj("Status", "0", "Massage", "Unknown ticket " + f.get("TicketId"));
        }
        int status;
        try {
            // A missing or non-numeric status becomes 0, which statusAlias maps to "", so the
            // check below lets only codes 1 to 7 through.
            status = Integer.parseInt(f.getOrDefault("TicketStatus", "").trim());
        } catch (NumberFormatException e) {
            status = 0;
        }
        if (DealerData.statusAlias(status).isEmpty()) {
            return obj("Status", "0", "Massage", "Unknown ticket status " + f.get("TicketStatus"));
        }
        LocalDateTime now = LocalDateTime.now();
        // Read before the status changes, since isClosed looks at the status.
        boolean wasClosed = t.isClosed();
        // A blank or missing LastModifiedBy falls back to the dealer's name.
        String by = f.getOrDefault("LastModifiedBy", "").isBlank() ? data.dealer(t.dealerId).name : f.get("LastModifiedBy");
        t.status = status;
        // An absent comment overwrites the old one with an empty string.
        t.comment = f.getOrDefault("SuggestionComment", "");
        t.lastModifiedBy = by;
        t.modified = now;
        // The first change to status 2 or higher sets the response time; it is never cleared, even
        // if the ticket goes back to New.
        if (status >= 2 && t.responded == null) {
            t.responded = now;
        }
        // Reopening clears the closure time; moving between closed statuses keeps the first one,
        // e.g. Closed then Declined keeps the Closed time, while an open ticket that closes gets
        // now.
        if (!t.isClosed()) {
            t.closed = null;
        } else if (!wasClosed || t.closed == null) {
            t.closed = now;
        }
        // The new history row gets the same time as the ticket, so the Activity lists show it last
        // and the next closed sync, comparing modified, picks the ticket up.
        History row = new History();
        row.ticketId = t.ticketId;
        row.status = status;
        row.by = by;
        row.remarks = t.comment;
        row.time = now;
        data.history.add(row);
        return obj("Status", "1", "Message", t.alias + " is now " + DealerData.statusAlias(status),
                "TicketId", t.ticketId, "TicketStatus", String.valueOf(status), "LastModifiedTime", DealerData.format(now));
    }

    // ---- derived ticket values ----

    /** A van's live position (or its base when it has none), else the dealer's. */
    private String[] assigneePosition(Ticket t) {
        // A van ticket uses its engineer's tracked position, then the van's base; a dealer ticket,
        // or a van ticket where neither is found, uses the dealer's.
        if (t.isVan()) {
            Engineer e = data.engineerOfVan(t.vanId);
            Position p = e == null ? null : data.position(e.deviceAlias);
            Van van = data.van(t.vanId);
            if (p != null) {
                return new String[]{p.lat, p.lon};
            }
            if (van != null) {
                return new String[]{van.lat, van.lon};
            }
        }
        Dealer d = data.dealer(t.dealerId);
        return new String[]{d.lat, d.lon};
    }

    /** Time from creation to closure, or to now while open, as "HH:MM". */
    private static String lifecycle(Ticket t) {
        // Open tickets are measured to the moment of the request, so their value grows: created 90
        // minutes ago and still open gives "01:30".
        LocalDateTime end = t.closed != null ? t.closed : LocalDateTime.now();
        return Dashboard.hhmm(Duration.between(t.created, end).toMinutes());
    }

    private String driverMobile(Ticket t) {
        // An unknown or missing driver gives an empty number.
        Customer driver = data.customer(t.driverId);
        return driver == null ? "" : driver.mobile;
    }
}
