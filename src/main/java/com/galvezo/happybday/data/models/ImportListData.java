/*
 * An AutoValue value type holding a sender's name and a list of friends. create builds it through
 * AutoValue_ImportListData, and typeAdapter supplies the matching Gson adapter.
 */
package com.galvezo.happybday.data.models;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@AutoValue
public abstract class ImportListData implements Parcelable {

    public abstract String senderName();

    public abstract List<Friend> friends();

    public static ImportListData create(String senderName, List<Friend> friends) {
        return new AutoValue_ImportListData(senderName, friends);
    }

    public static TypeAdapter<ImportListData> typeAdapter(Gson gson) {
        return new $AutoValue_ImportListData.GsonTypeAdapter(gson);
    }
}
