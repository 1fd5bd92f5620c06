/*
 * Result of an image upload, holding a field name and a remote file string. It is read from JSON
 * through typeAdapter and can be passed as a Parcelable.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class ImageUploadResponse implements Parcelable
{
	public abstract String fieldName();

	public abstract String remoteFile();

	public static TypeAdapter<ImageUploadResponse> typeAdapter(Gson gson)
	{
		return new AutoValue_ImageUploadResponse.GsonTypeAdapter(gson);
	}
}
