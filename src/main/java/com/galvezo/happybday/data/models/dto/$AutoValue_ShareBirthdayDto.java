/*
 * Converts birthday-share records to and from JSON through Gson. GsonTypeAdapter fetches one
 * delegate adapter per property when built; write emits an object, and read rebuilds an
 * AutoValue_ShareBirthdayDto from whichever keys appear. The four string properties are optional
 * on the wire, while showAge and the three birthday numbers are primitives and are always written.
 */
package com.galvezo.happybday.data.models.dto;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_ShareBirthdayDto extends $$AutoValue_ShareBirthdayDto {

  $AutoValue_ShareBirthdayDto(
      String firstName,
      String lastName,
      String remoteImageKey,
      String userID,
      boolean showAge,
      int bdDay,
      int bdMonth,
      int bdYear) {
    super(firstName, lastName, remoteImageKey, userID, showAge, bdDay, bdMonth, bdYear);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ShareBirthdayDto> {
    private final TypeAdapter<String> firstNameAdapter;
    private final TypeAdapter<String> lastNameAdapter;
    private final TypeAdapter<String> remoteImageKeyAdapter;
    private final TypeAdapter<String> userIDAdapter;
    private final TypeAdapter<Boolean> showAgeAdapter;
    private final TypeAdapter<Integer> bdDayAdapter;
    private final TypeAdapter<Integer> bdMonthAdapter;
    private final TypeAdapter<Integer> bdYearAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.firstNameAdapter = gson.getAdapter(String.class);
      this.lastNameAdapter = gson.getAdapter(String.class);
      this.remoteImageKeyAdapter = gson.getAdapter(String.class);
      this.userIDAdapter = gson.getAdapter(String.class);
      this.showAgeAdapter = gson.getAdapter(Boolean.class);
      this.bdDayAdapter = gson.getAdapter(Integer.class);
      this.bdMonthAdapter = gson.getAdapter(Integer.class);
      this.bdYearAdapter = gson.getAdapter(Integer.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, ShareBirthdayDto object) throws IOException {
      jsonWriter.beginObject();
      if (object.firstName() != null) {
        jsonWriter.name("firstName");
        firstNameAdapter.write(jsonWriter, object.firstName());
      }
      if (object.lastName() != null) {
        jsonWriter.name("lastName");
        lastNameAdapter.write(jsonWriter, object.lastName());
      }
      if (object.remoteImageKey() != null) {
        jsonWriter.name("remoteImageKey");
        remoteImageKeyAdapter.write(jsonWriter, object.remoteImageKey());
      }
      if (object.userID() != null) {
        jsonWriter.name("userID");
        userIDAdapter.write(jsonWriter, object.userID());
      }
      // showAge and the date parts are primitives, so they are written without a null check and
      // autoboxed for the delegate. For example, a share for day 5, month 12, year 1990 writes
      // "bdDay":5,"bdMonth":12,"bdYear":1990.
      jsonWriter.name("showAge");
      showAgeAdapter.write(jsonWriter, object.showAge());
      jsonWriter.name("bdDay");
      bdDayAdapter.write(jsonWriter, object.bdDay());
      jsonWriter.name("bdMonth");
      bdMonthAdapter.write(jsonWriter, object.bdMonth());
      jsonWriter.name("bdYear");
      bdYearAdapter.write(jsonWriter, object.bdYear());
      jsonWriter.endObject();
    }

    @Override
    public ShareBirthdayDto read(JsonReader jsonReader) throws IOException {
      String firstName = null;
      String lastName = null;
      String remoteImageKey = null;
      String userID = null;
      // Missing or null keys leave the primitives at false and 0, so a body without bdYear
      // produces a record whose bdYear is 0 instead of failing.
      boolean showAge = false;
      int bdDay = 0;
      int bdMonth = 0;
      int bdYear = 0;
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Skipping nulls here matters because the Boolean and Integer delegates return null for a
        // JSON null, and assigning that to a primitive local would throw NullPointerException on
        // unboxing.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "firstName": {
            firstName = firstNameAdapter.read(jsonReader);
            break;
          }
          case "lastName": {
            lastName = lastNameAdapter.read(jsonReader);
            break;
          }
          case "remoteImageKey": {
            remoteImageKey = remoteImageKeyAdapter.read(jsonReader);
            break;
          }
          case "userID": {
            userID = userIDAdapter.read(jsonReader);
            break;
          }
          case "showAge": {
            showAge = showAgeAdapter.read(jsonReader);
            break;
          }
          case "bdDay": {
            // With Gson's default Integer adapter, a non-integral value such as 5.5 raises
            // JsonSyntaxException instead of being rounded.
            bdDay = bdDayAdapter.read(jsonReader);
            break;
          }
          case "bdMonth": {
            bdMonth = bdMonthAdapter.read(jsonReader);
            break;
          }
          case "bdYear": {
            bdYear = bdYearAdapter.read(jsonReader);
            break;
          }
          // Unrecognised keys are consumed with skipValue so the loop stays aligned on the next
          // name.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_ShareBirthdayDto(firstName, lastName, remoteImageKey, userID, showAge, bdDay, bdMonth, bdYear);
    }
  }
}
