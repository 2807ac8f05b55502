package com.alnovo.eosdealer.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SharedPrefUtilities class is used to get and set shared preferences value
 *
 */
public class SharedPrefUtilities {

    /**
     * Preference file name. Data written through SharedPreferencesUtilities goes to a different
     * file and is not visible here.
     */
    public static final String PREFERENCES = "KeyAccountManager";

    // STORING CREDENTIALS IN SHARED PREFERENCES
    public static final String LICENSE = "license";
    public static final String PIN = "pin";

    // USER INFORMATION
    public static final String TOKEN = "token";
    public static final String IS_SYNCED = "isSynced";
    public static final String USER_ID = "userId";
    public static final String USER_NAME = "userName";
    public static final String EMAIL = "email";
    public static final String CONTACT_NUMBER_1 = "contactNumber1";
    public static final String CONTACT_NUMBER_2 = "contactNumber2";
    public static final String ADDRESS = "address";
    public static final String STATE = "state";
    public static final String CITY = "city";
    public static final String GCM_ID = "gcmId";
    public static final String DEVICE_ALIAS = "deviceAlias";
    public static final String LAST_SYNC_OF_TICKETS = "lastSyncOfTickets";
    public static final String USER_TYPE = "userType";

    // LOGOUT
    public static final String LOGOUT = "logout";

    /**
     * A fresh editor is taken from edit() on every write, so this field only holds the last one
     * used.
     */
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;

    /**
     * Constructor of SharedPrefUtilities class
     *
     * @param context of calling Activity for shared preferences
     */
    public SharedPrefUtilities(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sharedpreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * function for getting/retrieving license
     *
     * @return license id
     */
    public String getLicense() {
        // Returns an empty string when no license has been saved, never null.
        return sharedpreferences.getString(LICENSE, "");
    }

    /**
     * function for setting/saving license in shared preferences
     *
     * @param license id
     */
    public void setLicense(String license) {
        editor = sharedpreferences.edit();
        editor.putString(LICENSE, license);
        // apply() writes to disk in the background, but the new value can be read back at once.
        editor.apply();
    }

    /**
     * function for getting/retrieving pin
     *
     * @return pin given by user
     */
    public String getPin() {
        return sharedpreferences.getString(PIN, "");

    }

    /**
     * function for setting/saving pin in shared preferences
     *
     * @param pin pin of user
     */
    public void setPin(String pin) {
        editor = sharedpreferences.edit();
        editor.putString(PIN, pin);
        editor.apply();
    }

    /**
     * function for getting string value from shared preferences
     *
     * @param TAG key for storing/retrieve value from shared preferences
     * @return key value of respective key
     */
    public String getString(String TAG) {
        return sharedpreferences.getString(TAG, "");
    }

    /**
     * function for getting integer value from shared preferences
     *
     * @param TAG key for storing/retrieve value from shared preferences
     * @return key value of respective key
     */
    public int getInteger(String TAG) {
        // Returns 0 when the key is missing, so a missing value looks the same as a stored 0.
        return sharedpreferences.getInt(TAG, 0);
    }

    /**
     * function for getting boolean value from shared preferences
     *
     * @param TAG key for storing/retrieve value from shared preferences
     * @return true or false
     */
    public Boolean getBoolean(String TAG) {
        // Returns false when the key is missing.
        return sharedpreferences.getBoolean(TAG, false);
    }

    /**
     * function for getting date string value from shared preferences
     *
     * @param TAG key for storing/retrieve value from shared preferences
     * @return stored date, or a default date if none is stored
     */
    public String getDate(String TAG) {
        // Returns this fixed date when nothing is stored, so callers always get a string to parse,
        // in the "d-MMM-yyyy HH:mm:ss" shape.
        return sharedpreferences.getString(TAG, "1-JAN-2015 00:00:00");
    }

    /**
     * function for setting/saving string value in shared preferences
     *
     * @param TAG   key for storing/retrieve value from shared preferences
     * @param value value to be set on respective key
     */
    public void setValue(String TAG, String value) {
        editor = sharedpreferences.edit();
        editor.putString(TAG, value);
        editor.apply();
    }

    /**
     * function for setting/saving boolean value in shared preferences
     *
     * @param TAG   key for storing/retrieve value from shared preferences
     * @param value value to be set on respective key
     */
    public void setValue(String TAG, boolean value) {
        editor = sharedpreferences.edit();
        editor.putBoolean(TAG, value);
        editor.apply();
    }

    /**
     * function for setting/saving integer value in shared preferences
     *
     * @param TAG   key for storing/retrieve value from shared preferences
     * @param value value to be set on respective key
     */
    public void setValue(String TAG, int value) {
        editor = sharedpreferences.edit();
        editor.putInt(TAG, value);
        editor.apply();
    }

    /**
     * function for setting/saving Users information in shared preferences
     *
     * @param user hashMap of user details; the token entry is not stored
     */
    public void setUsersInformation(HashMap<String, String> user) {
        editor = sharedpreferences.edit();

        // Keys are copied into a list before the loop, so the map itself is not iterated while
        // being read.
        ArrayList<String> keys = new ArrayList<>(user.keySet());

        for (String key : keys) {
            // The token entry is skipped, so logging in with a full user map never overwrites the
            // stored token. A null key would throw on equals().
            if (!key.equals(TOKEN)) editor.putString(key, user.get(key));
        }
        // All the user fields are saved in a single apply().
        editor.apply();
    }

    /**
     * function for getting/retrieving users information
     *
     * @return hashmap object of user details
     */
    public HashMap<String, String> getUsersInformation() {
        HashMap<String, String> user = new HashMap<>();

        // Only these five fields are returned. Email, ids and the other saved keys must be read
        // with getString.
        user.put(USER_NAME, sharedpreferences.getString(USER_NAME, ""));
        user.put(CONTACT_NUMBER_1, sharedpreferences.getString(CONTACT_NUMBER_1, ""));
        user.put(ADDRESS, sharedpreferences.getString(ADDRESS, ""));
        user.put(CITY, sharedpreferences.getString(CITY, ""));
        user.put(STATE, sharedpreferences.getString(STATE, ""));

        return user;
    }

    /**
     * function for clearing shared preferences
     */
    public void clearPreferences() {
        editor = sharedpreferences.edit();
        editor.clear();
        // Removes every key in this file, including license, pin and token.
        editor.apply();
    }
}
