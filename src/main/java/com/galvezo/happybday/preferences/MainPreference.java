/*
 * Runs the main settings screen: it hides the pro entry, opens the terms and privacy pages in a
 * browser when a network is present, and routes export and feedback taps. Export passes through a
 * chain of steps. requestExport sends users without a positive backup status to UpgradeActivity,
 * exportWithPermission asks for storage write access if needed, and exportCsv writes a CSV of all
 * friends to Downloads on a worker thread, then shares it from the UI thread. Feedback builds one
 * mail intent for each mail-like app, carrying device details and the debug log. onResume
 * refreshes the summaries and the export entry and registers the listener that onPause removes.
 */
package com.galvezo.happybday.preferences;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.widget.Toast;

import com.galvezo.happybday.R;
import com.galvezo.happybday.UpgradeActivity;
import com.galvezo.happybday.dispatcher.DataDispatcher;
import com.galvezo.happybday.services.BackupStore;
import com.galvezo.happybday.utilities.AnalyticsTracker;
import com.galvezo.happybday.utilities.BackendClient;
import com.galvezo.happybday.utilities.DebugLog;
import com.galvezo.happybday.utilities.FriendCsvExporter;
import com.galvezo.happybday.utilities.NotificationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainPreference extends AppCompatPreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Request code that ties the permission prompt in exportWithPermission to the grant check in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXT_STORAGE_AND_ACCOUNT = 5001;

    private Preference proPref;
    private Preference exportPref;
    private Preference defaultImagePref;
    private Preference defaultTemplatePref;
    private ListPreference displayNameOrderPref;
    private NotificationHelper reminderSettings;
    /**
     * Read from the USER_ID_EXTRA intent extra; it is null when the extra is absent, and is then
     * written as "null" in the feedback text.
     */
    private String userId;
    private DataDispatcher dataDispatcher;
    private AnalyticsTracker analytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_screen);

        setContentView(R.layout.preference_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dataDispatcher = DataDispatcher.getInstance(this);
        userId = getIntent().getStringExtra("USER_ID_EXTRA");
        analytics = new AnalyticsTracker(this);
        analytics.trackScreen("Settings");

        defaultImagePref = getPreferenceScreen().findPreference("default_image_preference_key");
        defaultTemplatePref = getPreferenceScreen().findPreference("default_template_preference_key");


        reminderSettings = NotificationHelper.getInstance(this);
        displayNameOrderPref = (ListPreference) getPreferenceScreen().findPreference("display_name_order_preference_key");
        proPref = getPreferenceScreen().findPreference("bday_pro_preference_key");
        // The pro entry is found and then taken off the screen, so it is never shown; the field
        // still keeps the reference.
        getPreferenceScreen().removePreference(proPref);

        Preference termsPref = findPreference("terms_preference_key");
        termsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Without a network, a toast replaces the page; the tap counts as handled either
                // way.
                if (!BackendClient.isNetworkAvailable(MainPreference.this)) {
                    Toast.makeText(MainPreference.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                } else {
                    openUrl("http://www.app-site.example/eula");
                }
                return true;
            }
        });

        Preference privacyPref = findPreference("privacy_preference_key");
        privacyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (!BackendClient.isNetworkAvailable(MainPreference.this)) {
                    Toast.makeText(MainPreference.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                } else {
                    openUrl("http://www.app-site.example/privacy");
                }
                return true;
            }
        });

        exportPref = findPreference("export_preference_key");
        exportPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                requestExport();
                return true;
            }
        });

        Preference feedbackPref = findPreference("send_feedback_preference_key");
        feedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                sendFeedback();
                return true;
            }
        });
    }

    /**
     * Looks up every activity that accepts a plain-text send, keeps those whose package or class
     * name contains "mail" in any case, and builds a separate intent for each, pinned to that
     * package with setPackage. With no activities, or none matching, it returns without any
     * message.
     */
    private void sendFeedback() {
        List<Intent> targetShareIntents = new ArrayList<>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/png");
                if (resInfo.activityInfo.packageName.toLowerCase().contains("mail")
                        || resInfo.activityInfo.name.toLowerCase().contains("mail")) {
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-site.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "B'days for Android Feedback");
                    // Stays empty if the package lookup below fails, so the text still goes out
                    // with a blank version.
                    String versionName = "";
                    String androidVersion = "" + android.os.Build.VERSION.SDK_INT;

                    try {
                        PackageInfo pInfo = null;
                        pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        versionName = pInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    // " PRO" is appended when the backup status marks the user as pro.
                    if (isPro()) {
                        versionName = versionName + " PRO";
                    }
                    Locale loc = getResources().getConfiguration().locale;
                    // The leading blank lines leave room for the user's message above the device
                    // details: app version, SDK level, user id and the locale's language name.
                    String text =
                            "\n\n\n\n_________" +
                                    "\n" +
                                    "App version: " + versionName + "\n" +
                                    "Android version: " + androidVersion + "\n" +
                                    "UID: " + userId + "\n" +
                                    "Locale: " + loc.getDisplayLanguage();

                    i.putExtra(Intent.EXTRA_TEXT, text);

                    File logFile = DebugLog.getLogFile();
                    // The log is attached only when it exists and is readable; it is shared as a
                    // content URI from the app's FileProvider, whose authority is the package name
                    // plus ".provider", with a read grant for the receiving app.
                    if (logFile != null && logFile.exists() && logFile.canRead()) {
                        Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", logFile);
                        i.putExtra(Intent.EXTRA_STREAM, contentUri);
                        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    i.setPackage(resInfo.activityInfo.packageName);
                    targetShareIntents.add(i);
                }
            }
            // No mail app found
            if (targetShareIntents.isEmpty()) {
                return;
            }
            // The first intent becomes the chooser's main target and the rest are passed as extra
            // initial intents, so each matching mail app is offered once.
            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), getString(R.string.send_feedback));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
            chooserIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(chooserIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Export needs pro status; other users are sent to UpgradeActivity instead.
     */
    protected void requestExport() {
        if (isPro()) {
            exportWithPermission();
        } else {
            Intent myIntent = new Intent(this, UpgradeActivity.class);
            startActivity(myIntent);
        }
    }


    private boolean isPro() {
        // Any backup status above zero counts as pro; zero or below does not.
        return BackupStore.getBackupStatus(this) > 0;
    }

    protected void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // getEntry is null when the stored value matches no list entry, and the summary is then
        // left as it is.
        if (displayNameOrderPref.getEntry() != null) {
            displayNameOrderPref.setSummary(displayNameOrderPref.getEntry());
        }

        // The summaries mirror NotificationHelper's modes; a mode outside these three cases leaves
        // the summary unchanged.
        switch (reminderSettings.getDefaultImageMode()) {
            case NONE:
                defaultImagePref.setSummary(getString(R.string.none));
                break;
            case SUFFLE:
                defaultImagePref.setSummary(getString(R.string.shuffle));
                break;
            case SPECIFIC:
                defaultImagePref.setSummary(getString(R.string.specific));
                break;
        }

        switch (reminderSettings.getDefaultTemplateMode()) {
            case NONE:
                defaultTemplatePref.setSummary(getString(R.string.none));
                break;
            case SUFFLE:
                defaultTemplatePref.setSummary(getString(R.string.shuffle));
                break;
            case SPECIFIC:
                defaultTemplatePref.setSummary(getString(R.string.specific));
                break;
        }

        // Export stays disabled until at least one friend exists, and this is checked again on
        // each resume.
        exportPref.setEnabled(dataDispatcher.getAllFriends().size() > 0);

        // Registered here and removed in onPause, so summary updates happen only while the screen
        // is in front.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle instanceState) {
        super.onSaveInstanceState(instanceState);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the display-order key is handled here; the other summaries are refreshed in
        // onResume.
        if (key.equals("display_name_order_preference_key")) {
            displayNameOrderPref.setSummary(displayNameOrderPref.getEntry());
        }
    }

    public void exportCsv() {
        // The toast is shown on the calling thread before the work moves off it.
        Toast.makeText(this, getString(R.string.exporting), Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DateFormat df = new DateFormat();
                // The file name carries the current time and date in the HH-mm_dd-MMM-yy pattern,
                // so exports made in different minutes get different names.
                String fileName = "export_" + df.format("HH-mm_dd-MMM-yy", new Date()) + ".csv";
                File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                // Writing runs on a plain worker thread; the boolean result and the file are then
                // handed to the UI thread, where the toasts and startActivity run.
                final boolean result = FriendCsvExporter.exportFriends(dataDispatcher.getAllFriends(), f, MainPreference.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            Toast.makeText(MainPreference.this, getString(R.string.export_sucess) + " " + f.getPath(), Toast.LENGTH_LONG).show();
                            // On success the file is shared as a FileProvider content URI with a
                            // read grant, sent straight to a text/csv send intent without a
                            // chooser.
                            Uri contentUri = FileProvider.getUriForFile(MainPreference.this, getPackageName() + ".provider", f);
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/csv");
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                            sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(sharingIntent);
                        } else {
                            Toast.makeText(MainPreference.this, getString(R.string.export_error), Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        }).start();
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant of the first requested permission starts the export; a denial, or an empty
        // result array as when the prompt is cancelled, does nothing.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXT_STORAGE_AND_ACCOUNT: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    exportCsv();
                }
            }
            default:
                break;
        }
    }

    public void exportWithPermission() {
        // With write access already granted, the export starts at once; otherwise it starts only
        // from onRequestPermissionsResult after the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXT_STORAGE_AND_ACCOUNT);
        } else {
            exportCsv();
        }
    }
}
