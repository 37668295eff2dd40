package com.go.util.file.media;

import android.database.Cursor;

/**
 * Reads a column of the current row by name; a missing column gives 0 or null.
 */
public class MediaDbUtil {

	public static int getInt(Cursor c, String column) {
		// getColumnIndex gives -1 for a column the query did not select, so an absent column reads
		// as 0 or null instead of throwing.
		int index = c.getColumnIndex(column);
		return index < 0 ? 0 : c.getInt(index);
	}

	public static long getLong(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? 0 : c.getLong(index);
	}

	public static String getString(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? null : c.getString(index);
	}
}
