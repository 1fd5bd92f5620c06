/*
 * Robolectric tests for the MainPreference settings screen. Each test starts it with a user id
 * extra and the one friend stored in setUp. Tests click preferences by key through TestSupport,
 * then read the result from the started-activity queue, the latest dialog or toast, or the default
 * shared preferences. Taking an intent from the queue removes it, so each getNextStartedActivity
 * call sees only what was started since the call before. The export test polls because its share
 * intent arrives after asynchronous work; the other checks run right after the click.
 */
package com.galvezo.happybday.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.galvezo.happybday.R;
import com.galvezo.happybday.TestSupport;
import com.galvezo.happybday.UpgradeActivity;
import com.galvezo.happybday.utilities.DebugLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainPreferenceTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before the application is fetched and the friend stored, so each test begins from
        // reset singletons rather than from state left by an earlier test.
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // The single friend every test sees. The CSV check shows the month argument 11 exported as
        // 12, with day 10 and year 1990.
        TestSupport.storeFriend(app, "Ada", "Lovelace", 1990, 11, 10);
    }

    /** Started as the profile tab starts it. */
    private MainPreference start() {
        // This user id is what the feedback mail later carries as its UID entry.
        Intent intent = new Intent(app, MainPreference.class).putExtra("USER_ID_EXTRA", "user-7");
        // setup() drives the activity through create, start and resume, so its preferences exist
        // before any click.
        return Robolectric.buildActivity(MainPreference.class, intent).setup().get();
    }

    @Test
    public void nameOrderIsStoredAndShownInTheSummary() {
        MainPreference screen = start();
        // Started this way, with no premium flag set, the screen holds no preference under the pro
        // key.
        assertNull(screen.findPreference("bday_pro_preference_key"));
        TestSupport.clickPreference(screen, "display_name_order_preference_key");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Runs whatever the click posted to the main looper before the stored value and summary
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("display_name_order_preference_key", null));
        assertEquals("Last name, First name",
                screen.findPreference("display_name_order_preference_key").getSummary().toString());
    }

    @Test
    public void termsAndPrivacyOpenTheirPagesOnlyWhenOnline() {
        MainPreference screen = start();
        TestSupport.clickPreference(screen, "terms_preference_key");
        // Taking this intent empties the queue, so the later null check covers only the privacy
        // click.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.app-site.example/eula", page.getDataString());

        // A null active network counts as offline for the screen: the privacy click then starts
        // nothing and shows the no-connection toast instead.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        TestSupport.clickPreference(screen, "privacy_preference_key");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackMailCarriesTheVersionAndTheDebugLog() {
        // Registers one activity that answers ACTION_SEND for text/plain, so the feedback code
        // finds a mail app; the mail intent is expected to name that app's package.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "com.example.mail.Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), mailApp);
        // Premium makes the version entry end in PRO. Storage is reported mounted and one log line
        // is written before the screen starts, and the attachment is then expected to be
        // debug_log.txt.
        TestSupport.setPremium(app, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DebugLog.log("started");

        MainPreference screen = start();
        TestSupport.clickPreference(screen, "send_feedback_preference_key");
        // The mail intent arrives wrapped in a chooser and is read back through EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", mail.getPackage());
        assertEquals("support@app-site.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The UID value comes from the extra passed in start(). The message text doubles as the
        // assert message, so a failure prints it.
        assertTrue(text, text.contains("App version: 57 PRO\n") && text.contains("UID: user-7\n"));
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The log is shared through the app's content provider authority, not as a raw file path.
        assertEquals("com.galvezo.happybday.provider", log.getAuthority());
        assertTrue(log.getPath().endsWith("/debug_log.txt"));
    }

    @Test
    public void exportWritesTheCsvAndSharesItForPremiumUsers() throws Exception {
        TestSupport.setPremium(app, true);
        // Write permission and a public directory inside external storage are set up before start,
        // because the CSV is written there and read back from disk.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a device, the public Download folder lies in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        MainPreference screen = start();
        TestSupport.clickPreference(screen, "export_preference_key");

        // Export finishes asynchronously. The loop runs up to 200 passes of 10 ms, about 2 s, and
        // idles the main looper on each pass so a posted share start can run. If nothing arrives,
        // shared stays null and the next assert throws.
        Intent shared = null;
        for (int i = 0; i < 200 && shared == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            shared = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/csv", shared.getType());
        Uri uri = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.galvezo.happybday.provider", uri.getAuthority());
        // The shared Uri's last segment is used as the file name inside the public Downloads
        // folder, so the Uri and the file on disk must carry the same name.
        File csv = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                uri.getLastPathSegment());
        // One header and one quoted row. The friend stored with month 11 is written as day 10,
        // month 12, year 1990, so months are written one higher than stored.
        assertEquals("First Name,Last Name,Day,Month,Year\n\"Ada\",\"Lovelace\",10,12,1990\n",
                new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void exportLeadsToTheUpgradeScreenWithoutPremium() {
        // Nothing in this test sets premium, so the export click is expected to open the upgrade
        // screen instead of writing a file.
        MainPreference screen = start();
        TestSupport.clickPreference(screen, "export_preference_key");
        assertEquals(UpgradeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
