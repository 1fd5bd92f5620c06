/*
 * Parcels an EditProfile so it can be passed between Android components. Every property except
 * birthDayPrivacy may be null. writeToParcel therefore writes an int marker before each of them: 0
 * followed by the value, or 1 alone. createFromParcel reads the marker to decide whether a value
 * follows, and birthDayPrivacy is written last as a plain int.
 */
package com.galvezo.happybday.data.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_EditProfile extends $AutoValue_EditProfile {

  public static final Parcelable.Creator<AutoValue_EditProfile> CREATOR = new Parcelable.Creator<AutoValue_EditProfile>() {
    @Override
    public AutoValue_EditProfile createFromParcel(Parcel in) {
      // Each marker read picks the branch. For example, uid null and firstName Ana give the stream
      // 1, 0, Ana; reading yields null for uid without consuming a string, then Ana for firstName.
      // The Integer ternaries box the int or produce null.
      return new AutoValue_EditProfile(in.readInt() == 0 ? in.readString() : null, in.readInt() == 0 ? in.readString() : null, in.readInt() == 0 ? in.readString() : null, in.readInt() == 0 ? in.readString() : null, in.readInt() == 0 ? in.readString() : null, in.readInt() == 0 ? in.readString() : null, in.readInt() == 0 ? in.readInt() : null, in.readInt() == 0 ? in.readInt() : null, in.readInt() == 0 ? in.readInt() : null, in.readInt());
    }

    @Override
    public AutoValue_EditProfile[] newArray(int size) {
      return new AutoValue_EditProfile[size];
    }
  };

  AutoValue_EditProfile(
      String uid,
      String firstName,
      String lastName,
      String emailAddress,
      String remotePictureToken,
      String fbUserID,
      Integer day,
      Integer month,
      Integer year,
      int birthDayPrivacy) {
    super(uid, firstName, lastName, emailAddress, remotePictureToken, fbUserID, day, month, year, birthDayPrivacy);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (uid() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(uid());
    }
    if (firstName() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(firstName());
    }
    if (lastName() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(lastName());
    }
    if (emailAddress() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(emailAddress());
    }
    if (remotePictureToken() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(remotePictureToken());
    }
    if (fbUserID() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(fbUserID());
    }
    // day, month and year are Integer, so they use the same marker scheme as the strings, and
    // writeInt unboxes them only after the null check.
    if (day() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(day());
    }
    if (month() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(month());
    }
    if (year() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(year());
    }
    dest.writeInt(birthDayPrivacy());
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
