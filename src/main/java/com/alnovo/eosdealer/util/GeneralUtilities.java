package com.alnovo.eosdealer.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alnovo.eosdealer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers shared by the screens: connectivity, dialogs, the progress dialog, device id, text
 * styling and the app's time format. Dialogs need the context to be an Activity.
 */
public class GeneralUtilities {

    private Context context;
    private ProgressDialog progressDialog;

    public GeneralUtilities(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void showAlertDialog(String title, String message) {
        new AlertDialog.Builder(context, R.style.AlertDialogCustom)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public void startProgressBar() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(context, null, "Loading...");
        }
    }

    public void stopProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Throws SecurityException while the phone-state permission is not granted.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getDeviceImei() {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    public void setBold(View view) {
        TextView textView = (TextView) view;
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    }

    /**
     * Shows the Up arrow in the host activity's action bar while the fragment is in front.
     */
    public void setUpActionBar(Fragment fragment) {
        ((AppCompatActivity) fragment.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public static void setTextViewSize(Context context, TextView textView, int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * False for null, the text "null" in any case, and "".
     */
    public static boolean isDataNotNull(String value) {
        return value != null && !value.equalsIgnoreCase("null") && value.length() > 0;
    }

    /**
     * Now in UTC, as "dd MMM yyyy HH:mm:ss".
     */
    public static String getCurrentUtcTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date());
    }
}
