/*
 * Drives the music section of the plug-in in a HostRun host over three songs: two on the First
 * Light album with old, rising modification times and Rain on Weather with the current time.
 * Helpers open the album view, pick menu entries, drive the sort dialog, compare on-screen
 * positions, look songs up by title through the controller and build playlists. Tests read panel
 * modes (2 albums, 5 an album's songs, 7 playlists, 9 a playlist's songs) and the host's screen
 * dump, whose entries end in a newline, so ": Name\n" matches a whole label.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evrotia.core.mars.XComponent;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.media.apps.settings.MediaSettings;
import com.go.util.file.media.FileInfo;
import com.go.util.file.media.MediaDataProviderConstants;
import com.go.util.file.media.MediaFiles;
import com.sytadex.golauncherex.host.HostRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The music library in the example host: albums, playlists, hiding, sorting, locating a song. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicLibraryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HostRun run;

	@Before
	public void setUp() throws Exception {
		File media = tmp.newFolder("media");
		File music = new File(media, "Music");
		// Morning is older than Noon, so by date Noon comes first.
		MediaFiles.mp3(music, "morning.mp3", 200, "Morning", "Ann Lee", "First Light").setLastModified(1000000000000L);
		MediaFiles.mp3(music, "noon.mp3", 300, "Noon", "Ann Lee", "First Light").setLastModified(1100000000000L);
		MediaFiles.mp3(music, "rain.mp3", 150, "Rain", "Bo Field", "Weather");
		run = new HostRun(media);
	}

	@After
	public void tearDown() {
		run.stop();
	}

	/** Starts in the albums (music default type 2). */
	private void albums() {
		run.start(1);
		MediaSettings.peekInstance().setMusicDefaultOpenType(2);
		// Section 2 is entered after the setting changes so it opens by album.
		run.section(2);
	}

	private void menu(int item) {
		run.key(KeyEvent.KEYCODE_MENU);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		run.settle();
	}

	/** Picks an entry of the sort dialog (0 by name, 1 by date); returns the one checked before. */
	private int sortBy(int item) {
		// The sort entry is menu item 2 in the playlist list, mode 7, and item 1 elsewhere.
		menu(MediaManagementPanel.getMode() == 7 ? 2 : 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// Read before the click, so the return value is the order chosen before.
		int checked = list.getCheckedItemPosition();
		// The click passes the row view the adapter builds for the chosen position.
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
		run.settle();
		return checked;
	}

	/** Whether the first text is shown before the second (above, or left on the same row). */
	private boolean above(String first, String second) {
		XComponent a = run.find(first);
		XComponent b = run.find(second);
		// Equal y falls back to x, so items on one row compare left to right.
		return a.getAbsY() < b.getAbsY() || a.getAbsY() == b.getAbsY() && a.getAbsX() < b.getAbsX();
	}

	private FileInfo song(String title) {
		// Matches the title against each audio file's alias; null when none matches.
		for (Object file : MediaControler.getInstance().getAllAudio(false, false)) {
			if (title.equals(((FileInfo) file).alias)) {
				return (FileInfo) file;
			}
		}
		return null;
	}

	private PlayListInfo playlist(String name, String... songs) {
		// Creates the list, adds each song by its database id, then settles so the lists refresh.
		PlayListInfo list = MediaControler.getInstance().newPlayList(name);
		for (String title : songs) {
			MediaControler.getInstance().addToPlayList(list.playlistId, new long[] { song(title).dbId });
		}
		run.settle();
		return list;
	}

	@Test
	public void albumsShowTheirCountAndOpenTheirSongsUnderATitleBar() {
		albums();
		String screen = run.screen();
		// The dump prefixes each item with its class name.
		assertTrue(screen, screen.contains("AlbumFolderItem: First Light (2)"));
		assertTrue(screen, screen.contains("AlbumFolderItem: Weather (1)"));

		run.tap(run.find("First Light"));
		assertEquals(5, MediaManagementPanel.getMode());
		screen = run.screen();
		// title bar: the album's name and artist; rows: its songs only
		assertTrue(screen, screen.contains(": First Light\n") && screen.contains(": Ann Lee\n"));
		assertTrue(screen, screen.contains(": Morning\n") && screen.contains(": Noon\n"));
		// Rain belongs to another album, so it is absent.
		assertFalse(screen, screen.contains("Rain"));

		run.key(KeyEvent.KEYCODE_BACK);
		assertEquals(2, MediaManagementPanel.getMode());
	}

	@Test
	public void playlistsShowTheirCountsAndOpenTheirSongs() {
		// Starts straight in the playlists.
		run.start(7);
		String screen = run.screen();
		// only Rain is new: the other two files date from years ago
		for (String item : new String[] { "All music (3)", "Recently played (0)", "Recently added (1)",
				"New playlist" }) {
			assertTrue(screen, screen.contains("PlayListItem: " + item));
		}
		run.tap(run.find("All music"));
		// Mode 9 lists a playlist's songs and shows the list's name with its count.
		assertEquals(9, MediaManagementPanel.getMode());
		screen = run.screen();
		assertTrue(screen, screen.contains(": Morning\n") && screen.contains(": Rain\n"));
		assertTrue(screen, screen.contains(": All music (3)\n"));
		// The menu key opens a menu inside a playlist too.
		run.key(KeyEvent.KEYCODE_MENU);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void hiddenAlbumsAndPlaylistsLeaveTheListsUntilUnhidden() {
		albums();
		// In the album grid, menu entry 1 is hide mode.
		menu(1);
		run.tap(run.find("Weather"));
		// The Hide text sits on the button's panel, which takes the tap.
		run.tap(run.find("Hide").getAttachPanel());
		assertFalse(run.screen(), run.screen().contains("Weather"));
		// hide mode lists the hidden album again, checked: unchecking it unhides it
		menu(1);
		run.tap(run.find("Weather"));
		run.tap(run.find("Hide").getAttachPanel());
		assertTrue(run.screen(), run.screen().contains("Weather (1)"));

		// Mix holds Rain, the only song of the Weather album.
		playlist("Mix", "Rain");
		run.section(7);
		menu(1);
		run.tap(run.find("Mix"));
		run.tap(run.find("Hide").getAttachPanel());
		String screen = run.screen();
		assertFalse(screen, screen.contains("Mix"));
		// its songs leave the other lists too
		assertTrue(screen, screen.contains("All music (2)"));
		run.section(2);
		assertFalse(run.screen(), run.screen().contains("Weather"));

		run.section(7);
		menu(1);
		run.tap(run.find("Mix"));
		run.tap(run.find("Hide").getAttachPanel());
		// Unhiding brings Mix back, and its song returns to All music.
		assertTrue(run.screen(), run.screen().contains("Mix (1)") && run.screen().contains("All music (3)"));
	}

	@Test
	public void songsSortByTitleOrDatePerAlbumAndTheChoiceIsKept() {
		albums();
		run.tap(run.find("First Light"));
		assertTrue(above("Morning", "Noon"));
		// The order was by title (returned 0); switching to date puts the newer Noon first.
		assertEquals(0, sortBy(1));
		assertTrue(above("Noon", "Morning"));

		// another list keeps its own order
		MediaSettings.peekInstance().setMusicDefaultOpenType(7);
		run.section(2);
		// All music still lists by title, so the date choice was stored for the album only.
		run.tap(run.find("All music"));
		assertTrue(above("Morning", "Noon"));

		MediaSettings.peekInstance().setMusicDefaultOpenType(2);
		run.section(2);
		run.tap(run.find("First Light"));
		// Back in First Light, date order is still in force.
		assertTrue(above("Noon", "Morning"));
	}

	@Test
	public void playlistsSortByNameOrDateAndTheChoiceIsKept() {
		run.start(7);
		PlayListInfo mix = playlist("Mix");
		playlist("Zed");
		// Mix was changed long before Zed
		ContentValues old = new ContentValues();
		old.put("udate", 1000);
		RuntimeEnvironment.getApplication().getContentResolver().update(
				MediaDataProviderConstants.PlayList.CONTENT_DATA_URI, old, "id = ?",
				new String[] { String.valueOf(mix.playlistId) });
		// Name order first; leaving and re-entering section 7 reloads the list under it.
		sortBy(0);
		run.section(1);
		run.section(7);
		assertTrue(run.screen(), above("Mix", "Zed"));
		// The stored choice was by name (0); switching to date puts Zed above Mix.
		assertEquals(0, sortBy(1));
		assertTrue(run.screen(), above("Zed", "Mix"));
	}

	@Test
	public void locatingASongOpensItsAlbumOrPlaylistWithTheSongInFocus() {
		albums();
		// From the album grid, locating Noon opens First Light in mode 5 with Noon's row in focus.
		run.host.mediaManager.locateMediaItem(song("Noon"), true);
		run.settle();
		assertEquals(5, MediaManagementPanel.getMode());
		assertTrue(run.screen(), run.screen().contains(": First Light\n"));
		assertTrue(run.find("Noon").getAttachPanel().isFocused());

		// with another album open
		run.host.mediaManager.locateMediaItem(song("Rain"), true);
		run.settle();
		assertTrue(run.screen(), run.screen().contains(": Weather\n"));
		assertTrue(run.find("Rain").getAttachPanel().isFocused());

		// With playlists as the default, the song is located in All music instead, mode 9.
		MediaSettings.peekInstance().setMusicDefaultOpenType(7);
		run.host.mediaManager.locateMediaItem(song("Noon"), true);
		run.settle();
		assertEquals(9, MediaManagementPanel.getMode());
		assertTrue(run.screen(), run.screen().contains(": All music\n"));
		assertTrue(run.find("Noon").getAttachPanel().isFocused());
	}

	@Test
	public void aSongOfAListLongerThanTheScreenOpensWhenTapped() throws Exception {
		File music = new File(tmp.getRoot(), "media/Music");
		// Fifteen tracks make the album's list longer than the screen.
		for (int i = 1; i <= 15; i++) {
			MediaFiles.mp3(music, "long" + i + ".mp3", 40, String.format("Track %02d", i), "Cy Dale", "Long Play");
		}
		// A new host so the new songs are indexed.
		run = new HostRun(music.getParentFile());
		albums();
		run.tap(run.find("Long Play"));
		// Tapping a track in the long list changes the mode to 6.
		run.tap(run.find("Track 02"));
		assertEquals(6, MediaManagementPanel.getMode());
	}
}
