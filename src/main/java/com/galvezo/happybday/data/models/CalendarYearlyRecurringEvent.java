/*
 * Immutable event with a title, a day and a month but no year; create builds the parcelable
 * AutoValue_CalendarYearlyRecurringEvent, and typeAdapter returns the nested Gson adapter of
 * $AutoValue_CalendarYearlyRecurringEvent.
 */
package com.galvezo.happybday.data.models;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class CalendarYearlyRecurringEvent implements Parcelable {

  public static CalendarYearlyRecurringEvent create(String title, int day, int month) {
    return new AutoValue_CalendarYearlyRecurringEvent(title, day, month);
  }

  public static TypeAdapter<CalendarYearlyRecurringEvent> typeAdapter(Gson gson) {
    return new $AutoValue_CalendarYearlyRecurringEvent.GsonTypeAdapter(gson);
  }

  public abstract String title();
  public abstract int day();
  public abstract int month();

}
