/*
 * Helpers for the external storage state and for taking a file's name out of a path.
 */
package com.go.util.file.media;

import android.os.Environment;

import java.io.File;

public class MediaFileUtil {

	/**
	 * False for a read-only mount, which has its own state string.
	 */
	public static boolean isSDCardAvaiable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * "/sdcard/Music/a.mp3" gives "a.mp3".
	 */
	public static String getNameFromFilepath(String path) {
		return new File(path).getName();
	}
}
