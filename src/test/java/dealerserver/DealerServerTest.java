package dealerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import static org.junit.Assert.*;

/** Runs the stand-in dealer server on a free port and talks to it as the app does. */
public class DealerServerTest {

    private static final String DATA = "stubs/server/dealer-data.json";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

    private DealerServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = DealerServer.start(port, DATA);
        base = "http://localhost:" + port;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registrationKnowsSCodesAndRemembersTheDevice() throws IOException {
        JsonObject dealer = register("sc1001", "111");
        assertEquals("1", text(dealer, "Status"));
        assertEquals("Dealer", text(dealer, "UserType"));
        assertEquals("501", text(dealer, "UserId"));
        assertFalse(text(dealer, "Token").isEmpty());
        assertEquals(text(dealer, "DeviceAlias"), text(register("SC1001", "111"), "DeviceAlias"));
        assertNotEquals(text(dealer, "DeviceAlias"), text(register("SC1001", "222"), "DeviceAlias"));

        JsonObject engineer = register("SC3003", "333");
        assertEquals("1", text(engineer, "Status"));
        assertEquals("Engineer", text(engineer, "UserType")); // neither Dealer nor Viewer: not let in

        JsonObject unknown = register("SC9999", "111");
        assertEquals("0", text(unknown, "Status"));
        assertFalse(text(unknown, "Massage").isEmpty());
    }

    @Test
    public void pinIsSetThenMatchedThenRefused() throws IOException {
        String alias = text(register("SC2002", "444"), "DeviceAlias");
        String pin = "/eos/ServiceEnginner?kam_dealer=1&Pin=ttpl";
        assertEquals("1", text(post(pin, "DevicePin", "1234", "Token", "t", "DeviceAlias", alias).getAsJsonObject(), "Status"));
        assertEquals("1", text(post(pin, "DevicePin", "1234", "Token", "t", "DeviceAlias", alias).getAsJsonObject(), "Status"));
        JsonObject wrong = post(pin, "DevicePin", "9999", "Token", "t", "DeviceAlias", alias).getAsJsonObject();
        assertEquals("0", text(wrong, "Status"));
        assertFalse(text(wrong, "Massage").isEmpty());
        assertEquals("0", text(post(pin, "DevicePin", "1234", "DeviceAlias", "NO-SUCH").getAsJsonObject(), "Status"));
    }

    @Test
    public void openTicketsAreThoseOfTheUsersDealer() throws IOException {
        JsonArray open = post("/eos/Dealer", "Token", "t", "UserId", "501", "UtcMinute", "330").getAsJsonArray();
        assertEquals(List.of("T1001", "T1002", "T1003", "T1004", "T1008", "T1012", "T1015"), ids(open));
        for (JsonElement t : open) {
            int status = Integer.parseInt(text(t.getAsJsonObject(), "TicketStatus"));
            assertTrue(status >= 1 && status <= 4);
            assertTrue(t.getAsJsonObject().has("DreakdownLongitude") && t.getAsJsonObject().has("DefaultSlTtime"));
        }
        assertEquals(List.of("T2001"), ids(post("/telematic/Dealer", "UserId", "502").getAsJsonArray()));
    }

    @Test
    public void closedSyncHonoursDbSynLastTime() throws IOException {
        JsonObject all = sync("10 Mar 2000 06:30:37");
        JsonArray closed = all.getAsJsonArray("TicketCloseList");
        assertEquals(List.of("T1005", "T1006", "T1007", "T1009", "T1010", "T1011", "T1013", "T1014"), ids(closed));
        JsonObject first = closed.get(0).getAsJsonObject();
        assertTrue(first.has("BreakdownLongitude") && first.has("DefaultSlaTime") && first.has("CreationTime"));

        String twoHoursAgo = TIME.format(LocalDateTime.now().minusHours(2));
        assertEquals(List.of("T1005", "T1006", "T1007", "T1010", "T1011"), ids(sync(twoHoursAgo).getAsJsonArray("TicketCloseList")));
        assertEquals(0, sync(text(all, "DbSynLastTime")).getAsJsonArray("TicketCloseList").size());
    }

