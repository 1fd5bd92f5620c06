/*
 * Converts ImportResponseDto to and from a JSON object holding a senderName string and a contacts
 * array of ShareBirthdayDto. The adapter handles the string itself and delegates the array to a
 * Gson list adapter for that element type. read accepts either member order, skips unknown names
 * and nulls, and leaves absent members null.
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

abstract class $AutoValue_ImportResponseDto extends $$AutoValue_ImportResponseDto {

  $AutoValue_ImportResponseDto(
      String senderName,
      List<ShareBirthdayDto> contacts) {
    super(senderName, contacts);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ImportResponseDto> {
    private final TypeAdapter<String> senderNameAdapter;
    private final TypeAdapter<List<ShareBirthdayDto>> contactsAdapter;
    public GsonTypeAdapter(Gson gson) {
      this.senderNameAdapter = gson.getAdapter(String.class);
      // The anonymous TypeToken subclass keeps the ShareBirthdayDto element type at runtime, so
      // contacts decode into that type and not into generic maps.
      this.contactsAdapter = gson.getAdapter(new TypeToken<List<ShareBirthdayDto>>() {});
    }

    @Override
    public void write(JsonWriter out, ImportResponseDto object) throws IOException {
      out.beginObject();
      out.name("senderName");
      // Neither member is checked for null before writing; null handling is left to the adapters
      // and the writer.
      senderNameAdapter.write(out, object.senderName());
      out.name("contacts");
      contactsAdapter.write(out, object.contacts());
      out.endObject();
    }

    @Override
    public ImportResponseDto read(JsonReader in) throws IOException {
      String senderName = null;
      // Stays null when contacts is missing or JSON null, which is different from an empty array,
      // since [] yields an empty list.
      List<ShareBirthdayDto> contacts = null;
      in.beginObject();
      while (in.hasNext()) {
        String name = in.nextName();
        if (in.peek() == JsonToken.NULL) {
          in.skipValue();
          continue;
        }
        // Each break exits only the switch; the loop goes on to the next member.
        switch (name) {
          case "senderName": {
            String senderNameAdapterResult = senderNameAdapter.read(in);
            senderName = senderNameAdapterResult;
            break;
          }
          case "contacts": {
            List<ShareBirthdayDto> contactsAdapterResult = contactsAdapter.read(in);
            contacts = contactsAdapterResult;
            break;
          }
          default: {
            in.skipValue();
          }
        }
      }
      in.endObject();
      // A repeated name keeps only its last value, because each case overwrites its local.
      return new AutoValue_ImportResponseDto(senderName, contacts);
    }
  }
}
