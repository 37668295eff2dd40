package com.evrotia.media.apps.desks.appfunc.mediamanagement.control;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;

import com.go.media.util.SortUtil;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay.MusicPlaybackService;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay.MusicPlaybackServiceInterface;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay.MusicPlaybackServiceStub;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Static access to the playback service for the music pages: binding, the bound interface, queue
 * loading, time strings, album art and the sort of song lists.
 */
public class MusicPlayHelper {
	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

	/**
	 * Written by the album and playlist pages; reset when leaving the music pages.
	 */
	public static String currentAlbumName;
	/**
	 * This is 0 while no playlist is current, and reset sets it back to 0.
	 */
	public static long currentPlaylistId;

	private static MusicPlaybackServiceInterface sService;
	/**
	 * The list holds one entry per successful bind. Because it is static, it keeps each context
	 * until that context unbinds or release runs.
	 */
	private static final ArrayList<ServiceBinder> sConnections = new ArrayList<ServiceBinder>();
	private static int sDisplayType;
	private static long[] sDisplayedIds;

	/**
	 * The bound service, or null while none is bound.
	 */
	public static MusicPlaybackServiceInterface getService() {
		return sService;
	}

	/**
	 * Starts the service, so that music goes on after the pages unbind, and binds to it. The
	 * service is set before the given connection (which may be null) is called.
	 */
	public static void bindService(Context context, ServiceConnection callback) {
		Intent intent = new Intent(context, MusicPlaybackService.class);
		context.startService(intent);
		ServiceBinder binder = new ServiceBinder(context, callback);
		// A binder is kept only when bindService succeeds, so no unbind is ever called for a
		// failed bind.
		if (context.bindService(intent, binder, Context.BIND_AUTO_CREATE)) {
			sConnections.add(binder);
		}
	}

	/**
	 * Unbinds the connections made from this context.
	 */
	public static void unbindFromService(Context context) {
		Iterator<ServiceBinder> iterator = sConnections.iterator();
		while (iterator.hasNext()) {
			ServiceBinder binder = iterator.next();
			// Contexts are compared by identity, so the same instance that bound must be passed
			// here.
			if (binder.context == context) {
				context.unbindService(binder);
				// Removing through the iterator lets entries be dropped while the loop walks the
				// list.
				iterator.remove();
			}
		}
		// The service is dropped only when no other context still holds a binding.
		if (sConnections.isEmpty()) {
			sService = null;
		}
	}

	/**
	 * Unbinds every connection. Playback goes on.
	 */
	public static void release() {
		for (ServiceBinder binder : sConnections) {
			binder.context.unbindService(binder);
		}
		sConnections.clear();
		sService = null;
	}

	/**
	 * Stops playback and unbinds; the stopped service then ends.
	 */
	public static void exit() {
		if (sService != null) {
			try {
				// Stop must come before release, because release sets sService to null.
				sService.stop();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		release();
	}

	/**
	 * Loads the queue into the service and plays it when play is true.
	 */
	public static void playList(long[] list, int position, boolean play) {
		// With no bound service, the queue is not loaded and nothing is reported.
		if (sService == null) {
			return;
		}
		try {
			sService.open(list, position);
			if (play) {
				sService.play();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the current state again, so the lists and the playing bar redraw it.
	 */
	public static void refresh() {
		if (sService == null || sConnections.isEmpty()) {
			return;
		}
		try {
			// The broadcast is sent from the oldest remaining binding's context and is limited to
			// this package.
			Context context = sConnections.get(0).context;
			Intent intent = new Intent("media_play_changed");
			intent.putExtra("audioId", sService.getAudioId());
			// playover is true while the service is not prepared. PlayingBarReceiver reads this
			// key and audioId.
			intent.putExtra("playover", !sService.isPrepared());
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * "m:ss", or "h:mm:ss" from an hour up.
	 */
	public static String makeTimeString(Context context, long secs) {
		// For example, 3725 gives "1:02:05" and 125 gives "2:05".
		if (secs >= 3600) {
			return String.format("%d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
		}
		return String.format("%d:%02d", secs / 60, secs % 60);
	}

	/**
	 * The album art of the album, or else the picture stored in the song file; null when there is
	 * none.
	 */
	public static Bitmap getArtwork(Context context, long songId, long albumId) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(
					ContentUris.withAppendedId(ALBUM_ART_URI, albumId));
			// openInputStream may return null, which leaves bitmap null so the fallback below
			// runs.
			if (in != null) {
				bitmap = BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			// no album art
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
		// The song file is read only when the album art gave nothing, whether the art was missing,
		// failed or could not be decoded.
		if (bitmap == null) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(context, ContentUris.withAppendedId(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId));
				byte[] picture = retriever.getEmbeddedPicture();
				if (picture != null) {
					bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
				}
			} catch (Exception e) {
				// no picture in the file
			} finally {
				try {
					// Release runs in finally, so the retriever is freed even when reading fails.
					retriever.release();
				} catch (Exception e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * Style 0 sorts by title, 1 by modified date, newest first; other styles keep the order.
	 */
	public static void sortByStyle(int style, ArrayList files) {
		switch (style) {
		case 0:
			SortUtil.sort(files, "getTitle", null, null, "ASC");
			break;
		case 1:
			SortUtil.sort(files, "getModifiedDate", null, null, "DESC");
			break;
		}
	}

	public static void setDisplayedIds(int displayType, long[] ids) {
		sDisplayType = displayType;
		sDisplayedIds = ids;
	}

	public static void reset() {
		currentAlbumName = null;
		currentPlaylistId = 0;
	}

	public static void prepareForPlay() {
		reset();
	}

	/**
	 * Sets the static service before the caller's connection runs, so the caller can use it.
	 */
	private static class ServiceBinder implements ServiceConnection {
		final Context context;
		final ServiceConnection callback;

		ServiceBinder(Context context, ServiceConnection callback) {
			this.context = context;
			this.callback = callback;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			sService = MusicPlaybackServiceStub.asInterface(service);
			if (callback != null) {
				callback.onServiceConnected(name, service);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The caller hears of the disconnect while sService still holds the old interface. It
			// is cleared only afterwards.
			if (callback != null) {
				callback.onServiceDisconnected(name);
			}
			sService = null;
		}
	}
}
