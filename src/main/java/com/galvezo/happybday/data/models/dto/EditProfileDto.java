package com.galvezo.happybday.data.models.dto;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class EditProfileDto implements Parcelable
{
	public abstract String emailAddress();

	public abstract String fbUserID();

	public abstract String firstName();

	public abstract String lastName();

	public abstract String remotePictureToken();

	/**
	 * Birthday fields are primitive ints here, unlike the boxed Integers in ProfileDto.
	 */
	public abstract int bdDay();

	public abstract int bdMonth();

	public abstract int bdPrivacy();

	public abstract int bdYear();

	/**
	 * bdYear comes before bdPrivacy in the parameters, after it in the accessors. Swapping two int
	 * arguments still compiles and silently mixes the values.
	 */
	public static EditProfileDto create(String firstName, String lastName, String emailAddress, String remotePictureToken, String fbUserID, int bdDay, int bdMonth, int bdYear, int bdPrivacy)
	{
		return new AutoValue_EditProfileDto(firstName, lastName, emailAddress, remotePictureToken, fbUserID, bdDay, bdMonth, bdYear,
				bdPrivacy);
	}

	public static TypeAdapter<EditProfileDto> typeAdapter(Gson gson)
	{
		return new AutoValue_EditProfileDto.GsonTypeAdapter(gson);
	}
}
