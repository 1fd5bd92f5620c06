/*
 * Gson serialization for ImportListData: the nested adapter writes senderName and then friends as
 * a JSON object, and rebuilds an AutoValue_ImportListData from such an object. Keys may come in
 * any order and unknown ones are skipped; if a key appears twice, the later value overwrites the
 * earlier one.
 */
package com.galvezo.happybday.data.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

abstract class $AutoValue_ImportListData extends $$AutoValue_ImportListData {
	public static final class GsonTypeAdapter extends TypeAdapter<ImportListData> {
		private final TypeAdapter<String> senderNameAdapter;
		private final TypeAdapter<List<Friend>> friendsAdapter;
		public GsonTypeAdapter(Gson gson) {
			// Adapters are looked up once per GsonTypeAdapter instance and reused for every write
			// and read.
			this.senderNameAdapter = gson.getAdapter(String.class);
			this.friendsAdapter = gson.getAdapter(new TypeToken<List<Friend>>() {});
		}
		@Override
		public void write(JsonWriter jsonWriter, ImportListData object) throws IOException {
			jsonWriter.beginObject();
			jsonWriter.name("senderName");
			senderNameAdapter.write(jsonWriter, object.senderName());
			jsonWriter.name("friends");
			friendsAdapter.write(jsonWriter, object.friends());
			jsonWriter.endObject();
		}
		@Override
		public ImportListData read(JsonReader jsonReader) throws IOException {
			// Requires the next token to begin an object; JsonReader throws IllegalStateException
			// otherwise.
			jsonReader.beginObject();
			String senderName = null;
			List<Friend> friends = null;
			while (jsonReader.hasNext()) {
				String _name = jsonReader.nextName();
				if (jsonReader.peek() == JsonToken.NULL) {
					jsonReader.skipValue();
					continue;
				}
				switch (_name) {
					case "senderName": {
						senderName = senderNameAdapter.read(jsonReader);
						break;
					}
					case "friends": {
						friends = friendsAdapter.read(jsonReader);
						break;
					}
					default: {
						jsonReader.skipValue();
						break;
					}
				}
			}
			jsonReader.endObject();
			// An absent or null senderName or friends value reaches this point as null and is
			// passed on unchanged.
			return new AutoValue_ImportListData(senderName, friends);
		}
	}

  $AutoValue_ImportListData(
      String senderName,
      List<Friend> friends) {
    super(senderName, friends);
  }
}
