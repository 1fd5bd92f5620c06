/*
 * Converts CelebrationsRequestDto values to and from JSON objects with four string members, a
 * nullable Long age and a primitive long daysToBirthday. The constructor forwards all six values
 * to the superclass. The nested adapter writes members in a fixed order and leaves out age when it
 * is null. It reads members in any order and skips unknown names and nulls. Members it never sees
 * keep their defaults: null for objects and 0 for daysToBirthday.
 */
package com.galvezo.happybday.data.models.dto;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_CelebrationsRequestDto extends $$AutoValue_CelebrationsRequestDto {

  /**
   * age is boxed so it can be absent, while daysToBirthday is a primitive and always has a value.
   */
  $AutoValue_CelebrationsRequestDto(
      String language,
      String platform,
      String appVersion,
      Long age,
      long daysToBirthday,
      String locale) {
    super(language, platform, appVersion, age, daysToBirthday, locale);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<CelebrationsRequestDto> {
    private final TypeAdapter<String> languageAdapter;
    private final TypeAdapter<String> platformAdapter;
    private final TypeAdapter<String> appVersionAdapter;
    private final TypeAdapter<Long> ageAdapter;
    private final TypeAdapter<Long> daysToBirthdayAdapter;
    private final TypeAdapter<String> localeAdapter;
    public GsonTypeAdapter(Gson gson) {
      this.languageAdapter = gson.getAdapter(String.class);
      this.platformAdapter = gson.getAdapter(String.class);
      this.appVersionAdapter = gson.getAdapter(String.class);
      this.ageAdapter = gson.getAdapter(Long.class);
      // A Long adapter also serves the primitive field: write boxes the long and read unboxes the
      // result.
      this.daysToBirthdayAdapter = gson.getAdapter(Long.class);
      this.localeAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter out, CelebrationsRequestDto object) throws IOException {
      out.beginObject();
      out.name("language");
      languageAdapter.write(out, object.language());
      out.name("platform");
      platformAdapter.write(out, object.platform());
      out.name("appVersion");
      appVersionAdapter.write(out, object.appVersion());
      // Only age is left out when null; the string members are passed to their adapters even when
      // null.
      if (object.age() != null) {
        out.name("age");
        ageAdapter.write(out, object.age());
      }
      out.name("daysToBirthday");
      daysToBirthdayAdapter.write(out, object.daysToBirthday());
      out.name("locale");
      localeAdapter.write(out, object.locale());
      out.endObject();
    }

    @Override
    public CelebrationsRequestDto read(JsonReader in) throws IOException {
      String language = null;
      String platform = null;
      String appVersion = null;
      Long age = null;
      // Defaults to 0 when the member is missing or null; for example, {"daysToBirthday":null}
      // yields 0.
      long daysToBirthday = 0;
      String locale = null;
      in.beginObject();
      while (in.hasNext()) {
        String name = in.nextName();
        if (in.peek() == JsonToken.NULL) {
          in.skipValue();
          continue;
        }
        switch (name) {
          case "language": {
            String languageAdapterResult = languageAdapter.read(in);
            language = languageAdapterResult;
            continue;
          }
          case "platform": {
            String platformAdapterResult = platformAdapter.read(in);
            platform = platformAdapterResult;
            continue;
          }
          case "appVersion": {
            String appVersionAdapterResult = appVersionAdapter.read(in);
            appVersion = appVersionAdapterResult;
            continue;
          }
          case "age": {
            Long ageAdapterResult = ageAdapter.read(in);
            age = ageAdapterResult;
            continue;
          }
          case "daysToBirthday": {
            // Unboxing cannot meet a null here because null tokens were already skipped above; a
            // token the Long adapter rejects makes read throw.
            long daysToBirthdayAdapterResult = daysToBirthdayAdapter.read(in);
            daysToBirthday = daysToBirthdayAdapterResult;
            continue;
          }
          case "locale": {
            String localeAdapterResult = localeAdapter.read(in);
            locale = localeAdapterResult;
            continue;
          }
          default: {
            in.skipValue();
          }
        }
      }
      in.endObject();
      // Arguments follow the constructor's order, which matches the superclass call above.
      return new AutoValue_CelebrationsRequestDto(language, platform, appVersion, age, daysToBirthday, locale);
    }
  }
}
