/*
 * Drives LoginActivity's three-page ViewFlipper (S-Code, profile, PIN) against the stub server,
 * checking what each page shows and what ends up in SharedPreferencesUtilities. Reference values
 * come from posting the same forms to the server directly, so the checks follow the stub's data
 * rather than fixed strings. Each test opens its own activity through open, and type, tap and
 * error act on the newest one. Because tap idles the main looper, work that a click handler posts
 * runs before the next assertion.
 */
package com.alnovo.eosdealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnovo.eosdealer.util.SharedPreferencesUtilities;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Arrays;

/**
 * Registration of an S-Code, the PIN, the checks on both, and the returning user.
 */
public class LoginTest extends AppTest {

    private LoginActivity login;

    /**
     * Builds a fresh activity through create, start and resume; the previous one is dropped, and
     * later helper calls act only on the newest.
     */
    private void open() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        login.findViewById(id).performClick();
        idle();
    }

    /**
     * The error text the TextInputLayout shows under its field, or null when there is none.
     */
    private CharSequence error(int layoutId) {
        return ((TextInputLayout) login.findViewById(layoutId)).getError();
    }

    @Test
    public void knownSCodeShowsTheProfileThenThePinOpensTheMainScreen() throws Exception {
        // The stub's own reply for this S-Code is the reference for the profile fields checked
        // below.
        JSONObject user = new JSONObject(post("ServiceEnginner?kam_dealer=1", "RegistrationNo=" + SCODE + "&Imei=&DeviceGcmId=x"));
        // the phone-state permission is asked at start; until it is granted no S-Code is sent
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
        // Robolectric's telephony shadow keeps its own permission flag apart from the granted
        // permissions, so both are switched off here and both are switched back on below.
        telephony.setReadPhoneStatePermission(false);
        open();
        assertTrue(Arrays.asList(shadowOf(login).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        // The text stays lower-case for both taps, so the upper-case S-Code on the profile page
        // shows that the app converts it.
        type(R.id.editLicenseNum, SCODE.toLowerCase());
        tap(R.id.btnNext);
        // Without the permission the flipper stays on its first page.
        assertEquals(0, ((ViewFlipper) login.findViewById(R.id.viewFlipper)).getDisplayedChild());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        telephony.setReadPhoneStatePermission(true);
        tap(R.id.btnNext);
        waitFor("the profile page", () -> ((ViewFlipper) login.findViewById(R.id.viewFlipper)).getDisplayedChild() == 1);
        assertEquals("SCode " + SCODE, text(login, R.id.txtLicenseNo));
        assertEquals(user.getString("UserName"), text(login, R.id.txtUserName));
        assertEquals(user.getString("Contact1"), text(login, R.id.editContact));
        assertEquals(user.getString("Address"), text(login, R.id.editAddress));
        assertEquals(user.getString("City"), text(login, R.id.editCity));
        assertEquals(user.getString("State"), text(login, R.id.editState));

        tap(R.id.btnLogin);
        // The login button moves to the PIN page, child 2, with no wait needed.
        assertEquals(2, ((ViewFlipper) login.findViewById(R.id.viewFlipper)).getDisplayedChild());
        type(R.id.editPinTypeNum, PIN);
        type(R.id.editRePinTypeNum, PIN);
        tap(R.id.btnDone);
        waitFor("MainActivity", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferencesUtilities preferences = new SharedPreferencesUtilities(login);
        // A successful PIN stores the PIN and S-Code and clears the logout flag; the
        // returning-user test relies on this state.
        assertEquals(PIN, preferences.getPin());
        assertEquals(SCODE, preferences.getLicense());
        assertFalse(preferences.getLogout());
    }

    @Test
    public void shortSCodeShortPinAndDifferentPinsShowTheirErrors() {
        open();
        // Three characters are too short for an S-Code, and the license error appears on its
        // layout.
        type(R.id.editLicenseNum, "SC1");
        tap(R.id.btnNext);
        assertEquals(login.getString(R.string.license_error), error(R.id.txtInputLayoutLicenseNum));

        // The PIN fields are driven while the flipper still shows page 0, because their views
        // already exist in the layout; a three-digit PIN gets the empty-PIN message.
        type(R.id.editPinTypeNum, "123");
        tap(R.id.btnDone);
        assertEquals(login.getString(R.string.empty_pin_error), error(R.id.txtInputLayoutPinNum));

        // A PIN of the right length with a different confirmation puts the error on the second
        // field, and none of the three cases starts MainActivity.
        type(R.id.editPinTypeNum, "1234");
        type(R.id.editRePinTypeNum, "4321");
        tap(R.id.btnDone);
        assertEquals(login.getString(R.string.confirmation_error), error(R.id.txtInputLayoutRePinNum));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void serverRefusalsAndNoConnectionShowDialogs() throws Exception {
        // Signing in once and then clearing preferences leaves the app with no stored sign-in, so
        // the S-Code page runs again from the start.
        signIn();
        new SharedPreferencesUtilities(RuntimeEnvironment.getApplication()).clearPreferences();
        open();
        type(R.id.editLicenseNum, SCODE);
        tap(R.id.btnNext);
        waitFor("the profile page", () -> ((ViewFlipper) login.findViewById(R.id.viewFlipper)).getDisplayedChild() == 1);
        tap(R.id.btnLogin);
        type(R.id.editPinTypeNum, "9999");
        type(R.id.editRePinTypeNum, "9999");
        tap(R.id.btnDone);
        // The device alias the app stored during this flow goes into the reference request, so the
        // stub's Massage for PIN 9999 on the same device is the text the dialog must show.
        String deviceAlias = new SharedPreferencesUtilities(login).getValue("deviceAlias");
        String wrongPin = new JSONObject(post("ServiceEnginner?kam_dealer=1&Pin=ttpl", "DevicePin=9999&Token=t&DeviceAlias=" + deviceAlias)).getString("Massage");
        waitFor("the PIN refusal", () -> wrongPin.equals(dialogMessage()));
        dismissDialog();
        assertNull(shadowOf(login).getNextStartedActivity());

        // The refusal text for an unknown S-Code comes from the stub; the next S-Code's refusal is
        // checked as literal text.
        String refusal = new JSONObject(post("ServiceEnginner?kam_dealer=1", "RegistrationNo=XX9999&Imei=&DeviceGcmId=x")).getString("Massage");
        open();
        type(R.id.editLicenseNum, "XX9999");
        tap(R.id.btnNext);
        waitFor("the refusal", () -> refusal.equals(dialogMessage()));
        dismissDialog();

        type(R.id.editLicenseNum, "SC3003");
        tap(R.id.btnNext);
        waitFor("the refusal", () -> "You are not authorized user. Please verify S-Code".equals(dialogMessage()));
        dismissDialog();
        // After a refusal the flipper is still on the S-Code page.
        assertEquals(0, ((ViewFlipper) login.findViewById(R.id.viewFlipper)).getDisplayedChild());

        // A null active network counts as no connection; the dialog is checked at once, with no
        // reply to wait for.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(R.id.editLicenseNum, SCODE);
        tap(R.id.btnNext);
        assertEquals(login.getString(R.string.internet_error), dialogMessage());
    }

    @Test
    public void returningUserGoesStraightInAndAfterLogoutTheStoredSCodeAsksForThePin() {
        signIn();
        open();
        // A stored sign-in without the logout flag makes LoginActivity finish itself during setup
        // and start MainActivity.
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        new SharedPreferencesUtilities(login).setLogout(true);
        open();
        assertFalse(login.isFinishing());
        type(R.id.editLicenseNum, SCODE);
        tap(R.id.btnNext);
        // With logout set and the stored S-Code typed again, Next leads straight to the PIN page
        // with no profile wait, and nothing is started yet.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(2, ((ViewFlipper) login.findViewById(R.id.viewFlipper)).getDisplayedChild());
        type(R.id.editPinTypeNum, PIN);
        type(R.id.editRePinTypeNum, PIN);
        tap(R.id.btnDone);
        waitFor("MainActivity", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Entering the PIN again clears the logout flag.
        assertFalse(new SharedPreferencesUtilities(login).getLogout());
    }
}
