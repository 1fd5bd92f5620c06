package com.galvezo.happybday.data.models.dto;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class CelebrationsRequestDto implements Parcelable
{
	public abstract String appVersion();

	public abstract String platform();

	public abstract String language();

	public abstract Long age();

	public abstract long daysToBirthday();

	public abstract String locale();

	/**
	 * language is always "0" and platform always "android". Arguments follow constructor order; age
	 * is boxed while daysToBirthday is a primitive long.
	 */
	public static CelebrationsRequestDto create(String appVersion, Long age, long daysToBirthday, String locale)
	{
		return new AutoValue_CelebrationsRequestDto("0", "android", appVersion, age, daysToBirthday, locale);
	}

	public static TypeAdapter<CelebrationsRequestDto> typeAdapter(Gson gson)
	{
		return new AutoValue_CelebrationsRequestDto.GsonTypeAdapter(gson);
	}
}
