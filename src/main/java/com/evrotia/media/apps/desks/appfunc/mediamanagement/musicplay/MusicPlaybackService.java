/*
 * Owns the queue, the current track's metadata and the play state, and keeps the notification and
 * the pages in step with them. open and skip move queuePosition and call openCurrent, which clears
 * playing, reloads the track from the media store and broadcasts the new id. play then takes audio
 * focus and goes foreground, and only after that does updateNotification post anything.
 * End-of-track and focus messages arrive on a main-thread handler. stop gives up focus, the folder
 * watch and the foreground state before stopping the service.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import com.sytadex.golauncherex.mediamanagement.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays a queue of audio ids through MusicPlayer. The pages reach it through the binder
 * (PlaybackServiceWrapper); the status bar, media button, hide and stop broadcasts reach it through
 * the receivers it registers. Every change of track or state is broadcast as "media_play_changed".
 */
public class MusicPlaybackService extends Service implements Handler.Callback {
	/**
	 * Shared by startForeground and NotificationManager.notify, so each update replaces the one
	 * foreground notification instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "music_playback";
	// rewind and fastForward step, in ms
	private static final long SKIP_STEP = 5000;
	/**
	 * Player volume while another app holds focus that allows ducking; regaining focus sets it
	 * back to 1.
	 */
	private static final float DUCK_VOLUME = 0.2f;
	/**
	 * openCurrent reads these by position, 0 for the path through 4 for the album id, so the order
	 * here and there must match.
	 */
	private static final String[] COLUMNS = new String[] {
			MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
			MediaStore.Audio.Media.ALBUM_ID };

	/**
	 * Message 2: the track finished. Message 3: audio focus changed, with the focus code in arg1.
	 */
	Handler playbackHandler;
	AudioManager audioManager;
	private MusicPlayer musicPlayer;
	private PlaybackServiceWrapper binder;
	private AudioFocusListener focusListener;
	private FileChangeObserver fileObserver;
	private RandomIndexPicker randomPicker = new RandomIndexPicker();
	/**
	 * Every receiver registered in onCreate, kept so onDestroy can unregister each one.
	 */
	private ArrayList<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

