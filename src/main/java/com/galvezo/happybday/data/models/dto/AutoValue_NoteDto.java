/*
 * Parcels a note's two nullable timestamps and its nullable text in createdAt, updatedAt, text
 * order. Each value is preceded by an int flag: 0 when present, 1 when null.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_NoteDto extends $AutoValue_NoteDto {
  public static final Parcelable.Creator<AutoValue_NoteDto> CREATOR
      = new Parcelable.Creator<AutoValue_NoteDto>() {
    @Override public AutoValue_NoteDto createFromParcel(Parcel in) {
      // The flag reads run in argument order, which matches the write order; reordering either
      // side misaligns every later field.
      return new AutoValue_NoteDto(
              in.readInt() == 0 ? in.readLong() : null,
              in.readInt() == 0 ? in.readLong() : null,
              in.readInt() == 0 ? in.readString() : null
      );
    }

    @Override public AutoValue_NoteDto[] newArray(int size) {
      return new AutoValue_NoteDto[size];
    }
  };

  AutoValue_NoteDto(
      Long createdAt,
      Long updatedAt,
      String text) {
    super(createdAt, updatedAt, text);
  }

  /**
   * Notes built by NoteDto.create never have null timestamps, but their text can still be null and
   * take the lone 1 flag.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    if (createdAt() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeLong(createdAt());
    }
    if (updatedAt() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeLong(updatedAt());
    }
    if (text() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(text());
    }
  }

  @Override public int describeContents() {
    return 0;
  }
}
