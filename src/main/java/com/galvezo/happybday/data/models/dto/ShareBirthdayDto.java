/*
 * Shared birthday entry with names, an image key, a user ID, the showAge choice and a birthday as
 * three required ints. create builds an entry, and typeAdapter supplies its Gson adapter.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class ShareBirthdayDto implements Parcelable
{
	public abstract String firstName();

	public abstract String lastName();

	public abstract String remoteImageKey();

	public abstract String userID();

	public abstract boolean showAge();

	public abstract int bdDay();

	public abstract int bdMonth();

	public abstract int bdYear();


	/**
	 * Arguments pass to the constructor in accessor order. showAge and the three birthday ints are
	 * primitives and cannot be null.
	 */
	public static ShareBirthdayDto create(String firstName, String lastName, String remoteImageKey, String userID, boolean showAge, int bdDay, int bdMonth, int bdYear)
	{
		// The four Strings are positional, so swapping firstName and lastName, or remoteImageKey
		// and userID, still compiles and stores the values in the wrong fields.
		return new AutoValue_ShareBirthdayDto(firstName, lastName, remoteImageKey, userID, showAge, bdDay, bdMonth, bdYear);
	}

	public static TypeAdapter<ShareBirthdayDto> typeAdapter(Gson gson)
	{
		return new AutoValue_ShareBirthdayDto.GsonTypeAdapter(gson);
	}
}
