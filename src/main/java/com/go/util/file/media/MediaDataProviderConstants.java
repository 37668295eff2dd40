/*
 * Content URIs for four tables of one content provider, each built from the shared authority plus
 * the table's path; callers hand a table's CONTENT_DATA_URI to a ContentResolver to query or
 * change it.
 */
package com.go.util.file.media;

import android.net.Uri;

/**
 * URIs of the tables of com.evrotia.media.data.MediaDataProvider.
 */
public class MediaDataProviderConstants {
	public static final String AUTHORITY = "com.evrotia.media.data.MediaDataProvider";

	public static class PlayList {
		/**
		 * Parsed once, when the nested class is first loaded, then shared by every caller.
		 */
		public static final Uri CONTENT_DATA_URI = Uri.parse("content://" + AUTHORITY + "/playList");
	}

	public static class PlayListFile {
		public static final Uri CONTENT_DATA_URI = Uri.parse("content://" + AUTHORITY + "/playListFile");
	}

	public static class HideData {
		public static final Uri CONTENT_DATA_URI = Uri.parse("content://" + AUTHORITY + "/hideData");
	}

	public static class SettingData {
		public static final Uri CONTENT_DATA_URI = Uri.parse("content://" + AUTHORITY + "/settingData");
	}
}
