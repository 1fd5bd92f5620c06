/*
 * Plain JUnit tests of DateUtility's date rules, with Joda's clock fixed at 15:00 on a chosen day
 * and reset after each test. Birth dates are built at the start of the day. The checks cover the
 * next and previous occurrence, days until, age at the next birthday, the one-to-seven-day window
 * and the order of time frames.
 */
package com.galvezo.happybday.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvezo.happybday.data.models.Occasion;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;

import java.util.Date;

public class DateUtilityTest {

    private static void today(int year, int month, int day) {
        // 15:00 keeps the current time mid-day, so day counts depend on the calendar date rather
        // than the hour.
        DateTimeUtils.setCurrentMillisFixed(new LocalDate(year, month, day).toDateTimeAtStartOfDay()
                .plusHours(15).getMillis());
    }

    private static Date date(int year, int month, int day) {
        return new LocalDate(year, month, day).toDate();
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void nextOccurrenceCountsTodayAndIgnoresYear() {
        today(2026, 6, 15);
        // A birthday on today's date is this year's occurrence, 0 days away. The birth year is
        // ignored even when it lies in the future, and yesterday's date is 364 days off.
        assertEquals(date(2026, 6, 15), DateUtility.getNextOccurrence(date(1980, 6, 15)));
        assertEquals(0, DateUtility.daysUntil(DateUtility.getNextOccurrence(date(1980, 6, 15))));
        assertEquals(date(2027, 6, 14), DateUtility.getNextOccurrence(date(2030, 6, 14)));
        assertEquals(364, DateUtility.daysUntil(DateUtility.getNextOccurrence(date(1980, 6, 14))));
    }

    @Test
    public void nextOccurrenceOfLeapDay() {
        today(2026, 2, 1);
        // 2026 has no 29 February, so the leap-day birthday falls on 28 February; from 1 March
        // 2027 the next one is 29 February 2028.
        assertEquals(date(2026, 2, 28), DateUtility.getNextOccurrence(date(2000, 2, 29)));
        today(2027, 3, 1);
        assertEquals(date(2028, 2, 29), DateUtility.getNextOccurrence(date(2000, 2, 29)));
    }

    @Test
    public void nextOccurrenceAcrossYearEnd() {
        today(2026, 12, 30);
        assertEquals(date(2027, 1, 2), DateUtility.getNextOccurrence(date(1990, 1, 2)));
        // From 30 December at 15:00, 2 January counts as 3 days away. 31 December has not come yet
        // this year, so its previous occurrence is in 2025.
        assertEquals(3, DateUtility.daysUntil(date(2027, 1, 2)));
        assertEquals(date(2025, 12, 31), DateUtility.getPreviousOccurrence(date(1990, 12, 31)));
    }

    @Test
    public void ageAtNextBirthday() {
        today(2026, 6, 15);
        // For a 1990 birth: a birthday today gives 36; a birthday yesterday puts the next one in
        // 2027, so 37; 1 December still gives 36.
        assertEquals(36, DateUtility.ageAtNextOccurrence(date(1990, 6, 15)));
        assertEquals(37, DateUtility.ageAtNextOccurrence(date(1990, 6, 14)));
        assertEquals(36, DateUtility.ageAtNextOccurrence(date(1990, 12, 1)));
    }

    @Test
    public void recentlyCelebratedIsOneToSevenDaysAgo() {
        today(2026, 6, 15);
        // Today is not counted, 1 and 7 days ago are, and 8 days ago is not.
        assertFalse(DateUtility.isWithinWeek(occasion(1990, 6, 15)));
        assertTrue(DateUtility.isWithinWeek(occasion(1990, 6, 14)));
        assertTrue(DateUtility.isWithinWeek(occasion(1990, 6, 8)));
        assertFalse(DateUtility.isWithinWeek(occasion(1990, 6, 7)));
    }

    @Test
    public void timeFramesInChronologicalOrder() {
        today(2026, 6, 15);
        // Today, tomorrow, 5 days, 25 days and about 4.5 months ahead must fall in strictly later
        // frames, in that order.
        DateUtility.OccasionTimeFrame[] frames = {
                DateUtility.getTimeFrame(date(2026, 6, 15)), DateUtility.getTimeFrame(date(2026, 6, 16)),
                DateUtility.getTimeFrame(date(2026, 6, 20)), DateUtility.getTimeFrame(date(2026, 7, 10)),
                DateUtility.getTimeFrame(date(2026, 11, 1))};
        for (int i = 1; i < frames.length; i++) {
            assertTrue(frames[i - 1].ordinal() < frames[i].ordinal());
        }
    }

    private static Occasion occasion(int year, int month, int day) {
        Occasion occasion = new Occasion();
        occasion.setYear(year);
        // Occasion months are 0-based, so one is subtracted from the calendar month.
        occasion.setMonth(month - 1);
        occasion.setDay(day);
        return occasion;
    }
}
