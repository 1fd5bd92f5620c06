/*
 * Immutable user profile with name, contact fields, picture token, an identifier field and
 * birthday parts plus a privacy value. Instances come from create, and JSON goes through a Gson
 * TypeAdapter supplied by generated code.
 */
package com.galvezo.happybday.data.models;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class Profile implements Parcelable {

    @SuppressWarnings({"parcelable", "serial", "unused"})
    public static TypeAdapter<Profile> typeAdapter(final Gson gson) {
        return new $AutoValue_Profile.GsonTypeAdapter(gson);
    }

    /**
     * Arguments go to the generated constructor in its own order, not in the order the accessors
     * are declared below.
     */
    public static Profile create(String uid, String firstName, String lastName, String emailAddress, String remotePictureToken, String fbUserID, int bdDay, int bdMonth, int bdYear, int bdPrivacy) {
        return new AutoValue_Profile(uid, firstName, lastName, emailAddress, remotePictureToken, fbUserID, bdDay, bdMonth, bdYear, bdPrivacy);
    }

    public abstract String emailAddress();

    public abstract String fbUserID();

    public abstract String firstName();

    public abstract String lastName();

    public abstract String remotePictureToken();

    public abstract String uid();

    public abstract int bdDay();

    public abstract int bdMonth();

    public abstract int bdPrivacy();

    public abstract int bdYear();
}
