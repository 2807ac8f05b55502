/*
 * Checks MainActivity after a full sign-in against the stub server. It covers the dashboard KPIs
 * and their colours, the date pickers' range checks, refresh online and offline, the drawer's
 * counters and screens, the wifi icon, the profile and settings screens, and logout. Expected
 * values come from posting the same requests to the stub. DataManager's static lists and
 * DashboardTabFragment1's static from_date and to_date are read directly as shared state. The
 * helpers front, text and waitForText read the current fragment and views, and waitForReload waits
 * for the progress dialog to show and then close, because a reload runs asynchronously.
 */
package com.alnovo.eosdealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.widget.ListView;

import com.alnovo.eosdealer.controller.DataManager;
import com.alnovo.eosdealer.fragments.DashboardFragment;
import com.alnovo.eosdealer.fragments.DashboardTabFragment1;
import com.alnovo.eosdealer.fragments.LiveTrackingFragment;
import com.alnovo.eosdealer.fragments.TicketListFragment;
import com.alnovo.eosdealer.util.SharedPreferencesUtilities;
import com.github.mikephil.charting.charts.PieChart;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.liveo.model.HelpItem;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * The main screen: both dashboard tabs, the date range, refresh, the drawer, the wifi icon,
 * profile, settings and logout.
 */
public class MainScreenTest extends AppTest {

    private MainActivity main;

