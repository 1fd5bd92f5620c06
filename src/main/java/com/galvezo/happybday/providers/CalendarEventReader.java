/*
 * Reads all-day, one-day events with a yearly recurrence rule from the device calendar and turns
 * each into a title with a day of month and month. The query runs lazily inside a Single, only
 * when it is subscribed to, on whatever thread the subscriber uses. One Calendar instance is
 * reused to convert each event's start time.
 */
package com.galvezo.happybday.providers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.galvezo.happybday.data.models.CalendarYearlyRecurringEvent;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

public class CalendarEventReader {

    private static final String[] projection = {CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.EVENT_TIMEZONE};
    /**
     * Bound in order to the three placeholders: the all-day flag, the duration, and a LIKE pattern
     * matching any RRULE that contains FREQ=YEARLY.
     */
    private final static String[] selectionArgs = {"1", "P1D", "%FREQ=YEARLY%"};

    private final Context context;
    private final Calendar calendar;

    CalendarEventReader(Context context) {
        this.context = context;
        this.calendar = Calendar.getInstance();
    }

    /**
     * The MissingPermission warning is suppressed, so callers must hold calendar read permission
     * before subscribing.
     */
    @SuppressLint("MissingPermission")
    Single<List<CalendarYearlyRecurringEvent>> readYearlyEvents() {

        return Single.fromCallable(new Callable<List<CalendarYearlyRecurringEvent>>() {
            @Override
            public List<CalendarYearlyRecurringEvent> call() throws Exception {
                final List<CalendarYearlyRecurringEvent> events = new ArrayList<>();

                // All-day, one-day events that recur yearly
                String selection = "((" + CalendarContract.Events.ALL_DAY + " = ?) AND ("
                        + CalendarContract.Events.DURATION + " = ?) AND (" + CalendarContract.Events.RRULE + " LIKE ?))";
                Cursor cur = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, projection, selection, selectionArgs, null);
                while (cur.moveToNext()) {

                    // Column indexes follow the projection order: title, start time, time zone.
                    final String title = cur.getString(0);
                    final long milliseconds = cur.getLong(1);
                    final String timeZone = cur.getString(2);

                    calendar.setTimeInMillis(milliseconds);
                    // Setting the zone after the instant keeps the instant and computes fields in
                    // the event's zone, so an all-day event stored at midnight UTC on 5 March
                    // reports 5 March rather than 4 March on a device west of UTC.
                    calendar.setTimeZone(TimeZone.getTimeZone(timeZone));

                    // Calendar.MONTH is zero-based, so March is passed as 2.
                    events.add(CalendarYearlyRecurringEvent.create(title, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH)));
                }
                cur.close();

                return events;
            }
        });
    }
}
