/*
 * Drives the media plug-in inside a HostRun host over a temporary media folder holding one
 * picture, one song and one video, created fresh before each test. Tests open sections by number,
 * tap and drag screen coordinates, send keys and storage broadcasts, then read the host's text
 * dump of the screen or the panel's static mode. Each host is stopped after its test, and tests
 * that need different media or a restart build a new HostRun over the folder.
 */
package com.evrotia.ggheart.plugin.mediamanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;

import com.evrotia.media.apps.desks.appfunc.AppFuncPanel;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.MediaManagementPanel;
import com.evrotia.media.apps.settings.MediaSettings;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The plug-in in the example host: sections, switcher, menu key, home, storage, settings, leaving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaManagementHostTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File media;
	private HostRun run;

	@Before
	public void setUp() throws Exception {
		media = tmp.newFolder("media");
		MediaFiles.image(new File(media, "Camera"), "beach.jpg");
		// The song's title, artist and album are what the music sections list later, such as the
		// Weather album.
		MediaFiles.mp3(new File(media, "Music"), "rain.mp3", 100, "Rain", "Bo Field", "Weather");
		MediaFiles.mp4(new File(media, "Movies"), "clip.mp4", 5000);
		// The host indexes this folder as its media.
		run = new HostRun(media);
	}

	@After
	public void tearDown() {
		run.stop();
	}

	@Test
	public void showsEachSectionThroughSwitchContent() {
		run.start(1);
		// screen() is also the failure message, so a failed check prints the whole dump.
		assertTrue(run.screen(), run.screen().contains("Camera (1)"));
		// Section numbers as checked here: 1 the image folders, 3 the videos, 2 the music, 7 the
		// playlists.
		run.section(3);
		assertTrue(run.screen(), run.screen().contains("clip.mp4"));
		run.section(2);
		assertTrue(run.screen(), run.screen().contains("All music (1)"));
		// Music default open type 2 opens the music section by album, so re-entering section 2 now
		// lists the Weather album.
		MediaSettings.peekInstance().setMusicDefaultOpenType(2);
		run.section(2);
		assertTrue(run.screen(), run.screen().contains("Weather (1)"));
		run.section(7);
		assertTrue(run.screen(), run.screen().contains("Recently added (1)"));
	}

	@Test
	public void switchButtonOpensTheHostsSectionSwitcher() {
		run.start(1);
		// A tap 10 px in from the bottom-left corner hits the switch button.
		int bottom = run.host.containerView.getHeight() - 10;
		run.tap(10, bottom, 50);
		AlertDialog switcher = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(switcher.isShowing());
		// Item 2 of the switcher selects section 3, the videos, as getMode then shows.
		shadowOf(switcher).clickOnItem(2);
		run.settle();
		assertEquals(3, MediaManagementPanel.getMode());
		assertTrue(run.screen(), run.screen().contains("clip.mp4"));
	}

	@Test
	public void menuKeyOpensTheMenuAndTheHomeIconLeaves() {
		run.start(1);
		run.key(KeyEvent.KEYCODE_MENU);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(menu.isShowing());
		ListView items = menu.getListView();
		assertEquals("Select", items.getAdapter().getItem(0).toString());
		// Dismissed before the next tap so the dialog no longer shows over the host.
		menu.dismiss();

		// The bottom-centre tap hits the home icon; leaving finishes the host activity and resets
		// the mode to -1.
		run.tap(run.host.containerView.getWidth() / 2, run.host.containerView.getHeight() - 10, 50);
		assertTrue(run.host.exited);
		assertTrue(run.host.isFinishing());
		assertEquals(-1, MediaManagementPanel.getMode());
	}

	@Test
	public void removingAndMountingStorageRefreshesTheList() {
		run.start(1);
		// Holds on to the grid of folders so its count can be checked after the list is emptied
		// and refilled.
		AppFuncPanel folders = (AppFuncPanel) run.find("Camera (1)").getAttachPanel();
		storage(Environment.MEDIA_UNMOUNTED, Intent.ACTION_MEDIA_UNMOUNTED);
		// the grid keeps its components for reuse but shows none of them
		assertEquals(0, folders.getCount());
		storage(Environment.MEDIA_MOUNTED, Intent.ACTION_MEDIA_MOUNTED);
		assertEquals(1, folders.getCount());
		assertTrue(run.screen(), run.screen().contains("Camera (1)"));
	}

	@Test
	public void leavingWhileTheCardIsOut() throws Exception {
		// Eight more folders make the grid taller than the screen, so it can scroll.
		for (int i = 0; i < 8; i++) {
			MediaFiles.image(new File(media, "Trip" + i), "a.jpg");
		}
		// A new host so the extra folders are indexed from its start.
		run = new HostRun(media);
		run.start(1);
		// scrolled down, so leaving scrolls the emptied grid back to the top
		run.drag(100, 300, 100, 100);
		storage(Environment.MEDIA_UNMOUNTED, Intent.ACTION_MEDIA_UNMOUNTED);
		// Leaves directly through the manager with the card out and the grid scrolled; the mode
		// must still reset to -1.
		run.host.mediaManager.onExitMediaManagement();
		assertEquals(-1, MediaManagementPanel.getMode());
	}

	@Test
	public void openWaySettingsAreKeptAcrossRestarts() {
		run.start(1);
		// These values must survive the host being stopped and a new one built over the same
		// folder.
		run.host.mediaManager.setImageDefaultOpenWay("gallery");
		run.host.mediaManager.setMusicDefaultOpenWay("player");
		// unset, the flag reads true
		run.host.mediaManager.setIsMediaDataBeCopy(false);
		run.stop();

		run = new HostRun(media);
		run.start(1);
		assertEquals("gallery", run.host.mediaManager.getImageDefaultOpenWay());
		assertEquals("player", run.host.mediaManager.getMusicDefaultOpenWay());
		assertFalse(run.host.mediaManager.getIsMediaDataBeCopy());
	}

	/** Sets the storage state and sends its broadcast, as the system does. */
	private void storage(String state, String action) {
		ShadowEnvironment.setExternalStorageState(state);
		// The broadcast carries the media folder as its data URI; settle lets the host handle it
		// before the test checks.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.fromFile(media)));
		run.settle();
	}

	@Test
	public void aHostStartedAgainGetsThePlugInsEvents() {
		run.start(1);
		// Pauses, stops and destroys the first host's activity, then starts again, so events must
		// reach the new one.
		run.controller.pause().stop().destroy();
		run.start(1);
		MediaSettings.peekInstance().setMusicDefaultOpenType(2);
		run.section(2);
		// Opening the Weather album shows its one song, Rain.
		run.tap(run.find("Weather"));
		assertTrue(run.screen(), run.screen().contains("Rain"));
		// back from the album is an event of the plug-in's own bus
		run.key(KeyEvent.KEYCODE_BACK);
		// Back returns the restarted host to the album list, mode 2.
		assertEquals(2, MediaManagementPanel.getMode());
		assertTrue(run.screen(), run.screen().contains("Weather (1)"));
	}
}
