package com.alnovo.eosdealer.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class SharedPreferencesUtilities {

    /**
     * Uses its own preference file, separate from SharedPrefUtilities, even though several key
     * names are the same.
     */
    public static final String PREFERENCES = "eosdealer";

    // STORING CREDENTIALS IN SHARED PREFERENCES
    public static final String LICENSE = "license";
    public static final String PIN = "pin";
    public static final String DEALER_CLOSED_TICKET_COUNT ="dealer_closed_tickets";
    public static final String VAN_CLOSED_TICKET_COUNT ="van_closed_tickets";
    public static final String CLOSED_TICKET_LAST_SYNC_DATE_TIME ="closed_ticket_last_sync_date_time";
    public static final String DEALER_CLOSED_TICKET_COUNT_TELIMATIC ="dealer_closed_tickets_telimatic";
    public static final String VAN_CLOSED_TICKET_COUNT_TELIMATIC ="van_closed_tickets_telimatic";

    // USER INFORMATION
    public static final String TOKEN = "token";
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
    public static final String USER_TYPE = "userType";


    // LOGOUT
    public static final String LOGOUT = "logout";


    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;

    /**
     * Constructor of SharedPreferencesUtilities class
     *
     * @param context of calling Activity for shared preferences
     */
    public SharedPreferencesUtilities(Context context) {
        sharedpreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * function for getting/retrieving logout
     *
     * @return boolean ture if user has clicked logout or not
     */
    public Boolean getLogout() {
        // Returns false until setLogout has been called.
        return sharedpreferences.getBoolean(LOGOUT, false);
    }

    /**
     * function for setting/saving logout in shared preferences
     *
     * @param logout boolean ture if user has clicked logout or not
     */
    public void setLogout(boolean logout) {
        editor = sharedpreferences.edit();
        editor.putBoolean(LOGOUT, logout);
        editor.apply();
    }

    /**
     * function for getting/retrieving license
     *
     * @return license id
     */
    public String getLicense() {
        return sharedpreferences.getString(LICENSE, "");
    }

    /**
     * function for setting/saving license in shared preferences
     *
     * @param license id
     */
    public void setLicense(String license) {
        editor = sharedpreferences.edit();
        // The license is stored upper-cased with the default locale, so lookups of any case return
        // one form. A null license throws here.
        editor.putString(LICENSE, license.toUpperCase());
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
    public String getValue(String TAG) {
        // Returns an empty string when the key is missing.
        return sharedpreferences.getString(TAG, "");
    }

    /**
     * function for setting/saving string value in shared preferences
     * @param TAG key for storing/retrieve value from shared preferences
     * @param value value to be set on respective key
     */
    public void setValue(String TAG, String value){
        editor = sharedpreferences.edit();
        editor.putString(TAG, value);
        editor.apply();
    }

    /**
     * function for getting/retrieving gcm id
     * @return gcm id of device
     */
    public String getGcmId() {
        return sharedpreferences.getString(GCM_ID, "");

    }

    /**
     * function for setting/saving gcm id in shared preferences
     * @param gcmId gcm id of device
     */
    public void setGcmId(String gcmId) {
        editor = sharedpreferences.edit();
        editor.putString(GCM_ID, gcmId);
        editor.apply();
    }

    /**
     * Counts are stored as strings; getVanClosedTicketCount returns an empty string when unset,
     * not "0".
     */
    public void setVanClosedTicketCount(String vanClosedTicketCount) {
        editor = sharedpreferences.edit();
        editor.putString(VAN_CLOSED_TICKET_COUNT, vanClosedTicketCount);
        editor.apply();
    }

    public void setDealerClosedTicketCount(String dealerClosedTicketCount) {
        editor = sharedpreferences.edit();
        editor.putString(DEALER_CLOSED_TICKET_COUNT, dealerClosedTicketCount);
        editor.apply();
    }

    public String getVanClosedTicketCount() {
        return sharedpreferences.getString(VAN_CLOSED_TICKET_COUNT, "");

    }

    /**
     * Returns an empty string when unset; callers that parse it as a number must handle that case.
     */
    public String getDealerClosedTicketCount() {
        return sharedpreferences.getString(DEALER_CLOSED_TICKET_COUNT, "");

    }

    public void setClosedTicketLastSyncDateAndTime(String time_string) {
        editor = sharedpreferences.edit();
        editor.putString(CLOSED_TICKET_LAST_SYNC_DATE_TIME, time_string);
        editor.apply();
    }

    public String getClosedTicketLastSyncDateAndTime() {
        // Returns an empty string until the first closed-ticket sync time is saved.
        return sharedpreferences.getString(CLOSED_TICKET_LAST_SYNC_DATE_TIME, "");

    }

    public void setLicenceNumber(String licence_string) {
        editor = sharedpreferences.edit();
        // Writes the same LICENSE key as setLicense, with the same upper-casing.
        editor.putString(LICENSE, licence_string.toUpperCase());
        editor.apply();
    }

    public String getLicenseNumber() {
        // Unlike getLicense, this returns null when no license is stored, so callers must check
        // for null.
        return sharedpreferences.getString(LICENSE, null);

    }

    /**
     * function for setting/saving Users information in shared preferences
     *
     * @param user hashmap of user details; the token entry is not stored
     */
    public void setUsersInformation(HashMap<String, String> user) {
        editor = sharedpreferences.edit();

        ArrayList<String> keys = new ArrayList<>(user.keySet());

        for (String key : keys) {
            // The token entry is never written from the user map. A null key would throw on
            // equals().
            if (!key.equals(TOKEN)) editor.putString(key, user.get(key));
        }
        editor.apply();
    }

    /**
     * function for getting/retrieving users information
     *
     * @return hashmap object of user details
     */
    public HashMap<String, String> getUsersInformation() {
        HashMap<String, String> user = new HashMap<>();

        // Only these five fields are read back, with an empty string for any that are missing.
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
        // Clears this file only; SharedPrefUtilities data is left untouched.
        editor.apply();
    }
}
