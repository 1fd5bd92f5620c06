/*
 * Parcels an image-upload result made of a field name and a remote file string. writeToParcel
 * writes the two strings in that order, and createFromParcel reads them back in the same order;
 * writeString carries a null through without any extra flag.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_ImageUploadResponse extends $AutoValue_ImageUploadResponse {

  public static final Parcelable.Creator<AutoValue_ImageUploadResponse> CREATOR = new Parcelable.Creator<AutoValue_ImageUploadResponse>() {
    @Override
    public AutoValue_ImageUploadResponse createFromParcel(Parcel in) {
      return new AutoValue_ImageUploadResponse(
          in.readString(),
          in.readString());
    }

    @Override
    public AutoValue_ImageUploadResponse[] newArray(int size) {
      return new AutoValue_ImageUploadResponse[size];
    }
  };

  AutoValue_ImageUploadResponse(
      final String fieldName,
      final String remoteFile) {
    super(fieldName, remoteFile);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(fieldName());
    dest.writeString(remoteFile());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
