/*
 * Makes edited-profile records Parcelable by writing two names, three optional strings and four
 * birthday ints in a fixed order that createFromParcel reads back identically.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_EditProfileDto extends $AutoValue_EditProfileDto {

  public static final Parcelable.Creator<AutoValue_EditProfileDto> CREATOR = new Parcelable.Creator<AutoValue_EditProfileDto>() {
    @Override
    public AutoValue_EditProfileDto createFromParcel(Parcel in) {
      return new AutoValue_EditProfileDto(
          in.readString(),
          in.readString(),
          in.readInt() == 0 ? in.readString() : null,
          in.readInt() == 0 ? in.readString() : null,
          in.readInt() == 0 ? in.readString() : null,
          in.readInt(),
          in.readInt(),
          in.readInt(),
          in.readInt());
    }

    @Override
    public AutoValue_EditProfileDto[] newArray(int size) {
      return new AutoValue_EditProfileDto[size];
    }
  };

  AutoValue_EditProfileDto(
      final String firstName,
      final String lastName,
      String emailAddress,
      String remotePictureToken,
      String fbUserID,
      final int bdDay,
      final int bdMonth,
      final int bdYear,
      final int bdPrivacy) {
    super(firstName, lastName, emailAddress, remotePictureToken, fbUserID, bdDay, bdMonth, bdYear, bdPrivacy);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(firstName());
    dest.writeString(lastName());
    // Each of the three optional strings carries an int flag, 0 then the value or 1 alone. For
    // example, a null emailAddress with a remotePictureToken present writes 1, then 0 and the
    // token.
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
    // The birthday and privacy ints are primitives and are written raw with no flag. Their order
    // here must match the four readInt calls in createFromParcel, or the values would land in the
    // wrong fields.
    dest.writeInt(bdDay());
    dest.writeInt(bdMonth());
    dest.writeInt(bdYear());
    dest.writeInt(bdPrivacy());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
