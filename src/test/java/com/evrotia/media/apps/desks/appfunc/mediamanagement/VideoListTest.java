/*
 * Checks the video section of a host built over two generated mp4 clips with fixed modification
 * times, so their newest-first order is known: clip, then beach. The tests open the section and
 * then use taps, long presses and menu dialogs. They read the results from the grid's item views,
 * from the intents the application started, or from the files on disk. shown() rebuilds the
 * on-screen order from the items' coordinates, and grid() reaches the grid through fixed child
 * indices of the media management container.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evrotia.core.mars.XPanel;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.go.media.util.TimeFormatter;
import com.go.util.file.media.FileInfo;
import com.go.util.file.media.MediaFiles;
import com.go.util.file.media.VideoFile;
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
import java.util.ArrayList;
import java.util.TreeMap;

/** The video section in the example host: list, play, select, delete, share, hide, sort, locate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoListTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File media;
	private File clip;
	private File beach;
	private HostRun run;

	@Before
	public void setUp() throws Exception {
		media = tmp.newFolder("media");
		clip = MediaFiles.mp4(new File(media, "Movies"), "clip.mp4", 5000);
		// clip is given the later time (1600000000000 against 1500000000000), so it is listed
		// before beach.
		clip.setLastModified(1600000000000L);
		beach = MediaFiles.mp4(new File(media, "Movies"), "beach.mp4", 65000);
		beach.setLastModified(1500000000000L);
		run = new HostRun(media);
	}

	@After
	public void tearDown() {
		run.stop();
	}

	@Test
	public void listsEachVideoNewestFirstWithItsNameAndDuration() {
		run.start(3);
		assertEquals("[clip.mp4, beach.mp4]", shown());
		VideoItemView item = (VideoItemView) run.find("beach.mp4");
		// A duration of 65000 ms is 65 s, which formats as one minute and five seconds, "01:05".
		assertEquals("01:05", TimeFormatter.formatDuration(((VideoFile) item.getFileInfo()).duration));
	}

	@Test
	public void tapOpensTheVideoInTheHostsViewer() {
		run.start(3);
		run.tap(run.find("clip.mp4"));
		// getNextStartedActivity hands back the next intent the application started and removes it
		// from the queue.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(clip), view.getData());
		assertEquals("video/mp4", view.getType());
	}

	@Test
	public void selectedVideosAreSharedOneOrManyAndDeletedAfterConfirming() {
		run.start(3);
		// The long press selects the pressed video and brings up the selection bar with Share.
		run.longPress(run.find("clip.mp4"));
		run.tap(run.find("Share"));
		Intent one = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, one.getAction());
		assertEquals("video/mp4", one.getType());
		// With one video selected, the share is a single ACTION_SEND with that file's URI and
		// exact type.
		assertEquals(Uri.fromFile(clip), one.getParcelableExtra(Intent.EXTRA_STREAM));

		run.longPress(run.find("clip.mp4"));
		run.tap(run.find("Select all"));
		run.tap(run.find("Share"));
		Intent many = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, many.getAction());
		// Sharing several videos uses ACTION_SEND_MULTIPLE with a wildcard video type and one
		// stream for each file.
		assertEquals("video/*", many.getType());
		assertEquals(2, many.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

		run.longPress(run.find("clip.mp4"));
		run.tap(run.find("Select all"));
		run.tap(run.find("Delete"));
		// Deletion happens only after the dialog's positive button is pressed; settle then lets
		// the grid refresh.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run.settle();
		assertFalse(clip.exists());
		assertFalse(beach.exists());
		assertEquals("[]", shown());
	}

	@Test
	public void hideModeHidesAVideoAndUnhidesIt() {
		run.start(3);
		// Menu entry 1 opens hide mode; the tapped video is hidden when Hide is pressed.
		menu(1);
		run.tap(run.find("clip.mp4"));
		run.tap(run.find("Hide"));
		assertEquals("[beach.mp4]", shown());

		menu(1);
		// In hide mode a video that is already hidden shows as selected, so tapping it clears it
		// and Hide shows it again.
		assertTrue(((VideoItemView) run.find("clip.mp4")).isSelected());
		run.tap(run.find("clip.mp4"));
		run.tap(run.find("Hide"));
		assertEquals("[clip.mp4, beach.mp4]", shown());
	}

	@Test
	public void sortByNameIsKeptWhenTheSectionComesBack() {
		run.start(3);
		menu(2);
		ListView choices = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
		// Item 0 of the sort dialog's list sorts by name, which puts beach before clip.
		choices.performItemClick(choices, 0, 0);
		run.settle();
		assertEquals("[beach.mp4, clip.mp4]", shown());
		run.section(1);
		// Leaving the section and coming back must keep the name order chosen before.
		run.section(3);
		assertEquals("[beach.mp4, clip.mp4]", shown());
	}

	@Test
	public void locateOpensTheSectionScrolledToTheVideoInFocus() throws Exception {
		for (int i = 0; i < 5; i++) {
			// Five one-second videos older than both clips, each 100000000 ms older than the one
			// before, so old4 is the oldest and comes last in newest-first order.
			MediaFiles.mp4(new File(media, "Movies"), "old" + i + ".mp4", 1000)
					.setLastModified(1400000000000L - i * 100000000L);
		}
		// Points the host's index at the media folder again after the extra files were written.
		run.index.setFolder(media);
		run.start(3);
		// Leaves the video section first, so that locating has to switch back to it.
		run.section(1);
		FileInfo oldest = null;
		for (Object video : MediaControler.getInstance().getFunAppFileItems(3)) {
			if (((FileInfo) video).fileName.equals("old4.mp4")) {
				oldest = (FileInfo) video;
			}
		}
		// oldest stays null if no item is named old4.mp4; the test would then fail at this call or
		// at the grid lookup.
		run.host.mediaManager.locateMediaItem(oldest, true);
		run.settle();
		assertEquals(3, MediaManagementPanel.getMode());
		MediaPanel grid = grid();
		MediaItemView item = grid.itemComponents.get(oldest);
		assertTrue(item.isFocused());
		// scrolled so that its row is drawn inside the grid
		int top = item.mY - grid.getScrollY();
		assertTrue(top >= 0 && top + item.getHeight() <= grid.getHeight());
	}

	private void menu(int item) {
		run.key(KeyEvent.KEYCODE_MENU);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		run.settle();
	}

	private MediaPanel grid() {
		// The grid is reached through fixed positions: child 0 of the container, then child 0 of
		// that panel.
		XPanel grids = (XPanel) run.host.mediaManager.getMediaManagementContainer().getChildAt(0);
		return (MediaPanel) grids.getChildAt(0);
	}

	/** The videos of the grid, in screen order (rows top down, each left to right). */
	private String shown() {
		TreeMap<Integer, String> items = new TreeMap<Integer, String>();
		for (MediaItemView item : grid().itemComponents.values()) {
			// The key mY*10000+mX orders items by row, then by column, while mX stays below 10000.
			// For example, (mY 0, mX 160) gives 160, which comes before (mY 200, mX 0) at 2000000.
			// Two items at the same spot would overwrite each other.
			items.put(item.mY * 10000 + item.mX, item.getFileInfo().fileName);
		}
		return new ArrayList<String>(items.values()).toString();
	}
}
