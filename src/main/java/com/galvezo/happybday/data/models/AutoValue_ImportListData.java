/*
 * Parcels ImportListData as senderName followed by the friends list, and CREATOR reads the string
 * and then a list using Friend's class loader, in the same order, to rebuild it.
 */
package com.galvezo.happybday.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_ImportListData extends $AutoValue_ImportListData {

  public static final Parcelable.Creator<AutoValue_ImportListData> CREATOR = new Parcelable.Creator<AutoValue_ImportListData>() {
    @Override
    public AutoValue_ImportListData createFromParcel(Parcel in) {
      return new AutoValue_ImportListData(in.readString(), in.readArrayList(Friend.class.getClassLoader()));
    }

    @Override
    public AutoValue_ImportListData[] newArray(int size) {
      return new AutoValue_ImportListData[size];
    }
  };

  AutoValue_ImportListData(
      String senderName,
      List<Friend> friends) {
    super(senderName, friends);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // No null marker here: the sender name goes straight to writeString and comes back from
    // readString.
    dest.writeString(senderName());
    dest.writeList(friends());
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
