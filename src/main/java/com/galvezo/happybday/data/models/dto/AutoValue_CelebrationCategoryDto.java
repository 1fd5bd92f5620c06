/*
 * Parcel round trip for a celebration category. writeToParcel stores icon, items, sku, subTitle
 * and title in that order, and createFromParcel reads them back in the same sequence.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_CelebrationCategoryDto extends $AutoValue_CelebrationCategoryDto {

  public static final Parcelable.Creator<AutoValue_CelebrationCategoryDto> CREATOR = new Parcelable.Creator<AutoValue_CelebrationCategoryDto>() {
    @SuppressWarnings("unchecked")
    @Override
    public AutoValue_CelebrationCategoryDto createFromParcel(Parcel in) {
      return new AutoValue_CelebrationCategoryDto(
          in.readString(),
          in.readArrayList(CelebrationItemDto.class.getClassLoader()),
          in.readString(),
          in.readInt() == 0 ? in.readString() : null,
          in.readString());
    }

    @Override
    public AutoValue_CelebrationCategoryDto[] newArray(int size) {
      return new AutoValue_CelebrationCategoryDto[size];
    }
  };

  AutoValue_CelebrationCategoryDto(
      final String icon,
      final List<CelebrationItemDto> items,
      final String sku,
      String subTitle,
      final String title) {
    super(icon, items, sku, subTitle, title);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(icon());
    dest.writeList(items());
    dest.writeString(sku());
    // Only subTitle carries a presence flag, either 0 followed by the string or 1 alone. The other
    // strings go straight through writeString, and the items list goes through writeList, whose
    // elements are rebuilt with CelebrationItemDto's class loader.
    if (subTitle() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(subTitle());
    }
    dest.writeString(title());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
