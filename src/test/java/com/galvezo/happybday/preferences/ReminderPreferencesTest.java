/*
 * Robolectric tests for the reminder settings: the hub activity's list, the main reminder screen
 * and the secondary one. Values are written through the preference objects, then read back both as
 * summaries and through NotificationHelper, which reports them once refresh is called. The
 * secondary test checks two things when the enabled box is unchecked: the date, time and tone
 * entries are disabled, and the helper reports the reminder off.
 */
package com.galvezo.happybday.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;

import com.galvezo.happybday.TestSupport;
import com.galvezo.happybday.enums.NotificationSound;
import com.galvezo.happybday.utilities.NotificationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReminderPreferencesTest {

    @Before
    public void setUp() throws Exception {
        // Resets before every test, since the tests below read NotificationHelper through
        // getInstance.
        TestSupport.resetSingletons();
    }

    @Test
    public void hubLeadsToBothReminderScreens() {
        ReminderPreferences hub = Robolectric.buildActivity(ReminderPreferences.class).setup().get();
        ListView list = (ListView) hub.findViewById(android.R.id.list);
        // The hub lists exactly two entries, and position 1, the second, must open the secondary
        // reminder screen.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(SecondReminderPreference.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainReminderValuesShowInSummariesAndReachTheReader() {
        MainReminderPreference screen = Robolectric.buildActivity(MainReminderPreference.class).setup().get();
        ListPreference days = (ListPreference) screen.findPreference("main_reminder_date_preference_key");
        TonePreference tone = (TonePreference) screen.findPreference("main_reminder_tone_preference_key");
        TimePreference time = (TimePreference) screen.findPreference("main_reminder_time_preference_key");
        // Values go in as stored strings, "7" days and tone "3", and the time as hour 18, minute
        // 45.
        days.setValue("7");
        tone.setValue("3");
        time.setTime(18, 45);

        // The day value 7 shows as a week, and tone 3 maps to the ALARM3 sound checked below.
        assertEquals("1 week before", days.getSummary().toString());
        assertEquals("Tone 3", tone.getSummary().toString());
        // The time summary is compared with formatTime rather than a fixed text, so its exact
        // format is not pinned here.
        assertEquals(time.formatTime(), time.getSummary().toString());
        NotificationHelper helper = NotificationHelper.getInstance(screen);
        // refresh is called after the edits; the helper then reports 7 days, 18:45 and ALARM3.
        helper.refresh(screen);
        assertEquals(7, helper.getMainReminderDaysBefore());
        assertEquals(18, helper.getMainReminderHour());
        assertEquals(45, helper.getMainReminderMinute());
        assertEquals(NotificationSound.ALARM3, helper.getMainReminderSound());
    }

    @Test
    public void secondaryFieldsAreDisabledWhenOff() {
        SecondReminderPreference screen = Robolectric.buildActivity(SecondReminderPreference.class).setup().get();
        CheckBoxPreference enabled = (CheckBoxPreference) screen.findPreference("secondary_reminder_enabled_preference_key");
        Preference time = screen.findPreference("secondary_reminder_time_preference_key");
        // The enabled box starts checked, with its time entry usable.
        assertTrue(enabled.isChecked());
        assertTrue(time.isEnabled());

        // Unchecking the box alone, with no direct disable calls, must turn off the time, date and
        // tone entries.
        enabled.setChecked(false);
        assertFalse(time.isEnabled());
        assertFalse(screen.findPreference("secondary_reminder_date_preference_key").isEnabled());
        assertFalse(screen.findPreference("secondary_reminder_tone_preference_key").isEnabled());
        // The helper is built from the application rather than the screen, yet after a refresh it
        // still reads the unchecked box.
        NotificationHelper helper = NotificationHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.refresh(RuntimeEnvironment.getApplication());
        assertFalse(helper.isSecondaryReminderEnabled());
    }
}
