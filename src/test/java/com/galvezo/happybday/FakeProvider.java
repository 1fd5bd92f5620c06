/*
 * Stands in for the device's calendar and contacts providers, backed by in-memory SQLite. install
 * registers one instance for each authority, and each instance's onCreate builds its own database
 * with all three tables. query and insert use the URI's first path segment as the table name, so
 * the caller's projection, selection, arguments and sort order run as SQL. The static add helpers
 * insert through the application's ContentResolver, so they must run after install, and each row
 * lands in the instance that owns its URI's authority.
 */
package com.galvezo.happybday;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The device's calendar and contacts providers, as far as the imports read them: each URI's first
 * path segment is a table that the app's own selection runs against.
 */
public class FakeProvider extends ContentProvider {
    /**
     * Static because Robolectric, not install, creates the instances. This is what lets install
     * close every database left from the previous registration.
     */
    private static final List<SQLiteDatabase> open = new ArrayList<>();
    /**
     * Each registered instance has its own database: the calendar one only ever receives events,
     * and the contacts one receives contacts and data.
     */
    private SQLiteDatabase db;

    /** Registers a fresh calendar and contacts provider for the test's application. */
    public static void install() {
        for (SQLiteDatabase previous : open) {
            previous.close();
        }
        // Clearing after closing stops the list from growing across tests.
        open.clear();
        Robolectric.setupContentProvider(FakeProvider.class, CalendarContract.AUTHORITY);
        Robolectric.setupContentProvider(FakeProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that disappears when it is closed.
        db = SQLiteDatabase.create(null);
        open.add(db);
        // The column names match the CalendarContract.Events columns that addEvent fills.
        db.execSQL("CREATE TABLE events (title TEXT, dtstart INTEGER, eventTimezone TEXT, allDay INTEGER, duration TEXT, rrule TEXT)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, in_visible_group INTEGER)");
        // data1 to data3 are the generic Data columns; their meaning depends on mimetype. For a
        // name, data2 is the given name and data3 the family name. For an event, data1 is the date
        // and data2 the type. For a phone, data1 is the number and data2 the type.
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // A contact's photo (contacts/<id>/photo): none.
        if (uri.getPathSegments().size() > 1) {
            // An empty cursor with the caller's projection means "zero rows" rather than null, so
            // callers can iterate it normally.
            return new MatrixCursor(projection);
        }
        // For example, Events.CONTENT_URI maps to "events" and Data.CONTENT_URI maps to "data". No
        // grouping or having clause is applied.
        return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the URI with the new row id appended. db.insert yields -1 when the insert fails,
        // and that value is appended as it is.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getPathSegments().get(0), null, values)));
    }

    /**
     * Only query and insert are backed by the database. Type lookups return null, and updates and
     * deletes change nothing and report 0 rows.
     */
    @Override public String getType(Uri uri) { return null; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

    private static void put(Uri uri, ContentValues values) {
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    /** A yearly (or other) all-day calendar event on this day (0-based month). */
    public static void addEvent(String title, int month, int day, String rrule) {
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the time fields, so dtstart is exactly midnight UTC, as an all-day event
        // requires. Month 2, day 14 gives 1990-03-14T00:00Z.
        start.clear();
        start.set(1990, month, day);
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("dtstart", start.getTimeInMillis());
        values.put("eventTimezone", "UTC");
        values.put("allDay", 1);
        // A one-day duration is used with the rrule, so no end time is stored.
        values.put("duration", "P1D");
        values.put("rrule", rrule);
        put(CalendarContract.Events.CONTENT_URI, values);
    }

    /** A visible contact with its name, and a birthday row when birthday ("1990-03-14", "--03-14") is given. */
    public static void addContact(long id, String first, String last, String birthday) {
        ContentValues contact = new ContentValues();
        contact.put("_id", id);
        // display_name is first and last joined by one space, e.g. "Ada Lovelace".
        contact.put("display_name", first + " " + last);
        contact.put("in_visible_group", 1);
        put(ContactsContract.Contacts.CONTENT_URI, contact);
        // Passing first into data2 and last into data3 puts them in the given-name and family-name
        // columns.
        addData(id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, null, first, last);
        if (birthday != null) {
            // The birthday string goes into data1 unchanged, and the birthday type goes into data2
            // as text.
            addData(id, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, birthday,
                    String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY), null);
        }
    }

    /** A mobile number on a contact. */
    public static void addPhone(long contactId, String number) {
        // The number goes into data1 and the mobile type into data2.
        addData(contactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number,
                String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE), null);
    }

    private static void addData(long contactId, String mimetype, String data1, String data2, String data3) {
        ContentValues row = new ContentValues();
        row.put("contact_id", contactId);
        row.put("mimetype", mimetype);
        row.put("data1", data1);
        row.put("data2", data2);
        row.put("data3", data3);
        put(ContactsContract.Data.CONTENT_URI, row);
    }
}
