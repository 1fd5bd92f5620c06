/*
 * Robolectric tests for NotificationScheduler and the alarms it arms, run with Joda's clock fixed
 * at noon today. setUp stores the reminder settings in the default preferences: the main reminder
 * on the day itself at 08:30 with tone 3, and the secondary one 7 days before at 20:15. It then
 * refreshes NotificationHelper so the helper reports them. Helpers store friends and action
 * reminders through BirthdayRepository, find armed alarms by the extras on their saved intents,
 * and fire them with the main looper idled. Each test calls scheduleAll after storing its data,
 * then checks trigger times, posted notifications and what is armed again.
 */
package com.galvezo.happybday.services;

import com.galvezo.happybday.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.ActionReminder;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.features.details.DetailsActivity;
import com.galvezo.happybday.utilities.DateUtility;
import com.galvezo.happybday.utilities.NotificationHelper;
import com.galvezo.happybday.utilities.NotificationScheduler;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmsTest {

    /**
     * Built from the real clock when the test instance is created; setUp then fixes Joda's clock
     * at this instant.
     */
    private final DateTime noon = new DateTime().withTime(12, 0, 0, 0);
    private Application app;
    private ShadowAlarmManager alarms;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        DateTimeUtils.setCurrentMillisFixed(noon.getMillis());
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("main_reminder_date_preference_key", "0")
                .putString("main_reminder_time_preference_key", "08:30")
                .putString("main_reminder_tone_preference_key", "3")
                .putString("secondary_reminder_date_preference_key", "7")
                .putString("secondary_reminder_time_preference_key", "20:15").commit();
        // The helper is refreshed after the preferences are written, so it reports these values.
        NotificationHelper.getInstance(app).refresh(app);
    }

    @After
    public void resetClock() {
        // Returns Joda to the system clock so the fixed noon does not carry into later tests.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** A friend born 30 years before the given day, stored as the list stores one. */
    private Friend friend(String first, LocalDate birthday, boolean mainReminder) {
        // getMonthOfYear is 1-based, so one is subtracted for newFriend; the birth year is 30
        // years before the birthday.
        Friend friend = TestSupport.newFriend(first, "Lovelace", birthday.getYear() - 30,
                birthday.getMonthOfYear() - 1, birthday.getDayOfMonth());
        friend.getOccasions().get(0).setMainReminderOn(mainReminder);
        BirthdayRepository repository = new BirthdayRepository(app);
        repository.open();
        // The friend is read back by the id insertFriend returns, so its first occasion carries
        // the stored id that reminder() needs.
        friend = repository.getFriendById(repository.insertFriend(friend));
        repository.close();
        return friend;
    }

    /** A reminder as the details screen saves one: days before the birthday, at a time. */
    private ActionReminder reminder(Friend friend, int daysBefore, boolean expired) {
        BirthdayRepository repository = new BirthdayRepository(app);
        repository.open();
        // Every reminder is set for 13:00, the time the action alarm is expected at.
        ActionReminder reminder = repository.insertReminder(friend.getOccasions().get(0).getId(), "Send flowers",
                "flowers", daysBefore, 13, 0, expired, noon.getMillis(), -1L);
        // The trigger date is derived from the occasion and the reminder, then saved with the
        // reminder.
        reminder.setTriggerDate(DateUtility.getReminderDate(friend.getOccasions().get(0), reminder));
        repository.saveReminder(reminder);
        repository.close();
        return reminder;
    }

    /** The armed alarm whose intent carries the extra, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarm(String extra) {
        // Returns the first armed alarm whose intent has the extra.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().hasExtra(extra)) {
                return alarm;
            }
        }
        return null;
    }

    private ShadowAlarmManager.ScheduledAlarm daily(int index) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Daily alarms are told apart by reminder_index. The default -1 keeps alarms without
            // that extra from matching index 0 or 1.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("reminder_index", -1) == index) {
                return alarm;
            }
        }
        return null;
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Idling after firing lets the work the alarm posts to the main looper run before the
        // checks.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void armsTheDailyRemindersAtTheirTimesAndTheNextActionReminder() {
        // The birthday is 10 days away. The 9-day reminder is expired, the 2-day one falls on day
        // 8 at 13:00 and the 1-day one on day 9, so the earliest open one, the 2-day reminder, is
        // armed.
        Friend ada = friend("Ada", noon.toLocalDate().plusDays(10), true);
        reminder(ada, 9, true);
        ActionReminder next = reminder(ada, 2, false);
        reminder(ada, 1, false);

        NotificationScheduler.scheduleAll(app);

        // Three alarms: the two daily ones and a single action alarm, not one per reminder.
        assertEquals(3, alarms.getScheduledAlarms().size());
        // At noon, 08:30 has already passed, so the main alarm is set for tomorrow, while 20:15 is
        // still ahead today.
        assertEquals(noon.plusDays(1).withTime(8, 30, 0, 0).getMillis(), daily(0).triggerAtTime);
        assertEquals(noon.withTime(20, 15, 0, 0).getMillis(), daily(1).triggerAtTime);
        ShadowAlarmManager.ScheduledAlarm action = alarm("action_reminder_id");
        assertEquals(noon.plusDays(8).withTime(13, 0, 0, 0).getMillis(), action.triggerAtTime);
        assertEquals(next.getId(), shadowOf(action.operation).getSavedIntent().getLongExtra("action_reminder_id", -1));
    }

    @Test
    public void theMainReminderNotifiesOfTodaysBirthdaysWithItsTone() {
        // The launcher screen the notification opens (the main list, not in the build yet).
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = app.getPackageName();
        launcher.activityInfo.name = "MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), launcher);
        // Two birthdays today, only the first with the main reminder on, and one tomorrow. The
        // main reminder, set to the day itself, is expected to name just the first friend.
        friend("Ada", noon.toLocalDate(), true);
        friend("Grace", noon.toLocalDate(), false);
        friend("Alan", noon.toLocalDate().plusDays(1), true);
        NotificationScheduler.scheduleAll(app);

        fire(daily(0));
        assertEquals(1, notifications.getAllNotifications().size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("birthday", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ada Lovelace", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tone "3" from setUp shows up as the alarm3 raw resource on the notification's channel.
        assertEquals("android.resource://com.galvezo.happybday/raw/alarm3",
                manager.getNotificationChannel(notification.getChannelId()).getSound().toString());
        // After firing, the main daily alarm is armed again.
        assertTrue("armed again", daily(0) != null);

        // The secondary reminder is silent when it is switched off.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("secondary_reminder_enabled_preference_key", false).commit();
        // With the secondary reminder switched off, firing it adds no notification, so the count
        // stays at 1.
        fire(daily(1));
        assertEquals(1, notifications.getAllNotifications().size());
    }

    @Test
    public void anActionReminderNotifiesOnceAndOpensTheFriendsDetails() throws PendingIntent.CanceledException {
        // The birthday is tomorrow and the reminder is 1 day before, so it is due today at 13:00.
        Friend ada = friend("Ada", noon.toLocalDate().plusDays(1), true);
        ActionReminder reminder = reminder(ada, 1, false);
        NotificationScheduler.scheduleAll(app);
        ShadowAlarmManager.ScheduledAlarm action = alarm("action_reminder_id");

        fire(action);
        assertEquals(1, notifications.getAllNotifications().size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Send flowers", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ada Lovelace", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification opens DetailsActivity, carrying the friend as a parcel with the same
        // id.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ada.getId(), ((Friend) open.getParcelableExtra("friend")).getId());

        // Firing marks the reminder expired in storage. With no open reminder left, no action
        // alarm is armed again.
        BirthdayRepository repository = new BirthdayRepository(app);
        repository.open();
        assertTrue(repository.getReminder(reminder.getId()).isExpired());
        repository.close();
        assertNull("not armed again", alarm("action_reminder_id"));
        // Notifications are cleared and the old PendingIntent sent again; with the reminder
        // expired, it must post nothing.
        manager.cancelAll();
        action.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
