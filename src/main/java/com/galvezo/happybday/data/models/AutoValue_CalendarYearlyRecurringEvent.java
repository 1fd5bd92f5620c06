/*
 * Makes CalendarYearlyRecurringEvent Parcelable by writing title, day and month in that order and
 * reading them back in the same order through CREATOR.
 */
package com.galvezo.happybday.data.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_CalendarYearlyRecurringEvent extends $AutoValue_CalendarYearlyRecurringEvent {

  public static final Parcelable.Creator<AutoValue_CalendarYearlyRecurringEvent> CREATOR = new Parcelable.Creator<AutoValue_CalendarYearlyRecurringEvent>() {
    @Override
    public AutoValue_CalendarYearlyRecurringEvent createFromParcel(Parcel in) {
      // Java evaluates these arguments left to right, so the string and the two ints are consumed
      // in writeToParcel's order; swapping day and month on only one side would silently exchange
      // them.
      return new AutoValue_CalendarYearlyRecurringEvent(in.readString(), in.readInt(), in.readInt());
    }

    @Override
    public AutoValue_CalendarYearlyRecurringEvent[] newArray(int size) {
      return new AutoValue_CalendarYearlyRecurringEvent[size];
    }
  };

  AutoValue_CalendarYearlyRecurringEvent(
      String title,
      int day,
      int month) {
    super(title, day, month);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title());
    dest.writeInt(day());
    dest.writeInt(month());
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
