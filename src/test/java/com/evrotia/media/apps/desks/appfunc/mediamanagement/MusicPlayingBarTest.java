/*
 * Drives the music section of a Robolectric-run host with taps and keys, then checks the playing
 * bar's title, its three buttons and the playing mark on song rows against the playback service.
 * Each test builds a host over a temporary folder and starts a song through play(), which also
 * keeps the service it finds on the first call. Each test then reads the bar and the service back.
 * The bar and its parts are found by walking the component tree with MusicPlayPanelTest.all, and
 * the bar's title is read by reflection.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import static com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay.MusicPlayPanelTest.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;

import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.media.apps.appicon.AlignedTextComponent;
import com.evrotia.media.apps.appicon.DrawableButton;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.control.MusicPlayHelper;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay.MusicPlayPanelTest;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay.MusicPlaybackServiceInterface;
import com.go.util.file.media.MediaFiles;
import com.sytadex.golauncherex.host.HostRun;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The music pages around the playback: the playing bar, the playing mark in the song lists, and
 * what stops the playing song.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicPlayingBarTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HostRun run;
	/**
	 * Set once by play() and kept after the binding is released, so later asserts still go to the
	 * instance held before that release.
	 */
	private MusicPlaybackServiceInterface player;

	@After
	public void tearDown() {
		// JUnit runs this after every test, failed or not, so each host is stopped before the next
		// test builds its own.
		run.stop();
	}

	private void play(String list, String song) {
		run.tap(run.find(list));
		run.tap(run.find(song));
		// Only the first call fetches the service; later calls keep that first instance even if
		// getService() would now return another one or null.
		if (player == null) {
			player = MusicPlayHelper.getService();
		}
	}

	private MusicPlayingBar bar() {
		// Takes the first MusicPlayingBar found in the host's component tree.
		return all(run, MusicPlayingBar.class).get(0);
	}

	private String barTitle() throws Exception {
		Field text = AlignedTextComponent.class.getDeclaredField("text");
		// setAccessible lets the read pass Java's access checks on the declared field.
		text.setAccessible(true);
		return (String) text.get(all(bar(), AlignedTextComponent.class, new ArrayList<AlignedTextComponent>()).get(0));
	}

	/** 0 previous, 1 play/pause, 2 next. */
	private void tapBar(int button) {
		run.tap(all(bar(), DrawableButton.class, new ArrayList<DrawableButton>()).get(button));
	}

	private String playingMark() {
		// Joins the alias of every row flagged as playing: one playing song gives its name alone,
		// none gives an empty string, and two flagged rows would give both names joined, which
		// fails an equality check against one title.
		String marked = "";
		for (AudioItemPanel row : all(run, AudioItemPanel.class)) {
			if (row.getAudioFile().mIsPlaying) {
				marked += row.getAudioFile().alias;
			}
		}
		return marked;
	}

	/** Hides the item through the menu's hide mode and the hide bar. */
	private void hide(String item) {
		run.key(KeyEvent.KEYCODE_MENU);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Settles after picking the menu entry so the hide mode is in place before the item is
		// tapped.
		run.settle();
		run.tap(run.find(item));
		run.tap(run.find("Hide"));
	}

	@Test
	public void barShowsTheSongWithItsControlsAndOpensThePlayer() throws Exception {
		run = MusicPlayPanelTest.host(folder.getRoot(), 2);
		assertEquals("No song played yet", barTitle());
		play("First Light", "Noon");
		run.key(KeyEvent.KEYCODE_BACK);
		run.key(KeyEvent.KEYCODE_BACK);
		assertEquals("Noon", barTitle());
		// on the albums grid, next, a song that ends and previous change the song; the grid stays
		String grid = run.screen();
		tapBar(2);
		assertEquals("Dusk", barTitle());
		// Idles the main looper for the song's remaining time (duration minus position) plus a 100
		// ms margin, so the end of the song is handled and the next one starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(player.getDuration() - player.getPosition() + 100));
		run.settle();
		assertEquals("Morning", barTitle());
		tapBar(0);
		// Two previous presses walk back from Morning through Dusk to Noon, the reverse of next
		// (Noon to Dusk) and song end (Dusk to Morning).
		tapBar(0);
		assertEquals("Noon", barTitle());
		assertEquals(2, MediaManagementPanel.getMode());
		// Compares the whole screen text captured before the bar was used, so any page change on
		// the grid fails here.
		assertEquals(grid, run.screen());
		MediaFiles.await(() -> bar().albumBitmap != null && bar().albumBitmap.getPixel(0, 0) == Color.RED);

		// a tap beside the buttons opens the player; back leads to the album
		MusicPlayingBar bar = bar();
		// Taps 10 px inside the bar's left edge at half its height, which lies beside the buttons.
		run.tap(bar.getAbsX() + 10, bar.getAbsY() + bar.getHeight() / 2, 50);
		assertEquals(6, MediaManagementPanel.getMode());
		run.key(KeyEvent.KEYCODE_BACK);
		assertEquals(5, MediaManagementPanel.getMode());

		tapBar(2);
		assertEquals("Dusk", player.getTrackName());
		assertEquals("Dusk", barTitle());
		tapBar(0);
		assertEquals("Noon", barTitle());
		tapBar(1);
		assertFalse(player.isPlaying());
		tapBar(1);
		assertTrue(player.isPlaying());

		// paused, then leaving media management releases the binding
		tapBar(1);
		// Calls the exit directly and settles, after which the helper holds no service.
		run.host.mediaManager.onExitMediaManagement();
		run.settle();
		assertNull(MusicPlayHelper.getService());
		// back there, the bar's play button plays the last song again
		run.section(2);
		assertEquals("Noon", barTitle());
		// The service is gone, so the play press has to start the last song again; the assert then
		// checks that the song is Noon.
		tapBar(1);
		assertTrue(player.isPlaying());
		assertEquals("Noon", player.getTrackName());
	}

	@Test
	public void playingMarkFollowsTheSongAndHidingItsAlbumStopsIt() throws Exception {
		run = MusicPlayPanelTest.host(folder.getRoot(), 2);
		play("First Light", "Noon");
		run.key(KeyEvent.KEYCODE_BACK);
		assertEquals("Noon", playingMark());
		tapBar(2);
		assertEquals("Dusk", playingMark());

		run.key(KeyEvent.KEYCODE_BACK);
		// Noon's album is hidden while Dusk plays, and the bar falls back to its empty title.
		hide("First Light");
		assertFalse(player.isPlaying());
		assertEquals("No song played yet", barTitle());
	}

	@Test
	public void hidingItsPlaylistOrDeletingItsFileStopsTheSong() throws Exception {
		run = MusicPlayPanelTest.host(folder.getRoot(), 7);
		// Takes Rain's id from the Weather album and puts it into a new playlist, so that hiding
		// that playlist hits the playing song.
		long rain = MediaControler.getInstance().getAudioByAlbum("Weather", true).files.get(0).dbId;
		PlayListInfo road = MediaControler.getInstance().newPlayList("Road");
		MediaControler.getInstance().addToPlayList(road.playlistId, new long[] { rain });
		play("All music", "Rain");
		run.key(KeyEvent.KEYCODE_BACK);
		run.key(KeyEvent.KEYCODE_BACK);
		hide("Road");
		assertFalse(player.isPlaying());

		play("All music", "Dusk");
		assertTrue(player.isPlaying());
		// Removes the playing song's file from disk. The test waits until playback stops, settles,
		// and checks the host stayed in the mode it started in.
		new File(folder.getRoot(), "Music/dusk.mp3").delete();
		MediaFiles.await(() -> !player.isPlaying());
		run.settle();
		assertEquals(7, MediaManagementPanel.getMode());
	}
}
