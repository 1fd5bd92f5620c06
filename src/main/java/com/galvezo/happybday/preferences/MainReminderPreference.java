/*
 * Shows the main reminder's date, tone and time settings and keeps each one's summary equal to its
 * current value. onResume fills the summaries and registers the change listener, which refreshes
 * only the summary whose key changed; onPause unregisters it, so updates happen only while the
 * screen is visible.
 */
package com.galvezo.happybday.preferences;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galvezo.happybday.R;

public class MainReminderPreference extends AppCompatPreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * These are looked up in onCreate and used from onResume on; the casts require the XML screen
     * to declare these keys with these preference types.
     */
    private ListPreference dateListPref;
    private TonePreference tonePref;
    private TimePreference timePref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.main_reminder_preference_screen);
        setContentView(R.layout.preference_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.main_reminder);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        dateListPref = (ListPreference) getPreferenceScreen().findPreference("main_reminder_date_preference_key");
        tonePref = (TonePreference) getPreferenceScreen().findPreference("main_reminder_tone_preference_key");
        timePref = (TimePreference) getPreferenceScreen().findPreference("main_reminder_time_preference_key");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Date and tone entries are null when the stored value matches no entry, so those
        // summaries are kept in that case; the time summary is always replaced with
        // timePref.formatTime().
        if (dateListPref.getEntry() != null) {
            dateListPref.setSummary(dateListPref.getEntry());
        }
        if (tonePref.getEntry() != null) {
            tonePref.setSummary(tonePref.getEntry());
        }
        timePref.setSummary(timePref.formatTime());
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each key updates only its own summary; other keys on this screen are ignored.
        if (key.equals("main_reminder_date_preference_key")) {
            dateListPref.setSummary(dateListPref.getEntry());
        }

        if (key.equals("main_reminder_tone_preference_key")) {
            tonePref.setSummary(tonePref.getEntry());
        }

        if (key.equals("main_reminder_time_preference_key")) {
            timePref.setSummary(timePref.formatTime());
        }
    }
}
