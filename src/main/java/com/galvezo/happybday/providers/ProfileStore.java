package com.galvezo.happybday.providers;

import android.text.TextUtils;

import com.galvezo.happybday.data.OptionalValue;
import com.galvezo.happybday.data.models.Profile;
import com.google.gson.Gson;

/**
 * Holds the profile as JSON under the "profile" key. An empty string means no profile.
 */
public class ProfileStore {

    private final com.a.a.a.d preferences;
    private final Gson gson;

    ProfileStore(com.a.a.a.d preferences, Gson gson) {
        this.preferences = preferences;
        this.gson = gson;
    }

    public io.reactivex.g<OptionalValue<Profile>> observeProfile() {
        // An empty stored value becomes an OptionalValue holding null, so having no profile is
        // still emitted as an item.
        return this.preferences.a("profile", "").b().b(new io.reactivex.b.g<String, OptionalValue<Profile>>() {
            @Override
            public OptionalValue<Profile> a(String json) throws Exception {
                return TextUtils.isEmpty(json) ? new OptionalValue<Profile>(null) : new OptionalValue<>(gson.fromJson(json, Profile.class));
            }
        }).e();
    }

    /**
     * Returns null when nothing is stored or after saveProfile(null).
     */
    public Profile getProfile() {
        String json = preferences.a("profile", "").a();
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, Profile.class);
    }

    /**
     * Null is saved as an empty string, which both readers treat as no profile.
     */
    public void saveProfile(Profile profile) {
        if (profile != null)
            preferences.a("profile").a(gson.toJson(profile));
        else
            preferences.a("profile").a("");
    }
}
