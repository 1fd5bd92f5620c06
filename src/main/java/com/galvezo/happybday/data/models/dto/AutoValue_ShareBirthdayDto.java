/*
 * Parcels a shared birthday as four nullable strings with 0/1 presence flags, then showAge as a
 * 1/0 int, then the day, month and year as bare ints. The reader consumes values in the same
 * sequence. writeToParcel, createFromParcel and the constructor's parameter order must stay
 * aligned.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_ShareBirthdayDto extends $AutoValue_ShareBirthdayDto {
  public static final Parcelable.Creator<AutoValue_ShareBirthdayDto> CREATOR
      = new Parcelable.Creator<AutoValue_ShareBirthdayDto>() {
    @Override public AutoValue_ShareBirthdayDto createFromParcel(Parcel in) {
      // The last three reads have no flag because the birthday fields are primitive ints and
      // cannot be null. The showAge read is true only for 1.
      return new AutoValue_ShareBirthdayDto(
              in.readInt() == 0 ? in.readString() : null,
              in.readInt() == 0 ? in.readString() : null,
              in.readInt() == 0 ? in.readString() : null,
              in.readInt() == 0 ? in.readString() : null,
          in.readInt() == 1,
              in.readInt(),
              in.readInt(),
              in.readInt()
      );
    }

    @Override public AutoValue_ShareBirthdayDto[] newArray(int size) {
      return new AutoValue_ShareBirthdayDto[size];
    }
  };

  AutoValue_ShareBirthdayDto(
      String firstName,
      String lastName,
      String remoteImageKey,
      String userID,
      boolean showAge,
      int bdDay,
      int bdMonth,
      int bdYear) {
    super(firstName, lastName, remoteImageKey, userID, showAge, bdDay, bdMonth, bdYear);
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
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
    if (remoteImageKey() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(remoteImageKey());
    }
    if (userID() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(userID());
    }
    dest.writeInt(showAge() ? 1 : 0);
    // Day, month and year are always written. For example, day 3, month 7, year 1990 adds exactly
    // the ints 3, 7 and 1990 after the showAge int.
    dest.writeInt(bdDay());
    dest.writeInt(bdMonth());
    dest.writeInt(bdYear());
  }

  @Override public int describeContents() {
    return 0;
  }
}
