package com.galvezo.happybday.services;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The premium state, kept in the app's preferences. It is unpaid until a verified purchase
 * records it; nothing in the app sets it otherwise.
 */
public class BackupStore {

    static final String STATUS_KEY = "backup_status";

    /** Above 0 means premium. */
    public static int getBackupStatus(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(STATUS_KEY, 0);
    }

    public static boolean isBackupValid(Context context) {
        return getBackupStatus(context) > 0;
    }
}
