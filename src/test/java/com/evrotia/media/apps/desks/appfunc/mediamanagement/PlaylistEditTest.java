/*
 * Exercises playlist editing in a host built over three generated mp3 files in a temporary Music
 * folder. The tests create and name a playlist, pick its songs, rename and delete it, add songs to
 * an existing or a new playlist, and remove songs from a playlist or delete them. The helpers open
 * menu entries, tap bar buttons by their label, fill the name dialog and confirm alert dialogs.
 * Each helper ends with run.settle(), so the next find sees the updated screen. Results are
 * checked in the screen text, in the mode of MediaManagementPanel, through MediaControler and on
 * disk.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.media.apps.settings.MediaSettings;
import com.go.util.file.media.FileInfo;
import com.go.util.file.media.MediaFiles;
import com.sytadex.golauncherex.host.HostRun;
import com.sytadex.golauncherex.mediamanagement.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Editing playlists in the example host: create, pick songs, rename, delete; add, remove, delete songs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaylistEditTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File music;
	private HostRun run;

	@Before
	public void setUp() throws Exception {
		// The songs sit in a Music folder under a media folder, and the host is given the media
		// folder, the parent.
		music = new File(tmp.newFolder("media"), "Music");
		MediaFiles.mp3(music, "morning.mp3", 200, "Morning", "Ann Lee", "First Light");
		MediaFiles.mp3(music, "noon.mp3", 300, "Noon", "Ann Lee", "First Light");
		MediaFiles.mp3(music, "rain.mp3", 150, "Rain", "Bo Field", "Weather");
		// Built here but started in each test, so every test picks its starting mode.
		run = new HostRun(music.getParentFile());
	}

	@After
	public void tearDown() {
		run.stop();
	}

	private void menu(int item) {
		run.key(KeyEvent.KEYCODE_MENU);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Settles so the mode chosen from the menu is in place before the next tap or find.
		run.settle();
	}

	/** Taps a bar button by its text. */
	private void button(String text) {
		// The tap goes to the panel the found text is attached to, not to the text component
		// itself.
		run.tap(run.find(text).getAttachPanel());
	}

	/** Types into the playlist name dialog and presses OK; returns the dialog. */
	private Dialog name(String name) {
		// The latest dialog is the name dialog opened by the step just before this call.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.mediamanagement_playlist_new_name)).setText(name);
		dialog.findViewById(R.id.mediamanagement_playlist_new_ok).performClick();
		run.settle();
		// Returns the dialog so a caller can check that it stays open after a rejected name.
		return dialog;
	}

	/** Presses OK in the confirm dialog showing the given message. */
	private void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Checks the message before pressing OK, so a wrong dialog fails the test instead of being
		// confirmed.
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run.settle();
	}

	private String screen() {
		return run.screen();
	}

	@Test
	public void createPickRenameAndDeleteAPlaylist() {
		run.start(7);
		// select mode needs a user playlist; the long press opens nothing either
		run.longPress(run.find("All music"));
		assertEquals("No playlist to edit", ShadowToast.getTextOfLatestToast());
		assertEquals(7, MediaManagementPanel.getMode());
		assertFalse(screen(), screen().contains("Rename"));

		run.tap(run.find("New playlist"));
		// A name of two spaces counts as empty: the dialog stays showing and the toast explains
		// why.
		assertTrue(name("  ").isShowing());
		assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
		name("Road");
		assertEquals(8, MediaManagementPanel.getMode());
		run.tap(run.find("Morning"));
		run.tap(run.find("Rain"));
		button("Done");
		assertEquals(9, MediaManagementPanel.getMode());
		String screen = screen();
		// The screen text holds the new list's name and its count of 2, one for each tapped song.
		assertTrue(screen, screen.contains(": Road\n") && screen.contains(": 2\n"));
		assertTrue(screen, screen.contains(": Morning\n") && screen.contains(": Rain\n"));
		assertFalse(screen, screen.contains("Noon"));

		run.key(KeyEvent.KEYCODE_BACK);
		// Menu entry 0 turns on selection, so tapping "Road" selects it and shows the bar buttons.
		menu(0);
		run.tap(run.find("Road"));
		button("Rename");
		name("Trip");
		// After the rename, the list entry shows the new name with its unchanged count of 2.
		assertTrue(screen(), screen().contains("PlayListItem: Trip (2)"));

		menu(0);
		run.tap(run.find("Trip"));
		button("Delete");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete the selected playlists?", shadowOf(dialog).getMessage().toString());
		// Records where "New playlist" stands before the delete, so its slide to the left can be
		// measured.
		int from = run.find("New playlist").getAbsX();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the entry after it slides into the freed place
		boolean slides = false;
		// Advances up to 100 frames of 16 ms (1.6 s in all) until "New playlist" is found between
		// x 0 and its old x.
		for (int i = 0; i < 100 && !slides; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			int x = run.find("New playlist").getAbsX();
			slides = x > 0 && x < from;
		}
		assertTrue(slides);
		run.settle();
		assertFalse(screen(), screen().contains("Trip"));
		// The playlist is gone from the controller as well, not only from the screen.
		assertTrue(MediaControler.getInstance().getCustomPlayListInfos(null).isEmpty());
	}

	@Test
	public void songsAreAddedToAPlaylistOrANewOneFromASongList() {
		run.start(1);
		// The setting is made before section(2), so the section opens with it.
		MediaSettings.peekInstance().setMusicDefaultOpenType(2);
		run.section(2);
		run.tap(run.find("First Light"));
		menu(0);
		run.tap(run.find("Morning"));
		button("Add to");
		// no playlist yet: the dialog offers to create one
		Dialog add = ShadowDialog.getLatestDialog();
		// With no playlist yet, the dialog shows its empty view, and OK leads on to the name
		// dialog.
		assertEquals(View.VISIBLE, add.findViewById(R.id.music_palylist_add_no_data).getVisibility());
		add.findViewById(R.id.music_playlist_add_dailog_ok).performClick();
		run.settle();
		name("Mix");
		// Naming the new playlist opens it with the selected song already in it.
		assertEquals(9, MediaManagementPanel.getMode());
		assertTrue(screen(), screen().contains(": Mix\n") && screen().contains(": Morning\n"));

		MediaSettings.peekInstance().setMusicDefaultOpenType(7);
		run.section(2);
		run.tap(run.find("All music"));
		menu(0);
		run.tap(run.find("Rain"));
		button("Add to");
		// one row a playlist, the last one a new list
		ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.music_palylist_add_select_radio_group);
		// Two rows: one for the single existing playlist, Mix, and a last one for a new list.
		assertEquals(2, rows.getChildCount());
		// Row 0 adds to Mix, which then holds Morning and Rain.
		rows.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.music_playlist_add_dailog_ok).performClick();
		run.settle();
		String screen = screen();
		assertTrue(screen, screen.contains(": Mix\n") && screen.contains(": 2\n") && screen.contains(": Rain\n"));

		run.key(KeyEvent.KEYCODE_BACK);
		run.tap(run.find("All music"));
		menu(0);
		run.tap(run.find("Noon"));
		button("Add to");
		rows = ShadowDialog.getLatestDialog().findViewById(R.id.music_palylist_add_select_radio_group);
		// Row 1 is the new-list row, so the name dialog follows and Solo gets only Noon.
		rows.getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.music_playlist_add_dailog_ok).performClick();
		run.settle();
		name("Solo");
		screen = screen();
		assertTrue(screen, screen.contains(": Solo\n") && screen.contains(": Noon\n"));
		assertFalse(screen, screen.contains("Rain"));
	}

	@Test
	public void songsAreRemovedFromAPlaylistOrDeletedFromTheLibrary() {
		run.start(7);
		PlayListInfo mix = MediaControler.getInstance().newPlayList("Mix");
		// Fills Mix with every song except Noon, that is Morning and Rain.
		for (Object song : MediaControler.getInstance().getAllAudio(true, true)) {
			if (!"Noon".equals(((FileInfo) song).alias)) {
				MediaControler.getInstance().addToPlayList(mix.playlistId, new long[] { ((FileInfo) song).dbId });
			}
		}
		// Leaves the section and comes back, so the screen reloads after the controller was
		// changed directly.
		run.section(1);
		run.section(7);
		run.tap(run.find("Mix"));
		menu(0);
		run.tap(run.find("Rain"));
		button("Remove");
		confirm("Remove the selected songs from the playlist?");
		assertEquals("Removed", ShadowToast.getTextOfLatestToast());
		assertFalse(screen(), screen().contains("Rain"));
		run.key(KeyEvent.KEYCODE_BACK);
		// still in the library
		assertTrue(screen(), screen().contains("Mix (1)") && screen().contains("All music (3)"));

		MediaSettings.peekInstance().setMusicDefaultOpenType(2);
		run.section(2);
		run.tap(run.find("Weather"));
		menu(0);
		run.tap(run.find("Rain"));
		button("Delete");
		confirm("Delete the selected songs?");
		// Deleting from an album removes the file itself from disk.
		assertFalse(new File(music, "rain.mp3").exists());
		// the emptied album closes
		assertEquals(2, MediaManagementPanel.getMode());
		assertFalse(screen(), screen().contains("Weather"));
	}
}
