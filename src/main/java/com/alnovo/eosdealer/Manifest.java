/*
 * Declares the custom permission string that MainActivity requires from broadcasters.
 */
package com.alnovo.eosdealer;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.alnovo.eosdealer.permission.MAPS_RECEIVE";
    }
}