    @Test
    public void dashboardKpisAreComputedOverTheRange() throws IOException {
        // All of dealer 101's 15 tickets: worked out by hand from dealer-data.json.
        assertKpis(dashboard("01-Jan-2000 00:00:00", "31-Dec-2099 23:59:59"),
                "total_van", "3", "total_breakdowns", "15", "no_of_open_tickets", "7",
                "no_of_van_open_ticket", "4", "no_of_van_closed_ticket", "4",
                "no_of_dealer_open_tickets", "3", "no_of_dealer_closed_tickets", "4",
                "average_response_time", "01:21", "response_within_2hrs", "71", "closur_within_24hrs", "63",
                "least_response_time", "00:05", "highest_response_time_dealer_ticket", "03:20",
                "call_distribution_hd", "40%HD", "call_closed_within_24hrs_bus", "33% (3)");
        // A month without tickets.
        assertKpis(dashboard("1-Jan-2001 00:00:00", "31-Jan-2001 23:59:59"),
                "total_van", "3", "total_breakdowns", "0", "response_within_2hrs", "0", "least_response_time", "-",
                "call_distribution_lmd", "0%LMD", "call_closed_within_24hrs_hd", "0% (0)");
    }

    @Test
    public void trackingListsEveryVanButPositionsOnlyWhereKnown() throws IOException {
        JsonObject all = post("/eos/Tracking?Tracking=tt", "Token", "t", "UserId", "501", "VanCityParam", "All",
                "VanStateParam", "All", "UtcMinutes", "330", "DealerNameParam", "All").getAsJsonObject();
        assertEquals("1", text(all, "status"));
        assertEquals(List.of("DEV301", "DEV302", "DEV303"), values(all.getAsJsonArray("ListUsers"), "ServiceEngineerDeviceAlias"));
        assertEquals(List.of("DEV301", "DEV302"), values(all.getAsJsonArray("ListTracking"), "DeviceAlias"));

        JsonObject kota = post("/eos/Tracking?Tracking=tt", "UserId", "501", "VanCityParam", "Kota",
                "VanStateParam", "All", "DealerNameParam", "All").getAsJsonObject();
        assertEquals(List.of("KOTA-VAN-1"), values(kota.getAsJsonArray("ListUsers"), "VanAlias"));
    }

    @Test
    public void ticketChainAnswersWithTheTicketsRows() throws IOException {
        JsonArray closedHistory = post("/eos/Activity?Close=c", "Token", "t", "TicketId", "T1013").getAsJsonArray();
        assertEquals(List.of("New", "Closed"), values(closedHistory, "TicketStatusAlias"));
        assertTrue(closedHistory.get(0).getAsJsonObject().has("ActivityTicketsCloseCreationTime"));
        JsonArray openHistory = post("/eos/Activity", "TicketId", "T1013").getAsJsonArray();
        assertTrue(openHistory.get(0).getAsJsonObject().has("ActivityTicketsOpenCreatedBy"));

        JsonObject details = post("/eos/OpenTicket?Ticket=cc&Ticket1=ccc", "TicketId", "T1013", "OpenCloseStatus", "close")
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("EOS-1013", text(details, "TicketIdAlias"));
        assertEquals(details, post("/telematic/OpenTicket?Ticket=cc&Ticket1=ccc", "TicketId", "T1013").getAsJsonArray().get(0));
        String vehicle = text(details, "VehicleRegisterNumber");

        JsonArray customers = post("/eos/ticket", "TicketNo", "T1013").getAsJsonArray();
        assertEquals(List.of("true", "false"), values(customers, "CustomerVehicleIsOwnwer"));
        JsonObject owner = post("/eos/Customer?customer=sample", "VehicleRegistrationNumber", vehicle).getAsJsonObject();
        assertEquals(text(customers.get(0).getAsJsonObject(), "CustomerName"), text(owner, "CustomerCustomerName"));

        String model = text(post("/eos/Vehicle", "RegistrationNo", vehicle).getAsJsonObject(), "ModelNumber");
        String tagging = rows(read(request("GET", "/eos/Global?Global=gl&VehicleType=vt", null)))
                .filter(type -> text(type, "VehicleTypeId").equals(model))
                .map(type -> text(type, "VehicleTypeTagging")).findFirst().orElse("");
        assertEquals("HD", tagging);
        JsonObject escalation = post("/eos/Ticket?operation=getescalationlevels", "DelerId", text(details, "Dealer_Id"),
                "VehicleType", tagging).getAsJsonObject();
        assertEquals("1", text(escalation, "Status"));
        assertEquals(6, escalation.getAsJsonArray("EscalationLevelList").size());
        assertTrue(values(read(request("GET", "/eos/Route", null)).getAsJsonArray(), "Id").contains(text(details, "RouteId")));
    }

