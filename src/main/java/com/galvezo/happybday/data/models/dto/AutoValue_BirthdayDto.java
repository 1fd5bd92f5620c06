/*
 * Makes birthday records Parcelable. writeToParcel flattens the eleven properties in declaration
 * order, and CREATOR's createFromParcel reads them back in exactly that order, so the two must
 * change together. Each nullable string is preceded by an int flag: 0 means a string follows, and
 * 1 means null with nothing after it.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_BirthdayDto extends $AutoValue_BirthdayDto {

  public static final Parcelable.Creator<AutoValue_BirthdayDto> CREATOR = new Parcelable.Creator<AutoValue_BirthdayDto>() {
    @SuppressWarnings("unchecked")
    @Override
    public AutoValue_BirthdayDto createFromParcel(Parcel in) {
      // Reads mirror writeToParcel one for one. For example, a null lastName was stored as the
      // single int 1, so its ternary yields null without consuming a string, and the next readInt
      // is remoteImageKey's flag.
      return new AutoValue_BirthdayDto(
          in.readInt() == 0 ? in.readString() : null,
          in.readInt() == 0 ? in.readString() : null,
          in.readInt() == 0 ? in.readString() : null,
          in.readInt() == 0 ? in.readString() : null,
          in.readInt() == 0 ? in.readString() : null,
          in.readInt() == 0 ? in.readString() : null,
          in.readArrayList(NoteDto.class.getClassLoader()),
          in.readInt() == 1,
          in.readInt(),
          in.readInt(),
          in.readInt());
    }

    @Override
    public AutoValue_BirthdayDto[] newArray(int size) {
      return new AutoValue_BirthdayDto[size];
    }
  };

  AutoValue_BirthdayDto(
      String firstName,
      String lastName,
      String remoteImageKey,
      String fbUserID,
      String twitterHandle,
      String userID,
      List<NoteDto> notes,
      boolean showAge,
      int bdDay,
      int bdMonth,
      int bdYear) {
    super(firstName, lastName, remoteImageKey, fbUserID, twitterHandle, userID, notes, showAge, bdDay, bdMonth, bdYear);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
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
    if (fbUserID() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(fbUserID());
    }
    if (twitterHandle() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(twitterHandle());
    }
    if (userID() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(userID());
    }
    // writeList records its own length, or -1 for null, and readArrayList restores the elements
    // with NoteDto's class loader, so a null notes list comes back null.
    dest.writeList(notes());
    // showAge is stored as 1 or 0 and decoded by comparing to 1, so any other stored int reads as
    // false.
    dest.writeInt(showAge() ? 1 : 0);
    dest.writeInt(bdDay());
    dest.writeInt(bdMonth());
    dest.writeInt(bdYear());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
