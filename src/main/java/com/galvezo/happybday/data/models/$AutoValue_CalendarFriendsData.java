/*
 * Adds Gson serialization for CalendarFriendsData: the nested adapter writes an object with the
 * keys friends and selection and reads such an object back into a new
 * AutoValue_CalendarFriendsData. Reading accepts the keys in any order, skips unknown and
 * null-valued keys, and passes absent lists on as null; $$AutoValue_CalendarFriendsData throws
 * NullPointerException for a null list.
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

abstract class $AutoValue_CalendarFriendsData extends $$AutoValue_CalendarFriendsData {
	public static final class GsonTypeAdapter extends TypeAdapter<CalendarFriendsData> {
		private final TypeAdapter<List<Friend>> friendsAdapter;
		private final TypeAdapter<List<Long>> selectionAdapter;
		public GsonTypeAdapter(Gson gson) {
			// The anonymous TypeToken subclass keeps the generic List<Friend> type, so Gson picks
			// an adapter for Friend elements instead of treating them as untyped objects.
			this.friendsAdapter = gson.getAdapter(new TypeToken<List<Friend>>() {});
			this.selectionAdapter = gson.getAdapter(new TypeToken<List<Long>>() {});
		}
		@Override
		public void write(JsonWriter jsonWriter, CalendarFriendsData object) throws IOException {
			jsonWriter.beginObject();
			jsonWriter.name("friends");
			friendsAdapter.write(jsonWriter, object.friends());
			jsonWriter.name("selection");
			selectionAdapter.write(jsonWriter, object.selection());
			jsonWriter.endObject();
		}
		@Override
		public CalendarFriendsData read(JsonReader jsonReader) throws IOException {
			jsonReader.beginObject();
			List<Friend> friends = null;
			List<Long> selection = null;
			while (jsonReader.hasNext()) {
				String _name = jsonReader.nextName();
				// A null value is consumed and ignored, so the matching local stays null just as
				// if the key were absent.
				if (jsonReader.peek() == JsonToken.NULL) {
					jsonReader.skipValue();
					continue;
				}
				switch (_name) {
					case "friends": {
						friends = friendsAdapter.read(jsonReader);
						break;
					}
					case "selection": {
						selection = selectionAdapter.read(jsonReader);
						break;
					}
					default: {
						jsonReader.skipValue();
						break;
					}
				}
			}
			jsonReader.endObject();
			return new AutoValue_CalendarFriendsData(friends, selection);
		}
	}

  $AutoValue_CalendarFriendsData(
      List<Friend> friends,
      List<Long> selection) {
    super(friends, selection);
  }
}
