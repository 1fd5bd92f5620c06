/*
 * Shows the reminders preference screen from XML under a toolbar that serves as the support action
 * bar. Its up navigation returns RESULT_OK and finishes the screen.
 */
package com.galvezo.happybday.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galvezo.happybday.R;

/**
 * The reminders hub: leads to the main and the secondary reminder settings.
 */
public class ReminderPreferences extends AppCompatPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, which installs the AppCompat delegate that
        // setContentView forwards to.
        addPreferencesFromResource(R.xml.reminder_preferences);
        setContentView(R.layout.preference_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.reminders);
        // getSupportActionBar is non-null here only because setSupportActionBar has already run.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
        // Returns true for every item, so no item ever reaches the superclass's handling.
        return true;
    }
}
