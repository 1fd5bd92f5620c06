package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the crash reporting SDK, which no registry serves: it only logs what it is given.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "user " + identifier);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "exception", throwable);
    }
}
