package com.alnovo.eosdealer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovo.eosdealer.controller.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.liveo.navigationliveo.NavigationLiveo;
import dealerserver.DealerServer;

/**
 * Runs each test against a fresh stub dealer server at the address the app's strings name, with
 * the phone-state permission granted as a user would, and helps drive the app: waiting for
 * replies, signing in through LoginActivity, finding dialogs and the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String SCODE = "SC1001";
    static final String PIN = "1234";
    static final String BASE = "http://localhost:8089/eos/";

    private static DealerServer server;

    /** Drives the MainActivity that signIn started through the rest of its life. */
    static ActivityController<MainActivity> mainController;

    @Before
    public void startServer() throws Exception {
        stopServer();
        server = DealerServer.start(8089, "stubs/server/dealer-data.json");
        // The app keeps one DataManager for its whole life; each test is a new life.
        Field dataManager = DataManager.class.getDeclaredField("dataManager");
        dataManager.setAccessible(true);
        dataManager.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper, with the clock moving on, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the dialog in front, or null when none is showing. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static void dismissDialog() {
        ShadowDialog.getLatestDialog().dismiss();
        idle();
    }

    /** A new user's whole sign-in, from LoginActivity to the MainActivity it starts. */
    static MainActivity signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.editLicenseNum)).setText(SCODE);
        login.findViewById(R.id.btnNext).performClick();
        waitFor("the profile page", () -> text(login, R.id.txtLicenseNo).length() > 0);
        login.findViewById(R.id.btnLogin).performClick();
        ((TextView) login.findViewById(R.id.editPinTypeNum)).setText(PIN);
        ((TextView) login.findViewById(R.id.editRePinTypeNum)).setText(PIN);
        login.findViewById(R.id.btnDone).performClick();
        waitFor("MainActivity", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        mainController = Robolectric.buildActivity(MainActivity.class, main).setup();
        return mainController.get();
    }

    /** Signs in and waits for DataManager's chain to fill the dashboard and the drawer counters. */
    static MainActivity signInToDashboard() {
        MainActivity main = signIn();
        // the dashboard's progress dialog closes once the KPIs are filled in
        waitFor("the dashboard", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    /** The drawer's rows. */
    static ListView drawerList(Activity activity) {
        ListView list = findList(activity.getWindow().getDecorView());
        assertNotNull("drawer list", list);
        return list;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter().getClass().getName().startsWith(NavigationLiveo.class.getName())) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    static void tapDrawerRow(Activity activity, int position) {
        ListView list = drawerList(activity);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Every TextView's text under the view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Asks the stub server directly, as a reference for what the app shows. */
    static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        return read(connection);
    }

    static String get(String path) throws Exception {
        return read((HttpURLConnection) new URL(BASE + path).openConnection());
    }

    private static String read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }
}
