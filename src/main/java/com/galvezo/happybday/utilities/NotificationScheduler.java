/*
 * Schedules the app's alarms, all delivered to AlarmReceiver. Two daily reminders are set at the
 * main and secondary times from NotificationHelper. One more alarm is set for the first active
 * action reminder the repository returns. Each alarm is a one-shot exact wake-up, and scheduleAll
 * cancels before setting, so calling it again replaces alarms rather than adding to them.
 */
package com.galvezo.happybday.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.ActionReminder;
import com.galvezo.happybday.services.AlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;

public class NotificationScheduler {
    final static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z");

    public static void scheduleAll(Context context) {
        Log.i("NotificationManager", "registering notifications");

        NotificationHelper notificationHelper = NotificationHelper.getInstance(context);
        // Indexes 0 and 1 serve as separate request codes, so the two daily alarms never replace
        // each other.
        scheduleRepeatingReminder(context, notificationHelper.getMainReminderHour(),
                notificationHelper.getMainReminderMinute(), 0);
        scheduleRepeatingReminder(context, notificationHelper.getSecondaryReminderHour(),
                notificationHelper.getSecondaryReminderMinute(), 1);

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("action_reminder_id", 0);
        // Request code 1000 matches the action alarm set in scheduleActionReminder. Extras play no
        // part in PendingIntent matching, so this cancels that alarm whatever id it carried.
        PendingIntent sender = PendingIntent.getBroadcast(context, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);

        BirthdayRepository repository = new BirthdayRepository(context);
        repository.open();
        List<ActionReminder> reminders = repository.getActiveReminders();
        // The list is read in full before closing. If it is empty, no action alarm is set and the
        // one cancelled above stays off.
        repository.close();

        // Only the first reminder is scheduled.
        Iterator<ActionReminder> iterator = reminders.iterator();
        if (iterator.hasNext()) {
            ActionReminder reminder = iterator.next();
            scheduleActionReminder(context, reminder.getId(), reminder.getTriggerDate());
        }
    }

    private static void scheduleActionReminder(Context context, long actionReminderId, Date nextTrigger) {
        Log.i("NotificationManager", "registering actoin reminder: " +
                actionReminderId + " on: " + dateFormat.format(nextTrigger));

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("action_reminder_id", actionReminderId);
        // The same request code 1000 with FLAG_UPDATE_CURRENT means a new action reminder replaces
        // the pending one, and the intent gets the new id.
        PendingIntent sender = PendingIntent.getBroadcast(context, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // From API 23, setExactAndAllowWhileIdle lets the alarm fire in Doze; older versions use
        // setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextTrigger.getTime(), sender);
            DebugLog.log("Registered action reminder (M) " + actionReminderId + " @ " + dateFormat.format(nextTrigger));
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, nextTrigger.getTime(), sender);
            DebugLog.log("Registered action reminder " + actionReminderId + " @ " + dateFormat.format(nextTrigger));
        }
    }

    private static void scheduleRepeatingReminder(Context context, int hour, int minute, int notificationIndex) {
        DateTime now = new DateTime();
        // Today at hour:minute with seconds and millis zeroed. At 10:30, for example, a 09:00
        // reminder moves to tomorrow at 09:00, while an 11:00 reminder stays today.
        DateTime alarmStart = new DateTime().withHourOfDay(hour).withMinuteOfHour(minute).withSecondOfMinute(0).withMillisOfSecond(0);
        if (now.isAfter(alarmStart)) {
            alarmStart = alarmStart.withFieldAdded(DurationFieldType.days(), 1);
        }

        Log.i("NotificationManager", "registering repeating notification: " +
                notificationIndex + " on: " + dateFormat.format(alarmStart.toDate()));


        Intent intent = new Intent(context, AlarmReceiver.class);
        // The index is also stored in the intent as reminder_index, next to its use as the request
        // code.
        intent.putExtra("reminder_index", notificationIndex);

        PendingIntent sender = PendingIntent.getBroadcast(context, notificationIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Any pending alarm for this index is removed before the new time is set.
        am.cancel(sender);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmStart.getMillis(), sender);
            DebugLog.log("Registered reminder (M) " + notificationIndex + " @ " + dateFormat.format(alarmStart.toDate()));
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, alarmStart.getMillis(), sender);
            DebugLog.log("Registered reminder " + notificationIndex + " @ " + dateFormat.format(alarmStart.toDate()));
        }
    }
}
