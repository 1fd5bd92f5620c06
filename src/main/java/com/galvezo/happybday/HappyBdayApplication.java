package com.galvezo.happybday;

import android.app.Application;
import android.content.Context;

import com.galvezo.happybday.data.DatabaseHelper;
import com.galvezo.happybday.utilities.DebugLog;

/**
 * The application: holds the one database helper that every repository shares.
 */
public class HappyBdayApplication extends Application {

    private DatabaseHelper dataStore;

    public static HappyBdayApplication fromContext(Context context) {
        return (HappyBdayApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.setAppContext(this);
    }

    public synchronized DatabaseHelper getDataStore() {
        if (dataStore == null) {
            dataStore = new DatabaseHelper(this);
        }
        return dataStore;
    }
}
