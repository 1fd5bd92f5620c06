package com.galvezo.happybday;

import android.app.Application;
import android.content.Context;

import com.galvezo.happybday.data.DatabaseHelper;
import com.galvezo.happybday.di.component.AppComponent;
import com.galvezo.happybday.di.module.AppModule;
import com.galvezo.happybday.utilities.DebugLog;
import com.facebook.FacebookSdk;

/**
 * The application: holds the app component and the one database helper that every repository
 * shares.
 */
public class HappyBdayApplication extends Application {

    private DatabaseHelper dataStore;
    private AppComponent appComponent;

    public static HappyBdayApplication fromContext(Context context) {
        return (HappyBdayApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.setAppContext(this);
        // The application id comes from the manifest's meta-data; ShareDialog and
        // FacebookSdk.getApplicationContext() need the SDK initialised.
        FacebookSdk.sdkInitialize(this);
    }

    public synchronized AppComponent getAppComponent() {
        if (appComponent == null) {
            appComponent = new AppComponent(new AppModule(this));
        }
        return appComponent;
    }

    public synchronized DatabaseHelper getDataStore() {
        if (dataStore == null) {
            dataStore = new DatabaseHelper(this);
        }
        return dataStore;
    }
}
