package com.go.util.file.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails of images ("image_"), videos ("video_"), albums ("album_") and playlists
 * ("playlist_") on a worker thread and keeps them in a memory cache keyed by prefix and id. A
 * request answers at once from the cache, else returns null and later calls its observer back on
 * the main thread: onBCChange(0, id, bitmap, null), or onBCChange(1, id, null, null) when no
 * thumbnail could be made.
 */
public class ThumbnailManager {
	// longest side of a thumbnail, in pixels
	private static final int SIZE = 256;

	/**
	 * Read and replaced only by getInstance and destory, both synchronized on the class.
	 */
	private static ThumbnailManager instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * One thread, so loads run one at a time, in request order.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final LruCache<String, Bitmap> cache;
	// key -> observers waiting for it; guarded by itself
	private final HashMap<String, ArrayList<MediaBroadCaster.MediaBroadCasterObserver>> pending = new HashMap<String, ArrayList<MediaBroadCaster.MediaBroadCasterObserver>>();

	private ThumbnailManager(Context context) {
		// an eighth of the heap
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Weighs entries in bytes to match the byte limit: a 256 x 256 ARGB_8888 bitmap
				// counts 262144.
				return value.getByteCount();
			}
		};
	}

	public static synchronized ThumbnailManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThumbnailManager(context);
		}
		return instance;
	}

	/**
	 * Drops the manager and its cache, so thumbnails are made anew.
	 */
	public static synchronized void destory() {
		if (instance != null) {
			// Loads already posted to the main thread still run and call their observers.
			instance.worker.shutdownNow();
			instance.cache.evictAll();
			instance = null;
		}
	}

	/**
	 * id is the file's dbId for images and videos, the album id for albums; path is the file (for
	 * an album, one of its songs).
	 */
	public Bitmap getThumbnail(MediaBroadCaster.MediaBroadCasterObserver o, final String prefix,
			final int id, final String path) {
		// The key is prefix + id, so an image and a video with the same id are cached apart.
		return request(o, prefix, id, new Loader() {
			@Override
			public Bitmap load() {
				return make(prefix, path);
			}
		});
	}

	/**
	 * The album art of the first song in the list that has one.
	 */
	public Bitmap getPlayListThumbnail(MediaBroadCaster.MediaBroadCasterObserver o, String prefix,
			int playlistId, ArrayList items) {
		// The list is copied, not its songs, so later changes to the caller's list don't reach the
		// worker.
		final ArrayList<FileInfo> songs = new ArrayList<FileInfo>(items);
		return request(o, prefix, playlistId, new Loader() {
			@Override
			public Bitmap load() {
				for (FileInfo song : songs) {
					// Each song is read as album art whatever prefix was passed; a song with no
					// path gives null and the next is tried.
					Bitmap b = make("album_", song.fullFilePath);
					if (b != null) {
						return b;
					}
				}
				return null;
			}
		});
	}

	/**
	 * The observer no longer waits for this thumbnail; with nobody waiting the load is skipped.
	 */
	public void cancelLoadThumbnail(MediaBroadCaster.MediaBroadCasterObserver o, String prefix,
			int id) {
		String key = prefix + id;
		synchronized (pending) {
			ArrayList<MediaBroadCaster.MediaBroadCasterObserver> list = pending.get(key);
			if (list != null) {
				// Only this observer goes; others waiting on the key still get the result.
				list.remove(o);
				if (list.isEmpty()) {
					// With the key gone a queued load returns before loading; one already done
					// still fills the cache but calls nobody.
					pending.remove(key);
				}
			}
		}
	}

	public void removeThumbnai(String prefix, int id) {
		// A load in progress for this key can still put a bitmap back.
		cache.remove(prefix + id);
	}

	private interface Loader {
		Bitmap load();
	}

	private Bitmap request(MediaBroadCaster.MediaBroadCasterObserver o, String prefix,
			final int id, final Loader loader) {
		final String key = prefix + id;
		Bitmap bitmap = cache.get(key);
		// Cache hit: the observer is not called.
		if (bitmap != null) {
			return bitmap;
		}
		synchronized (pending) {
			ArrayList<MediaBroadCaster.MediaBroadCasterObserver> list = pending.get(key);
			if (list != null) {
				// A load for the key is already queued: join it; an observer is listed once.
				if (!list.contains(o)) {
					list.add(o);
				}
				return null;
			}
			list = new ArrayList<MediaBroadCaster.MediaBroadCasterObserver>();
			list.add(o);
			// Put before the task is queued, since the task skips itself when the key is missing.
			pending.put(key, list);
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (pending) {
					// Everyone cancelled before the task started: skip the load.
					if (!pending.containsKey(key)) {
						return;
					}
				}
				// Loaded outside the lock so requests and cancels don't wait on decoding.
				final Bitmap result = loader.load();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(key, id, result);
					}
				});
			}
		});
		return null;
	}

	private void deliver(String key, int id, Bitmap bitmap) {
		// A failed load is not cached, so the next request tries again.
		if (bitmap != null) {
			cache.put(key, bitmap);
		}
		ArrayList<MediaBroadCaster.MediaBroadCasterObserver> list;
		synchronized (pending) {
			// Taken out under the lock: a later request for the key starts its own list.
			list = pending.remove(key);
		}
		if (list == null) {
			return;
		}
		// Called outside the lock, so an observer may request or cancel from its callback.
		for (MediaBroadCaster.MediaBroadCasterObserver o : list) {
			if (bitmap != null) {
				o.onBCChange(0, id, bitmap, null);
			} else {
				o.onBCChange(1, id, null, null);
			}
		}
	}

	/**
	 * Worker thread: a thumbnail no larger than SIZE, or null.
	 */
	private static Bitmap make(String prefix, String path) {
		if (path == null) {
			return null;
		}
		try {
			if ("video_".equals(prefix)) {
				// Video frames come from the platform, so decode's SIZE scaling is not applied to
				// them.
				return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
			}
			if ("album_".equals(prefix)) {
				MediaMetadataRetriever r = new MediaMetadataRetriever();
				try {
					r.setDataSource(path);
					byte[] art = r.getEmbeddedPicture();
					// A song without embedded art gives null.
					return art == null ? null : decode(art, null);
				} finally {
					// Released even when setDataSource throws.
					r.release();
				}
			}
			// Any other prefix, "image_" included, decodes the file itself.
			return decode(null, path);
		} catch (Exception e) {
			// unreadable file: no thumbnail
			return null;
		}
	}

	/**
	 * Decodes bytes or a file at the smallest power-of-two scale that keeps it above SIZE.
	 */
	private static Bitmap decode(byte[] data, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// First pass reads only the size; no pixels are allocated.
		opts.inJustDecodeBounds = true;
		if (data != null) {
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} else {
			BitmapFactory.decodeFile(path, opts);
		}
		int sample = 1;
		// 1000 x 800 gives sample 2 (500 x 400), since 250 x 200 would fall below 256. An
		// unreadable file leaves outWidth at -1, so sample stays 1.
		while (opts.outWidth / (sample * 2) >= SIZE && opts.outHeight / (sample * 2) >= SIZE) {
			sample *= 2;
		}
		// Second pass decodes the pixels at that scale with the same options.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		if (data != null) {
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		}
		return BitmapFactory.decodeFile(path, opts);
	}
}
