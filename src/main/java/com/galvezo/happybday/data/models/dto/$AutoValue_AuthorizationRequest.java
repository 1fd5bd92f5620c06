/*
 * Serializes a single authorizationCode string to and from a JSON object with Gson. The
 * constructor only forwards to the superclass. The nested adapter fetches a String adapter once
 * from the Gson instance and reuses it. read builds an AutoValue_AuthorizationRequest from
 * whatever it found.
 */
package com.galvezo.happybday.data.models.dto;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@SuppressWarnings("ALL")
abstract class $AutoValue_AuthorizationRequest extends $$AutoValue_AuthorizationRequest {

  $AutoValue_AuthorizationRequest(
      String authorizationCode) {
    super(authorizationCode);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<AuthorizationRequest> {
    private final TypeAdapter<String> authorizationCodeAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.authorizationCodeAdapter = gson.getAdapter(String.class);
    }

    /**
     * Always writes the authorizationCode key and hands even a null value to the String adapter.
     */
    @Override
    public void write(JsonWriter jsonWriter, AuthorizationRequest object) throws IOException {
      jsonWriter.beginObject();
      jsonWriter.name("authorizationCode");
      authorizationCodeAdapter.write(jsonWriter, object.authorizationCode());
      jsonWriter.endObject();
    }

    /**
     * The next token must open an object, or beginObject throws. An empty object, a missing key
     * and {"authorizationCode":null} all leave the code null. Other keys such as "x" are skipped.
     */
    @Override
    public AuthorizationRequest read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String authorizationCode = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // JSON nulls are consumed here before the switch, so the local keeps its null default.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "authorizationCode": {
            authorizationCode = authorizationCodeAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_AuthorizationRequest(authorizationCode);
    }
  }

}
