/*
 * Parcels a share response that holds a single link string, written and read with no presence
 * flag.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_ShareListResponseDto extends $AutoValue_ShareListResponseDto {
  public static final Parcelable.Creator<AutoValue_ShareListResponseDto> CREATOR
      = new Parcelable.Creator<AutoValue_ShareListResponseDto>() {
    @Override public AutoValue_ShareListResponseDto createFromParcel(Parcel in) {
      return new AutoValue_ShareListResponseDto(
          in.readString()
      );
    }

    @Override public AutoValue_ShareListResponseDto[] newArray(int size) {
      return new AutoValue_ShareListResponseDto[size];
    }
  };

  AutoValue_ShareListResponseDto(
      String link) {
    super(link);
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(link());
  }

  @Override public int describeContents() {
    return 0;
  }
}
