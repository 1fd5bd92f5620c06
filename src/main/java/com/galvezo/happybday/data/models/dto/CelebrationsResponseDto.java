/*
 * Top-level celebrations response that wraps only a list of CelebrationCategoryDto. Instances come
 * from the Gson adapter returned by typeAdapter, since the class has no create method.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@AutoValue
public abstract class CelebrationsResponseDto implements Parcelable
{
	public abstract List<CelebrationCategoryDto> categories();

	public static TypeAdapter<CelebrationsResponseDto> typeAdapter(Gson gson)
	{
		return new AutoValue_CelebrationsResponseDto.GsonTypeAdapter(gson);
	}
}
