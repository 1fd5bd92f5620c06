/*
 * Profile record whose birthday fields are boxed Integers, so day, month, year or privacy can each
 * be null, unlike the primitive ints in EditProfileDto. It is read from JSON through typeAdapter.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class ProfileDto implements Parcelable
{
	public abstract String uid();

	public abstract boolean needsProfileDetails();

	public abstract String firstName();

	public abstract String lastName();

	public abstract String emailAddress();

	public abstract String remotePictureToken();

	public abstract String fbUserID();

	public abstract Integer bdDay();

	public abstract Integer bdMonth();

	public abstract Integer bdYear();

	public abstract Integer bdPrivacy();

	public static TypeAdapter<ProfileDto> typeAdapter(Gson gson)
	{
		return new AutoValue_ProfileDto.GsonTypeAdapter(gson);
	}
}
