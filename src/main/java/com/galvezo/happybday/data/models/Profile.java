package com.galvezo.happybday.data.models;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * Immutable AutoValue type; equals, hashCode and toString are generated. Register typeAdapter with
 * Gson, because the abstract class cannot be built by reflection.
 */
@AutoValue
public abstract class Profile implements Parcelable {

    @SuppressWarnings({"parcelable", "serial", "unused"})
    public static TypeAdapter<Profile> typeAdapter(final Gson gson) {
        return new $AutoValue_Profile.GsonTypeAdapter(gson);
    }

    /**
     * Arguments go to the generated constructor in the order the accessors are declared below.
     * Keep both orders in step.
     */
    public static Profile create(String emailAddress, String fbUserID, String firstName, String lastName, String remotePictureToken, String uid, int bdDay, int bdMonth, int bdPrivacy, int bdYear) {
        return new AutoValue_Profile(emailAddress, fbUserID, firstName, lastName, remotePictureToken, uid, bdDay, bdMonth, bdPrivacy, bdYear);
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
