/*
 * Adds Gson serialization for CalendarYearlyRecurringEvent as a JSON object with title, day and
 * month. The nested adapter writes all three keys in that order and reads them back in any order,
 * ignoring unknown keys and null values. A missing day or month becomes 0, while a missing title
 * stays null and is passed on to the AutoValue_CalendarYearlyRecurringEvent constructor.
 */
package com.galvezo.happybday.data.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_CalendarYearlyRecurringEvent extends $$AutoValue_CalendarYearlyRecurringEvent {
	public static final class GsonTypeAdapter extends TypeAdapter<CalendarYearlyRecurringEvent> {
		private final TypeAdapter<String> titleAdapter;
		private final TypeAdapter<Integer> dayAdapter;
		private final TypeAdapter<Integer> monthAdapter;
		public GsonTypeAdapter(Gson gson) {
			this.titleAdapter = gson.getAdapter(String.class);
			// day and month share the Integer type, so both adapters come from the same kind of
			// Gson lookup; the int accessors are boxed when written.
			this.dayAdapter = gson.getAdapter(Integer.class);
			this.monthAdapter = gson.getAdapter(Integer.class);
		}
		@Override
		public void write(JsonWriter jsonWriter, CalendarYearlyRecurringEvent object) throws IOException {
			jsonWriter.beginObject();
			jsonWriter.name("title");
			titleAdapter.write(jsonWriter, object.title());
			jsonWriter.name("day");
			dayAdapter.write(jsonWriter, object.day());
			jsonWriter.name("month");
			monthAdapter.write(jsonWriter, object.month());
			jsonWriter.endObject();
		}
		@Override
		public CalendarYearlyRecurringEvent read(JsonReader jsonReader) throws IOException {
			jsonReader.beginObject();
			String title = null;
			// 0 is the fallback for an absent or null day or month. Because null tokens are
			// skipped before the switch, a JSON null is never unboxed into these ints.
			int day = 0;
			int month = 0;
			while (jsonReader.hasNext()) {
				String _name = jsonReader.nextName();
				if (jsonReader.peek() == JsonToken.NULL) {
					jsonReader.skipValue();
					continue;
				}
				switch (_name) {
					case "title": {
						title = titleAdapter.read(jsonReader);
						break;
					}
					case "day": {
						day = dayAdapter.read(jsonReader);
						break;
					}
					case "month": {
						month = monthAdapter.read(jsonReader);
						break;
					}
					default: {
						jsonReader.skipValue();
						break;
					}
				}
			}
			jsonReader.endObject();
			return new AutoValue_CalendarYearlyRecurringEvent(title, day, month);
		}
	}

  $AutoValue_CalendarYearlyRecurringEvent(
      String title,
      int day,
      int month) {
    super(title, day, month);
  }
}
