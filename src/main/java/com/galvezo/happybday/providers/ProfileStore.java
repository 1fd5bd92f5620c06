/*
 * Stores a Profile as a JSON string under the preference key "profile", where an empty string
 * means no profile. observeProfile emits the decoded value on each change, getProfile reads once,
 * and saveProfile writes either the JSON or an empty string for null.
 */
package com.galvezo.happybday.providers;

import android.text.TextUtils;

import com.galvezo.happybday.data.OptionalValue;
import com.galvezo.happybday.data.models.Profile;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class ProfileStore {

    private final RxSharedPreferences preferences;
    private final Gson gson;

    ProfileStore(RxSharedPreferences preferences, Gson gson) {
        this.preferences = preferences;
        this.gson = gson;
    }

    public Observable<OptionalValue<Profile>> observeProfile() {
        // share lets all subscribers of one returned Observable use a single preference
        // subscription; each call to observeProfile builds a new one.
        return this.preferences.getString("profile", "").asObservable().map(new Function<String, OptionalValue<Profile>>() {
            @Override
            public OptionalValue<Profile> apply(String json) throws Exception {
                // No profile is wrapped as an OptionalValue holding null because RxJava 2 does not
                // allow null items.
                return TextUtils.isEmpty(json) ? new OptionalValue<Profile>(null) : new OptionalValue<>(gson.fromJson(json, Profile.class));
            }
        }).share();
    }

    public Profile getProfile() {
        String json = preferences.getString("profile", "").get();
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, Profile.class);
    }

    /**
     * Writing an empty string for null, rather than deleting the key, makes both readers report no
     * profile.
     */
    public void saveProfile(Profile profile) {
        if (profile != null)
            preferences.getString("profile").set(gson.toJson(profile));
        else
            preferences.getString("profile").set("");
    }
}
