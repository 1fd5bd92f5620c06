/*
 * Parcels a celebrations response whose only property is its category list. writeToParcel hands
 * the list to writeList, and createFromParcel rebuilds it with readArrayList using
 * CelebrationCategoryDto's class loader, so every element must be a type Parcel.writeList can
 * store.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_CelebrationsResponseDto extends $AutoValue_CelebrationsResponseDto {

  public static final Parcelable.Creator<AutoValue_CelebrationsResponseDto> CREATOR = new Parcelable.Creator<AutoValue_CelebrationsResponseDto>() {
    @SuppressWarnings("unchecked")
    @Override
    public AutoValue_CelebrationsResponseDto createFromParcel(Parcel in) {
      return new AutoValue_CelebrationsResponseDto(
          in.readArrayList(CelebrationCategoryDto.class.getClassLoader()));
    }

    @Override
    public AutoValue_CelebrationsResponseDto[] newArray(int size) {
      return new AutoValue_CelebrationsResponseDto[size];
    }
  };

  AutoValue_CelebrationsResponseDto(
      final List<CelebrationCategoryDto> categories) {
    super(categories);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeList(categories());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
