/*
 * Caches the reminder and default-choice settings in one shared instance. The constructor calls
 * refresh, which reads every preference into the fields. The getters then return those cached
 * values until refresh runs again, so a changed preference is not seen before that. Day counts are
 * stored as strings and parsed, times are split from "HH:mm", tones are mapped to a
 * NotificationSound, and the image and template modes are derived from checkbox keys.
 */
package com.galvezo.happybday.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galvezo.happybday.enums.DefaultSelectionValue;
import com.galvezo.happybday.enums.NotificationSound;

/**
 * The one reader of the reminder and default-choice settings. Its fallbacks are the defaults of
 * the preference screens, so the values hold before a screen has ever been opened.
 */
public class NotificationHelper {

    public static final String DEFAULT_TIME = "09:00";

    /**
     * Created on the first getInstance call and never replaced; only that call's context is read
     * at creation.
     */
    private static NotificationHelper instance;

    private int mainReminderDaysBefore;
    private int mainReminderHour;
    private int mainReminderMinute;
    private NotificationSound mainReminderSound;
    private boolean secondaryReminderEnabled;
    private int secondaryReminderDaysBefore;
    private int secondaryReminderHour;
    private int secondaryReminderMinute;
    private NotificationSound secondaryReminderSound;
    private DefaultSelectionValue defaultImageMode;
    private DefaultSelectionValue defaultTemplateMode;

    private NotificationHelper(Context context) {
        refresh(context);
    }

    /**
     * Synchronized so concurrent first calls build a single instance; later calls return it
     * without rereading the preferences, whatever context they pass.
     */
    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    /** Reads every setting again; called whenever the preferences change. */
    public void refresh(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // List preferences keep the day count as a string, and "0" means the day itself. A
        // non-numeric value throws NumberFormatException, and refresh stops there with the
        // remaining fields unchanged.
        mainReminderDaysBefore = Integer.parseInt(preferences.getString("main_reminder_date_preference_key", "0"));
        int[] mainTime = parseTime(preferences.getString("main_reminder_time_preference_key", DEFAULT_TIME));
        mainReminderHour = mainTime[0];
        mainReminderMinute = mainTime[1];
        mainReminderSound = soundOf(preferences.getString("main_reminder_tone_preference_key", null));
        // Unlike the main reminder, the secondary one defaults to on and to seven days before.
        secondaryReminderEnabled = preferences.getBoolean("secondary_reminder_enabled_preference_key", true);
        secondaryReminderDaysBefore = Integer.parseInt(preferences.getString("secondary_reminder_date_preference_key", "7"));
        int[] secondaryTime = parseTime(preferences.getString("secondary_reminder_time_preference_key", DEFAULT_TIME));
        secondaryReminderHour = secondaryTime[0];
        secondaryReminderMinute = secondaryTime[1];
        secondaryReminderSound = soundOf(preferences.getString("secondary_reminder_tone_preference_key", null));
        defaultImageMode = modeOf(preferences, "default_image");
        defaultTemplateMode = modeOf(preferences, "default_template");
    }

    /** Parses the "HH:mm" that TimePreference keeps. */
    public static int[] parseTime(String time) {
        // "18:30" splits into "18" and "30" and yields {18, 30}. A value without ':' fails on
        // parts[1] with ArrayIndexOutOfBoundsException, and any part after a second ':' is
        // ignored.
        String[] parts = time.split(":");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }

    private static NotificationSound soundOf(String value) {
        NotificationSound sound = NotificationSound.fromValue(value);
        // Whatever fromValue maps to null becomes DEFAULT, so the sound fields are never null
        // after refresh.
        return sound == null ? NotificationSound.DEFAULT : sound;
    }

    /** The checked one of the three boxes "<prefix>_none|shuffle|specific"; none checked reads as NONE. */
    private static DefaultSelectionValue modeOf(SharedPreferences preferences, String prefix) {
        // Specific is tested before shuffle, so with both boxes checked the mode is SPECIFIC; the
        // "_none" box is never read.
        if (preferences.getBoolean(prefix + "_specific_preference_key", false)) {
            return DefaultSelectionValue.SPECIFIC;
        } else if (preferences.getBoolean(prefix + "_shuffle_preference_key", false)) {
            return DefaultSelectionValue.SUFFLE;
        }
        return DefaultSelectionValue.NONE;
    }

    public int getMainReminderDaysBefore() {
        return mainReminderDaysBefore;
    }

    public int getMainReminderHour() {
        return mainReminderHour;
    }

    public int getMainReminderMinute() {
        return mainReminderMinute;
    }

    public NotificationSound getMainReminderSound() {
        return mainReminderSound;
    }

    public boolean isSecondaryReminderEnabled() {
        return secondaryReminderEnabled;
    }

    public int getSecondaryReminderDaysBefore() {
        return secondaryReminderDaysBefore;
    }

    public int getSecondaryReminderHour() {
        return secondaryReminderHour;
    }

    public int getSecondaryReminderMinute() {
        return secondaryReminderMinute;
    }

    public NotificationSound getSecondaryReminderSound() {
        return secondaryReminderSound;
    }

    public DefaultSelectionValue getDefaultImageMode() {
        return defaultImageMode;
    }

    public DefaultSelectionValue getDefaultTemplateMode() {
        return defaultTemplateMode;
    }
}
