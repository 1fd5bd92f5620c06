/*
 * Converts profile records to and from JSON with Gson. The nested GsonTypeAdapter gets one
 * delegate adapter per property from the Gson it is built with. write emits a JSON object field by
 * field, and read walks the incoming object's names into locals before building an
 * AutoValue_ProfileDto in one call. The abstract class itself only forwards its eleven constructor
 * arguments to its superclass. Null properties other than needsProfileDetails are left out of the
 * output rather than written as JSON null, and read treats a JSON null the same as an absent key.
 */
package com.galvezo.happybday.data.models.dto;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_ProfileDto extends $$AutoValue_ProfileDto {

  $AutoValue_ProfileDto(
      final String uid,
      final boolean needsProfileDetails,
      String firstName,
      String lastName,
      String emailAddress,
      String remotePictureToken,
      String fbUserID,
      Integer bdDay,
      Integer bdMonth,
      Integer bdYear,
      Integer bdPrivacy) {
    super(uid, needsProfileDetails, firstName, lastName, emailAddress, remotePictureToken, fbUserID, bdDay, bdMonth, bdYear, bdPrivacy);
  }

  /**
   * Keeps no per-call state besides its delegates, which are fixed at construction.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<ProfileDto> {
    private final TypeAdapter<String> uidAdapter;
    private final TypeAdapter<Boolean> needsProfileDetailsAdapter;
    private final TypeAdapter<String> firstNameAdapter;
    private final TypeAdapter<String> lastNameAdapter;
    private final TypeAdapter<String> emailAddressAdapter;
    private final TypeAdapter<String> remotePictureTokenAdapter;
    private final TypeAdapter<String> fbUserIDAdapter;
    private final TypeAdapter<Integer> bdDayAdapter;
    private final TypeAdapter<Integer> bdMonthAdapter;
    private final TypeAdapter<Integer> bdYearAdapter;
    private final TypeAdapter<Integer> bdPrivacyAdapter;

    /**
     * Every delegate is resolved eagerly here, so whatever String, Boolean or Integer adapter this
     * Gson has registered is the one that serialises the matching properties.
     */
    public GsonTypeAdapter(Gson gson) {
      this.uidAdapter = gson.getAdapter(String.class);
      this.needsProfileDetailsAdapter = gson.getAdapter(Boolean.class);
      this.firstNameAdapter = gson.getAdapter(String.class);
      this.lastNameAdapter = gson.getAdapter(String.class);
      this.emailAddressAdapter = gson.getAdapter(String.class);
      this.remotePictureTokenAdapter = gson.getAdapter(String.class);
      this.fbUserIDAdapter = gson.getAdapter(String.class);
      this.bdDayAdapter = gson.getAdapter(Integer.class);
      this.bdMonthAdapter = gson.getAdapter(Integer.class);
      this.bdYearAdapter = gson.getAdapter(Integer.class);
      this.bdPrivacyAdapter = gson.getAdapter(Integer.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, ProfileDto object) throws IOException {
      jsonWriter.beginObject();
      // Each nullable property is written only when non-null, so a profile with uid "a1",
      // needsProfileDetails false and nothing else serialises as
      // {"uid":"a1","needsProfileDetails":false}.
      if (object.uid() != null) {
        jsonWriter.name("uid");
        uidAdapter.write(jsonWriter, object.uid());
      }
      // needsProfileDetails has no null check, so its key is present in every output object.
      jsonWriter.name("needsProfileDetails");
      needsProfileDetailsAdapter.write(jsonWriter, object.needsProfileDetails());
      if (object.firstName() != null) {
        jsonWriter.name("firstName");
        firstNameAdapter.write(jsonWriter, object.firstName());
      }
      if (object.lastName() != null) {
        jsonWriter.name("lastName");
        lastNameAdapter.write(jsonWriter, object.lastName());
      }
      if (object.emailAddress() != null) {
        jsonWriter.name("emailAddress");
        emailAddressAdapter.write(jsonWriter, object.emailAddress());
      }
      if (object.remotePictureToken() != null) {
        jsonWriter.name("remotePictureToken");
        remotePictureTokenAdapter.write(jsonWriter, object.remotePictureToken());
      }
      if (object.fbUserID() != null) {
        jsonWriter.name("fbUserID");
        fbUserIDAdapter.write(jsonWriter, object.fbUserID());
      }
      if (object.bdDay() != null) {
        jsonWriter.name("bdDay");
        bdDayAdapter.write(jsonWriter, object.bdDay());
      }
      if (object.bdMonth() != null) {
        jsonWriter.name("bdMonth");
        bdMonthAdapter.write(jsonWriter, object.bdMonth());
      }
      if (object.bdYear() != null) {
        jsonWriter.name("bdYear");
        bdYearAdapter.write(jsonWriter, object.bdYear());
      }
      if (object.bdPrivacy() != null) {
        jsonWriter.name("bdPrivacy");
        bdPrivacyAdapter.write(jsonWriter, object.bdPrivacy());
      }
      jsonWriter.endObject();
    }

    @Override
    public ProfileDto read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      // Locals start at their absent defaults: a missing or null needsProfileDetails ends up
      // false, and every other property stays null.
      String uid = null;
      boolean needsProfileDetails = false;
      String firstName = null;
      String lastName = null;
      String emailAddress = null;
      String remotePictureToken = null;
      String fbUserID = null;
      Integer bdDay = null;
      Integer bdMonth = null;
      Integer bdYear = null;
      Integer bdPrivacy = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A JSON null is skipped before the switch so it never reaches a delegate. Otherwise the
        // Boolean adapter would return null, and unboxing it into the primitive
        // needsProfileDetails would throw NullPointerException.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        // Key matching is exact and case-sensitive, and a repeated key overwrites the earlier
        // value, so {"bdDay":3,"bdDay":9} yields bdDay 9.
        switch (_name) {
          case "uid": {
            uid = uidAdapter.read(jsonReader);
            break;
          }
          case "needsProfileDetails": {
            needsProfileDetails = needsProfileDetailsAdapter.read(jsonReader);
            break;
          }
          case "firstName": {
            firstName = firstNameAdapter.read(jsonReader);
            break;
          }
          case "lastName": {
            lastName = lastNameAdapter.read(jsonReader);
            break;
          }
          case "emailAddress": {
            emailAddress = emailAddressAdapter.read(jsonReader);
            break;
          }
          case "remotePictureToken": {
            remotePictureToken = remotePictureTokenAdapter.read(jsonReader);
            break;
          }
          case "fbUserID": {
            fbUserID = fbUserIDAdapter.read(jsonReader);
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
          case "bdPrivacy": {
            bdPrivacy = bdPrivacyAdapter.read(jsonReader);
            break;
          }
          // Any unrecognised key has its whole value consumed, nested objects and arrays included,
          // so the reader is left on the next name and extra keys do not stop parsing.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // The object is built only after endObject succeeds, so a truncated or malformed body ends
      // in an exception rather than a partially filled profile.
      return new AutoValue_ProfileDto(uid, needsProfileDetails, firstName, lastName, emailAddress, remotePictureToken, fbUserID, bdDay, bdMonth, bdYear, bdPrivacy);
    }
  }
}
