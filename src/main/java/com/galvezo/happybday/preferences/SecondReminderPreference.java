/*
 * Shows the secondary reminder's settings: an on/off checkbox plus date, tone and time, which can
 * only be edited while the checkbox is on. onResume applies that enabled state, fills the
 * summaries and registers the change listener. The listener applies the enabled state again when
 * the checkbox key changes and refreshes the one summary whose key changed. onPause unregisters
 * it.
 */
package com.galvezo.happybday.preferences;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galvezo.happybday.R;

public class SecondReminderPreference extends AppCompatPreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    private ListPreference datePref;
    private TonePreference tonePref;
    private TimePreference timePref;
    /**
     * Its checked state decides whether the other three can be edited; it is read here, never
     * written.
     */
    private CheckBoxPreference enabledPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.second_reminder_preference_screen);
        setContentView(R.layout.preference_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.secondary_reminder);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        enabledPref = (CheckBoxPreference) getPreferenceScreen().findPreference("secondary_reminder_enabled_preference_key");
        datePref = (ListPreference) getPreferenceScreen().findPreference("secondary_reminder_date_preference_key");
        tonePref = (TonePreference) getPreferenceScreen().findPreference("secondary_reminder_tone_preference_key");
        timePref = (TimePreference) getPreferenceScreen().findPreference("secondary_reminder_time_preference_key");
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
        // Applied on every resume, since the checkbox may have changed while the listener was
        // unregistered.
        updateEnabledState();
        // A null entry, when the stored value matches no list entry, keeps the old summary; the
        // time summary always gets the formatted value.
        if (datePref.getEntry() != null) {
            datePref.setSummary(datePref.getEntry());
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
        // Toggling the checkbox enables or disables the other three at once; their stored values
        // are left as they are.
        if (key.equals("secondary_reminder_enabled_preference_key")) {
            updateEnabledState();
        }

        if (key.equals("secondary_reminder_date_preference_key")) {
            datePref.setSummary(datePref.getEntry());
        }

        if (key.equals("secondary_reminder_tone_preference_key")) {
            tonePref.setSummary(tonePref.getEntry());
        }

        if (key.equals("secondary_reminder_time_preference_key")) {
            timePref.setSummary(timePref.formatTime());
        }
    }

    /**
     * Date, tone and time follow the checkbox together: all editable when it is checked, all
     * greyed out when it is not.
     */
    private void updateEnabledState() {
        if (enabledPref.isChecked()) {
            datePref.setEnabled(true);
            tonePref.setEnabled(true);
            timePref.setEnabled(true);
        } else {
            datePref.setEnabled(false);
            tonePref.setEnabled(false);
            timePref.setEnabled(false);
        }
    }
}
