package com.galvezo.happybday.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Small shared helpers: name comparison, list chunks, a day-and-month format and stream copying.
 */
public class DateFormats {

    /** Null-safe equality of two names. */
    public static boolean areEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Consecutive chunks of the given size; the last one may be shorter. */
    public static <T> List<List<T>> partition(List<T> list, int size) {
        List<List<T>> chunks = new ArrayList<>();
        for (int i = 0; i < list.size(); i += size) {
            chunks.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return chunks;
    }

    public static DateFormat getDateFormatWithoutYear() {
        return new SimpleDateFormat("d MMMM");
    }

    /** Copies the whole stream; a missing stream or a failed read or write ends the copy. */
    public static void copyStream(InputStream input, OutputStream output) {
        if (input == null || output == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        try {
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        } catch (IOException e) {
            DebugLog.logError(e, "stream copy failed");
        }
    }
}
