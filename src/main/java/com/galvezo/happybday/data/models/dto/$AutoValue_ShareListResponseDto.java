/*
 * Converts a response whose one property is a link string to and from JSON with Gson, delegating
 * the string itself to the Gson instance's String adapter.
 */
package com.galvezo.happybday.data.models.dto;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_ShareListResponseDto extends $$AutoValue_ShareListResponseDto {

  $AutoValue_ShareListResponseDto(String link) {
    super(link);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ShareListResponseDto> {
    private final TypeAdapter<String> linkAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.linkAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, ShareListResponseDto object) throws IOException {
      jsonWriter.beginObject();
      // Unlike the nullable properties in the other adapters, link is written with no null check.
      // A null link is passed to the String delegate, which by default emits JSON null, or drops
      // the pair when the writer does not serialise nulls.
      jsonWriter.name("link");
      linkAdapter.write(jsonWriter, object.link());
      jsonWriter.endObject();
    }

    @Override
    public ShareListResponseDto read(JsonReader jsonReader) throws IOException {
      // Stays null when the key is absent, explicitly null or spelled differently, so link() can
      // return null after a read.
      String link = null;
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "link": {
            link = linkAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_ShareListResponseDto(link);
    }
  }
}
