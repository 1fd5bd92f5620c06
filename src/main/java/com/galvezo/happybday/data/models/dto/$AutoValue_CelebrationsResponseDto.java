/*
 * Converts CelebrationsResponseDto to and from a JSON object that holds a single categories array.
 * The adapter delegates the list and its elements to a Gson list adapter for
 * CelebrationCategoryDto. An absent or null categories member produces a response whose list is
 * null.
 */
package com.galvezo.happybday.data.models.dto;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

abstract class $AutoValue_CelebrationsResponseDto extends $$AutoValue_CelebrationsResponseDto {

  $AutoValue_CelebrationsResponseDto(
      List<CelebrationCategoryDto> categories) {
    super(categories);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<CelebrationsResponseDto> {
    private final TypeAdapter<List<CelebrationCategoryDto>> categoriesAdapter;
    public GsonTypeAdapter(Gson gson) {
      // The anonymous TypeToken subclass keeps the element type CelebrationCategoryDto at runtime,
      // so elements decode into that type and not into generic maps.
      this.categoriesAdapter = gson.getAdapter(new TypeToken<List<CelebrationCategoryDto>>() {});
    }

    @Override
    public void write(JsonWriter out, CelebrationsResponseDto object) throws IOException {
      out.beginObject();
      out.name("categories");
      // A null list is handed to the list adapter as is, so its output follows the writer's null
      // setting.
      categoriesAdapter.write(out, object.categories());
      out.endObject();
    }

    @Override
    public CelebrationsResponseDto read(JsonReader in) throws IOException {
      // Stays null unless a non-null categories array is read.
      List<CelebrationCategoryDto> categories = null;
      in.beginObject();
      while (in.hasNext()) {
        String name = in.nextName();
        if (in.peek() == JsonToken.NULL) {
          in.skipValue();
          continue;
        }
        switch (name) {
          case "categories": {
            List<CelebrationCategoryDto> categoriesAdapterResult = categoriesAdapter.read(in);
            categories = categoriesAdapterResult;
            continue;
          }
          default: {
            in.skipValue();
          }
        }
      }
      in.endObject();
      return new AutoValue_CelebrationsResponseDto(categories);
    }
  }
}