	private long[] queue = new long[0];
	/**
	 * Stays -1 until open or the first enqueue sets an index; openCurrent indexes the queue with
	 * it directly.
	 */
	private int queuePosition = -1;
	private long audioId = -1;
	private long albumId = -1;
	private String trackName;
	private String artistName;
	private String albumName;
	private String path;
	private boolean playing = false;
	/**
	 * Set only when a transient loss pauses a playing track; focus gain resumes only in that case,
	 * and play and pause clear it.
	 */
	private boolean pausedByFocus = false;
	/**
	 * True from play until stop; while false, updateNotification posts nothing.
	 */
	private boolean foreground = false;
	private boolean shuffle = false;
	// 0 off, 1 the current track, 2 all
	private int repeatMode = 0;
	/**
	 * This and playListId are only stored for the binder's getters and setters; nothing in the
	 * service reads them.
	 */
	private boolean albumMode = false;
	private long playListId = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		// The service is the callback, so messages 2 and 3 reach handleMessage on the main thread.
		playbackHandler = new Handler(Looper.getMainLooper(), this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		musicPlayer = new MusicPlayer(this);
		musicPlayer.setHandler(playbackHandler);
		focusListener = new AudioFocusListener(this);
		binder = new PlaybackServiceWrapper(this);

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				getString(R.string.music_playback_channel), NotificationManager.IMPORTANCE_LOW));

		// Each receiver is given the service to call back into; the action strings must match the
		// ones buildNotification and the other senders use.
		registerPlaybackReceiver(new StatusBarPrevReceiver(this), "status_bar_prev");
		registerPlaybackReceiver(new StatusBarNextReceiver(this), "status_bar_next");
		registerPlaybackReceiver(new StatusBarCloseReceiver(this), "status_bar_colse");
		registerPlaybackReceiver(new MediaButtonReceiver(this), "media_button_event");
		registerPlaybackReceiver(new AudioHideReceiver(this), "audio_file_be_hide");
		registerPlaybackReceiver(new SettingsStopReceiver(this), "media_open_setting_activity_on_stop");
		registerPlaybackReceiver(new LauncherStopReceiver(this), "com.evrotia.intent.action.LAUNCHER_STOP");
		// media buttons come as "media_button_event" through MediaButtonIntentReceiver
		audioManager.registerMediaButtonEventReceiver(new ComponentName(this, MediaButtonIntentReceiver.class));
	}

	private void registerPlaybackReceiver(BroadcastReceiver receiver, String action) {
		// Not exported, so only this app and the system can deliver; the notification's
		// PendingIntents are sent as this app, so its buttons still arrive.
		registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
		receivers.add(receiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the process is killed, the system does not recreate the service; playback comes back
		// only through a new start or bind.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// Clearing the list afterwards keeps a repeat pass from unregistering twice.
		for (BroadcastReceiver receiver : receivers) {
			unregisterReceiver(receiver);
		}
		receivers.clear();
		audioManager.unregisterMediaButtonEventReceiver(new ComponentName(this, MediaButtonIntentReceiver.class));
		playbackHandler.removeCallbacksAndMessages(null);
		stopWatching();
		audioManager.abandonAudioFocus(focusListener);
		musicPlayer.release();
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			// Trace with repeat off and shuffle off: a queue of 3 at position 2 makes skip(true,
			// false) compute index 3, out of range with no wrap, so it returns false; playing goes
			// false and the pages get playover true. With repeat 2 the same case wraps to index 0,
			// and with shuffle on a random index is picked, so the queue never ends.
			case 2:
				if (repeatMode == 1) {
					seek(0);
					play();
				} else if (!skip(true, repeatMode == 2)) {
					// the end of the queue with repeat off
					playing = false;
					updateNotification();
					notifyChange(true);
				}
				return true;
			case 3:
				switch (msg.arg1) {
					// A permanent loss pauses without setting pausedByFocus, so a later gain does
					// not resume.
					case AudioManager.AUDIOFOCUS_LOSS:
						pause();
						break;
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
						if (playing) {
							pause();
							// Set after pause(), which clears the flag.
							pausedByFocus = true;
						}
						break;
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
						musicPlayer.setVolume(DUCK_VOLUME);
						break;
					case AudioManager.AUDIOFOCUS_GAIN:
						// Undoes any ducking first, then resumes only a pause caused by a
						// transient loss.
						musicPlayer.setVolume(1f);
						if (pausedByFocus) {
							play();
						}
						break;
				}
				return true;
		}
		return false;
	}

	/**
	 * Replaces the queue and loads the track at position, without playing it.
	 */
	void open(long[] list, int position) {
		// The array is kept as given, not copied, and position is used as is.
		queue = list;
		queuePosition = position;
		openCurrent();
	}

	/**
	 * Looks the current id up in the media store, hands its file to the player and watches the
	 * file's folder, so that deleting the file stops playback.
	 */
	private void openCurrent() {
		// A new source starts stopped, so playing is cleared here; skip calls play afterwards when
		// sound should follow.
		playing = false;
		audioId = queue[queuePosition];
		path = null;
		trackName = null;
		artistName = null;
		albumName = null;
		albumId = -1;
		// One row by _ID; if the id is gone or the query returns null, the text fields stay null
		// and albumId stays -1.
		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				COLUMNS, MediaStore.Audio.Media._ID + "=?",
				new String[] { String.valueOf(audioId) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
				trackName = cursor.getString(1);
				artistName = cursor.getString(2);
				albumName = cursor.getString(3);
				albumId = cursor.getLong(4);
			}
			cursor.close();
		}

		// The previous folder's observer is dropped first, so only the current track's folder is
		// watched.
		stopWatching();
		if (path != null) {
			musicPlayer.setDataSource(path);
			fileObserver = new FileChangeObserver(this, new File(path).getParent());
			fileObserver.startWatching();
		} else {
			// No file for the id, so the player is reset instead of keeping the old track's
			// source.
			musicPlayer.reset();
		}
		updateNotification();
		notifyChange(false);
	}

	private void stopWatching() {
		if (fileObserver != null) {
			fileObserver.stopWatching();
			fileObserver = null;
		}
	}

	/**
	 * The queue index after (forward) or before the current one; shuffle picks one at random. At
	 * either end the index wraps when wrap is set, or else -1 is returned.
	 */
	private int nextPosition(boolean forward, boolean wrap) {
		// Trace without shuffle: size 4, position 3, forward with wrap gives 4, out of range, so
		// 0; backward from 0 with wrap gives 3; either case without wrap gives -1.
		int size = queue.length;
		if (size == 0) {
			return -1;
		}
		if (shuffle) {
			// Shuffle ignores direction and wrap, so previous also jumps at random.
			return randomPicker.nextIndex(size);
		}
		int position = queuePosition + (forward ? 1 : -1);
		if (position < 0 || position >= size) {
			if (!wrap) {
				return -1;
			}
			position = forward ? 0 : size - 1;
		}
		return position;
	}

	boolean isPlaying() {
		return playing;
	}

	void play() {
		// An unprepared player, as after stop or after enqueue on an empty queue, reloads the
		// current track first.
		if (!musicPlayer.isPrepared() && queue.length > 0) {
			openCurrent();
		}
		// Still unprepared, as when the id has no file or the queue is empty: no focus, no
		// foreground and no broadcast.
		if (!musicPlayer.isPrepared()) {
			return;
		}
		audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		musicPlayer.play();
		playing = true;
		pausedByFocus = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			startForeground(NOTIFICATION_ID, buildNotification(),
					ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
		} else {
			startForeground(NOTIFICATION_ID, buildNotification());
		}
		foreground = true;
		notifyChange(false);
	}

	void pause() {
		if (playing) {
			musicPlayer.pause();
			playing = false;
		}
		// Cleared so a user pause is not undone by a later focus gain; the transient-loss case
		// sets it again after this call.
		pausedByFocus = false;
		updateNotification();
		notifyChange(false);
	}

	/**
	 * Skips wrap around the queue in both directions.
	 */
	void next() {
		skip(true, true);
	}

	void previous() {
		skip(false, true);
	}

	/**
	 * Plays the track after (forward) or before the current one; false when there is none.
	 */
	private boolean skip(boolean forward, boolean wrap) {
		int position = nextPosition(forward, wrap);
		if (position < 0) {
			return false;
		}
		// Order matters: the index moves first, openCurrent loads that track, then play starts it.
		queuePosition = position;
		openCurrent();
		play();
		return true;
	}

	/**
	 * Stops and resets the player, removes the notification and tells the pages that playback is
	 * over and closed.
	 */
	void stop() {
		// The player is reset, focus and the folder watch are dropped and the notification is
		// removed, then the pages hear playback is over and closed; stopSelf comes last and ends
		// the service once no client is bound.
		musicPlayer.reset();
		playing = false;
		pausedByFocus = false;
		audioManager.abandonAudioFocus(focusListener);
		stopWatching();
		stopForeground(STOP_FOREGROUND_REMOVE);
		foreground = false;
		notifyChange(true);
		Intent intent = new Intent("media_play_closed");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		stopSelf();
	}

	void onSettingActivityStop() {
		updateNotification();
	}

	long getPosition() {
		return musicPlayer.isPrepared() ? musicPlayer.getPosition() : 0;
	}

	long getDuration() {
		return musicPlayer.isPrepared() ? musicPlayer.getDuration() : 0;
	}

	void seek(long pos) {
		if (musicPlayer.isPrepared()) {
			musicPlayer.seekTo(pos);
		}
	}

	void rewind() {
		// Example: at 3200 ms the target is max(0, -1800) = 0; at 12000 ms it is 7000.
		seek(Math.max(0, getPosition() - SKIP_STEP));
	}

	void fastForward() {
		seek(Math.min(getDuration(), getPosition() + SKIP_STEP));
	}

	/**
	 * Local files are buffered whole.
	 */
	long getBufferPosition() {
		return getDuration();
	}

	boolean isPrepared() {
		return musicPlayer.isPrepared();
	}

	String getTrackName() {
		return trackName;
	}

	String getArtistName() {
		return artistName;
	}

	String getAlbumName() {
		return albumName;
	}

	long getAudioId() {
		return audioId;
	}

	long getAlbumId() {
		return albumId;
	}

	String getPath() {
		return path;
	}

	/**
	 * The index of id in the queue, or -1.
	 */
	long getTrackPosition(long id) {
		for (int i = 0; i < queue.length; i++) {
			if (queue[i] == id) {
				return i;
			}
		}
		return -1;
	}

	void setShuffleEnabled(boolean enabled) {
		shuffle = enabled;
	}

	boolean isShuffleEnabled() {
		return shuffle;
	}

	void setRepeatMode(int mode) {
		// Not range-checked; handleMessage treats any value but 1 and 2 as off.
		repeatMode = mode;
	}

	int getRepeatMode() {
		return repeatMode;
	}

	/**
	 * true repeats all, false turns repeat off.
	 */
	void setRepeatEnabled(boolean enabled) {
		repeatMode = enabled ? 2 : 0;
	}

	long[] getQueue() {
		return queue.clone();
	}

	int getQueueSize() {
		return queue.length;
	}

	void enqueue(long[] list) {
		// Example: a queue of 2 plus a list of 3 gives 5 ids, the new ones after the old in their
		// order.
		long[] newQueue = new long[queue.length + list.length];
		System.arraycopy(queue, 0, newQueue, 0, queue.length);
		System.arraycopy(list, 0, newQueue, queue.length, list.length);
		queue = newQueue;
		if (queuePosition < 0) {
			queuePosition = 0;
		}
	}

	void setAlbumMode(boolean albumMode) {
		this.albumMode = albumMode;
	}

	boolean isAlbumMode() {
		return albumMode;
	}

	void setPlayListId(long id) {
		playListId = id;
	}

	long getPlayListId() {
		return playListId;
	}

	/**
	 * Both extras go every time: the receivers read them without a check.
	 */
	private void notifyChange(boolean playOver) {
		Intent intent = new Intent("media_play_changed");
		intent.putExtra("audioId", audioId);
		intent.putExtra("playover", playOver);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void updateNotification() {
		if (foreground) {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(NOTIFICATION_ID, buildNotification());
		}
	}

	/**
	 * The title and artist with prev, next and close buttons, which send the status bar actions.
	 */
	private Notification buildNotification() {
		String artist = artistName;
		// The media store uses "<unknown>" when a file names no artist, so both that and null show
		// the localized name.
		if (artist == null || "<unknown>".equals(artist)) {
			artist = getString(R.string.unknown_artist_name);
		}
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.music_playback_notification);
		views.setTextViewText(R.id.music_notification_title, trackName);
		views.setTextViewText(R.id.music_notification_artist, artist);
		views.setOnClickPendingIntent(R.id.music_notification_prev, statusBarIntent("status_bar_prev"));
		views.setOnClickPendingIntent(R.id.music_notification_next, statusBarIntent("status_bar_next"));
		views.setOnClickPendingIntent(R.id.music_notification_close, statusBarIntent("status_bar_colse"));
		return new Notification.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.notification_icon)
				.setContentTitle(trackName)
				.setContentText(artist)
				.setCustomContentView(views)
				.setOngoing(true)
				.build();
	}

	/**
	 * All three buttons use request code 0; their different actions keep the PendingIntents apart.
	 * FLAG_IMMUTABLE is required for PendingIntents from Android 12 on.
	 */
	private PendingIntent statusBarIntent(String action) {
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		return PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
