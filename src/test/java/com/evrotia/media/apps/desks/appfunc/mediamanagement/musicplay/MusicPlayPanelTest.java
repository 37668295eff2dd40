/*
 * Robolectric tests of the music player page, driven through HostRun taps, keys and drags over
 * four generated MP3 files whose album covers are served from the shadow content resolver. Each
 * test builds the host with host(), opens a list and taps a song through play(), which keeps the
 * bound playback service in player from the first tap. It then checks the service and the page
 * together: queue, current track, cover colour, toasts, progress bar and notification. tearDown
 * stops the run that each test stored in run.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.evrotia.core.mars.XComponent;
import com.evrotia.core.mars.XPanel;
import com.evrotia.media.apps.appicon.DrawableButton;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.AudioItemPanel;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.MediaManagementPanel;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.control.MusicPlayHelper;
import com.evrotia.media.apps.settings.MediaSettings;
import com.go.util.file.media.MediaFiles;
import com.sytadex.golauncherex.host.HostRun;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The player page in the example host: a song tapped in a list plays there, with its controls,
 * modes and notification.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicPlayPanelTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Set by every test before anything else, so that tearDown can stop it.
	 */
	private HostRun run;
	/**
	 * Null until play() taps its first song; later calls reuse the same service object.
	 */
	private MusicPlaybackServiceInterface player;

	/**
	 * Four songs in two albums, First Light with a red cover and Weather with a green one, in the
	 * host on its music section; open type 2 lists albums, 7 playlists.
	 */
	public static HostRun host(File root, int openType) throws Exception {
		// Four files in two albums; the album and artist tags decide how the songs group in the
		// lists.
		File music = new File(root, "Music");
		MediaFiles.mp3(music, "morning.mp3", 2000, "Morning", "Ann Lee", "First Light");
		MediaFiles.mp3(music, "noon.mp3", 3000, "Noon", "Ann Lee", "First Light");
		MediaFiles.mp3(music, "dusk.mp3", 2500, "Dusk", "Ann Lee", "First Light");
		MediaFiles.mp3(music, "rain.mp3", 2000, "Rain", "Bo Field", "Weather");
		HostRun run = new HostRun(root);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// There is one row per song, so an album id comes back once for each of its songs and is
		// registered again with the same cover, since the colour depends only on the album name.
		try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "album_id", "album" }, null, null, null)) {
			while (c.moveToNext()) {
				Bitmap cover = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
				// A 4×4 cover in one colour is enough, because awaitCover reads only the middle
				// pixel.
				cover.eraseColor("Weather".equals(c.getString(1)) ? Color.GREEN : Color.RED);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				cover.compress(Bitmap.CompressFormat.PNG, 100, png);
				// The supplier builds a new stream on each call, so the page can read the same
				// cover more than once.
				shadowOf(resolver).registerInputStreamSupplier(
						Uri.parse("content://media/external/audio/albumart/" + c.getLong(0)),
						() -> new ByteArrayInputStream(png.toByteArray()));
			}
		}
		run.start(1);
		// The open type is set before section(2) is entered, so the section opens with it.
		MediaSettings.peekInstance().setMusicDefaultOpenType(openType);
		run.section(2);
		return run;
	}

	/** The visible components of a type, depth first. */
	public static <T> ArrayList<T> all(XComponent c, Class<T> type, ArrayList<T> out) {
		// An invisible panel is not walked at all, so a visible child of a hidden panel is never
		// collected.
		if (type.isInstance(c) && c.isVisible()) {
			out.add(type.cast(c));
		}
		if (c instanceof XPanel && c.isVisible()) {
			for (int i = 0; i < ((XPanel) c).getChildCount(); i++) {
				all(((XPanel) c).getChildAt(i), type, out);
			}
		}
		return out;
	}

	public static <T> ArrayList<T> all(HostRun run, Class<T> type) {
		// The search starts at the media management container, so components outside it are never
		// found.
		return all(run.host.mediaManager.getMediaManagementContainer(), type, new ArrayList<T>());
	}

	/** The ids of the songs the list shows, top down. */
	public static long[] shownSongs(HostRun run) {
		ArrayList<AudioItemPanel> rows = all(run, AudioItemPanel.class);
		// Sorting by absolute y gives on-screen order, which is the order the queue assertions
		// compare against.
		rows.sort((a, b) -> a.getAbsY() - b.getAbsY());
		long[] ids = new long[rows.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = rows.get(i).getAudioFile().dbId;
		}
		return ids;
	}

	@After
	public void tearDown() {
		run.stop();
	}

	/** Taps a song of the list; the first time, takes the service the player page bound. */
	private void play(String song) {
		run.tap(run.find(song));
		if (player == null) {
			player = MusicPlayHelper.getService();
		}
	}

	private MusicPlayPanel page() {
		// The first visible page; get(0) throws when the player page is not showing.
		return all(run, MusicPlayPanel.class).get(0);
	}

	/** 0 repeat, 1 shuffle, 2 previous, 3 play/pause, 4 next. */
	private void tapButton(int index) {
		// The index counts visible DrawableButtons depth first inside the page, so the mapping
		// above holds only while the layout keeps that order and visibility.
		run.tap(all(page(), DrawableButton.class, new ArrayList<DrawableButton>()).get(index));
	}

	private String shownText(String name) throws Exception {
		// Reads a private field by name; renaming the field in MusicPlayPanel makes this throw
		// NoSuchFieldException.
		Field f = MusicPlayPanel.class.getDeclaredField(name);
		f.setAccessible(true);
		return (String) f.get(page());
	}

	/** Waits until the middle of the cover the page draws is mainly red or mainly green. */
	private void awaitCover(int color) throws Exception {
		MediaFiles.await(() -> {
			Bitmap cover = page().coverBitmap;
			// The y coordinate is also used as x, which is the centre only for a square cover. A
			// null cover gives pixel 0, which matches neither colour, so the wait goes on.
			int p = cover == null ? 0 : cover.getPixel(cover.getHeight() / 2, cover.getHeight() / 2);
			// A channel must beat both of the others by more than 60: for example (200, 30, 30)
			// counts as red, while (120, 100, 0) counts as neither and yields 0.
			int main = Color.red(p) > Color.green(p) + 60 && Color.red(p) > Color.blue(p) + 60 ? Color.RED
					: Color.green(p) > Color.red(p) + 60 && Color.green(p) > Color.blue(p) + 60 ? Color.GREEN : 0;
			return main == color;
		});
	}

	@Test
	public void tappedSongPlaysItsListFromThere() throws Exception {
		run = host(folder.getRoot(), 2);
		run.tap(run.find("First Light"));
		// The album's song ids in row order, with Noon as the third row, which album[2] relies on.
		long[] album = shownSongs(run);
		play("Noon");
		assertEquals(6, MediaManagementPanel.getMode());
		assertTrue(player.isPlaying());
		// The whole shown list becomes the queue, including the songs above Noon, and the position
		// points at Noon.
		assertArrayEquals(album, player.getQueue());
		assertEquals(album[2], player.getAudioId());

		// from a playlist, the playlist plays and back leads to it
		MediaSettings.peekInstance().setMusicDefaultOpenType(7);
		// Two back presses leave the player page and then the open album before the test switches
		// to section 7.
		run.key(KeyEvent.KEYCODE_BACK);
		run.key(KeyEvent.KEYCODE_BACK);
		run.section(7);
		run.tap(run.find("All music"));
		long[] all = shownSongs(run);
		play("Rain");
		assertArrayEquals(all, player.getQueue());
		assertEquals("Rain", player.getTrackName());
		run.key(KeyEvent.KEYCODE_BACK);
		assertEquals(9, MediaManagementPanel.getMode());
		assertNotNull(run.find("All music"));
	}

	@Test
	public void controlsFollowTheSong() throws Exception {
		run = host(folder.getRoot(), 7);
		run.tap(run.find("All music"));
		play("Rain");
		String screen = run.screen();
		assertTrue(screen, screen.contains("Rain") && screen.contains("Weather") && screen.contains("Bo Field"));
		// Remaining time for Rain just after it starts, read from the page's private text field.
		assertEquals("0:52", shownText("remainingText"));
		awaitCover(Color.GREEN);

		// next from the last song wraps to the first, previous goes back
		tapButton(4);
		// Rain is the last row of All music and Dusk is the first, so next wraps from one to the
		// other.
		assertEquals("Dusk", player.getTrackName());
		screen = run.screen();
		assertTrue(screen, screen.contains("Dusk") && screen.contains("First Light") && screen.contains("Ann Lee"));
		assertEquals("1:05", shownText("remainingText"));
		awaitCover(Color.RED);
		tapButton(2);
		assertEquals("Rain", player.getTrackName());
		// After going back, Dusk's text is no longer anywhere in the container.
		assertNull(run.find("Dusk"));
		awaitCover(Color.GREEN);

		tapButton(3);
		// The pause shows in both the service and the page's own flag.
		assertFalse(player.isPlaying());
		assertFalse(page().isPlaying());
		tapButton(3);
		assertTrue(player.isPlaying());

		// dragging the bar to three quarters seeks there
		MusicProgressBar bar = all(run, MusicProgressBar.class).get(0);
		// The drag runs along the vertical middle of the bar, from 2 px inside its left edge to
		// three quarters of its width.
		int y = bar.getAbsY() + bar.getHeight() / 2;
		run.drag(bar.getAbsX() + 2, y, bar.getAbsX() + bar.getWidth() * 3 / 4, y);
		long position = player.getPosition();
		// With 0:52 remaining at the start, three quarters is about 39 s, inside the accepted
		// 37–45 s window.
		assertTrue(String.valueOf(position), position > 37000 && position < 45000);
		assertTrue(Math.abs(bar.getProgress() - position) < 1000);
		// The elapsed label is the bar's progress formatted in whole seconds.
		assertEquals(MusicPlayHelper.makeTimeString(null, bar.getProgress() / 1000), shownText("elapsedText"));
	}

	@Test
	public void shuffleAndRepeatModesWithToastsAndTheListStopsAtItsEnd() throws Exception {
		run = host(folder.getRoot(), 2);
		run.tap(run.find("First Light"));
		play("Morning");
		String[] toasts = { "Shuffle on", "Shuffle off", "Repeat all", "Repeat current song",
				"Shuffle on", "Repeat current song", "Repeat off" };
		// Button indexes as in tapButton, paired by position with the toasts expected.
		int[] buttons = { 1, 1, 0, 0, 1, 0, 0 };
		String modes = "";
		for (int i = 0; i < buttons.length; i++) {
			tapButton(buttons[i]);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// Traced: shuffle on gives true/0 and off gives false/0. Repeat then steps 0 to 2 to
			// 1. Shuffle on with repeat 1 gives true/2. Repeat once more gives false/1, and a last
			// tap gives false/0.
			modes += player.isShuffleEnabled() + "/" + player.getRepeatMode() + " ";
		}
		// shuffle moves repeat one to all; repeat one turns shuffle off
		assertEquals("true/0 false/0 false/2 false/1 true/2 false/1 false/0 ", modes);

		// repeat off: the next song follows, and the list stops after its last one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(player.getDuration() - player.getPosition() + 100));
		run.settle();
		assertEquals("Noon", player.getTrackName());
		assertNotNull(run.find("Noon"));
		// Noon is the album's last row, as the first test shows, so with repeat off playback ends
		// here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(player.getDuration() - player.getPosition() + 100));
		run.settle();
		assertFalse(player.isPlaying());
		assertFalse(page().isPlaying());
	}

	@Test
	public void notificationSkipsAndCloseLeavesThePage() throws Exception {
		run = host(folder.getRoot(), 2);
		run.tap(run.find("First Light"));
		play("Morning");
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The player's notification is expected to be the only one, or at least the first.
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Morning", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("Ann Lee", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

		// Sends the notification's skip broadcast; the page must follow the service to the new
		// song.
		statusBar("status_bar_next");
		assertEquals("Noon", player.getTrackName());
		assertNotNull(run.find("Noon"));
		shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Noon", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
		statusBar("status_bar_prev");
		assertEquals("Morning", player.getTrackName());

		// The close action stops playback, cancels the notification and leaves the player page.
		statusBar("status_bar_colse");
		assertFalse(player.isPlaying());
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
		assertEquals(2, MediaManagementPanel.getMode());
	}

	/** A tap on a notification button: its broadcast, as the notification holds it. */
	private void statusBar(String action) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// FLAG_NO_CREATE only returns an existing PendingIntent with the same action, package and
		// request code 0, so this fires exactly the one the notification registered. If none
		// exists, getBroadcast returns null and send() throws.
		PendingIntent.getBroadcast(app, 0, new Intent(action).setPackage(app.getPackageName()),
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE).send();
		run.settle();
	}

	@Test
	public void barDraggedBeforeTheServiceConnectsLeavesThePageAsItIs() throws Exception {
		run = host(folder.getRoot(), 2);
		Application app = RuntimeEnvironment.getApplication();
		// Binding to the service now fails, so MusicPlayHelper never gets a service, while the
		// page still opens on the tap.
		shadowOf(app).declareComponentUnbindable(new android.content.ComponentName(app, MusicPlaybackService.class));
		run.tap(run.find("First Light"));
		run.tap(run.find("Noon"));
		assertEquals(6, MediaManagementPanel.getMode());
		MusicProgressBar bar = all(run, MusicProgressBar.class).get(0);
		int y = bar.getAbsY() + bar.getHeight() / 2;
		// A seek with no service must not move the app off the page or fail the test.
		run.drag(bar.getAbsX() + 2, y, bar.getAbsX() + bar.getWidth() * 3 / 4, y);
		assertEquals(6, MediaManagementPanel.getMode());
	}
}
