package com.go.util.file.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads images, songs and videos from the device's media index (MediaStore) and keeps the objects
 * it hands out, so each file is the same instance on every call. It watches the index for changes
 * and deletes files together with their index rows. Loads and deletes run on a worker thread; the
 * observer is always called on the main thread. Media types: 1 audio, 2 video, 3 image.
 */
public class FileEngine {

	/**
	 * Told about loads, changes and delete results; set by the panel on screen.
	 */
	public interface FileObserver {
		void deleteFinished(String path, boolean ok);

		void deleteFinished(ArrayList<String> deleted, ArrayList<String> failed);

		void filesAdded(ArrayList<FileInfo> files, int type);

		void filesRemoved(ArrayList<FileInfo> files, int type);

		void setRefreshing(boolean refreshing);

		void notifyDataChanged();
	}

	private static final int TYPE_AUDIO = 1;
	private static final int TYPE_VIDEO = 2;
	private static final int TYPE_IMAGE = 3;

	private static final String[] BASE_COLUMNS = { MediaStore.MediaColumns._ID,
			MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
			MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.MIME_TYPE,
			MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED,
			MediaStore.MediaColumns.DATE_MODIFIED };

	private final Context context;
	private final ContentResolver resolver;
	private final Handler mainHandler;
	private HandlerThread workerThread;
	private Handler worker;
	private FileObserver observer;
	private final ArrayList<ContentObserver> indexObservers = new ArrayList<ContentObserver>();

	// Everything below is read and changed on the main thread only.
	private final boolean[] inited = new boolean[4];
	private final boolean[] loading = new boolean[4];
	// changed while loading: load again when done
	private final boolean[] stale = new boolean[4];
	// dbId -> file, per type
	private final HashMap<Integer, FileInfo> audios = new LinkedHashMap<Integer, FileInfo>();
	private final HashMap<Integer, FileInfo> videos = new LinkedHashMap<Integer, FileInfo>();
	private final HashMap<Integer, FileInfo> images = new LinkedHashMap<Integer, FileInfo>();
	// folder path -> folder, album name -> album
	private final LinkedHashMap<String, Category> imageFolders = new LinkedHashMap<String, Category>();
	private final LinkedHashMap<String, Category> albums = new LinkedHashMap<String, Category>();

	public FileEngine(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
		mainHandler = new Handler(Looper.getMainLooper());
		workerThread = new HandlerThread("FileEngine");
		workerThread.start();
		worker = new Handler(workerThread.getLooper());
		watch(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, TYPE_AUDIO);
		watch(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, TYPE_VIDEO);
		watch(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, TYPE_IMAGE);
	}

	/**
	 * A change in the index reloads that type, if it was loaded before.
	 */
	private void watch(Uri uri, final int type) {
		// Built on mainHandler, so onChange runs on the main thread as the cache fields require.
		ContentObserver o = new ContentObserver(mainHandler) {
			@Override
			public void onChange(boolean selfChange) {
				// Types never loaded stay unloaded until the first refreshMediaData.
				if (inited[type]) {
					refreshMediaData(type);
				}
			}
		};
		// true: changes to rows under this uri notify as well.
		resolver.registerContentObserver(uri, true, o);
		indexObservers.add(o);
	}

	public void setFileObserver(FileObserver observer) {
		this.observer = observer;
	}

	public boolean isMediaDataInited(int type) {
		return inited[type];
	}

	public boolean isMidiaDataIniting(int type) {
		return loading[type];
	}

