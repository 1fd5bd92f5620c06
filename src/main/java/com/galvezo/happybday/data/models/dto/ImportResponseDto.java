/*
 * Import response naming the sender and listing the shared contacts, each a ShareBirthdayDto. It
 * is read through the Gson adapter from typeAdapter, and its Parcel form keeps the contacts list.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@AutoValue
public abstract class ImportResponseDto implements Parcelable
{
	public abstract String           senderName();

	public abstract List<ShareBirthdayDto> contacts();

	public static TypeAdapter<ImportResponseDto> typeAdapter(Gson gson)
	{
		return new AutoValue_ImportResponseDto.GsonTypeAdapter(gson);
	}
}
