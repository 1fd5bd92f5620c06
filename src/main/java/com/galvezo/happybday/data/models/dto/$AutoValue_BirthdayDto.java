/*
 * Converts birthday records to and from JSON objects through a Gson TypeAdapter, while the
 * constructor passes all eleven values up to the superclass. The adapter looks up one Gson adapter
 * per field in its constructor and reuses them for every call. Writing omits null strings and a
 * null notes list but always emits showAge and the three date ints. Reading fills locals from
 * whatever keys appear, in any order, and builds an AutoValue_BirthdayDto from them.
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
abstract class $AutoValue_BirthdayDto extends $$AutoValue_BirthdayDto {

  $AutoValue_BirthdayDto(
      String firstName,
      String lastName,
      String remoteImageKey,
      String fbUserID,
      String twitterHandle,
      String userID,
      List<NoteDto> notes,
      boolean showAge,
      int bdDay,
      int bdMonth,
      int bdYear) {
    super(firstName, lastName, remoteImageKey, fbUserID, twitterHandle, userID, notes, showAge, bdDay, bdMonth, bdYear);
  }

  /**
   * Keeps no per-call state beyond these cached adapters, so one instance can serve repeated write
   * and read calls.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<BirthdayDto> {
    private final TypeAdapter<String> firstNameAdapter;
    private final TypeAdapter<String> lastNameAdapter;
    private final TypeAdapter<String> remoteImageKeyAdapter;
    private final TypeAdapter<String> fbUserIDAdapter;
    private final TypeAdapter<String> twitterHandleAdapter;
    private final TypeAdapter<String> userIDAdapter;
    private final TypeAdapter<List<NoteDto>> notesAdapter;
    private final TypeAdapter<Boolean> showAgeAdapter;
    private final TypeAdapter<Integer> bdDayAdapter;
    private final TypeAdapter<Integer> bdMonthAdapter;
    private final TypeAdapter<Integer> bdYearAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.firstNameAdapter = gson.getAdapter(String.class);
      this.lastNameAdapter = gson.getAdapter(String.class);
      this.remoteImageKeyAdapter = gson.getAdapter(String.class);
      this.fbUserIDAdapter = gson.getAdapter(String.class);
      this.twitterHandleAdapter = gson.getAdapter(String.class);
      this.userIDAdapter = gson.getAdapter(String.class);
      // The anonymous TypeToken subclass keeps the List<NoteDto> element type, so Gson resolves an
      // adapter that handles each element as a NoteDto.
      this.notesAdapter = gson.getAdapter(new TypeToken<List<NoteDto>>() {});
      this.showAgeAdapter = gson.getAdapter(Boolean.class);
      this.bdDayAdapter = gson.getAdapter(Integer.class);
      this.bdMonthAdapter = gson.getAdapter(Integer.class);
      this.bdYearAdapter = gson.getAdapter(Integer.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, BirthdayDto object) throws IOException {
      jsonWriter.beginObject();
      // Optional fields are written only when non-null. A key omitted here reads back as null,
      // just like a key absent from the input.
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
      if (object.fbUserID() != null) {
        jsonWriter.name("fbUserID");
        fbUserIDAdapter.write(jsonWriter, object.fbUserID());
      }
      if (object.twitterHandle() != null) {
        jsonWriter.name("twitterHandle");
        twitterHandleAdapter.write(jsonWriter, object.twitterHandle());
      }
      if (object.userID() != null) {
        jsonWriter.name("userID");
        userIDAdapter.write(jsonWriter, object.userID());
      }
      if (object.notes() != null) {
        jsonWriter.name("notes");
        notesAdapter.write(jsonWriter, object.notes());
      }
      // Primitives have no null state, so these four keys appear in every written object, such as
      // showAge false and zeros for unset dates.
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

    /**
     * Keys may arrive in any order. A repeated key overwrites the earlier value, and unlisted keys
     * fall through to the default case.
     */
    @Override
    public BirthdayDto read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String firstName = null;
      String lastName = null;
      String remoteImageKey = null;
      String fbUserID = null;
      String twitterHandle = null;
      String userID = null;
      List<NoteDto> notes = null;
      // These defaults apply when a key is absent or null. For example, {"bdDay":5,"bdMonth":null}
      // reads as day 5, month 0, year 0 with showAge false.
      boolean showAge = false;
      int bdDay = 0;
      int bdMonth = 0;
      int bdYear = 0;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // This check must stay before the switch. The Boolean and Integer adapters return null for
        // a JSON null, and assigning that to the primitive locals would throw a
        // NullPointerException on unboxing.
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
          case "fbUserID": {
            fbUserID = fbUserIDAdapter.read(jsonReader);
            break;
          }
          case "twitterHandle": {
            twitterHandle = twitterHandleAdapter.read(jsonReader);
            break;
          }
          case "userID": {
            userID = userIDAdapter.read(jsonReader);
            break;
          }
          case "notes": {
            notes = notesAdapter.read(jsonReader);
            break;
          }
          case "showAge": {
            showAge = showAgeAdapter.read(jsonReader);
            break;
          }
          case "bdDay": {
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
          // Skipping the whole value, including any nested object or array, leaves the reader
          // positioned on the next name.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Arguments must follow the constructor's positional order. Several neighbours are
      // same-typed strings or ints, so a swap would compile silently.
      return new AutoValue_BirthdayDto(firstName, lastName, remoteImageKey, fbUserID, twitterHandle, userID, notes, showAge, bdDay, bdMonth, bdYear);
    }
  }

}
