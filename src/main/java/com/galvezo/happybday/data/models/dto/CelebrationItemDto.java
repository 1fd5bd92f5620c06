/*
 * Single celebration item with display text, an icon, app and web URLs, an sku and promo image
 * data, all as strings. The promo width and height stay text rather than numbers.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class CelebrationItemDto implements Parcelable
{
	public abstract String title();

	public abstract String subTitle();

	public abstract String icon();

	public abstract String appURL();

	public abstract String webURL();

	public abstract String sku();

	public abstract String promoImage();

	public abstract String promoImageWidth();

	public abstract String promoImageHeight();

	public static TypeAdapter<CelebrationItemDto> typeAdapter(Gson gson)
	{
		return new AutoValue_CelebrationItemDto.GsonTypeAdapter(gson);
	}
}
