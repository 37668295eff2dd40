/*
 * Tests MusicPlaybackService directly, without the page. setUp backs each queue id with an empty
 * temp file of 10 s length in ShadowMediaPlayer, serves their rows from TracksProvider, and binds
 * MusicPlayHelper to the created service, so player calls reach its binder. Tracks end by
 * advancing the main looper clock. Focus changes go straight to the listener the service
 * registered, and media buttons arrive as broadcasts to MediaButtonIntentReceiver.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.evrotia.media.apps.desks.appfunc.mediamanagement.control.MusicPlayHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MusicPlaybackServiceTest {
	/**
	 * Track ids the tests queue; each gets a file, a provider row and a media length in setUp.
	 */
	private static final long[] QUEUE = { 1, 2, 3 };
	/**
	 * Track length in milliseconds that ShadowMediaPlayer reports for every queued file.
	 */
	private static final int LENGTH = 10000;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Application app;
	private MusicPlaybackService service;
	private MusicPlaybackServiceInterface player;
	private ShadowMediaPlayer mediaPlayer;

	/**
	 * The media store as the service reads it: one song file per id.
	 */
	public static class TracksProvider extends ContentProvider {
		/**
		 * Static so that the provider instance Robolectric creates sees what setUp fills in;
		 * cleared at each setUp.
		 */
		static final HashMap<Long, String> paths = new HashMap<Long, String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// Takes the id from the first selection argument, so the service's query must pass the
			// id there.
			long id = Long.parseLong(args[0]);
			if (paths.containsKey(id)) {
				// MatrixCursor rejects a row whose length differs from the projection, so the
				// service must ask for exactly five columns: path, title, artist, album and a
				// number.
				cursor.addRow(new Object[] { paths.get(id), "Song " + id, "Artist", "Album", 7L });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TracksProvider.paths.clear();
		for (long id : QUEUE) {
			File file = folder.newFile("song" + id + ".mp3");
			TracksProvider.paths.put(id, file.getPath());
			// A length of 10 s and a preparation delay of 0, so the service's player prepares at
			// once.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
					new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
		}
		// Registered under the media authority, so the service's media store queries land in
		// TracksProvider.
		Robolectric.buildContentProvider(TracksProvider.class).create("media");
		// Keeps the shadow of the most recently created MediaPlayer, which lets the volume checks
		// read the service's player.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> mediaPlayer = shadow);

		service = Robolectric.buildService(MusicPlaybackService.class).create().get();
		// Makes bindService hand out this service's binder instead of starting another one.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MusicPlaybackService.class), service.onBind(null));
		MusicPlayHelper.bindService(app, null);
		// Runs the queued service connection, after which getService() returns a usable interface.
		idle();
		player = MusicPlayHelper.getService();
	}

	@After
	public void tearDown() {
		MusicPlayHelper.release();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		idle();
	}

	/**
	 * Plays one track to its end.
	 */
	private void finishTrack() {
		// 100 ms past LENGTH, so the completion of the current track has fired.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LENGTH + 100));
	}

	@Test
	public void endOfTrackFollowsRepeatMode() throws Exception {
		// one: the same track again
		player.setRepeatMode(1);
		// Repeat one replays id 1 rather than advancing to id 2.
		player.open(QUEUE, 0);
		player.play();
		finishTrack();
		assertTrue(player.isPlaying());
		assertEquals(1L, player.getAudioId());

		// all: the end of the list wraps
		player.setRepeatMode(2);
		// Starting at index 2, the last id, repeat all wraps to id 1.
		player.open(QUEUE, 2);
		player.play();
		finishTrack();
		assertTrue(player.isPlaying());
		assertEquals(1L, player.getAudioId());

		// shuffle picks on at random, whatever the position
		player.setRepeatMode(0);
		player.setShuffleEnabled(true);
		player.open(QUEUE, 2);
		player.play();
		finishTrack();
		assertTrue(player.isPlaying());
	}

	@Test
	public void focusLossPausesOrDucksAndGainResumes() throws Exception {
		player.open(QUEUE, 0);
		player.play();
		AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		AudioManager.OnAudioFocusChangeListener listener =
				shadowOf(audioManager).getLastAudioFocusRequest().listener;

		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		idle();
		assertTrue(player.isPlaying());
		// Ducking keeps playing but at a lower volume.
		assertTrue(mediaPlayer.getLeftVolume() < 1f);

		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		idle();
		assertFalse(player.isPlaying());
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		idle();
		assertTrue(player.isPlaying());
		// Regaining focus after the transient loss restores full volume.
		assertEquals(1f, mediaPlayer.getLeftVolume(), 0f);

		// a lasting loss does not resume
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		idle();
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		idle();
		assertFalse(player.isPlaying());
	}

	@Test
	public void mediaButtonsReachTheService() throws Exception {
		player.open(QUEUE, 0);
		player.play();

		press(KeyEvent.KEYCODE_HEADSETHOOK);
		assertFalse(player.isPlaying());
		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertTrue(player.isPlaying());
		press(KeyEvent.KEYCODE_MEDIA_PAUSE);
		assertFalse(player.isPlaying());
		// A second pause stays paused, unlike the toggling keys above it.
		press(KeyEvent.KEYCODE_MEDIA_PAUSE);
		assertFalse(player.isPlaying());

		press(KeyEvent.KEYCODE_MEDIA_NEXT);
		// Next moves to id 2 and starts playback even from pause.
		assertEquals(2L, player.getAudioId());
		assertTrue(player.isPlaying());
		press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertEquals(1L, player.getAudioId());
	}

	/**
	 * A press as the system hands it to the registered receiver: a down and an up event.
	 */
	private void press(int keyCode) {
		// Each press is a down and an up broadcast, each followed by an idle so the service
		// handles it before the next.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
					.setComponent(new ComponentName(app, MediaButtonIntentReceiver.class))
					.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
		}
	}
}
