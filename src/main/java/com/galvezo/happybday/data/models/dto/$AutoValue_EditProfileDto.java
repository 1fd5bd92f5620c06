/*
 * Converts EditProfileDto values to and from JSON objects with five string members and four int
 * birthday members. write always emits firstName, lastName and the four ints. It leaves out
 * emailAddress, remotePictureToken and fbUserID when they are null. read takes members in any
 * order and skips unknown names and nulls, so missing strings arrive as null and missing ints as
 * 0. Both directions use adapters fetched once per Gson instance in the constructor.
 */
package com.galvezo.happybday.data.models.dto;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_EditProfileDto extends $$AutoValue_EditProfileDto {

  $AutoValue_EditProfileDto(
      String firstName,
      String lastName,
      String emailAddress,
      String remotePictureToken,
      String fbUserID,
      int bdDay,
      int bdMonth,
      int bdYear,
      int bdPrivacy) {
    // The four trailing ints are positional, and read must pass them in the same day, month, year,
    // privacy order.
    super(firstName, lastName, emailAddress, remotePictureToken, fbUserID, bdDay, bdMonth, bdYear, bdPrivacy);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<EditProfileDto> {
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
     * Integer adapters are used for primitive int members; values are boxed on write and unboxed
     * on read.
     */
    public GsonTypeAdapter(Gson gson) {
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
    public void write(JsonWriter out, EditProfileDto object) throws IOException {
      out.beginObject();
      out.name("firstName");
      firstNameAdapter.write(out, object.firstName());
      out.name("lastName");
      lastNameAdapter.write(out, object.lastName());
      // Optional strings are omitted entirely when null, so the receiver sees no key rather than a
      // null value.
      if (object.emailAddress() != null) {
        out.name("emailAddress");
        emailAddressAdapter.write(out, object.emailAddress());
      }
      if (object.remotePictureToken() != null) {
        out.name("remotePictureToken");
        remotePictureTokenAdapter.write(out, object.remotePictureToken());
      }
      if (object.fbUserID() != null) {
        out.name("fbUserID");
        fbUserIDAdapter.write(out, object.fbUserID());
      }
      // The four ints have no null check because primitives always hold a value; each is boxed
      // into an Integer for the adapter.
      out.name("bdDay");
      bdDayAdapter.write(out, object.bdDay());
      out.name("bdMonth");
      bdMonthAdapter.write(out, object.bdMonth());
      out.name("bdYear");
      bdYearAdapter.write(out, object.bdYear());
      out.name("bdPrivacy");
      bdPrivacyAdapter.write(out, object.bdPrivacy());
      out.endObject();
    }

    @Override
    public EditProfileDto read(JsonReader in) throws IOException {
      String firstName = null;
      String lastName = null;
      String emailAddress = null;
      String remotePictureToken = null;
      String fbUserID = null;
      // A missing or null birthday member leaves 0; for example, {"bdYear":null} yields bdYear 0,
      // the same as omitting it.
      int bdDay = 0;
      int bdMonth = 0;
      int bdYear = 0;
      int bdPrivacy = 0;
      in.beginObject();
      while (in.hasNext()) {
        String name = in.nextName();
        // Skipping nulls here is what makes the int unboxing in the cases below safe.
        if (in.peek() == JsonToken.NULL) {
          in.skipValue();
          continue;
        }
        switch (name) {
          case "firstName": {
            String firstNameAdapterResult = firstNameAdapter.read(in);
            firstName = firstNameAdapterResult;
            continue;
          }
          case "lastName": {
            String lastNameAdapterResult = lastNameAdapter.read(in);
            lastName = lastNameAdapterResult;
            continue;
          }
          case "emailAddress": {
            String emailAddressAdapterResult = emailAddressAdapter.read(in);
            emailAddress = emailAddressAdapterResult;
            continue;
          }
          case "remotePictureToken": {
            String remotePictureTokenAdapterResult = remotePictureTokenAdapter.read(in);
            remotePictureToken = remotePictureTokenAdapterResult;
            continue;
          }
          case "fbUserID": {
            String fbUserIDAdapterResult = fbUserIDAdapter.read(in);
            fbUserID = fbUserIDAdapterResult;
            continue;
          }
          case "bdDay": {
            // Unboxing the adapter result; a numeric value outside the int range or a non-numeric
            // token makes the Integer adapter throw.
            int bdDayAdapterResult = bdDayAdapter.read(in);
            bdDay = bdDayAdapterResult;
            continue;
          }
          case "bdMonth": {
            int bdMonthAdapterResult = bdMonthAdapter.read(in);
            bdMonth = bdMonthAdapterResult;
            continue;
          }
          case "bdYear": {
            int bdYearAdapterResult = bdYearAdapter.read(in);
            bdYear = bdYearAdapterResult;
            continue;
          }
          case "bdPrivacy": {
            int bdPrivacyAdapterResult = bdPrivacyAdapter.read(in);
            bdPrivacy = bdPrivacyAdapterResult;
            continue;
          }
          default: {
            // Unknown members, including any nested structure, are skipped.
            in.skipValue();
          }
        }
      }
      in.endObject();
      // Arguments are passed in constructor order, matching the superclass call above.
      return new AutoValue_EditProfileDto(firstName, lastName, emailAddress, remotePictureToken, fbUserID, bdDay, bdMonth, bdYear, bdPrivacy);
    }
  }
}
