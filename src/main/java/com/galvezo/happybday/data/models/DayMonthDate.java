package com.galvezo.happybday.data.models;

/**
 * A day and a 0-based month, as the occasions table stores them.
 */
public class DayMonthDate {

    private final int day;
    private final int month;

    public DayMonthDate(int day, int month) {
        this.day = day;
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }
}
