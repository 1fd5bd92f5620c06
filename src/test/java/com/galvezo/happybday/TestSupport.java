package com.galvezo.happybday;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.widget.ListView;

import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.Occasion;
import com.galvezo.happybday.dispatcher.DataDispatcher;
import com.galvezo.happybday.enums.ImageSource;
import com.galvezo.happybday.utilities.NotificationHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import devliving.online.securedpreferencestore.SecuredPreferenceStore;
import stubserver.StandInServer;

/** Shared set-up for the tests: fresh app singletons, stored friends, premium set by test code. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The app's and libraries' singletons outlive a test's application; each test starts them anew. */
    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{DataDispatcher.class, NotificationHelper.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field store = SecuredPreferenceStore.class.getDeclaredField("sharedInstance");
        store.setAccessible(true);
        store.set(null, null);
        // FileProvider keeps the first application's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    public static void setPremium(Context context, boolean premium) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("backup_status", premium ? 1 : 0).commit();
    }

    /** A new friend with a birthday (0-based month), both reminders on. */
    public static Friend newFriend(String first, String last, int year, int month, int day) {
        Friend friend = new Friend();
        friend.setFirstName(first);
        friend.setLastName(last);
        friend.setImageSource(ImageSource.EMPTY);
        Occasion occasion = new Occasion();
        occasion.setYear(year);
        occasion.setMonth(month);
        occasion.setDay(day);
        occasion.setShowYear(true);
        occasion.setMainReminderOn(true);
        occasion.setSecondaryReminderOn(true);
        friend.addOccasion(occasion);
        return friend;
    }

    /** Stores a new friend and reads it back with its ids. */
    public static Friend storeFriend(Context context, String first, String last, int year, int month, int day) {
        Friend friend = newFriend(first, last, year, month, day);
        BirthdayRepository repository = new BirthdayRepository(context);
        repository.open();
        Friend stored = repository.getFriendById(repository.insertFriend(friend));
        repository.close();
        return stored;
    }

    /** Taps a preference row as a user does, through the screen's list, and lets the screen settle. */
    public static void clickPreference(PreferenceActivity screen, String key) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == screen.findPreference(key)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** Runs the main looper until work on other threads has delivered what is expected. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** Runs a save while another connection holds the app's database, so it cannot write; gives the message then shown. */
    public static String messageAfterLockedSave(android.app.Activity activity, Runnable save) throws Exception {
        new BirthdayRepository(activity).open();
        SQLiteDatabase other = SQLiteDatabase.openDatabase(activity.getDatabasePath("happybday.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        other.beginTransaction();
        try {
            save.run();
            await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        } finally {
            other.endTransaction();
            other.close();
        }
    }

    /** Starts the stand-in server on a free port and points the app's two addresses at it. */
    public static StandInServer startServer() {
        StandInServer server = StandInServer.start(0);
        System.setProperty("happybday.api", server.baseUrl());
        System.setProperty("happybday.backend", server.baseUrl());
        return server;
    }

    /** The stand-in server as a class rule: up for the test class, stopped after it. */
    public static ExternalResource standInServer() {
        return new ExternalResource() {
            private StandInServer server;

            @Override
            protected void before() {
                server = startServer();
            }

            @Override
            protected void after() {
                server.stop();
            }
        };
    }

    /** A phone app that places calls, as the channel pickers look for one. */
    public static void addCallApp() {
        addApp(new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100")), "phone");
    }

    /** An app on the device that handles intents like this one. */
    public static void addApp(Intent handled, String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = "Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(handled, app);
    }

    /** Picks a birthday in the edit-profile screen's date picker, as a user taps a day and OK. */
    public static void pickProfileBirthday(android.app.Activity editProfile, int year, int month, int day) {
        editProfile.findViewById(R.id.edit_profile_mask).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) editProfile.getFragmentManager().findFragmentByTag("date");
        picker.onDayOfMonthSelected(year, month, day);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