	/**
	 * Reads one type from the index on the worker thread. The observer gets setRefreshing(true)
	 * now; when the rows are in, the files that came and went since the last load (none on the
	 * first), then setRefreshing(false) and, on the first load or a change, notifyDataChanged().
	 */
	public void refreshMediaData(final int type) {
		// Null only after destroy; the call is then a no-op.
		if (worker == null) {
			return;
		}
		// Requests made during a load collapse into one more load, started from apply.
		if (loading[type]) {
			stale[type] = true;
			return;
		}
		loading[type] = true;
		if (observer != null) {
			observer.setRefreshing(true);
		}
		worker.post(new Runnable() {
			@Override
			public void run() {
				// Worker thread: query builds new objects and reads no cache field.
				final ArrayList<FileInfo> rows = query(type);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Results that arrive after destroy are dropped.
						if (worker != null) {
							apply(type, rows);
						}
					}
				});
			}
		});
	}

	private ArrayList<FileInfo> query(int type) {
		ArrayList<FileInfo> rows = new ArrayList<FileInfo>();
		Uri uri;
		String[] extra;
		String selection = null;
		if (type == TYPE_AUDIO) {
			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			extra = new String[] { MediaStore.Audio.AudioColumns.ARTIST,
					MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.ALBUM_ID,
					MediaStore.Audio.AudioColumns.DURATION };
			// Songs are only rows flagged as music.
			selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0";
		} else if (type == TYPE_VIDEO) {
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			extra = new String[] { MediaStore.Video.VideoColumns.DURATION };
		} else {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			extra = new String[0];
		}
		String[] projection = new String[BASE_COLUMNS.length + extra.length];
		System.arraycopy(BASE_COLUMNS, 0, projection, 0, BASE_COLUMNS.length);
		System.arraycopy(extra, 0, projection, BASE_COLUMNS.length, extra.length);

		// A null cursor gives an empty list, which apply takes as every cached file being removed.
		Cursor c = resolver.query(uri, projection, selection, null, null);
		if (c == null) {
			return rows;
		}
		try {
			while (c.moveToNext()) {
				FileInfo f;
				if (type == TYPE_AUDIO) {
					AudioFile a = new AudioFile();
					a.author = MediaDbUtil.getString(c, MediaStore.Audio.AudioColumns.ARTIST);
					a.album = MediaDbUtil.getString(c, MediaStore.Audio.AudioColumns.ALBUM);
					a.albumId = MediaDbUtil.getInt(c, MediaStore.Audio.AudioColumns.ALBUM_ID);
					a.duration = MediaDbUtil.getLong(c, MediaStore.Audio.AudioColumns.DURATION);
					f = a;
				} else if (type == TYPE_VIDEO) {
					VideoFile v = new VideoFile();
					v.duration = MediaDbUtil.getLong(c, MediaStore.Video.VideoColumns.DURATION);
					f = v;
				} else {
					f = new ImageFile();
				}
				f.dbId = MediaDbUtil.getInt(c, MediaStore.MediaColumns._ID);
				f.thumbnailId = f.dbId;
				f.fullFilePath = MediaDbUtil.getString(c, MediaStore.MediaColumns.DATA);
				f.uri = f.fullFilePath;
				f.thumbnailPath = f.fullFilePath;
				// The parent directory is the key of the image folder.
				f.filePath = new File(f.fullFilePath).getParent();
				f.fileName = MediaDbUtil.getString(c, MediaStore.MediaColumns.DISPLAY_NAME);
				f.mimeType = MediaDbUtil.getString(c, MediaStore.MediaColumns.MIME_TYPE);
				f.fileSize = MediaDbUtil.getLong(c, MediaStore.MediaColumns.SIZE);
				f.createDate = MediaDbUtil.getLong(c, MediaStore.MediaColumns.DATE_ADDED);
				f.modifiedDate = MediaDbUtil.getLong(c, MediaStore.MediaColumns.DATE_MODIFIED);
				// Songs are titled by TITLE; videos and images by the file name.
				if (f instanceof AudioFile) {
					f.alias = MediaDbUtil.getString(c, MediaStore.MediaColumns.TITLE);
					((AudioFile) f).displayName = f.alias;
				} else {
					f.alias = f.fileName;
				}
				rows.add(f);
			}
		} finally {
			c.close();
		}
		return rows;
	}

	/**
	 * Main thread: merges the rows into the cache, keeping the instance of every file already
	 * known, rebuilds the folders or albums and tells the observer.
	 */
	private void apply(int type, ArrayList<FileInfo> rows) {
		HashMap<Integer, FileInfo> cache = filesOf(type);
		ArrayList<FileInfo> added = new ArrayList<FileInfo>();
		// Linked, so the cache keeps the order of the index rows.
		LinkedHashMap<Integer, FileInfo> next = new LinkedHashMap<Integer, FileInfo>();
		for (FileInfo row : rows) {
			// Taking known rows out leaves exactly the removed files in cache.
			FileInfo old = cache.remove(row.dbId);
			if (old == null) {
				added.add(row);
				next.put(row.dbId, row);
			} else {
				// Updated in place, so lists that panels hold keep pointing at live objects.
				copy(row, old);
				next.put(old.dbId, old);
			}
		}
		ArrayList<FileInfo> removed = new ArrayList<FileInfo>(cache.values());
		cache.clear();
		cache.putAll(next);
		if (type == TYPE_IMAGE) {
			buildImageFolders();
		} else if (type == TYPE_AUDIO) {
			buildAlbums();
		}

		// On the first load, only notifyDataChanged is sent, with no added or removed lists.
		boolean first = !inited[type];
		inited[type] = true;
		// Cleared before the stale reload below, or that call would only mark stale again.
		loading[type] = false;
		if (observer != null) {
			observer.setRefreshing(false);
			if (!first && !added.isEmpty()) {
				observer.filesAdded(added, type);
			}
			if (!first && !removed.isEmpty()) {
				observer.filesRemoved(removed, type);
			}
			// A reload that finds what the cache holds already (as after the engine's own delete)
			// leaves the panels alone: a relayout would cut their running animations.
			if (first || !added.isEmpty() || !removed.isEmpty()) {
				observer.notifyDataChanged();
			}
		}
		if (stale[type]) {
			stale[type] = false;
			refreshMediaData(type);
		}
	}

	private static void copy(FileInfo from, FileInfo to) {
		// dbId and thumbnailId stay as they are, since both rows share the key; the list flags are
		// not touched.
		to.fullFilePath = from.fullFilePath;
		to.uri = from.uri;
		to.thumbnailPath = from.thumbnailPath;
		to.filePath = from.filePath;
		to.fileName = from.fileName;
		to.alias = from.alias;
		to.mimeType = from.mimeType;
		to.fileSize = from.fileSize;
		to.createDate = from.createDate;
		to.modifiedDate = from.modifiedDate;
		if (from instanceof AudioFile) {
			AudioFile a = (AudioFile) from;
			// The cast holds because each cache holds one class and both rows share a dbId.
			AudioFile b = (AudioFile) to;
			b.author = a.author;
			b.album = a.album;
			b.albumId = a.albumId;
			b.duration = a.duration;
			b.displayName = a.displayName;
		} else if (from instanceof VideoFile) {
			((VideoFile) to).duration = ((VideoFile) from).duration;
		}
	}

	private HashMap<Integer, FileInfo> filesOf(int type) {
		if (type == TYPE_AUDIO) {
			return audios;
		} else if (type == TYPE_VIDEO) {
			return videos;
		}
		return images;
	}

	/**
	 * One folder per parent directory; a folder keeps its instance while it has images.
	 */
	private void buildImageFolders() {
		// Folders come in the order of their first image in the cache.
		LinkedHashMap<String, ArrayList<FileInfo>> groups = new LinkedHashMap<String, ArrayList<FileInfo>>();
		HashMap<String, String> names = new HashMap<String, String>();
		for (FileInfo f : images.values()) {
			ArrayList<FileInfo> group = groups.get(f.filePath);
			if (group == null) {
				group = new ArrayList<FileInfo>();
				groups.put(f.filePath, group);
				// The folder title is the last path segment.
				names.put(f.filePath, new File(f.filePath).getName());
			}
			group.add(f);
		}
		regroup(imageFolders, groups, names, false);
	}

	/**
	 * One album per album name; the name is the album's uri, path and title.
	 */
	private void buildAlbums() {
		LinkedHashMap<String, ArrayList<FileInfo>> groups = new LinkedHashMap<String, ArrayList<FileInfo>>();
		HashMap<String, String> names = new HashMap<String, String>();
		for (FileInfo f : audios.values()) {
			// A null album is one more key, so songs without an album share one group.
			String album = ((AudioFile) f).album;
			ArrayList<FileInfo> group = groups.get(album);
			if (group == null) {
				group = new ArrayList<FileInfo>();
				groups.put(album, group);
				names.put(album, album);
			}
			group.add(f);
		}
		regroup(albums, groups, names, true);
	}

	private static void regroup(LinkedHashMap<String, Category> categories,
			LinkedHashMap<String, ArrayList<FileInfo>> groups, HashMap<String, String> names,
			boolean isAlbum) {
		LinkedHashMap<String, Category> next = new LinkedHashMap<String, Category>();
		for (Map.Entry<String, ArrayList<FileInfo>> e : groups.entrySet()) {
			// Taken out, so what remains are the groups that are gone.
			Category c = categories.remove(e.getKey());
			if (c == null) {
				c = new Category();
			}
			c.uri = e.getKey();
			c.filePath = e.getKey();
			c.alias = names.get(e.getKey());
			// refilled in place: panels show a folder's own list
			c.files.clear();
			c.files.addAll(e.getValue());
			c.size = c.files.size();
			c.modifiedDate = 0;
			for (FileInfo f : c.files) {
				c.modifiedDate = Math.max(c.modifiedDate, f.modifiedDate);
			}
			// A group always has at least one file.
			FileInfo first = c.files.get(0);
			// Albums use the album id for the thumbnail, folders the first image's id.
			c.thumbnailId = isAlbum ? ((AudioFile) first).albumId : first.dbId;
			c.thumbnailPath = first.fullFilePath;
			next.put(e.getKey(), c);
		}
		// the groups left are empty now
		for (Category gone : categories.values()) {
			// Emptied, so a panel still holding a gone group shows nothing.
			gone.files.clear();
			gone.size = 0;
		}
		categories.clear();
		categories.putAll(next);
	}

	/**
	 * Image folders (Category of ImageFile); a new list of the cached folders.
	 */
	public ArrayList getImagePaths() {
		// The list is new, but the Category objects are the cached ones.
		return new ArrayList<Category>(imageFolders.values());
	}

	/**
	 * Albums (Category of AudioFile).
	 */
	public ArrayList getAlbums() {
		return new ArrayList<Category>(albums.values());
	}

	public ArrayList getAllAudio() {
		return new ArrayList<FileInfo>(audios.values());
	}

	public ArrayList getAllVideo() {
		return new ArrayList<FileInfo>(videos.values());
	}

	public Category getAudioByAlbum(String albumName) {
		return albums.get(albumName);
	}

	/**
	 * The folder with this path, or the folder that holds the image at this path.
	 */
	public Category getImageByPath(String path) {
		Category folder = imageFolders.get(path);
		if (folder == null && path != null) {
			// Falls back to the folder of an image path.
			folder = imageFolders.get(new File(path).getParent());
		}
		return folder;
	}

	/**
	 * Runs a media scan of the external storage, then reloads every type loaded before.
	 */
	public void scanSDCard() {
		// The scan runs in the background; the rows it changes reach the observers from watch,
		// which reload again.
		MediaScannerConnection.scanFile(context,
				new String[] { Environment.getExternalStorageDirectory().getAbsolutePath() }, null,
				null);
		for (int type = TYPE_AUDIO; type <= TYPE_IMAGE; type++) {
			if (inited[type]) {
				refreshMediaData(type);
			}
		}
	}

	/**
	 * The observer gets deleteFinished(path, ok).
	 */
	public void deleteFile(final String path, final int type) {
		worker.post(new Runnable() {
			@Override
			public void run() {
				final boolean ok = delete(path, type);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							// Only files whose delete succeeded leave the cache.
							forget(path, type);
						}
						if (observer != null) {
							observer.deleteFinished(path, ok);
						}
					}
				});
			}
		});
	}

	/**
	 * The observer gets deleteFinished(deleted paths, failed paths).
	 */
	public void deleteFiles(final List<String> paths, final int type) {
		// Copied on the calling thread, so later changes to the caller's list have no effect.
		final ArrayList<String> todo = new ArrayList<String>(paths);
		worker.post(new Runnable() {
			@Override
			public void run() {
				final ArrayList<String> deleted = new ArrayList<String>();
				final ArrayList<String> failed = new ArrayList<String>();
				for (String path : todo) {
					if (delete(path, type)) {
						deleted.add(path);
					} else {
						failed.add(path);
					}
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						for (String path : deleted) {
							forget(path, type);
						}
						if (observer != null) {
							observer.deleteFinished(deleted, failed);
						}
					}
				});
			}
		});
	}

	/**
	 * Deletes songs of one album.
	 */
	public void deleteAudioFiles(List<String> paths, String album) {
		deleteFiles(paths, TYPE_AUDIO);
	}

	/**
	 * Deletes songs given as album name -> list of paths.
	 */
	public void deleteAudioFiles(Map<String, List<String>> pathsByAlbum) {
		ArrayList<String> paths = new ArrayList<String>();
		for (List<String> list : pathsByAlbum.values()) {
			paths.addAll(list);
		}
		deleteFiles(paths, TYPE_AUDIO);
	}

	/**
	 * Worker thread: deletes the file, then its row in the index.
	 */
	private boolean delete(String path, int type) {
		// The index row is deleted only when the file is gone; a failed delete keeps both.
		boolean ok = new File(path).delete();
		if (ok) {
			Uri uri = type == TYPE_AUDIO ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
					: type == TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
							: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			try {
				// The path is bound as an argument and matched on the DATA column.
				resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
			} catch (SecurityException e) {
				// the row of another app's file; the index drops it on its own when it sees the
				// file gone
			}
		}
		return ok;
	}

	/**
	 * Main thread: drops a deleted file from the cache and its folder or album, and the folder or
	 * album once empty.
	 */
	private void forget(String path, int type) {
		HashMap<Integer, FileInfo> cache = filesOf(type);
		for (Iterator<FileInfo> it = cache.values().iterator(); it.hasNext();) {
			// Every cached entry with this path is dropped; path must not be null.
			if (path.equals(it.next().fullFilePath)) {
				it.remove();
			}
		}
		// Rebuilding drops a folder or album this delete emptied and clears its list.
		if (type == TYPE_IMAGE) {
			buildImageFolders();
		} else if (type == TYPE_AUDIO) {
			buildAlbums();
		}
	}

	/**
	 * Stops watching and the worker, and drops the cache and the observer.
	 */
	public void destroy() {
		for (ContentObserver o : indexObservers) {
			resolver.unregisterContentObserver(o);
		}
		indexObservers.clear();
		if (workerThread != null) {
			// Quitting discards worker tasks not yet started.
			workerThread.quit();
			workerThread = null;
			worker = null;
		}
		observer = null;
		audios.clear();
		videos.clear();
		images.clear();
		imageFolders.clear();
		albums.clear();
		// After this, a new refreshMediaData counts as a first load again.
		for (int i = 0; i < inited.length; i++) {
			inited[i] = false;
			loading[i] = false;
			stale[i] = false;
		}
	}
}