    @Test
    public void closingATicketMovesItIntoTheClosedSyncAndHistory() throws IOException {
        String lastSync = text(sync("10 Mar 2000 06:30:37"), "DbSynLastTime");
        JsonObject reply = post("/eos/OpenTicket?TicketUpdate=tt&TicketUpdate1=t", "Token", "t", "TicketId", "T1001",
                "SuggestionComment", "Hose replaced", "LastModifiedBy", "Shree Motors", "TicketStatus", "5",
                "LastModifiedTime", "x").getAsJsonObject();
        assertEquals("1", text(reply, "Status"));

        assertEquals(List.of("T1001"), ids(sync(lastSync).getAsJsonArray("TicketCloseList")));
        assertFalse(ids(post("/eos/Dealer", "UserId", "501").getAsJsonArray()).contains("T1001"));
        JsonArray history = post("/eos/Activity?Close=c", "TicketId", "T1001").getAsJsonArray();
        JsonObject last = history.get(history.size() - 1).getAsJsonObject();
        assertEquals("Closed", text(last, "TicketStatusAlias"));
        assertEquals("Hose replaced", text(last, "Remarks"));
        assertEquals("Shree Motors", text(last, "ActivityTicketsCloseCreatedBy"));
    }

    @Test
    public void unknownPathsAndMethodsAreRefused() throws IOException {
        assertEquals(404, request("POST", "/eos/Dealer?dealer=d", "").getResponseCode());
        assertEquals(404, request("POST", "/elsewhere/Dealer", "").getResponseCode());
        assertEquals(405, request("GET", "/eos/Dealer", null).getResponseCode());
    }

    // ---- helpers ----

    private JsonObject register(String sCode, String imei) throws IOException {
        return post("/eos/ServiceEnginner?kam_dealer=1", "RegistrationNo", sCode, "Imei", imei, "DeviceGcmId", "g").getAsJsonObject();
    }

    private JsonObject sync(String since) throws IOException {
        return post("/eos/Sync?Sync=s&Dealer=dd", "Token", "t", "UserId", "501", "UtcMinute", "330",
                "DealerCode", "SC1001", "DbSynLastTime", since).getAsJsonArray().get(0).getAsJsonObject();
    }

    private Map<String, String> dashboard(String from, String to) throws IOException {
        return rows(post("/eos/Dashboard", "Token", "t", "UserId", "501", "FromDate", from, "ToDate", to, "UtcMinutes", "330"))
                .collect(Collectors.toMap(row -> text(row, "Key"), row -> text(row, "KeyValue")));
    }

    private static void assertKpis(Map<String, String> kpis, String... expected) {
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], kpis.get(expected[i]));
        }
    }

    private JsonElement post(String path, String... form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
        }
        return read(request("POST", path, body.toString()));
    }

    private HttpURLConnection request(String method, String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    private static JsonElement read(HttpURLConnection connection) throws IOException {
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static String text(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    private static List<String> values(JsonArray rows, String key) {
        return rows(rows).map(row -> text(row, key)).collect(Collectors.toList());
    }

    private static Stream<JsonObject> rows(JsonElement array) {
        return StreamSupport.stream(array.getAsJsonArray().spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    private static List<String> ids(JsonArray tickets) {
        return values(tickets, "TicketId");
    }
}
