package com.stubs.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.mov.QuickTimeDirectory;
import com.drew.metadata.mp4.Mp4Directory;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A stand-in for the device's media index (the platform's MediaStore provider, authority "media"),
 * which exists only on a device. Only the start harness and the tests register it; the app reads
 * it through the MediaStore URIs and columns as it reads the real one.
 *
 * It indexes the real files under the folder given to setFolder: images, audio and video by their
 * type, with name, size, dates and folder; for audio the title, artist and album from the file's
 * tags where present, else from its names; durations for audio and video where the file tells
 * them. The folder is scanned again on each query, so every list follows the files put there, and
 * a scan that finds a change tells the observers of the media URIs. A delete removes the rows and
 * their files, as the device's index does.
 */
public class MediaIndexProvider extends ContentProvider {
	private static final Logger TAG_LOG = Logger.getLogger("org.jaudiotagger");

	private static final int IMAGES = 1;
	private static final int AUDIO = 2;
	private static final int VIDEO = 3;
	// match codes: the media type, plus ITEM for "/<id>"
	private static final int ITEM = 10;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	private static final HashMap<String, String> MIME_TYPES = new HashMap<String, String>();

	static {
		TAG_LOG.setLevel(Level.OFF);
		MATCHER.addURI("media", "*/images/media", IMAGES);
		MATCHER.addURI("media", "*/images/media/#", IMAGES + ITEM);
		MATCHER.addURI("media", "*/audio/media", AUDIO);
		MATCHER.addURI("media", "*/audio/media/#", AUDIO + ITEM);
		MATCHER.addURI("media", "*/video/media", VIDEO);
		MATCHER.addURI("media", "*/video/media/#", VIDEO + ITEM);
		String[] types = { "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif",
				"image/gif", "bmp", "image/bmp", "webp", "image/webp", "mp3", "audio/mpeg", "wav",
				"audio/x-wav", "ogg", "audio/ogg", "flac", "audio/flac", "m4a", "audio/mp4", "aac",
				"audio/aac", "amr", "audio/amr", "mid", "audio/midi", "mp4", "video/mp4", "m4v",
				"video/mp4", "3gp", "video/3gpp", "mov", "video/quicktime", "mkv",
				"video/x-matroska", "webm", "video/webm", "avi", "video/avi" };
		for (int i = 0; i < types.length; i += 2) {
			MIME_TYPES.put(types[i], types[i + 1]);
		}
	}

