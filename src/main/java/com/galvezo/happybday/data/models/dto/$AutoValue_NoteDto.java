/*
 * Converts NoteDto to and from a JSON object with two optional Long timestamps and an optional
 * text string. write omits each of the three members when it is null, so a note with all fields
 * null becomes {}. read accepts members in any order, skips unknown names and JSON nulls, and
 * leaves every member it did not see as null. The result is built only after the closing brace has
 * been consumed.
 */
package com.galvezo.happybday.data.models.dto;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_NoteDto extends $$AutoValue_NoteDto {

  $AutoValue_NoteDto(
      Long createdAt,
      Long updatedAt,
      String text) {
    super(createdAt, updatedAt, text);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<NoteDto> {
    private final TypeAdapter<Long> createdAtAdapter;
    private final TypeAdapter<Long> updatedAtAdapter;
    private final TypeAdapter<String> textAdapter;
    public GsonTypeAdapter(Gson gson) {
      this.createdAtAdapter = gson.getAdapter(Long.class);
      this.updatedAtAdapter = gson.getAdapter(Long.class);
      this.textAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter out, NoteDto object) throws IOException {
      out.beginObject();
      // Each of the three members has its own null check, so any subset can be present; for
      // example, only text gives {"text":...}.
      if (object.createdAt() != null) {
        out.name("createdAt");
        createdAtAdapter.write(out, object.createdAt());
      }
      if (object.updatedAt() != null) {
        out.name("updatedAt");
        updatedAtAdapter.write(out, object.updatedAt());
      }
      if (object.text() != null) {
        out.name("text");
        textAdapter.write(out, object.text());
      }
      out.endObject();
    }

    @Override
    public NoteDto read(JsonReader in) throws IOException {
      // All three are boxed and start as null, so read never fills in a default timestamp.
      Long createdAt = null;
      Long updatedAt = null;
      String text = null;
      in.beginObject();
      while (in.hasNext()) {
        String name = in.nextName();
        if (in.peek() == JsonToken.NULL) {
          in.skipValue();
          continue;
        }
        // break exits the switch, and the while loop continues with the next name.
        switch (name) {
          case "createdAt": {
            Long createdAtAdapterResult = createdAtAdapter.read(in);
            createdAt = createdAtAdapterResult;
            break;
          }
          case "updatedAt": {
            Long updatedAtAdapterResult = updatedAtAdapter.read(in);
            updatedAt = updatedAtAdapterResult;
            break;
          }
          case "text": {
            String textAdapterResult = textAdapter.read(in);
            text = textAdapterResult;
            break;
          }
          default: {
            in.skipValue();
          }
        }
      }
      in.endObject();
      // Arguments follow the constructor order: createdAt, then updatedAt, then text.
      return new AutoValue_NoteDto(createdAt, updatedAt, text);
    }
  }
}
