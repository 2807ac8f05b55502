/*
 * Holds two shared static strings that, being non-final, any code can reassign.
 */
package com.alnovo.eosdealer.models;

public class AppConstants {
    public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static String DEFAULT_TIMESTAMP = "1 Jan 2015 00:00:00";
}
