/*
 * Robolectric tests that drive MainActivity through the ticket lists, the four-page ticket screen,
 * its offline copy and SearchActivity. Each test signs in through the inherited helper, picks a
 * drawer row, and then compares the views on screen with replies fetched by post or get from the
 * same endpoints, so the expected values come from the server data rather than literals. The field
 * main holds the activity under test, and the helpers front, list, page and row all read through
 * it from whatever fragment currently sits in R.id.container. Order matters: a test must assign
 * main before it calls any helper, and it must call idle after each tap so that fragment
 * transactions and replies land before the views are read.
 */
package com.alnovo.eosdealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnovo.eosdealer.controller.DataManager;
import com.alnovo.eosdealer.database.DatabaseHandler;
import com.alnovo.eosdealer.fragments.LiveTrackingFragment;
import com.alnovo.eosdealer.fragments.ViewPagerFragment;
import com.alnovo.eosdealer.models.TicketDetails;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The ticket lists, the ticket screen with its four pages, its offline copy, and the search.
 */
public class TicketsTest extends AppTest {

    /**
     * Assigned at the start of each test. Every helper dereferences it, so calling a helper before
     * signInToDashboard fails with a NullPointerException.
     */
    private MainActivity main;

    /**
     * The fragment changes after every drawer tap, item click or Back, so callers fetch it again
     * each time instead of keeping one.
     */
    private Fragment front() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Assumes the front fragment has a view holding R.id.listView. On the ticket screen this
     * lookup gives null or the wrong list, so use page for that screen.
     */
    private ListView list() {
        return (ListView) front().getView().findViewById(R.id.listView);
    }

    /**
     * A null convertView makes the adapter build a new row from its data, so rows that are not
     * laid out on screen can still be read. The view is never attached to the list.
     */
    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Linear scan that returns the first row whose ticket id text matches exactly, so case and
     * prefix both count. When no row matches it throws an AssertionError naming the alias, which
     * fails the test.
     */
    private int position(ListView list, String alias) {
        for (int i = 0; i < list.getCount(); i++) {
            if (alias.equals(text(row(list, i), R.id.txtTicketId))) {
                return i;
            }
        }
        throw new AssertionError(alias + " not listed");
    }

    private void openFromList(String alias) {
        ListView list = list();
        int position = position(list, alias);
        // The row's position is also passed as its id. The click only starts a fragment change,
        // and the idle call that follows lets it complete.
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    /**
     * Selecting the page and idling first lets the pager create that page, so the fragment that
     * instantiateItem returns for the index already has a view to read.
     */
    private View page(int index) {
        ViewPager pager = (ViewPager) front().getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    /** The value shown beside a caption on the activity page. */
    private String activityValue(View page, String title) {
        // The loop stops at count - 1, so the adapter's last row is never searched for the
        // caption.
        ListView list = (ListView) page.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(text(row, R.id.txtTitle))) {
                return text(row, R.id.txtValue);
            }
        }
        throw new AssertionError(title + " not shown");
    }

