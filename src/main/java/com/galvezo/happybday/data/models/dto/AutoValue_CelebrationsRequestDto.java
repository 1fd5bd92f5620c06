/*
 * Parcel round trip for a celebrations request. language, platform, appVersion, an optional age,
 * daysToBirthday and locale are written, then read back in the same order.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_CelebrationsRequestDto extends $AutoValue_CelebrationsRequestDto {

  public static final Parcelable.Creator<AutoValue_CelebrationsRequestDto> CREATOR = new Parcelable.Creator<AutoValue_CelebrationsRequestDto>() {
    @Override
    public AutoValue_CelebrationsRequestDto createFromParcel(Parcel in) {
      return new AutoValue_CelebrationsRequestDto(
          in.readString(),
          in.readString(),
          in.readString(),
          in.readInt() == 0 ? Long.valueOf(in.readLong()) : null,
          in.readLong(),
          in.readString());
    }

    @Override
    public AutoValue_CelebrationsRequestDto[] newArray(int size) {
      return new AutoValue_CelebrationsRequestDto[size];
    }
  };

  AutoValue_CelebrationsRequestDto(
      final String language,
      final String platform,
      final String appVersion,
      Long age,
      final long daysToBirthday,
      final String locale) {
    super(language, platform, appVersion, age, daysToBirthday, locale);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(language());
    dest.writeString(platform());
    dest.writeString(appVersion());
    // age is a nullable Long, so it is guarded by an int flag. Age 30 writes 0 then the long 30,
    // while null writes only 1, and the reader boxes with Long.valueOf only after seeing 0. The
    // primitive daysToBirthday that follows needs no flag.
    if (age() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeLong(age());
    }
    dest.writeLong(daysToBirthday());
    dest.writeString(locale());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
