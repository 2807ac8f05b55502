package com.alnovo.eosdealer.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks at run time for the dangerous permissions the app reads with: the phone state, for the
 * device IMEI sent at registration.
 */
public class PermissionsUtils {

    public static final int REQUEST_CODE = 1;

    public void requestForPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
        }
    }
}
