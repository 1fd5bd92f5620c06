/*
 * Immutable yearly event made of a required title and an int day and month. Equality and hashing
 * use all three fields. Day and month are stored exactly as passed, with no range check.
 */
package com.galvezo.happybday.data.models;

abstract class $$AutoValue_CalendarYearlyRecurringEvent extends CalendarYearlyRecurringEvent {

  private final String title;
  private final int day;
  private final int month;

   $$AutoValue_CalendarYearlyRecurringEvent(
      String title,
      int day,
      int month) {
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    this.day = day;
    this.month = month;
  }

  @Override
  public String title() {
    return title;
  }

  @Override
  public int day() {
    return day;
  }

  @Override
  public int month() {
    return month;
  }

  @Override
  public String toString() {
    return "CalendarYearlyRecurringEvent{"
        + "title=" + title + ", "
        + "day=" + day + ", "
        + "month=" + month
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CalendarYearlyRecurringEvent) {
      CalendarYearlyRecurringEvent that = (CalendarYearlyRecurringEvent) o;
      // Compares against any CalendarYearlyRecurringEvent through its accessors, so objects of
      // different concrete subclasses with the same title, day and month are equal.
      return (this.title.equals(that.title()))
           && (this.day == that.day())
           && (this.month == that.month());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= title.hashCode();
    h$ *= 1000003;
    // Ints are XORed in directly: for day 25 this step is h ^= 25, applied after the multiply
    // above.
    h$ ^= day;
    h$ *= 1000003;
    h$ ^= month;
    return h$;
  }

}
