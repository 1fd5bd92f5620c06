/*
 * Gives each reminder choice its lead time in days before the birthday; the weekly options carry
 * multiples of seven, such as 14 for WEEK_2_BEFORE.
 */
package com.galvezo.happybday.enums;

public enum ReminderDay {
    BIRTHDAY(0),
    DAY_1_BEFORE(1),
    DAY_2_BEFORE(2),
    DAY_3_BEFORE(3),
    DAY_4_BEFORE(4),
    DAY_5_BEFORE(5),
    DAY_6_BEFORE(6),
    WEEK_1_BEFORE(7),
    WEEK_2_BEFORE(14),
    WEEK_3_BEFORE(21),
    WEEK_4_BEFORE(28);

    private final int daysValue;

    ReminderDay(int daysValue) {
        this.daysValue = daysValue;
    }

    public int getDaysValue() {
        return daysValue;
    }
}
