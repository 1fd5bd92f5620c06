/*
 * Writes friends as CSV to the given file and returns whether the write succeeded. The file has a
 * header row and one row per friend, taken from that friend's first occasion. The whole text is
 * built in memory before the file is opened, so a failed write leaves nothing partial from this
 * builder.
 */
package com.galvezo.happybday.utilities;

import android.content.Context;

import com.galvezo.happybday.data.models.Friend;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class FriendCsvExporter {
	public static boolean exportFriends(List<Friend> friends, File file, Context context) {
		StringBuffer csvText = new StringBuffer();
		String columnString = "First Name" + "," + "Last Name" + "," + "Day" + "," + "Month" + "," + "Year";
		csvText.append(columnString + "\n");

		// Each friend needs at least one occasion: get(0) throws on an empty list, and that
		// exception is not caught here.
		for (Friend friend : friends) {
			// A null name becomes an empty quoted field.
			String first = (friend.getFirstName() != null) ? friend.getFirstName().replace("\"", "\"\"") : "";
			String last = (friend.getLastName() != null) ? friend.getLastName().replace("\"", "\"\"") : "";
			String twitter = (friend.getTwitterName() != null) ? friend.getTwitterName() : "";

			// Names are quoted, with any quote in them doubled. Month is written as getMonth() + 1,
			// so 0 becomes 1. Year is blank when isShowYear() is false.
			csvText.append(String.format("\"%s\"%s\"%s\"%s%s%s%s%s%s\n", first, ",", last, ",", "" + friend.getOccasions().get(0).getDay(), ",", ""
					+ (friend.getOccasions().get(0).getMonth() + 1), ",", ((friend.getOccasions().get(0).isShowYear()) ? ""
					+ friend.getOccasions().get(0).getYear() : "")));

		}

		try {
			// Creates only the immediate parent folder; a false result, as when the folder already
			// exists, is ignored.
			file.getParentFile().mkdir();
			try (FileWriter out = new FileWriter(file)) {
				out.write(csvText.toString());
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}
}
