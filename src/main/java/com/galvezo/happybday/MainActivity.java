package com.galvezo.happybday;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

import com.galvezo.happybday.base.BaseActivity;
import com.galvezo.happybday.di.component.ActivityComponent;
import com.galvezo.happybday.utilities.BackendClient;
import com.galvezo.happybday.utilities.NotificationScheduler;

/**
 * The launcher: hosts the birthday list. At start it arms the reminders and fetches the server
 * settings off the main thread, and it shows the what's-new notice until Continue is tapped.
 */
public class MainActivity extends BaseActivity
        implements MainFragment.ListCallbacks, WhatsNewDialogFragment.NoticeDialogListener {

    private static final String WHATS_NEW_SEEN = "whats_new_seen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MainFragment()).commit();
            final Context app = getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NotificationScheduler.scheduleAll(app);
                    new BackendClient().fetchServerSettings(app);
                }
            }).start();
            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(WHATS_NEW_SEEN, false)) {
                new WhatsNewDialogFragment().show(getSupportFragmentManager(), "whats_new");
            }
        }
    }

    @Override
    protected void injectComponent(ActivityComponent component) {
    }

    /** The list hides its own add button while searching; this host has no other chrome. */
    @Override
    public void setFabShown(boolean shown) {
    }

    @Override
    public void onFriendUpdated() {
    }

    /** Continue: the notice and the terms it names are accepted, so it is not shown again. */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(WHATS_NEW_SEEN, true).apply();
    }

    /** Terms: the same page the settings open. */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-site.example/eula")));
    }
}
