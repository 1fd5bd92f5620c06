/*
 * Appends timestamped lines to debug_log.txt in the app's external cache folder, so setAppContext
 * must run before the first log call. When external storage is not mounted or has no cache folder,
 * messages are dropped. Once the file grows past 256 KiB, the next write empties it and starts
 * over. The error and warning helpers only add a prefix and pass the text to log.
 */
package com.galvezo.happybday.utilities;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugLog {
	private static Context appContext;
	private static SimpleDateFormat timestampFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

	public static void setAppContext(Context context) {
		appContext = context;
	}

	public static void log(String message) {
		try {
			File logFile = getLogFile();
			if (logFile == null) {
				return;
			}
			boolean append = true;
			// A failed create is only printed, and the writer below still tries to open the file.
			if (!logFile.exists()) {
				try {
					logFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// 1024 * 256 = 262144 bytes. A larger file is opened without append, so afterward
				// it holds only the new line.
				if (logFile.length() > (1024 * 256)) {
					append = false;
				}
			}

			try {
				try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, append))) {
					buf.append("[" + timestampFormat.format(new Date()) + "]: " + message);
					buf.newLine();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static File getLogFile() {
		boolean mExternalStorageAvailable = false;

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		}

		if (mExternalStorageAvailable) {
			// A null appContext throws here; inside log that exception is caught and printed.
			File baseDir = appContext.getExternalCacheDir();
			if (baseDir != null) {
				return new File(baseDir, "debug_log.txt");
			}
		}

		return null;
	}

	public static void logError(Throwable error, String message) {
		// The throwable is added through its toString, so only its class and message are written,
		// not the stack trace.
		log("ERROR " + message + ": " + error);
	}

	public static void log(Throwable error, String message) {
		logError(error, message);
	}

	public static void error(Throwable error, String message) {
		logError(error, message);
	}

	public static void logWarning(String message) {
		log("WARNING " + message);
	}

}
