/*
 * Lets CalendarFriendsData travel in an Android Parcel: writeToParcel writes the friends list and
 * then the selection list, and CREATOR reads two lists back in that order to rebuild the value.
 */
package com.galvezo.happybday.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_CalendarFriendsData extends $AutoValue_CalendarFriendsData {

  public static final Parcelable.Creator<AutoValue_CalendarFriendsData> CREATOR = new Parcelable.Creator<AutoValue_CalendarFriendsData>() {
    @Override
    public AutoValue_CalendarFriendsData createFromParcel(Parcel in) {
      // Arguments are evaluated left to right, so the first list read becomes friends and the
      // second becomes selection, matching the order in writeToParcel.
      return new AutoValue_CalendarFriendsData(in.readArrayList(Friend.class.getClassLoader()), in.readArrayList(Long.class.getClassLoader()));
    }

    @Override
    public AutoValue_CalendarFriendsData[] newArray(int size) {
      return new AutoValue_CalendarFriendsData[size];
    }
  };

  AutoValue_CalendarFriendsData(
      List<Friend> friends,
      List<Long> selection) {
    super(friends, selection);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeList(friends());
    dest.writeList(selection());
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
