/*
 * Manages a folder named "solrira_log" under the public Downloads directory and deletes its
 * timestamp-named log files. The folder path lives in a static field that the constructor sets, so
 * an instance must be created before clearLogFilesDirectory runs.
 */
package com.zalratec.books.data.db.synchronization;

import android.net.Uri;
import android.os.Environment;

import com.zalratec.books.utils.TextUtils;

import java.io.File;
import java.util.ArrayList;

public class SyncLogger {
	public static File logDirectory;

	public SyncLogger() {
		logDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "solrira_log");
	}

	// Deletes log files whose names are plain numeric timestamps, then removes the directory if it is empty
	public void clearLogFilesDirectory() {

		ArrayList<File> timestampedLogFiles = new ArrayList<>();

		if(logDirectory.isDirectory() && logDirectory.exists()) {
			File[] dirInside = logDirectory.listFiles();
			// listFiles can return null even for an existing directory, and nothing is deleted in
			// that case.
			if(dirInside == null) {
				return;
			}

			for(File file: dirInside) {
				// The ".log" check runs against the whole absolute path, so the text may appear
				// anywhere in it, not only at the end.
				if(file.isFile() && file.getAbsolutePath().contains(".log")) {

					boolean isTimestampedLog = false;
					try {
						Uri uri = Uri.fromFile(file);
						final String fileName = uri.getLastPathSegment();

						if(!TextUtils.isEmpty(fileName)) {
							// For example, "12345.log" becomes "12345", which parses, so the file
							// is collected; "sync.log" becomes "sync", which throws and keeps the
							// file.
							String timeInMillis = fileName.replace(".log", "");
							Long.parseLong(timeInMillis);
							isTimestampedLog = true;
						}
					} catch(NumberFormatException nfe) {
						isTimestampedLog = false;
					}

					if(isTimestampedLog) {
						timestampedLogFiles.add(file);
					}
				}
			}

			if(timestampedLogFiles.size() > 0) {
				for(File logFile: timestampedLogFiles) {
					logFile.delete();
				}
			}

			// The folder is removed only when nothing is left in it, so non-timestamp files keep
			// it in place.
			if(logDirectory.listFiles().length == 0) {
				logDirectory.delete();
			}
		}
	}
}
