/*
 * Response carrying the latest backup time as a boxed Long, so a response without a time holds
 * null rather than 0.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class LatestBackupTimestampResponseDto implements Parcelable
{
	public abstract Long lastBackup();

	public static TypeAdapter<LatestBackupTimestampResponseDto> typeAdapter(Gson gson)
	{
		return new AutoValue_LatestBackupTimestampResponseDto.GsonTypeAdapter(gson);
	}

}
