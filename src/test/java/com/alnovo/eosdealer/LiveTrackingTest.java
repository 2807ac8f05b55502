/*
 * Compares the live-tracking screen with the stub server's own Tracking reply. The test posts that
 * request directly to get the vans and their positions, opens the drawer's second row, and checks
 * each row's registration number and online dot. It then taps a van without a position and one
 * with a position, goes back, and refreshes. A second test swaps the stored user id so the server
 * refuses and checks that its text reaches a dialog.
 */
package com.alnovo.eosdealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alnovo.eosdealer.fragments.LiveTrackingFragment;
import com.alnovo.eosdealer.fragments.MapFragment;
import com.alnovo.eosdealer.util.SharedPreferencesUtilities;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The service vans with their online dots, a van's position, and refresh.
 */
public class LiveTrackingTest extends AppTest {

    /**
     * Set by each test after sign-in; front and vans read from it.
     */
    private MainActivity main;

    private Fragment front() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Null until the live-tracking fragment is on screen, which the first wait allows for.
     */
    private ListView vans() {
        return (ListView) main.findViewById(R.id.list_live_tracking);
    }

    @Test
    public void vansShowTheirStateAndAVanWithAPositionOpensIt() throws Exception {
        main = signInToDashboard();
        // Posted straight to the stub to get the reference lists: ListUsers for the van rows and
        // ListTracking for their positions.
        JSONObject tracking = new JSONObject(post("Tracking?Tracking=tt", "Token=t&UserId=501&VanCityParam=All&VanStateParam=All&UtcMinutes=330&DealerNameParam=All"));
        JSONArray users = tracking.getJSONArray("ListUsers");
        Map<String, JSONObject> positions = new HashMap<>();
        // Positions are keyed by device alias, so each van looks up its own and gets null when the
        // server has no position for it.
        for (int i = 0; i < tracking.getJSONArray("ListTracking").length(); i++) {
            JSONObject position = tracking.getJSONArray("ListTracking").getJSONObject(i);
            positions.put(position.getString("DeviceAlias"), position);
        }

        tapDrawerRow(main, 1);
        // Waits until the list exists and holds one row per user in the server's reply.
        waitFor("the vans", () -> vans() != null && vans().getCount() == users.length());
        int withPosition = -1;
        int withoutPosition = -1;
        for (int i = 0; i < users.length(); i++) {
            JSONObject position = positions.get(users.getJSONObject(i).getString("ServiceEngineerDeviceAlias"));
            View row = vans().getAdapter().getView(i, null, vans());
            assertEquals(users.getJSONObject(i).getString("VanRegistrationNumber"), text(row, R.id.txt_reg_no));
            // A van is online only when it has a position whose IsConnected is the text true; a
            // missing position means a red dot.
            boolean online = position != null && position.getString("IsConnected").equals("true");
            int dot = shadowOf(row.findViewById(R.id.img_online_status).getBackground()).getCreatedFromResId();
            assertEquals(online ? R.drawable.round_drawable_green : R.drawable.round_drawable_red, dot);
            // The loop keeps the last row of each kind, so the stub data must hold at least one
            // van with a position and one without, or the clicks below get index -1.
            if (position == null) {
                withoutPosition = i;
            } else {
                withPosition = i;
            }
        }

        vans().getAdapter().getView(withoutPosition, null, vans()).performClick();
        assertEquals("No Location Data Available.", ShadowToast.getTextOfLatestToast());

        JSONObject van = users.getJSONObject(withPosition);
        JSONObject position = positions.get(van.getString("ServiceEngineerDeviceAlias"));
        vans().getAdapter().getView(withPosition, null, vans()).performClick();
        idle();
        assertTrue(front() instanceof MapFragment);
        String shown = text(main, R.id.txtMapInfo);
        assertTrue(shown.contains(van.getString("ServiceEngineerName")));
        assertTrue(shown.contains(position.getString("Latitude")));
        assertTrue(shown.contains(position.getString("Longitude")));
        assertTrue(shown.contains(position.getString("LogTime")));

        main.onBackPressed();
        idle();
        assertTrue(front() instanceof LiveTrackingFragment);
        // Keeping the old adapter lets the wait detect the refresh by a new adapter object, since
        // the row count stays the same.
        ListAdapter before = vans().getAdapter();
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        waitFor("the reloaded list", () -> vans().getAdapter() != before);
        assertEquals(users.length(), vans().getCount());
    }

    @Test
    public void aRefusalShowsTheServersText() {
        main = signInToDashboard();
        // User id 999 makes the stub refuse the tracking request, and the server's message must
        // become the dialog text.
        new SharedPreferencesUtilities(main).setValue("userId", "999");
        tapDrawerRow(main, 1);
        waitFor("the refusal", () -> "Unknown user 999".equals(dialogMessage()));
    }
}