    /** The value of one field of the entry whose key field has the given value. */
    private static String named(String array, String key, String value, String field) throws Exception {
        // The values are compared as strings from getString, so numeric ids match by their text.
        // For example, VehicleTypeId 2 matches the value "2". An entry that lacks the key field
        // throws a JSONException before any later entry is checked.
        JSONArray entries = new JSONArray(array);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).getString(key).equals(value)) {
                return entries.getJSONObject(i).getString(field);
            }
        }
        throw new AssertionError(value + " not in " + array);
    }

    @Test
    public void listsShowTheirTicketsAndTheSearchBoxNarrowsThem() throws Exception {
        main = signInToDashboard();
        tapDrawerRow(main, 4);
        // The expected open list is the set of entries in this reply assigned to "van". openVan
        // ends up as the last such entry in reply order.
        JSONArray open = new JSONArray(post("Dealer", "Token=t&UserId=501&UtcMinute=330"));
        JSONObject openVan = null;
        int openVans = 0;
        for (int i = 0; i < open.length(); i++) {
            if (open.getJSONObject(i).getString("AssignedTo").equals("van")) {
                openVans++;
                openVan = open.getJSONObject(i);
            }
        }
        assertEquals(openVans, list().getCount());
        // Position is looked up by alias because the list's order need not follow the reply's
        // order.
        View openRow = row(list(), position(list(), openVan.getString("TicketIdAlias")));
        // The crossing is deliberate in the assertions: DefaultSlTtime is expected in the
        // resolution SLA view and TotalTicketLifecycleTimeSla in the response SLA view.
        assertEquals(openVan.getString("DefaultSlTtime"), text(openRow, R.id.txtResolutionSla));
        assertEquals(openVan.getString("TotalTicketLifecycleTimeSla"), text(openRow, R.id.txtResponseSla));
        // Indexed by TicketStatus, with slot 0 empty. For example, status 3 gives "In Progress". A
        // status above 4 would throw ArrayIndexOutOfBoundsException here.
        String[] statuses = {"", "New", "Assigned", "In Progress", "Pre Closer"};
        assertEquals(statuses[openVan.getInt("TicketStatus")], text(openRow, R.id.txtSubtitle));

        // a row the search leaves alone opens its own ticket, not the one first in the full list
        String last = text(row(list(), openVans - 1), R.id.txtTicketId);
        SearchView search = (SearchView) MainActivity.menu_global.findItem(R.id.action_search).getActionView();
        search.setQuery(last.substring(4).toLowerCase(), false);
        assertEquals(1, list().getCount());
        // Position 0 of the filtered list must open the ticket that was typed, not the ticket at
        // position 0 of the unfiltered data. The title check below proves this.
        list().performItemClick(row(list(), 0), 0, 0);
        idle();
        assertEquals(last, main.getSupportActionBar().getTitle().toString());
        main.onBackPressed();
        idle();
        // Clearing the query must bring back every row, not only the last filtered set.
        search.setQuery("", false);
        assertEquals(openVans, list().getCount());

        // TicketStatus 5 lies past the open statuses above, so after the refresh the ticket must
        // leave the open list.
        post("OpenTicket?TicketUpdate=tt&TicketUpdate1=t", "Token=t&TicketId=" + openVan.getString("TicketId")
                + "&SuggestionComment=done&LastModifiedBy=x&TicketStatus=5&LastModifiedTime=x");
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // The variable is final so that the lambda can capture it. The refresh reply arrives
        // asynchronously, hence waitFor instead of an immediate check.
        final int remaining = openVans - 1;
        waitFor("the refreshed list", () -> list().getCount() == remaining);

        tapDrawerRow(main, 7);
        ListView closed = list();
        // The closed list mirrors the static DataManager list. At least two rows are needed for
        // the ordering loop below to check anything.
        assertEquals(DataManager.ticketDetailsArrayList_Closed_Van.size(), closed.getCount());
        assertTrue(closed.getCount() > 1);
        // Locale.ENGLISH lets month abbreviations such as "Jan" parse whatever the default locale
        // is. A subtitle in another format makes parse throw, which fails the test.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
        for (int i = 1; i < closed.getCount(); i++) {
            String newer = text(row(closed, i - 1), R.id.txtSubtitle).replace("Last modified time: ", "");
            String older = text(row(closed, i), R.id.txtSubtitle).replace("Last modified time: ", "");
            // Newest first: each row's time must not be earlier than the time of the row after it.
            // Equal times pass.
            assertFalse(format.parse(newer).before(format.parse(older)));
        }

        // Ticket type 4 with a date range expected to hold no tickets must replace the list with
        // the empty-list message for dealer closed tickets.
        Intent emptyRange = new Intent("VIEW_TICKET_LIST");
        emptyRange.putExtra("ticket_type", 4);
        emptyRange.putExtra("from_date", "01-Jan-2001");
        emptyRange.putExtra("to_date", "02-Jan-2001");
        main.sendBroadcast(emptyRange);
        idle();
        assertEquals("Don't have any Dealer's Closed Ticket", text(front().getView(), R.id.txtEmptyList));
        assertEquals(View.VISIBLE, front().getView().findViewById(R.id.txtEmptyList).getVisibility());
    }

    @Test
    public void aListLeftWhileItReloadsGetsItsReplyWithoutACrash() {
        main = signInToDashboard();
        tapDrawerRow(main, 4);
        // The reload's loading dialog must be showing when the user switches away to drawer row 1.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        tapDrawerRow(main, 1);
        // The reply still arrives and hides the dialog, and it must neither crash nor replace the
        // live tracking fragment now in front.
        waitFor("the reloaded lists", () -> !loading.isShowing());
        assertTrue(front() instanceof LiveTrackingFragment);
    }

    @Test
    public void aClosedTicketFillsItsPagesAndIsKeptForOffline() throws Exception {
        main = signInToDashboard();
        tapDrawerRow(main, 7);
        openFromList("EOS-1005");
        assertTrue(front() instanceof ViewPagerFragment);
        assertEquals("EOS-1005", main.getSupportActionBar().getTitle().toString());
        DatabaseHandler database = new DatabaseHandler(main);
        // The stored row's routeJson is treated as the end of the request chain. Waiting on the
        // database row rather than on the views makes sure every reply has been stored before the
        // pages are read.
        waitFor("the request chain", () -> database.getAll_Closed_Ticket_List("T1005").get(0).routeJson != null);
        idle();

        // These are the same details the screen loaded, fetched again to give the expected values.
        JSONObject details = new JSONArray(post("OpenTicket?Ticket=cc&Ticket1=ccc", "Token=t&TicketId=T1005&UtcMinute=330&OpenCloseStatus=close")).getJSONObject(0);
        assertTrue(text(page(0), R.id.txtMapInfo).contains(details.getString("BreakdownLattitude") + ", " + details.getString("BreakdownLongitude")));

        View activity = page(1);
        assertEquals("EOS-1005", activityValue(activity, "Ticket Id"));
        assertEquals(details.getString("UsersUserName"), activityValue(activity, "Created By"));
        assertEquals(details.getString("DealerOrVanName"), activityValue(activity, "Assigned To"));
        assertEquals(details.getString("Description"), activityValue(activity, "Problem Description"));
        assertEquals(details.getString("EstimatedTimeForJobCompletion"), activityValue(activity, "Estimated Time for Job Completion (In Min.)"));
        assertEquals(details.getString("RepairCost"), activityValue(activity, "Estimated Cost (In Rs.)"));
        Spinner status = (Spinner) activity.findViewById(R.id.spnrStatus);
        // A closed ticket offers a single status entry that cannot be changed, and it has no
        // update button.
        assertEquals(1, status.getCount());
        assertFalse(status.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_update_button).getVisibility());

        JSONArray history = new JSONArray(post("Activity?Close=c", "Token=t&TicketId=T1005&UtcMinute=330"));
        ListView historyList = (ListView) page(2).findViewById(R.id.listView);
        assertEquals(history.length(), historyList.getCount());
        // The last history entry is the closing one, so its card must use the ticketClosed colour.
        View lastEntry = historyList.getAdapter().getView(history.length() - 1, null, historyList);
        assertEquals(history.getJSONObject(history.length() - 1).getString("Remarks"), text(lastEntry, R.id.txtDesc));
        assertEquals("Closed", history.getJSONObject(history.length() - 1).getString("TicketStatusAlias"));
        assertEquals(ContextCompat.getColor(main, R.color.ticketClosed),
                ((CardView) lastEntry.findViewById(R.id.cardViewTicket)).getCardBackgroundColor().getDefaultColor());

        View detailsPage = page(3);
        JSONArray customers = new JSONArray(post("ticket", "Token=t&TicketNo=T1005&CustomerMobile1="));
        // Each customer marked as not the owner (the string "false") must match the one driver
        // name field. With more than one such customer, all of them would need the same name.
        for (int i = 0; i < customers.length(); i++) {
            if (customers.getJSONObject(i).getString("CustomerVehicleIsOwnwer").equals("false")) {
                assertEquals(customers.getJSONObject(i).getString("CustomerName"), text(detailsPage, R.id.txtDriverName));
            }
        }
        JSONObject owner = new JSONObject(post("Customer?customer=sample", "Token=t&VehicleRegistrationNumber=" + details.getString("VehicleRegisterNumber")));
        assertEquals(owner.getString("CustomerCustomerName"), text(detailsPage, R.id.txtOwnerName));
        JSONObject vehicle = new JSONObject(post("Vehicle", "Token=t&RegistrationNo=" + details.getString("VehicleRegisterNumber")));
        assertEquals(vehicle.getString("VehicleType"), text(detailsPage, R.id.txtVehicleType));
        // The model view shows the vehicle type name whose VehicleTypeId equals the vehicle's
        // ModelNumber.
        assertEquals(named(get("Global?Global=gl&VehicleType=vt"), "VehicleTypeId", vehicle.getString("ModelNumber"), "VehicleTypeName"),
                text(detailsPage, R.id.txtModel));
        assertEquals(named(get("Route"), "Id", details.getString("RouteId"), "Name"), text(detailsPage, R.id.txtRoute));
        assertEquals(details.getString("Dealerdealer_name"), text(detailsPage, R.id.txtDealerName));
        // the actual distance comes with a thousands separator
        assertTrue(details.getString("ActualDistance").contains(","));
        String actual = details.getString("ActualDistance").replace(",", "");
        // For example, "1,234" gives actual "1234", and the expected text is "1234+1234 = 2468.0",
        // because the doubled value is a double printed with ".0".
        assertEquals(actual + "+" + actual + " = " + (Double.parseDouble(actual) * 2), text(detailsPage, R.id.txtACD));
        assertTrue(text(detailsPage, R.id.txtWM).contains("\n"));
        // The driver name is kept so that the offline reopen below can be compared against it.
        String driver = text(detailsPage, R.id.txtDriverName);

        // After the chain finishes, the stored row must hold the history, the full details and the
        // escalation replies. The offline view below depends on these.
        TicketDetails stored = database.getAll_Closed_Ticket_List("T1005").get(0);
        assertNotNull(stored.ticketHistoryJson);
        assertNotNull(stored.ticketFullDetailJson);
        assertNotNull(stored.ticketEscalationJson);

        main.onBackPressed();
        idle();
        // A null active network makes the app see no connection. Reopening must show the internet
        // error and still fill the pages from the stored copy.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openFromList("EOS-1005");
        assertEquals(main.getString(R.string.internet_error), dialogMessage());
        dismissDialog();
        assertEquals(history.length(), ((ListView) page(2).findViewById(R.id.listView)).getCount());
        assertEquals(driver, text(page(3), R.id.txtDriverName));
        assertEquals(details.getString("Description"), activityValue(page(1), "Problem Description"));

        // leaving the app and coming back, still offline, shows the stored history once
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        idle();
        // Resuming offline raises the internet error dialog again, and it must be dismissed before
        // the pages are read.
        dismissDialog();
        assertEquals(history.length(), ((ListView) page(2).findViewById(R.id.listView)).getCount());
    }

    @Test
    public void searchFindsATicketByPartOfItsIdAndOpensIt() {
        main = signInToDashboard();
        // The search icon starts SearchActivity instead of a fragment. The started intent is taken
        // from the shadow and built by Robolectric, so the test drives the activity directly.
        shadowOf(main).clickMenuItem(R.id.action_searche_icon_only);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView box = (TextView) search.findViewById(R.id.editSearch);
        ListView results = (ListView) search.findViewById(R.id.listView);

        box.setText("no such ticket");
        // The assertions follow setText with no idle, so filtering must happen synchronously on
        // each text change.
        assertEquals(0, results.getCount());
        // the telematics tickets come from the start of the chain
        box.setText("tel-300");
        assertEquals(2, results.getCount());
        box.setText("eos-100");
        assertTrue(results.getCount() > 1);
        box.setText("1003");
        assertEquals(1, results.getCount());
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        // Picking a result finishes SearchActivity. MainActivity only shows the ticket afterwards,
        // hence the wait.
        assertTrue(search.isFinishing());

        waitFor("the ticket screen", () -> front() instanceof ViewPagerFragment);
        assertEquals("EOS-1003", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aTelematicsTicketFoundBySearchShowsItsDtcHeading() {
        main = signInToDashboard();
        shadowOf(main).clickMenuItem(R.id.action_searche_icon_only);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView results = (ListView) search.findViewById(R.id.listView);
        ((TextView) search.findViewById(R.id.editSearch)).setText("tel-3002");
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        waitFor("the ticket screen", () -> front() instanceof ViewPagerFragment);
        // Each poll calls page(3), which selects the page and idles, so the heading can arrive
        // with the later detail replies.
        waitFor("the details", () -> "DTC Information".equals(text(page(3), R.id.nature_of_problem)));
    }
}
