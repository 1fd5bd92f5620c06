/*
 * Celebration category holding a title, subtitle, icon, sku and a nested list of items. It has no
 * create method and is read from JSON through the Gson adapter returned by typeAdapter.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@AutoValue
public abstract class CelebrationCategoryDto implements Parcelable
{
	public abstract String title();

	public abstract String subTitle();

	public abstract String icon();

	public abstract String sku();

	public abstract List<CelebrationItemDto> items();

	public static TypeAdapter<CelebrationCategoryDto> typeAdapter(Gson gson)
	{
		return new AutoValue_CelebrationCategoryDto.GsonTypeAdapter(gson);
	}
}
