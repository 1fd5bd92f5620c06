/*
 * Response holding only a link string. It is read from JSON through typeAdapter and can be passed
 * as a Parcelable.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class ShareListResponseDto implements Parcelable
{

	public abstract String link();

	public static TypeAdapter<ShareListResponseDto> typeAdapter(Gson gson)
	{
		return new AutoValue_ShareListResponseDto.GsonTypeAdapter(gson);
	}
}