	private SQLiteDatabase db;
	private File folder;
	// album name -> album id, kept for the life of the index
	private final HashMap<String, Integer> albumIds = new HashMap<String, Integer>();

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, "
				+ "_display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, "
				+ "date_modified INTEGER, bucket_display_name TEXT, media_type INTEGER, "
				+ "is_music INTEGER, artist TEXT, album TEXT, album_id INTEGER, duration INTEGER)");
		return true;
	}

	/**
	 * Indexes the files under this folder (and its subfolders).
	 */
	public synchronized void setFolder(File folder) {
		this.folder = folder;
		scan();
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		int match = MATCHER.match(uri);
		if (match < 0) {
			return null;
		}
		scan();
		String where = where(match, selection);
		Cursor c = db.query("files", projection, where, args(match, uri, selectionArgs), null, null,
				sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		if (match < 0) {
			return 0;
		}
		String where = where(match, selection);
		String[] args = args(match, uri, selectionArgs);
		Cursor c = db.query("files", new String[] { "_data" }, where, args, null, null, null);
		try {
			while (c.moveToNext()) {
				new File(c.getString(0)).delete();
			}
		} finally {
			c.close();
		}
		int count = db.delete("files", where, args);
		if (count > 0) {
			notifyChange(match % ITEM);
		}
		return count;
	}

	/**
	 * The caller's selection within the media type of the URI, and its row for an item URI.
	 */
	private static String where(int match, String selection) {
		String where = DatabaseUtils.concatenateWhere("media_type=?", selection);
		return match > ITEM ? DatabaseUtils.concatenateWhere(where, "_id=?") : where;
	}

	private static String[] args(int match, Uri uri, String[] selectionArgs) {
		String[] args = { String.valueOf(match % ITEM) };
		if (selectionArgs != null) {
			args = DatabaseUtils.appendSelectionArgs(args, selectionArgs);
		}
		if (match > ITEM) {
			args = DatabaseUtils.appendSelectionArgs(args, new String[] { uri.getLastPathSegment() });
		}
		return args;
	}

	/**
	 * The platform provider adds a row and returns its URI. This stub ignores the values and
	 * always returns null.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// rows come from scanning the folder only
		return null;
	}

	/**
	 * This always returns 0 and changes no rows, unlike the platform provider, which updates the
	 * matching rows and returns their count.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	/**
	 * This always returns null, whereas the platform provider returns the MIME type of the URI's
	 * rows.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Brings the rows in line with the files: new and changed files are read, rows of files gone
	 * are dropped.
	 */
	private void scan() {
		if (folder == null) {
			return;
		}
		// path -> {size, modified}
		HashMap<String, long[]> known = new HashMap<String, long[]>();
		Cursor c = db.query("files", new String[] { "_data", "_size", "date_modified" }, null,
				null, null, null, null);
		try {
			while (c.moveToNext()) {
				known.put(c.getString(0), new long[] { c.getLong(1), c.getLong(2) });
			}
		} finally {
			c.close();
		}
		HashSet<Integer> changed = new HashSet<Integer>();
		walk(folder, known, changed);
		for (String gone : known.keySet()) {
			String mime = mimeOf(new File(gone));
			db.delete("files", "_data=?", new String[] { gone });
			changed.add(typeOf(mime));
		}
		for (int type : changed) {
			notifyChange(type);
		}
	}

	private void walk(File dir, HashMap<String, long[]> known, HashSet<Integer> changed) {
		File[] list = dir.listFiles();
		if (list == null) {
			return;
		}
		for (File f : list) {
			if (f.isDirectory()) {
				walk(f, known, changed);
				continue;
			}
			String mime = mimeOf(f);
			if (mime == null) {
				continue;
			}
			long[] row = known.remove(f.getAbsolutePath());
			long modified = f.lastModified() / 1000;
			if (row != null && row[0] == f.length() && row[1] == modified) {
				continue;
			}
			ContentValues v = read(f, mime);
			if (row == null) {
				db.insert("files", null, v);
			} else {
				db.update("files", v, "_data=?", new String[] { f.getAbsolutePath() });
			}
			changed.add(typeOf(mime));
		}
	}

	private ContentValues read(File f, String mime) {
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		long modified = f.lastModified() / 1000;
		int type = typeOf(mime);
		ContentValues v = new ContentValues();
		v.put("_data", f.getAbsolutePath());
		v.put("_display_name", name);
		v.put("title", dot > 0 ? name.substring(0, dot) : name);
		v.put("mime_type", mime);
		v.put("_size", f.length());
		v.put("date_added", modified);
		v.put("date_modified", modified);
		v.put("bucket_display_name", f.getParentFile().getName());
		v.put("media_type", type);
		if (type == AUDIO) {
			String album = f.getParentFile().getName();
			v.put("is_music", 1);
			v.put("artist", MediaStore.UNKNOWN_STRING);
			try {
				AudioFile audio = AudioFileIO.read(f);
				v.put("duration", Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000));
				Tag tag = audio.getTag();
				if (tag != null) {
					putIfSet(v, "title", tag.getFirst(FieldKey.TITLE));
					putIfSet(v, "artist", tag.getFirst(FieldKey.ARTIST));
					if (tag.getFirst(FieldKey.ALBUM).length() > 0) {
						album = tag.getFirst(FieldKey.ALBUM);
					}
				}
			} catch (Exception e) {
				// no readable header or tags: names only
			}
			Integer albumId = albumIds.get(album);
			if (albumId == null) {
				albumId = albumIds.size() + 1;
				albumIds.put(album, albumId);
			}
			v.put("album", album);
			v.put("album_id", albumId);
		} else if (type == VIDEO) {
			try {
				for (Directory d : ImageMetadataReader.readMetadata(f).getDirectories()) {
					if ((d instanceof Mp4Directory || d instanceof QuickTimeDirectory)
							&& d.containsTag(Mp4Directory.TAG_DURATION)
							&& d.containsTag(Mp4Directory.TAG_TIME_SCALE)) {
						v.put("duration", d.getLong(Mp4Directory.TAG_DURATION) * 1000
								/ d.getLong(Mp4Directory.TAG_TIME_SCALE));
					}
				}
			} catch (Exception e) {
				// no readable header: no duration
			}
		}
		return v;
	}

	private static void putIfSet(ContentValues v, String key, String value) {
		if (value != null && value.length() > 0) {
			v.put(key, value);
		}
	}

	private static String mimeOf(File f) {
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
	}

	private static int typeOf(String mime) {
		return mime.startsWith("image/") ? IMAGES : mime.startsWith("audio/") ? AUDIO : VIDEO;
	}

	private void notifyChange(int type) {
		Uri uri = type == IMAGES ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
				: type == AUDIO ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
						: MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		getContext().getContentResolver().notifyChange(uri, null);
	}
}
