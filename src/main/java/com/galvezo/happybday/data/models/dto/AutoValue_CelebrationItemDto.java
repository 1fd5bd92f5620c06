/*
 * Parcelable implementation for the celebration item value class. writeToParcel writes the nine
 * string properties in a fixed order, and CREATOR reads them back in the same order into the
 * constructor, which hands them to the superclass unchanged.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_CelebrationItemDto extends $AutoValue_CelebrationItemDto {

  public static final Parcelable.Creator<AutoValue_CelebrationItemDto> CREATOR = new Parcelable.Creator<AutoValue_CelebrationItemDto>() {
    @Override
    public AutoValue_CelebrationItemDto createFromParcel(Parcel in) {
      // All nine strings are non-null, so none carries a presence flag.
      return new AutoValue_CelebrationItemDto(
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString());
    }

    @Override
    public AutoValue_CelebrationItemDto[] newArray(int size) {
      return new AutoValue_CelebrationItemDto[size];
    }
  };

  /**
   * The parameter order must match both the writes in writeToParcel and the reads in
   * createFromParcel. All nine values are strings, so a swap would still compile and would only
   * mix up the values.
   */
  AutoValue_CelebrationItemDto(
      final String appURL,
      final String icon,
      final String promoImage,
      final String promoImageHeight,
      final String promoImageWidth,
      final String sku,
      final String subTitle,
      final String title,
      final String webURL) {
    super(appURL, icon, promoImage, promoImageHeight, promoImageWidth, sku, subTitle, title, webURL);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(appURL());
    dest.writeString(icon());
    dest.writeString(promoImage());
    dest.writeString(promoImageHeight());
    dest.writeString(promoImageWidth());
    dest.writeString(sku());
    dest.writeString(subTitle());
    dest.writeString(title());
    dest.writeString(webURL());
  }

  /**
   * Returns 0 because the Parcel holds only strings and no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }
}
