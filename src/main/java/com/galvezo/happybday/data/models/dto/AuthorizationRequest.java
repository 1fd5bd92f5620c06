/*
 * Immutable value carrying one authorization code. It is built through create and handed to Gson
 * through typeAdapter, and it is Parcelable so Android can pass it between components.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class AuthorizationRequest implements Parcelable {
  public abstract String authorizationCode();

  public static AuthorizationRequest create(String authorizationCode) {
    return new AutoValue_AuthorizationRequest(authorizationCode);
  }

  public static TypeAdapter<AuthorizationRequest> typeAdapter(Gson gson) {
    return new $AutoValue_AuthorizationRequest.GsonTypeAdapter(gson);
  }
}
