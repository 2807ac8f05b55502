package com.alnovo.eosdealer;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the one analytics tracker the screens report to.
 */
public class EosDealer extends Application {

    private Tracker mTracker;

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
