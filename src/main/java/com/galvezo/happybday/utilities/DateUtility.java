package com.galvezo.happybday.utilities;

import android.content.Context;
import android.text.format.DateUtils;

import com.galvezo.happybday.R;
import com.galvezo.happybday.data.models.ActionReminder;
import com.galvezo.happybday.data.models.Occasion;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import java.util.Date;

/**
 * Date rules of the birthdays: next and previous occurrence, day counts, ages, list time frames,
 * zodiac signs and reminder dates. Every count is in whole local days, today included.
 */
public class DateUtility {

    /** Sections of the birthday list, declared in chronological order. */
    public enum OccasionTimeFrame {
        TODAY, TOMORROW, THIS_WEEK, THIS_MONTH, LATER
    }

    /** Declared in calendar order, starting with the sign that begins in January. */
    public enum ZodiacSign {
        CAPRICORN, AQUARIUS, PISCES, ARIES, TAURUS, GEMINI, CANCER, LEO, VIRGO, LIBRA, SCORPIO, SAGITTARIUS
    }

    /** The day of each month (0-based) on which the next sign begins. */
    private static final int[] SIGN_START_DAYS = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};

    private static final int[] SIGN_NAMES = {R.string.zodiac_capricorn, R.string.zodiac_aquarius,
            R.string.zodiac_pisces, R.string.zodiac_aries, R.string.zodiac_taurus, R.string.zodiac_gemini,
            R.string.zodiac_cancer, R.string.zodiac_leo, R.string.zodiac_virgo, R.string.zodiac_libra,
            R.string.zodiac_scorpio, R.string.zodiac_sagittarius};

    private static final int[] SIGN_ICONS = {R.drawable.zodiac_capricorn, R.drawable.zodiac_aquarius,
            R.drawable.zodiac_pisces, R.drawable.zodiac_aries, R.drawable.zodiac_taurus, R.drawable.zodiac_gemini,
            R.drawable.zodiac_cancer, R.drawable.zodiac_leo, R.drawable.zodiac_virgo, R.drawable.zodiac_libra,
            R.drawable.zodiac_scorpio, R.drawable.zodiac_sagittarius};

    private static final int[] SECTION_TITLES = {R.string.section_today, R.string.section_tomorrow,
            R.string.section_this_week, R.string.section_this_month, R.string.section_later};

    /** The date's day and month in the given year; 29 February falls on the 28th in other years. */
    private static LocalDate inYear(LocalDate date, int year) {
        LocalDate first = new LocalDate(year, date.getMonthOfYear(), 1);
        return first.withDayOfMonth(Math.min(date.getDayOfMonth(), first.dayOfMonth().getMaximumValue()));
    }

    /** The first day on or after today with the date's day and month; its year is ignored. */
    public static Date getNextOccurrence(Date date) {
        LocalDate today = LocalDate.now();
        LocalDate next = inYear(new LocalDate(date), today.getYear());
        if (next.isBefore(today)) {
            next = inYear(new LocalDate(date), today.getYear() + 1);
        }
        return next.toDate();
    }

    /** The last day before today with the date's day and month. */
    public static Date getPreviousOccurrence(Date date) {
        LocalDate today = LocalDate.now();
        LocalDate previous = inYear(new LocalDate(date), today.getYear());
        if (!previous.isBefore(today)) {
            previous = inYear(new LocalDate(date), today.getYear() - 1);
        }
        return previous.toDate();
    }

    public static long daysSince(Date date) {
        return Days.daysBetween(new LocalDate(date), LocalDate.now()).getDays();
    }

    public static long daysUntil(Date date) {
        return Days.daysBetween(LocalDate.now(), new LocalDate(date)).getDays();
    }

    /** The age reached at the next occurrence of the birth date. */
    public static long ageAtNextOccurrence(Date birthDate) {
        return new LocalDate(getNextOccurrence(birthDate)).getYear() - new LocalDate(birthDate).getYear();
    }

    /** True when the occasion was celebrated one to seven days ago. */
    public static boolean isWithinWeek(Occasion occasion) {
        long days = daysSince(getPreviousOccurrence(occasion.getOccasionDate()));
        return days >= 1 && days <= 7;
    }

    public static OccasionTimeFrame getTimeFrame(Date next) {
        long days = daysUntil(next);
        if (days <= 0) {
            return OccasionTimeFrame.TODAY;
        } else if (days == 1) {
            return OccasionTimeFrame.TOMORROW;
        } else if (days <= 7) {
            return OccasionTimeFrame.THIS_WEEK;
        } else if (days <= 31) {
            return OccasionTimeFrame.THIS_MONTH;
        }
        return OccasionTimeFrame.LATER;
    }

    public static String getSectionTitle(OccasionTimeFrame timeFrame, Context context) {
        return context.getString(SECTION_TITLES[timeFrame.ordinal()]);
    }

    /** The sign of a 0-based month and a day. */
    public static ZodiacSign getZodiacSign(int month, int day) {
        int index = day < SIGN_START_DAYS[month] ? month : (month + 1) % 12;
        return ZodiacSign.values()[index];
    }

    public static String getZodiacName(ZodiacSign sign, Context context) {
        return context.getString(SIGN_NAMES[sign.ordinal()]);
    }

    public static int getZodiacIconRes(ZodiacSign sign) {
        return SIGN_ICONS[sign.ordinal()];
    }

    /** A stamp of today's date that changes every day, to tell when the day has changed. */
    public static int getDateStamp() {
        LocalDate today = LocalDate.now();
        return today.getYear() * 1000 + today.getDayOfYear();
    }

    /** The next occurrence less the reminder's days before, at its hour and minute. */
    public static Date getReminderDate(Occasion occasion, ActionReminder reminder) {
        return new DateTime(occasion.getNextOccurance()).withTimeAtStartOfDay()
                .minusDays(reminder.getDaysBefore())
                .withHourOfDay(reminder.getHour())
                .withMinuteOfHour(reminder.getMinute())
                .toDate();
    }

    public static String formatDate(Date date, boolean showYear, Context context) {
        int flags = DateUtils.FORMAT_SHOW_DATE | (showYear ? DateUtils.FORMAT_SHOW_YEAR : DateUtils.FORMAT_NO_YEAR);
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }

    public static Date startOfDay(Date date) {
        return new DateTime(date).withTimeAtStartOfDay().toDate();
    }
}
