/*
 * Handles one alarm in a single pass. It reloads helper settings, opens the repository and runs
 * one branch, which is either one action reminder or one daily reminder. It then closes the
 * repository and reschedules all alarms. The action branch looks up the reminder and its friend
 * and posts a notification whose tap opens that friend's details screen. The daily branch gathers
 * every friend dated daysBefore days ahead into one notification that opens the app.
 */
package com.galvezo.happybday.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.galvezo.happybday.R;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.ActionReminder;
import com.galvezo.happybday.data.models.DayMonthDate;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.dispatcher.DataDispatcher;
import com.galvezo.happybday.enums.NotificationSound;
import com.galvezo.happybday.features.details.DetailsActivity;
import com.galvezo.happybday.utilities.NotificationHelper;
import com.galvezo.happybday.utilities.NotificationScheduler;
import com.galvezo.happybday.utilities.ReminderFormatter;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the alarms that NotificationScheduler sets: the daily reminders ("reminder_index" 0 for
 * the main one, 1 for the secondary one) and the action reminders ("action_reminder_id"). It posts
 * the notification, then arms the next alarms.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper helper = NotificationHelper.getInstance(context);
        // Settings are reloaded on every alarm, so changes made since the last alarm take effect.
        helper.refresh(context);
        BirthdayRepository repository = new BirthdayRepository(context);
        repository.open();
        if (intent.hasExtra("action_reminder_id")) {
            ActionReminder reminder = repository.getReminder(intent.getLongExtra("action_reminder_id", -1));
            // A missing or already expired reminder posts nothing and is not saved again.
            if (reminder != null && !reminder.isExpired()) {
                Friend friend = repository.getFriendByOccasionId(reminder.getOccasionId());
                if (friend != null) {
                    // Details reads the friend's history and edit screens through the dispatcher.
                    DataDispatcher.getInstance(context).setSelectedFriend(friend);
                    // The offset keeps action reminder ids apart from the daily ids 0 and 1. For
                    // example, reminder 7 uses 1007 as both the notification id and the
                    // PendingIntent request code. Action reminders use the main reminder's tone.
                    notify(context, (int) (1000 + reminder.getId()), reminder.getTitle(), friend.toString(),
                            DetailsActivity.createIntent(context, friend), helper.getMainReminderSound());
                }
                // Marked expired even when no friend was found for the occasion.
                reminder.setExpired(true);
                repository.saveReminder(reminder);
            }
        } else {
            // A missing index counts as the main reminder. The secondary reminder is skipped while
            // it is disabled.
            boolean main = intent.getIntExtra("reminder_index", 0) == 0;
            if (main || helper.isSecondaryReminderEnabled()) {
                int daysBefore = main ? helper.getMainReminderDaysBefore() : helper.getSecondaryReminderDaysBefore();
                // Looks ahead by daysBefore. For example, with 3 days on 10 March, the friends
                // dated 13 March are fetched.
                LocalDate date = LocalDate.now().plusDays(daysBefore);
                // Joda months run from 1 to 12, while DayMonthDate holds a 0-based month, so March
                // becomes 2.
                DayMonthDate dayMonthDate = new DayMonthDate(date.getDayOfMonth(), date.getMonthOfYear() - 1);
                List<Friend> friends = main ? repository.getMainReminderFriends(dayMonthDate)
                        : repository.getSecondaryReminderFriends(dayMonthDate);
                // With no matching friends, nothing is posted, but the alarms are still
                // rescheduled below.
                if (!friends.isEmpty()) {
                    List<String> names = new ArrayList<>();
                    for (Friend friend : friends) {
                        names.add(friend.toString());
                    }
                    Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    notify(context, main ? 0 : 1, ReminderFormatter.getReminderLabel(daysBefore, context),
                            TextUtils.join(", ", names), open,
                            main ? helper.getMainReminderSound() : helper.getSecondaryReminderSound());
                }
            }
        }
        repository.close();
        // Runs after both branches, including when nothing was posted, so the following alarms are
        // always set again.
        NotificationScheduler.scheduleAll(context);
    }

    /** Posts on the channel of the reminder's tone, since a channel's sound can't change later. */
    private static void notify(Context context, int id, String title, String text, Intent open, NotificationSound sound) {
        // NONE gives null, meaning no sound, and DEFAULT gives the system notification sound. Any
        // other tone is a raw resource named by the lowercased enum constant.
        Uri soundUri = sound == NotificationSound.NONE ? null : sound == NotificationSound.DEFAULT
                ? Settings.System.DEFAULT_NOTIFICATION_URI
                : Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + sound.name().toLowerCase());
        // For example, the tone with code 2 posts on "reminders_2", so changing the tone changes
        // the channel rather than an existing channel's sound.
        String channelId = "reminders_" + sound.getNumericType();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O. Creating a channel id that already exists leaves
            // its sound as it was.
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.reminders), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(soundUri, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            manager.createNotificationChannel(channel);
        }
        // The request code is the notification id, and FLAG_UPDATE_CURRENT makes a later alarm
        // with the same id replace the earlier intent's extras.
        PendingIntent content = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The sound is also set on the builder for devices below O, where no channel exists.
        // Auto-cancel removes the notification once it is tapped.
        manager.notify(id, new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setSound(soundUri)
                .setContentIntent(content)
                .setAutoCancel(true)
                .build());
    }
}
