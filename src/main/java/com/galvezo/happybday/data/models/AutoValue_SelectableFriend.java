/*
 * Concrete SelectableFriend value plus its Gson adapter. write always emits an object with a
 * friend key, serialized by Gson's Friend adapter, and an isSelected boolean. read walks the keys
 * in any order, drops JSON nulls and unknown keys, and defaults isSelected to false. It passes the
 * result to the $AutoValue_SelectableFriend constructor, which throws NullPointerException when
 * friend is still null. An object with no friend, or a null friend, therefore cannot be read.
 */
package com.galvezo.happybday.data.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_SelectableFriend extends $AutoValue_SelectableFriend {

    AutoValue_SelectableFriend(
            Friend friend,
            boolean isSelected) {
        super(friend, isSelected);
    }

    //AutoValue Gson TypeAdapter for com.galvezo.happybday.data.models.SelectableFriend
    public static final class GsonTypeAdapter extends TypeAdapter<SelectableFriend> {
        /**
         * Both adapters are looked up once from the Gson instance in the constructor and reused by
         * every write and read.
         */
        private final TypeAdapter<Friend> friendAdapter;
        private final TypeAdapter<Boolean> isSelectedAdapter;

        public GsonTypeAdapter(Gson gson) {
            this.friendAdapter = gson.getAdapter(Friend.class);
            this.isSelectedAdapter = gson.getAdapter(Boolean.class);
        }

        @Override
        public void write(JsonWriter jsonWriter, SelectableFriend object) throws IOException {
            jsonWriter.beginObject();
            jsonWriter.name("friend");
            friendAdapter.write(jsonWriter, object.friend());
            jsonWriter.name("isSelected");
            isSelectedAdapter.write(jsonWriter, object.isSelected());
            jsonWriter.endObject();
        }

        @Override
        public SelectableFriend read(JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            Friend friend = null;
            boolean isSelected = false;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                switch (_name) {
                    case "friend": {
                        friend = friendAdapter.read(jsonReader);
                        // break leaves the switch, not the loop, so reading continues with the
                        // next key just as continue would.
                        break;
                    }
                    case "isSelected": {
                        isSelected = isSelectedAdapter.read(jsonReader);
                        break;
                    }
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return new AutoValue_SelectableFriend(friend, isSelected);
        }
    }

}
