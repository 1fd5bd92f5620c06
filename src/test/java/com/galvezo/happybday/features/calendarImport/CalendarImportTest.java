package com.galvezo.happybday.features.calendarImport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galvezo.happybday.R;
import com.galvezo.happybday.TestSupport;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** The calendar import screen against a calendar provider holding yearly and other events. */
@RunWith(RobolectricTestRunner.class)
public class CalendarImportTest {

    /** The device's calendar: an events table the reader's selection runs against. */
    public static class FakeCalendar extends ContentProvider {
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE events (title TEXT, dtstart INTEGER, eventTimezone TEXT, allDay INTEGER, duration TEXT, rrule TEXT)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("events", projection, selection, args, null, null, order);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("events", null, values)));
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        /** An all-day event on this day (0-based month) of 1990, in its own time zone. */
        public static void add(String title, int month, int day, String rrule) {
            java.util.Calendar start = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            start.clear();
            start.set(1990, month, day);
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("dtstart", start.getTimeInMillis());
            values.put("eventTimezone", "UTC");
            values.put("allDay", 1);
            values.put("duration", "P1D");
            values.put("rrule", rrule);
            RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        Robolectric.setupContentProvider(FakeCalendar.class, CalendarContract.AUTHORITY);
    }

    /** Runs the main looper until the background work has delivered what is expected. */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.item_choose_bday_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.item_choose_bday_date)).getText()
                    + (((CheckBox) row.findViewById(R.id.item_choose_bday_check_box)).isChecked() ? " [x]" : " [ ]"));
        }
        return rows;
    }

    @Test
    public void listsYearlyEventsWithBirthdaysPreselectedAndAddsTheChosenOnes() throws Exception {
        FakeCalendar.add("Tom anniversary", 5, 1, "FREQ=YEARLY");
        FakeCalendar.add("Ron bday", 0, 9, "FREQ=YEARLY;WKST=SU");
        FakeCalendar.add("Dana Levi birthday", 2, 14, "FREQ=YEARLY");
        FakeCalendar.add("Dentist", 2, 3, "FREQ=MONTHLY");
        final Activity activity = Robolectric.buildActivity(CalendarImportListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.choose_bd_recycler_view);

        // Birthday-like titles come first, stripped of the keyword and selected; other yearly
        // events follow; the monthly one is left out.
        await(() -> list.getChildCount() == 3);
        assertEquals("[Dana Levi 14 March [x], Ron 9 January [x], Tom anniversary 1 June [ ]]", rows(list).toString());

        // Search narrows the list by name; the selection stays.
        ((TextView) activity.findViewById(R.id.choose_bd_search)).setText("ro");
        await(() -> list.getChildCount() == 1);
        assertEquals("[Ron 9 January [x]]", rows(list).toString());
        list.getChildAt(0).performClick();
        ((TextView) activity.findViewById(R.id.choose_bd_search)).setText("");
        await(() -> list.getChildCount() == 3);
        assertEquals("[Dana Levi 14 March [x], Ron 9 January [ ], Tom anniversary 1 June [ ]]", rows(list).toString());

        Toolbar toolbar = activity.findViewById(R.id.import_calendar_toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.add_selected, 0));
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("CALENDAR_IMPORT_COUNT_EXTRA", 0));
        BirthdayRepository db = new BirthdayRepository(activity);
        db.open();
        List<Friend> saved = db.getAllFriends();
        db.close();
        assertEquals(1, saved.size());
        assertEquals("Dana Levi 2-14 false", saved.get(0).getFirstName() + " " + saved.get(0).getLastName() + " "
                + saved.get(0).getOccasions().get(0).getMonth() + "-" + saved.get(0).getOccasions().get(0).getDay()
                + " " + saved.get(0).getOccasions().get(0).isShowYear());
    }

    @Test
    public void showsTheEmptyNoticeWithoutYearlyEvents() throws Exception {
        FakeCalendar.add("Dentist", 2, 3, "FREQ=MONTHLY");
        Activity activity = Robolectric.buildActivity(CalendarImportListActivity.class).setup().get();
        View empty = activity.findViewById(R.id.import_calendar_empty);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertFalse(activity.findViewById(R.id.choose_bd_recycler_view).isShown());
    }
}
