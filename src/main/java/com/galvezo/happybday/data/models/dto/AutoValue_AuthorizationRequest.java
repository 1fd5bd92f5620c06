/*
 * Concrete AuthorizationRequest that Android can flatten into a Parcel: writeToParcel stores the
 * single code string and CREATOR rebuilds an instance from it.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_AuthorizationRequest extends $AutoValue_AuthorizationRequest {

  public static final Parcelable.Creator<AutoValue_AuthorizationRequest> CREATOR = new Parcelable.Creator<AutoValue_AuthorizationRequest>() {
    @Override
    public AutoValue_AuthorizationRequest createFromParcel(Parcel in) {
      return new AutoValue_AuthorizationRequest(in.readString());
    }

    @Override
    public AutoValue_AuthorizationRequest[] newArray(int size) {
      return new AutoValue_AuthorizationRequest[size];
    }
  };

  AutoValue_AuthorizationRequest(
      String authorizationCode) {
    super(authorizationCode);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Parcel.writeString accepts null and readString returns it, so a null code survives the round
    // trip without a presence flag.
    dest.writeString(authorizationCode());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
