/*
 * Converts LatestBackupTimestampResponseDto to and from a JSON object with one optional Long
 * member, lastBackup. write leaves the member out when it is null. read returns null for
 * lastBackup when the member is missing, null or the only thing present is unknown names.
 */
package com.galvezo.happybday.data.models.dto;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_LatestBackupTimestampResponseDto extends $$AutoValue_LatestBackupTimestampResponseDto {

  $AutoValue_LatestBackupTimestampResponseDto(
      Long lastBackup) {
    super(lastBackup);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<LatestBackupTimestampResponseDto> {
    private final TypeAdapter<Long> lastBackupAdapter;
    public GsonTypeAdapter(Gson gson) {
      this.lastBackupAdapter = gson.getAdapter(Long.class);
    }

    @Override
    public void write(JsonWriter out, LatestBackupTimestampResponseDto object) throws IOException {
      out.beginObject();
      // Because of this check, writing a null timestamp produces {}, and reading {} gives back a
      // null timestamp, so the round trip is consistent.
      if (object.lastBackup() != null) {
        out.name("lastBackup");
        lastBackupAdapter.write(out, object.lastBackup());
      }
      out.endObject();
    }

    @Override
    public LatestBackupTimestampResponseDto read(JsonReader in) throws IOException {
      // Boxed, so a missing member can stay null instead of defaulting to 0.
      Long lastBackup = null;
      in.beginObject();
      while (in.hasNext()) {
        String name = in.nextName();
        if (in.peek() == JsonToken.NULL) {
          in.skipValue();
          continue;
        }
        switch (name) {
          case "lastBackup": {
            // A value that the Long adapter cannot read as a number makes read throw.
            Long lastBackupAdapterResult = lastBackupAdapter.read(in);
            lastBackup = lastBackupAdapterResult;
            continue;
          }
          default: {
            in.skipValue();
          }
        }
      }
      in.endObject();
      // Unknown members have already been skipped, so only lastBackup affects the result.
      return new AutoValue_LatestBackupTimestampResponseDto(lastBackup);
    }
  }
}
