/*
 * Parcels a profile of eleven values: uid, a needsProfileDetails boolean, five nullable strings
 * and four nullable Integer birthday fields. Each nullable value is written as 0 followed by the
 * value, or as a lone 1 when null, while the boolean is a bare int. createFromParcel reads in
 * exactly the order writeToParcel writes. Adding or moving a field therefore means editing both
 * methods and the constructor together.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_ProfileDto extends $AutoValue_ProfileDto {
  public static final Parcelable.Creator<AutoValue_ProfileDto> CREATOR
      = new Parcelable.Creator<AutoValue_ProfileDto>() {
    @Override public AutoValue_ProfileDto createFromParcel(Parcel in) {
      // The second read is a plain int with no presence flag and is true only when it equals 1.
      // The last four reads return boxed Integers or null.
      return new AutoValue_ProfileDto(
              in.readInt() == 0 ? in.readString() : null,
          in.readInt() == 1,
              in.readInt() == 0 ? in.readString() : null,
              in.readInt() == 0 ? in.readString() : null,
              in.readInt() == 0 ? in.readString() : null,
              in.readInt() == 0 ? in.readString() : null,
              in.readInt() == 0 ? in.readString() : null,
              in.readInt() == 0 ? in.readInt() : null,
              in.readInt() == 0 ? in.readInt() : null,
              in.readInt() == 0 ? in.readInt() : null,
              in.readInt() == 0 ? in.readInt() : null
      );
    }

    @Override public AutoValue_ProfileDto[] newArray(int size) {
      return new AutoValue_ProfileDto[size];
    }
  };

  AutoValue_ProfileDto(
      String uid,
      boolean needsProfileDetails,
      String firstName,
      String lastName,
      String emailAddress,
      String remotePictureToken,
      String fbUserID,
      Integer bdDay,
      Integer bdMonth,
      Integer bdYear,
      Integer bdPrivacy) {
    super(uid, needsProfileDetails, firstName, lastName, emailAddress, remotePictureToken, fbUserID, bdDay, bdMonth, bdYear, bdPrivacy);
  }

  /**
   * Example: bdDay 12 writes 0 then 12, and a null bdMonth writes a lone 1. The reader sees flag 1
   * and leaves the month null without consuming a value.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    if (uid() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(uid());
    }
    // needsProfileDetails is a primitive, so it is written directly as 1 or 0 with no null flag.
    dest.writeInt(needsProfileDetails() ? 1 : 0);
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
    if (bdDay() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(bdDay());
    }
    if (bdMonth() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(bdMonth());
    }
    if (bdYear() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(bdYear());
    }
    if (bdPrivacy() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(bdPrivacy());
    }
  }

  @Override public int describeContents() {
    return 0;
  }
}
