package com.galvezo.happybday;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvezo.happybday.base.BaseActivity;
import com.galvezo.happybday.di.component.ActivityComponent;
import com.galvezo.happybday.features.profile.ProfileFragment;
import com.galvezo.happybday.utilities.BackendClient;
import com.galvezo.happybday.utilities.NotificationScheduler;

/**
 * The launcher: hosts the birthday list and the profile as two tabs. At start it arms the
 * reminders, fetches the server settings off the main thread, and shows the what's-new notice
 * until Continue is tapped. A shared-list link that opens the app goes to the profile tab,
 * which imports the list.
 */
public class MainActivity extends BaseActivity
        implements MainFragment.ListCallbacks, WhatsNewDialogFragment.NoticeDialogListener,
        ProfileFragment.ProfileListener {

    private static final String WHATS_NEW_SEEN = "whats_new_seen";

    private MainFragment listFragment;
    private ProfileFragment profileFragment;
    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentManager fragments = getSupportFragmentManager();
        if (savedInstanceState == null) {
            listFragment = new MainFragment();
            profileFragment = new ProfileFragment();
            fragments.beginTransaction().add(R.id.main_content, listFragment, "list")
                    .add(R.id.main_content, profileFragment, "profile").hide(profileFragment).commit();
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
        } else {
            listFragment = (MainFragment) fragments.findFragmentByTag("list");
            profileFragment = (ProfileFragment) fragments.findFragmentByTag("profile");
        }
        tabs = (TabLayout) findViewById(R.id.main_tabs);
        // The profile starts hidden; after a restart the tab shown before is picked again.
        boolean profileShown = savedInstanceState != null && !profileFragment.isHidden();
        tabs.addTab(tabs.newTab().setText(R.string.main_tab_birthdays), !profileShown);
        tabs.addTab(tabs.newTab().setText(R.string.facebook_profile), profileShown);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Fragment shown = tab.getPosition() == 0 ? listFragment : profileFragment;
                getSupportFragmentManager().beginTransaction()
                        .hide(shown == listFragment ? profileFragment : listFragment).show(shown).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /** The tabs' views exist by now, so a shared-list link that opened the app can be handled. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null && getIntent().getData() != null) {
            tabs.getTabAt(1).select();
            profileFragment.handleIncomingIntent(getIntent());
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

    /** A restore or an import changed the stored birthdays: the list reads them again. */
    @Override
    public void onDataChanged() {
        listFragment.reloadFriends();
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
