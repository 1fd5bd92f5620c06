/*
 * Immutable pair of a friends list and a list of Long selection values; create builds the
 * parcelable AutoValue_CalendarFriendsData, and typeAdapter supplies the Gson adapter nested in
 * $AutoValue_CalendarFriendsData for registering with Gson.
 */
package com.galvezo.happybday.data.models;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@AutoValue
public abstract class CalendarFriendsData implements Parcelable {

  public static CalendarFriendsData create(List<Friend> friends, List<Long> selection) {
    return new AutoValue_CalendarFriendsData(friends, selection);
  }

  public static TypeAdapter<CalendarFriendsData> typeAdapter(Gson gson) {
    return new $AutoValue_CalendarFriendsData.GsonTypeAdapter(gson);
  }
  
  public abstract List<Friend> friends();
  public abstract List<Long> selection();

}
