/*
 * Parcels an ImportResponseDto as the sender name followed by the list of ShareBirthdayDto
 * contacts. CREATOR reads the fields back in the same order that writeToParcel writes them, so the
 * two must change together.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_ImportResponseDto extends $AutoValue_ImportResponseDto {
  public static final Parcelable.Creator<AutoValue_ImportResponseDto> CREATOR
      = new Parcelable.Creator<AutoValue_ImportResponseDto>() {
    @Override public AutoValue_ImportResponseDto createFromParcel(Parcel in) {
      // readArrayList needs ShareBirthdayDto's class loader to find each element's Parcelable
      // creator.
      return new AutoValue_ImportResponseDto(
          in.readString(), 
          in.readArrayList(ShareBirthdayDto.class.getClassLoader())
      );
    }

    @Override public AutoValue_ImportResponseDto[] newArray(int size) {
      return new AutoValue_ImportResponseDto[size];
    }
  };

  AutoValue_ImportResponseDto(
      String senderName,
      List<ShareBirthdayDto> contacts) {
    super(senderName, contacts);
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(senderName());
    // writeList tags each element with its type, and readArrayList uses that tag when reading.
    dest.writeList(contacts());
  }

  @Override public int describeContents() {
    return 0;
  }
}
