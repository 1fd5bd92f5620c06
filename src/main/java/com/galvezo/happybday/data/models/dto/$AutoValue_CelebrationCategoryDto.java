/*
 * Converts celebration categories to and from JSON objects with Gson. A category holds an icon, a
 * list of item DTOs, a sku, an optional subtitle and a title. The adapter caches one Gson adapter
 * per field at construction and reuses them. write emits every key except subTitle
 * unconditionally. read gathers keys in any order before building an
 * AutoValue_CelebrationCategoryDto.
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

@SuppressWarnings("ALL")
abstract class $AutoValue_CelebrationCategoryDto extends $$AutoValue_CelebrationCategoryDto {

  /**
   * Only forwards the five values to the superclass, in the same positional order used by read
   * below.
   */
  $AutoValue_CelebrationCategoryDto(
      String icon,
      List<CelebrationItemDto> items,
      String sku,
      String subTitle,
      String title) {
    super(icon, items, sku, subTitle, title);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<CelebrationCategoryDto> {
    private final TypeAdapter<String> iconAdapter;
    private final TypeAdapter<List<CelebrationItemDto>> itemsAdapter;
    private final TypeAdapter<String> skuAdapter;
    private final TypeAdapter<String> subTitleAdapter;
    private final TypeAdapter<String> titleAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.iconAdapter = gson.getAdapter(String.class);
      // The TypeToken keeps the CelebrationItemDto element type, so Gson uses that type's adapter
      // for each list entry.
      this.itemsAdapter = gson.getAdapter(new TypeToken<List<CelebrationItemDto>>() {});
      this.skuAdapter = gson.getAdapter(String.class);
      this.subTitleAdapter = gson.getAdapter(String.class);
      this.titleAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, CelebrationCategoryDto object) throws IOException {
      jsonWriter.beginObject();
      // Unlike subTitle, the icon, items, sku and title keys are written even when their values
      // are null, and the null is handed to their adapters.
      jsonWriter.name("icon");
      iconAdapter.write(jsonWriter, object.icon());
      jsonWriter.name("items");
      itemsAdapter.write(jsonWriter, object.items());
      jsonWriter.name("sku");
      skuAdapter.write(jsonWriter, object.sku());
      if (object.subTitle() != null) {
        jsonWriter.name("subTitle");
        subTitleAdapter.write(jsonWriter, object.subTitle());
      }
      jsonWriter.name("title");
      titleAdapter.write(jsonWriter, object.title());
      jsonWriter.endObject();
    }

    /**
     * Any field whose key is missing or null stays null, so {"title":"T"} yields a category with
     * only a title set. Unknown keys are skipped.
     */
    @Override
    public CelebrationCategoryDto read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String icon = null;
      List<CelebrationItemDto> items = null;
      String sku = null;
      String subTitle = null;
      String title = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Skipping nulls here makes a JSON null and a missing key give the same result.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "icon": {
            icon = iconAdapter.read(jsonReader);
            break;
          }
          case "items": {
            items = itemsAdapter.read(jsonReader);
            break;
          }
          case "sku": {
            sku = skuAdapter.read(jsonReader);
            break;
          }
          case "subTitle": {
            subTitle = subTitleAdapter.read(jsonReader);
            break;
          }
          case "title": {
            title = titleAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_CelebrationCategoryDto(icon, items, sku, subTitle, title);
    }
  }

}
