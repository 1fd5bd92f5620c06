/*
 * Immutable pairing of a Friend with a selected flag. Changing the selection means calling create
 * again with the new value, and Gson handles it through a generated adapter.
 */
package com.galvezo.happybday.data.models;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class SelectableFriend {

    public abstract Friend friend();

    public abstract boolean isSelected();

    public static SelectableFriend create(Friend friend, boolean isSelected) {
        return new AutoValue_SelectableFriend(friend, isSelected);
    }

    @SuppressWarnings({"parcelable", "serial", "unused"})
    public static TypeAdapter<SelectableFriend> typeAdapter(final Gson gson) {
        return new AutoValue_SelectableFriend.GsonTypeAdapter(gson);
    }
}