    /** The KPIs the server computes for the dashboard's current range. */
    private Map<String, String> serverKpis() throws Exception {
        // Uses the user id the app stored at sign-in and the tab's current static range, stretched
        // to whole days, so the reference covers the same span as the dashboard.
        String userId = new SharedPreferencesUtilities(main).getValue("userId");
        JSONArray kpis = new JSONArray(post("Dashboard", "Token=t&UserId=" + userId + "&FromDate=" + DashboardTabFragment1.from_date
                + " 00:00:00&ToDate=" + DashboardTabFragment1.to_date + " 23:59:59&UtcMinutes=330&DeviceAlias="));
        // Turns the reply's array of Key/KeyValue objects into a map; a repeated key keeps its
        // later value.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kpis.length(); i++) {
            map.put(kpis.getJSONObject(i).getString("Key"), kpis.getJSONObject(i).getString("KeyValue"));
        }
        return map;
    }

    private void waitForText(int id, String expected) {
        // The resource entry name tells a timeout message which view never got the text.
        waitFor(expected + " in view " + main.getResources().getResourceEntryName(id), () -> expected.equals(text(main, id)));
    }

    private String centerText(int id) {
        return ((PieChart) main.findViewById(id)).getCenterText();
    }

    private int background(int id) {
        // Works only while the view's background is a plain ColorDrawable; any other drawable
        // throws ClassCastException.
        return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
    }

    private int color(int id) {
        return ContextCompat.getColor(main, id);
    }

    private Fragment front() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Waits for the latest dialog to show and then to close, so a later check sees reloaded values
     * and not the old ones.
     */
    private void waitForReload() {
        waitFor("the reload", () -> ShadowDialog.getLatestDialog().isShowing());
        waitFor("the reload to end", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bothTabsShowTheServersKpis() throws Exception {
        main = signInToDashboard();
        Map<String, String> kpis = serverKpis();

        waitForText(R.id.txt_total_vans, kpis.get("total_van"));
        // The average arrives as hours:minutes; for example 2:05 gives hour 2 and minute 5, each
        // shown without a leading zero.
        String[] average = kpis.get("average_response_time").split(":");
        int hour = Integer.parseInt(average[0]);
        int minute = Integer.parseInt(average[1]);
        waitForText(R.id.txt_avg_response_time_hour, String.valueOf(hour));
        waitForText(R.id.txt_avg_response_time_minute, String.valueOf(minute));
        // Anything past two hours counts as late: 2:05 and 3:00 turn the hour frame red, while
        // 2:00 and 1:59 keep it blue.
        boolean late = hour > 2 || (hour == 2 && minute > 0);
        assertEquals(color(late ? R.color.color_red : R.color.color_blue), background(R.id.frame_lay_avg_resp_time_hour));
        // The pie centres show the server's percentages with a percent sign added, and both must
        // match before the wait ends.
        waitFor("the rings", () -> centerText(R.id.pie_chart_call_closed).equals(kpis.get("closur_within_24hrs") + "%")
                && centerText(R.id.pie_chart_response_time).equals(kpis.get("response_within_2hrs") + "%"));

        assertEquals("OPEN\n" + kpis.get("no_of_van_open_ticket"), text(main, R.id.txt_van_open_tickets));
        assertEquals("CLOSE\n" + kpis.get("no_of_van_closed_ticket"), text(main, R.id.txt_van_closed_tickets));
        assertEquals("OPEN\n" + kpis.get("no_of_dealer_open_tickets"), text(main, R.id.txt_dealer_opened_tickets));
        assertEquals("CLOSE\n" + kpis.get("no_of_dealer_closed_tickets"), text(main, R.id.txt_dealer_closed_tickets));
        // The dealer total is the sum of the open and closed dealer counts; for example 3 open and
        // 4 closed show 7.
        assertEquals(String.valueOf(Integer.parseInt(kpis.get("no_of_dealer_open_tickets")) + Integer.parseInt(kpis.get("no_of_dealer_closed_tickets"))),
                text(main, R.id.txt_total_dealer_tickets));
        waitForText(R.id.txt_no_of_open_ticket, kpis.get("no_of_open_tickets"));
        waitForText(R.id.txt_total_breakdown, kpis.get("total_breakdowns"));
        // The open-ticket card is red whenever any ticket is open and light green at zero.
        int openCard = Integer.parseInt(kpis.get("no_of_open_tickets")) > 0 ? R.color.color_red : R.color.color_green_light3;
        assertEquals(color(openCard), ((CardView) main.findViewById(R.id.card_view_openTicket)).getCardBackgroundColor().getDefaultColor());
        // Every dash in the server's highest response time becomes N/A, shown after the MAXIMUM
        // prefix with its two spaces.
        assertEquals("MAXIMUM  - " + kpis.get("highest_response_time").replace("-", "N/A"), text(main, R.id.txt_max_response_time));
        // The call-distribution label is the server's text with HD removed.
        assertEquals(kpis.get("call_distribution_hd").replace("HD", ""), text(main, R.id.txt_txt_call_distribution_1));
        String closedHd = kpis.get("call_closed_within_24hrs_hd");
        float column = ((ColumnChartView) main.findViewById(R.id.chart)).getColumnChartData().getColumns().get(0).getValues().get(0).getValue();
        // The first column's height must equal the number before the percent sign in the HD
        // closed-within-24-hours value; for 75% that is 75, compared as an int, so any fraction is
        // cut off.
        assertEquals(Integer.parseInt(closedHd.substring(0, closedHd.indexOf('%'))), (int) column);
    }

    @Test
    public void datePickersCheckTheRangeAndReloadWithIt() throws Exception {
        main = signInToDashboard();
        // The dashboard's first child fragment is the tab whose onDateSet is called directly, with
        // the picker that the click opened.
        DashboardTabFragment1 tab = (DashboardTabFragment1) front().getChildFragmentManager().getFragments().get(0);
        Calendar day = Calendar.getInstance();

        main.findViewById(R.id.input_to_date).performClick();
        idle();
        // The pickers are found by their tags TO and FROM in the platform fragment manager, not
        // the support one.
        DatePickerDialog toPicker = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("TO");
        // Tomorrow as the end date is refused with a toast.
        day.add(Calendar.DATE, 1);
        tab.onDateSet(toPicker, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        assertEquals("Invalid date selection.", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.input_from_date).performClick();
        idle();
        DatePickerDialog fromPicker = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("FROM");
        // Stepping back 101 days from tomorrow gives a start 100 days before today, more than the
        // 90 days allowed.
        day.add(Calendar.DATE, -101);
        tab.onDateSet(fromPicker, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        assertEquals("Date range can not be more than 90 days.", ShadowToast.getTextOfLatestToast());

        // Moving forward 40 days gives a start 60 days before today, within the limit, so it is
        // shown in dd-MMM-yyyy and stored in the static from_date.
        day.add(Calendar.DATE, 40);
        tab.onDateSet(fromPicker, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        String from = new SimpleDateFormat("dd-MMM-yyyy").format(day.getTime());
        assertEquals(from, text(main, R.id.input_from_date));
        assertEquals(from, DashboardTabFragment1.from_date);
        // An accepted start triggers a reload, after which the breakdown total must match the
        // server's KPIs for the new range.
        waitForReload();
        waitForText(R.id.txt_total_breakdown, serverKpis().get("total_breakdowns"));
    }

    @Test
    public void leavingWhileTheCountersCountUpDoesNotCrash() throws Exception {
        // Uncaught exceptions from any thread are collected here instead of ending the run, so
        // failures in background threads after the activity is gone can be asserted to be none.
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            main = signInToDashboard();
            // Back on the dashboard closes the app while both tabs still count up
            main.onBackPressed();
            // The controller runs the rest of the lifecycle while the counters may still be
            // running, and the half-second sleep gives their threads time to fail.
            mainController.pause().stop().destroy();
            Thread.sleep(500);
            assertEquals(new ArrayList<>(), new ArrayList<>(crashes));
        } finally {
            // The previous handler is put back so later tests see uncaught exceptions as usual.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void refreshReloadsAndACountOpensItsTicketList() throws Exception {
        main = signInToDashboard();
        // Updates ticket T1001 on the stub directly, so the server's counts can change before the
        // refresh.
        post("OpenTicket?TicketUpdate=tt&TicketUpdate1=t", "Token=t&TicketId=T1001&SuggestionComment=done&LastModifiedBy=x&TicketStatus=5&LastModifiedTime=x");
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        waitForReload();
        Map<String, String> kpis = serverKpis();
        waitForText(R.id.txt_van_open_tickets, "OPEN\n" + kpis.get("no_of_van_open_ticket"));
        assertEquals("CLOSE\n" + kpis.get("no_of_van_closed_ticket"), text(main, R.id.txt_van_closed_tickets));

        main.findViewById(R.id.txt_van_closed_tickets).performClick();
        waitFor("the closed van list", () -> front() instanceof TicketListFragment);
        Fragment list = front();
        // The list fragment receives the status, the assignee and the dashboard's start date as
        // arguments.
        assertEquals("closed", list.getArguments().getString("ticket_status"));
        assertEquals("van", list.getArguments().getString("assigent_to"));
        assertEquals(DashboardTabFragment1.from_date, list.getArguments().getString("ticket_from_date"));
        // The row count must equal DataManager's closed van list passed through the same range
        // filter that DateRangeTest checks.
        assertEquals(DataManager.filterClosedTicketListAccordingToDateRange(DataManager.ticketDetailsArrayList_Closed_Van,
                DashboardTabFragment1.from_date, DashboardTabFragment1.to_date).size(), ((android.widget.ListView) main.findViewById(R.id.listView)).getCount());
    }

    @Test
    public void refreshWithNoConnectionWarnsAndKeepsTheStoredClosedCounts() {
        main = signInToDashboard();
        // Read before the offline refresh, because the stored closed count must come through it
        // unchanged.
        int closedVans = DataManager.ticketDetailsArrayList_Closed_Van.size();
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        idle();
        assertEquals(main.getString(R.string.internet_error), dialogMessage());
        assertEquals(closedVans, DataManager.ticketDetailsArrayList_Closed_Van.size());
        // Drawer row 7 holds the closed van count, which must still equal the stored list's size.
        assertEquals(closedVans, ((HelpItem) drawerList(main).getItemAtPosition(7)).counter);
    }

    @Test
    public void drawerRowsCarryTheCountsAndOpenTheirScreens() throws Exception {
        main = signInToDashboard();
        // The stub's Dealer reply lists the open tickets; those whose AssignedTo is van are
        // counted for the van row, and the rest belong to the dealer row.
        JSONArray open = new JSONArray(post("Dealer", "Token=t&UserId=" + new SharedPreferencesUtilities(main).getValue("userId") + "&UtcMinute=330"));
        int openVans = 0;
        for (int i = 0; i < open.length(); i++) {
            openVans += open.getJSONObject(i).getString("AssignedTo").equals("van") ? 1 : 0;
        }
        assertEquals(openVans, DataManager.ticketDetailsArrayList_Open_Van.size());
        // Rows 4 and 5 carry the open van and dealer counts and rows 7 and 8 the closed ones, the
        // same positions the loop below opens.
        assertEquals(openVans, ((HelpItem) drawerList(main).getItemAtPosition(4)).counter);
        assertEquals(open.length() - openVans, ((HelpItem) drawerList(main).getItemAtPosition(5)).counter);
        assertEquals(DataManager.ticketDetailsArrayList_Closed_Van.size(), ((HelpItem) drawerList(main).getItemAtPosition(7)).counter);
        assertEquals(DataManager.ticketDetailsArrayList_Closed_Dealer.size(), ((HelpItem) drawerList(main).getItemAtPosition(8)).counter);

        ListView drawer = drawerList(main);
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        // Runs only what is already queued, without moving the clock, so the van list's reply has
        // not been handled when back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(front() instanceof LiveTrackingFragment);
        // Back before the van list arrives: its reply must not reach the closed screen
        main.onBackPressed();
        // The real sleep lets the network reply arrive on its own thread, idle then delivers it,
        // and the dashboard must still be in front afterwards.
        Thread.sleep(300);
        idle();
        assertTrue(front() instanceof DashboardFragment);

        // Each entry is a drawer position with the status and assignee its list fragment must
        // receive.
        String[][] rows = {{"4", "open", "van"}, {"5", "open", "dealer"}, {"7", "closed", "van"}, {"8", "closed", "dealer"}};
        for (String[] row : rows) {
            tapDrawerRow(main, Integer.parseInt(row[0]));
            assertEquals(row[1], front().getArguments().getString("ticket_status"));
            assertEquals(row[2], front().getArguments().getString("assigent_to"));
        }
        // Row 0 returns to the dashboard.
        tapDrawerRow(main, 0);
        assertTrue(front() instanceof DashboardFragment);
    }

    @Test
    public void wifiIconIsWhiteWhenConnectedAndDarkWhenNot() {
        main = signInToDashboard();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the second half.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The connectivity broadcast makes the activity check the network again; offline, the wifi
        // icon is tinted with the dark primary colour.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(new PorterDuffColorFilter(color(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN),
                MainActivity.menu_global.findItem(R.id.action_wifi).getIcon().getColorFilter());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Back online, the tint is white, and both filters use SRC_IN so the icon takes the
        // colour.
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN),
                MainActivity.menu_global.findItem(R.id.action_wifi).getIcon().getColorFilter());
    }

    @Test
    public void profileShowsTheDealerAndSettingsAnswersNotAvailable() throws Exception {
        main = signInToDashboard();
        JSONObject user = new JSONObject(post("ServiceEnginner?kam_dealer=1", "RegistrationNo=" + SCODE + "&Imei=&DeviceGcmId=x"));
        shadowOf(main).clickMenuItem(R.id.action_profile);
        // A menu click only records the intent it started, so the profile activity is built from
        // that intent to check its views.
        Intent profileIntent = shadowOf(main).getNextStartedActivity();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, profileIntent).setup().get();
        assertEquals("SCode " + SCODE, text(profile, R.id.txtLicenseNo));
        assertEquals(user.getString("UserName"), text(profile, R.id.txtUserName));
        assertEquals(user.getString("Contact1"), text(profile, R.id.txtContact));
        assertEquals(user.getString("State"), text(profile, R.id.txtState));

        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        // Each of the three settings rows shows the same dialog, which is dismissed before the
        // next row is tapped.
        for (int row : new int[]{R.id.layoutChangePassword, R.id.layoutOrganisation, R.id.layoutTerms}) {
            settings.findViewById(row).performClick();
            idle();
            assertEquals("This operation is not available at the moment.", dialogMessage());
            dismissDialog();
        }
        // The home button finishes the settings activity.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logoutAsksAndCancelStays() {
        main = signInToDashboard();
        shadowOf(main).clickMenuItem(R.id.action_logout);
        idle();
        assertEquals("Are you sure you want to logout ?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel leaves MainActivity running.
        assertFalse(main.isFinishing());

        shadowOf(main).clickMenuItem(R.id.action_logout);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming finishes MainActivity, starts LoginActivity and sets the logout flag that
        // LoginActivity checks on its next start.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new SharedPreferencesUtilities(main).getLogout());
    }

    @Test
    public void closingBeforeTheMenuIsMadeDoesNotCrash() {
        // After a real sign-in, a second MainActivity is created and destroyed without start or
        // resume, so its menu has not been made, and this must not throw.
        signIn();
        Robolectric.buildActivity(MainActivity.class).create().destroy();
    }
}
