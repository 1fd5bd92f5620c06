/*
 * Parcels a nullable backup timestamp as an int presence flag, followed by the long value when one
 * is present; reading mirrors that order.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_LatestBackupTimestampResponseDto extends $AutoValue_LatestBackupTimestampResponseDto {
  public static final Parcelable.Creator<AutoValue_LatestBackupTimestampResponseDto> CREATOR
      = new Parcelable.Creator<AutoValue_LatestBackupTimestampResponseDto>() {
    @Override public AutoValue_LatestBackupTimestampResponseDto createFromParcel(Parcel in) {
      return new AutoValue_LatestBackupTimestampResponseDto(
              in.readInt() == 0 ? in.readLong() : null
      );
    }

    @Override public AutoValue_LatestBackupTimestampResponseDto[] newArray(int size) {
      return new AutoValue_LatestBackupTimestampResponseDto[size];
    }
  };

  AutoValue_LatestBackupTimestampResponseDto(
      Long lastBackup) {
    super(lastBackup);
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // A null lastBackup writes only the flag 1, while a value such as 1000 writes 0 and then 1000.
    if (lastBackup() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeLong(lastBackup());
    }
  }

  @Override public int describeContents() {
    return 0;
  }
}
