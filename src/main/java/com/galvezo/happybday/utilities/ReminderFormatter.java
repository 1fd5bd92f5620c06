/*
 * Builds the localized reminder text by putting a days-before label and a time into the
 * reminder_time_format string resource. formatTime applies the device's time format to today at
 * the given hour and minute. 14:05, for example, shows as 2:05 PM or 14:05 depending on the 12- or
 * 24-hour setting.
 */
package com.galvezo.happybday.utilities;

import android.content.Context;

import com.galvezo.happybday.R;

import org.joda.time.DateTime;

public class ReminderFormatter {
	public static String formatReminderText(int hour, int minute, int daysBefore, Context context) {
		final String formatString = context.getString(R.string.reminder_time_format);
		final String reminderLabel = getReminderLabel(daysBefore, context);
		final String timeText = formatTime(hour, minute, context);

		return String.format(formatString, reminderLabel, timeText);
	}

	public static String formatTime(int hour, int minute, Context context) {
		// Joda throws for an out-of-range field, such as hour 24 or minute 60.
		DateTime alarmStart = new DateTime().withHourOfDay(hour).withMinuteOfHour(minute).withSecondOfMinute(0).withMillisOfSecond(0);

		java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
		return timeFormat.format(alarmStart.toDate());
	}

	public static String getReminderLabel(int daysBefore, Context context) {
		String reminderLabel;
		// Values 0 to 7, 14 and 21 have their own labels. Any other value, such as 10, 28 or a
		// negative number, gets the four-weeks-before label.
		switch (daysBefore) {
			case 0:
				reminderLabel = context.getString(R.string.birthday);
				break;
			case 1:
				reminderLabel = context.getString(R.string.reminder_1_day_before);
				break;
			case 2:
				reminderLabel = context.getString(R.string.reminder_2_days_before);
				break;
			case 3:
				reminderLabel = context.getString(R.string.reminder_3_days_before);
				break;
			case 4:
				reminderLabel = context.getString(R.string.reminder_4_days_before);
				break;
			case 5:
				reminderLabel = context.getString(R.string.reminder_5_days_before);
				break;
			case 6:
				reminderLabel = context.getString(R.string.reminder_6_days_before);
				break;
			case 7:
				reminderLabel = context.getString(R.string.reminder_1_week_before);
				break;
			case 14:
				reminderLabel = context.getString(R.string.reminder_2_weeks_before);
				break;
			case 21:
				reminderLabel = context.getString(R.string.reminder_3_weeks_before);
				break;
			default:
				reminderLabel = context.getString(R.string.reminder_4_weeks_before);
		}
		return reminderLabel;
	}
}
