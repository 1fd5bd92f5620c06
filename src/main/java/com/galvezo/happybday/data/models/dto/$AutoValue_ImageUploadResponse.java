/*
 * Converts ImageUploadResponse to and from a JSON object with two string members, fieldName and
 * remoteFile. write emits both names in a fixed order. read takes them in any order, skips unknown
 * names and nulls, and passes null for any member it did not get.
 */
package com.galvezo.happybday.data.models.dto;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_ImageUploadResponse extends $$AutoValue_ImageUploadResponse {

  $AutoValue_ImageUploadResponse(
      String fieldName,
      String remoteFile) {
    super(fieldName, remoteFile);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ImageUploadResponse> {
    private final TypeAdapter<String> fieldNameAdapter;
    private final TypeAdapter<String> remoteFileAdapter;
    public GsonTypeAdapter(Gson gson) {
      this.fieldNameAdapter = gson.getAdapter(String.class);
      this.remoteFileAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter out, ImageUploadResponse object) throws IOException {
      out.beginObject();
      out.name("fieldName");
      // Neither value is checked for null, so a null goes to the String adapter and follows the
      // writer's null setting.
      fieldNameAdapter.write(out, object.fieldName());
      out.name("remoteFile");
      remoteFileAdapter.write(out, object.remoteFile());
      out.endObject();
    }

    @Override
    public ImageUploadResponse read(JsonReader in) throws IOException {
      // Both start as null, so an empty object {} yields a response with two null fields.
      String fieldName = null;
      String remoteFile = null;
      in.beginObject();
      while (in.hasNext()) {
        String name = in.nextName();
        if (in.peek() == JsonToken.NULL) {
          in.skipValue();
          continue;
        }
        // break leaves only the switch, and the while loop then reads the next name, which has the
        // same effect as continue.
        switch (name) {
          case "fieldName": {
            String fieldNameAdapterResult = fieldNameAdapter.read(in);
            fieldName = fieldNameAdapterResult;
            break;
          }
          case "remoteFile": {
            String remoteFileAdapterResult = remoteFileAdapter.read(in);
            remoteFile = remoteFileAdapterResult;
            break;
          }
          default: {
            // Unknown names have their values skipped so that reading can move on to the next
            // member.
            in.skipValue();
          }
        }
      }
      in.endObject();
      // fieldName comes first, matching the constructor order.
      return new AutoValue_ImageUploadResponse(fieldName, remoteFile);
    }
  }
}
