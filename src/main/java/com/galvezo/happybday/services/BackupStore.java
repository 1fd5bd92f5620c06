package com.galvezo.happybday.services;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The premium state, kept in the app's preferences. It is unpaid until the app's server verifies
 * a purchase or a promo code (UpgradeActivity); nothing else sets it.
 */
public class BackupStore {

    static final String STATUS_KEY = "backup_status";

    /** Above 0 means premium. */
    public static int getBackupStatus(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(STATUS_KEY, 0);
    }

    public static void setBackupStatus(Context context, int status) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(STATUS_KEY, status).apply();
    }

    public static boolean isBackupValid(Context context) {
        return getBackupStatus(context) > 0;
    }
}
