/*
 * Converts Profile values to and from JSON with Gson, and passes the ten profile fields up to
 * $$AutoValue_Profile through its constructor. The nested GsonTypeAdapter fetches one adapter per
 * field from the Gson instance when it is built. Its write method emits a single JSON object, and
 * its read method rebuilds an AutoValue_Profile from one. Writing leaves out uid, emailAddress,
 * remotePictureToken and fbUserID when they are null, while the two names and the four birthday
 * integers are always emitted. Reading accepts keys in any order, ignores unknown keys and JSON
 * nulls, and leaves a missing string as null and a missing integer as 0.
 */
package com.galvezo.happybday.data.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_Profile extends $$AutoValue_Profile {

    $AutoValue_Profile(String uid, String firstName, String lastName, String emailAddress, String remotePictureToken, String fbUserID, int bdDay, int bdMonth, int bdYear, int bdPrivacy) {
        super(uid, firstName, lastName, emailAddress, remotePictureToken, fbUserID, bdDay, bdMonth, bdYear, bdPrivacy);
    }


    //AutoValue Gson TypeAdapter for com.galvezo.happybday.data.models.Profile
    public static final class GsonTypeAdapter extends TypeAdapter<Profile> {
        /**
         * One adapter per property, all resolved once in the constructor so each write or read
         * reuses them instead of asking Gson again; the four birthday adapters are boxed Integer
         * adapters whose results are unboxed into int.
         */
        private final TypeAdapter<String> uidAdapter;
        private final TypeAdapter<String> firstNameAdapter;
        private final TypeAdapter<String> lastNameAdapter;
        private final TypeAdapter<String> emailAddressAdapter;
        private final TypeAdapter<String> remotePictureTokenAdapter;
        private final TypeAdapter<String> fbUserIDAdapter;
        private final TypeAdapter<Integer> bdDayAdapter;
        private final TypeAdapter<Integer> bdMonthAdapter;
        private final TypeAdapter<Integer> bdYearAdapter;
        private final TypeAdapter<Integer> bdPrivacyAdapter;

        public GsonTypeAdapter(Gson gson) {
            this.uidAdapter = gson.getAdapter(String.class);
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

        /**
         * Keys are written in statement order: uid, firstName, lastName, emailAddress,
         * remotePictureToken, fbUserID, then bdDay, bdMonth, bdYear and bdPrivacy.
         */
        @Override
        public void write(JsonWriter jsonWriter, Profile object) throws IOException {
            jsonWriter.beginObject();
            // Optional strings are guarded so that a null leaves the key out entirely, and read
            // then falls back to null for that field.
            if (object.uid() != null) {
                jsonWriter.name("uid");
                uidAdapter.write(jsonWriter, object.uid());
            }
            // firstName and lastName have no null check and are always handed to the String
            // adapter.
            jsonWriter.name("firstName");
            firstNameAdapter.write(jsonWriter, object.firstName());
            jsonWriter.name("lastName");
            lastNameAdapter.write(jsonWriter, object.lastName());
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
            jsonWriter.name("bdDay");
            bdDayAdapter.write(jsonWriter, object.bdDay());
            jsonWriter.name("bdMonth");
            bdMonthAdapter.write(jsonWriter, object.bdMonth());
            jsonWriter.name("bdYear");
            bdYearAdapter.write(jsonWriter, object.bdYear());
            jsonWriter.name("bdPrivacy");
            bdPrivacyAdapter.write(jsonWriter, object.bdPrivacy());
            jsonWriter.endObject();
        }

        @Override
        public Profile read(JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            String uid = null;
            String firstName = null;
            String lastName = null;
            String emailAddress = null;
            String remotePictureToken = null;
            String fbUserID = null;
            // Integer fields start at 0, so a JSON object lacking bdYear, for example, yields a
            // Profile with bdYear 0.
            int bdDay = 0;
            int bdMonth = 0;
            int bdYear = 0;
            int bdPrivacy = 0;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A JSON null is consumed and dropped before the switch, so the field keeps its
                // default; this also keeps the Integer-to-int assignments below from receiving a
                // null.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                // Each matched case ends with continue to move on to the next key; a repeated key
                // overwrites the earlier value, so the last one wins.
                switch (_name) {
                    case "uid": {
                        uid = uidAdapter.read(jsonReader);
                        continue;
                    }
                    case "firstName": {
                        firstName = firstNameAdapter.read(jsonReader);
                        continue;
                    }
                    case "lastName": {
                        lastName = lastNameAdapter.read(jsonReader);
                        continue;
                    }
                    case "emailAddress": {
                        emailAddress = emailAddressAdapter.read(jsonReader);
                        continue;
                    }
                    case "remotePictureToken": {
                        remotePictureToken = remotePictureTokenAdapter.read(jsonReader);
                        continue;
                    }
                    case "fbUserID": {
                        fbUserID = fbUserIDAdapter.read(jsonReader);
                        continue;
                    }
                    case "bdDay": {
                        bdDay = bdDayAdapter.read(jsonReader);
                        continue;
                    }
                    case "bdMonth": {
                        bdMonth = bdMonthAdapter.read(jsonReader);
                        continue;
                    }
                    case "bdYear": {
                        bdYear = bdYearAdapter.read(jsonReader);
                        continue;
                    }
                    case "bdPrivacy": {
                        bdPrivacy = bdPrivacyAdapter.read(jsonReader);
                        continue;
                    }
                    // An unknown key has its whole value skipped, including nested objects or
                    // arrays, so extra fields do not stop parsing.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // Example: {"firstName":"Ana","uid":null,"bdDay":5,"other":[1]} gives uid null,
            // firstName Ana, lastName null, bdDay 5, and bdMonth, bdYear and bdPrivacy 0.
            return new AutoValue_Profile(uid, firstName, lastName, emailAddress, remotePictureToken, fbUserID, bdDay, bdMonth, bdYear, bdPrivacy);
        }
    }
}
