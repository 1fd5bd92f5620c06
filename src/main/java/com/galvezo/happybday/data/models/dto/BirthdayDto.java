/*
 * Immutable birthday record holding names, an image key, three identifier strings, a notes list, a
 * showAge choice and a day, month and year. It is built through create and converted to and from
 * JSON by the Gson adapter returned by typeAdapter.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

/**
 * AutoValue supplies the accessor implementations and an equals and hashCode that compare all of
 * these properties.
 */
@AutoValue
public abstract class BirthdayDto implements Parcelable
{
	public abstract String fbUserID();

	public abstract String firstName();

	public abstract String lastName();

	public abstract String remoteImageKey();

	public abstract String twitterHandle();

	public abstract String userID();

	public abstract List<NoteDto> notes();

	public abstract boolean showAge();

	public abstract int bdDay();

	public abstract int bdMonth();

	public abstract int bdYear();


	/**
	 * Arguments pass to the constructor in its own order. showAge and the three birthday ints are
	 * primitives, so they can never be null.
	 */
	public static BirthdayDto create(String firstName, String lastName, String remoteImageKey, String fbUserID, String twitterHandle, String userID, List<NoteDto> notes, boolean showAge, int bdDay, int bdMonth, int bdYear)
	{
		// fbUserID, twitterHandle and userID are all Strings passed by position. Swapping any two
		// of them still compiles and silently mixes the values.
		return new AutoValue_BirthdayDto(firstName, lastName, remoteImageKey, fbUserID, twitterHandle, userID, notes, showAge, bdDay, bdMonth, bdYear);
	}

	/**
	 * Gson calls the returned adapter to read and write BirthdayDto as JSON, using the given Gson
	 * instance.
	 */
	public static TypeAdapter<BirthdayDto> typeAdapter(Gson gson)
	{
		return new AutoValue_BirthdayDto.GsonTypeAdapter(gson);
	}
}
