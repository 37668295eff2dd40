/*
 * Drives the image section of the plug-in in a HostRun host: a Camera folder with three pictures
 * of fixed, rising modification times and a Trip folder with one, created before each test. Tests
 * tap, long-press, drag and use the menu key, then check panel modes (1 for the folder grid, 4 for
 * one folder's pictures), files on disk, started intents and grid order. The shown helper reads
 * the first grid of the management container and orders its items by position, so assertions
 * compare names in screen order.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evrotia.core.mars.XComponent;
import com.evrotia.core.mars.XPanel;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.media.apps.common.appicon.BottomBarContainer;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.manager.MediaPanelManager;
import com.evrotia.media.apps.settings.MediaSettings;
import com.go.util.file.media.Category;
import com.go.util.file.media.FileInfo;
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
import java.util.ArrayList;
import java.util.TreeMap;

/** The image section in the example host: folders, a folder's images, select, delete, share, hide, sort, locate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFoldersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File media;
	private File beach;
	private File apple;
	private File dunes;
	private HostRun run;

	@Before
	public void setUp() throws Exception {
		media = tmp.newFolder("media");
		File camera = new File(media, "Camera");
		beach = MediaFiles.image(camera, "beach.jpg");
		// Rising modification times make dunes the newest and beach the oldest, which gives the
		// date order [dunes.png, apple.jpg, beach.jpg].
		beach.setLastModified(1000000000000L);
		apple = MediaFiles.image(camera, "apple.jpg");
		apple.setLastModified(1100000000000L);
		dunes = MediaFiles.image(camera, "dunes.png");
		dunes.setLastModified(1200000000000L);
		// Trip's picture keeps the current time, newer than Camera's, so by date Trip comes first.
		MediaFiles.image(new File(media, "Trip"), "bridge.jpg");
		run = new HostRun(media);
	}

	@After
	public void tearDown() {
		run.stop();
	}

	@Test
	public void foldersShowFromTheTopWithThumbnailAndScrollWhenMoreThanFit() throws Exception {
		for (String name : new String[] { "Art", "Home", "Work", "Zoo" }) {
			// older than Camera's pictures: by date these folders come after it
			MediaFiles.image(new File(media, name), "x.jpg").setLastModified(900000000000L);
		}
		// Reindexes so the four new folders are listed when the host starts.
		run.index.setFolder(media);
		run.start(1);
		final ImageFolderItem camera = (ImageFolderItem) run.find("Camera (3)");
		assertNotNull(run.find("Trip (1)"));
		MediaPanel panel = (MediaPanel) camera.getAttachPanel();
		assertEquals(0, panel.getScrollY());
		// Waits until the folder's thumbnail bitmap is set.
		MediaFiles.await(() -> camera.thumbnailBitmap != null);

		// two rows of two fit: a drag up brings the third row in, and its folders open
		MediaItemView last = null;
		for (MediaItemView item : panel.itemComponents.values()) {
			if (last == null || item.mY > last.mY) {
				last = item;
			}
		}
		// Dragging from y 300 up to y 50 scrolls the grid down.
		run.drag(160, 300, 160, 50);
		assertTrue(panel.getScrollY() > 0);
		tapShown(last);
		assertEquals(4, MediaManagementPanel.getMode());
		// The opened folder's label is its alias with its one picture counted.
		assertNotNull(run.find(last.getFileInfo().alias + " (1)"));
	}

	@Test
	public void tapOpensTheFolderAndBackByKeyOrBarReturns() {
		run.start(1);
		// Tapping a folder opens its pictures, newest first by default.
		run.tap(run.find("Camera"));
		assertEquals(4, MediaManagementPanel.getMode());
		assertEquals("[dunes.png, apple.jpg, beach.jpg]", shown());
		assertNotNull(run.find("Camera (3)"));

		// Back leaves the folder for the folder grid; the browse bar's switch button does the
		// same.
		run.key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, MediaManagementPanel.getMode());
		run.tap(run.find("Camera"));
		run.tap(((MediaBrowseBar) bars().getPrimaryBar()).switchButton);
		assertEquals(1, MediaManagementPanel.getMode());
		assertNotNull(run.find("Camera (3)"));
	}

	@Test
	public void longPressSelectsAndShareSendsTheSelectedFiles() {
		run.start(1);
		run.tap(run.find("Camera"));
		// A long press enters select mode with dunes selected; later taps add to the selection.
		run.longPress(run.find("dunes.png"));
		run.tap(run.find("apple.jpg"));
		MediaPanel grid = (MediaPanel) run.find("dunes.png").getAttachPanel();
		assertEquals(2, grid.getSelectedItems().size());
		MediaEditBar bar = (MediaEditBar) bars().getSecondaryBar();
		assertEquals(0, bar.mY);
		run.tap(bar.shareButton);

		// The share intent is read from the activities the application recorded as started.
		Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertTrue(files.contains(Uri.fromFile(dunes)) && files.contains(Uri.fromFile(apple)));
		assertEquals(2, files.size());
		assertFalse(grid.selectMode);
	}

	@Test
	public void menuSelectDeletesTheSelectedAfterConfirmingAndTheGridClosesUp() {
		run.start(1);
		run.tap(run.find("Camera"));
		// The first slot's position is noted so the remaining picture can be checked to move into
		// it after the delete.
		XComponent first = run.find("dunes.png");
		int x = first.getAbsX();
		int y = first.getAbsY();
		// Menu entry 0, Select, enters select mode with nothing chosen.
		menu(0);
		MediaEditBar bar = (MediaEditBar) bars().getSecondaryBar();
		int dialogs = ShadowDialog.getShownDialogs().size();
		// nothing selected yet: delete asks nothing and deletes nothing
		run.tap(bar.deleteButton);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		// Toggle selects every picture and relabels itself Deselect; tapping beach then deselects
		// it, leaving dunes and apple to delete.
		run.tap(bar.toggleButton);
		assertNotNull(run.find("Deselect"));
		run.tap(run.find("beach.jpg"));
		run.tap(bar.deleteButton);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete the selected pictures?", shadowOf(confirm).getMessage().toString());
		// Confirming deletes the files from disk; settle lets the grid refresh.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run.settle();

		assertFalse(dunes.exists() || apple.exists());
		assertTrue(beach.exists());
		assertEquals("[beach.jpg]", shown());
		XComponent left = run.find("beach.jpg");
		// beach takes the slot that dunes had.
		assertEquals(x, left.getAbsX());
		assertEquals(y, left.getAbsY());
		assertNotNull(run.find("Camera (1)"));
	}

	@Test
	public void hideModeHidesAFolderAndUnhidesIt() {
		run.start(1);
		// In the folder grid, menu entry 1 is hide mode.
		menu(1);
		MediaHideBar bar = (MediaHideBar) bars().getSecondaryBar();
		// Tapping Trip selects it and the hide button hides it, leaving only Camera.
		run.tap(run.find("Trip"));
		run.tap(bar.hideButton);
		assertEquals("[Camera]", shown());

		// Hide mode lists the hidden folder again, already selected; deselecting it and pressing
		// hide unhides it.
		menu(1);
		assertTrue(((ImageFolderItem) run.find("Trip")).isSelected());
		run.tap(run.find("Trip"));
		run.tap(bar.hideButton);
		assertTrue(shown().contains("Trip"));
	}

	@Test
	public void sortByNameIsKeptForTheFolderGridOnly() {
		run.start(1);
		run.tap(run.find("Camera"));
		// Inside a folder, menu entry 1 opens the sort dialog, whose entry 0 sorts by name.
		menu(1);
		// The dialog's list is the first child of its content view.
		ListView choices = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
		choices.performItemClick(choices, 0, 0);
		run.settle();
		assertEquals("[apple.jpg, beach.jpg, dunes.png]", shown());

		run.key(KeyEvent.KEYCODE_BACK);
		// The choice is stored in the settings, read back here as 1, so reopening Camera keeps
		// name order.
		assertEquals(1, MediaSettings.peekInstance().getSortType(1, 1));
		run.tap(run.find("Camera"));
		assertEquals("[apple.jpg, beach.jpg, dunes.png]", shown());
	}

	@Test
	public void foldersByDateShowTheFolderWithTheNewestPictureFirstAsPicturesComeAndGo() throws Exception {
		run.start(1);
		assertEquals("[Trip, Camera]", shown());
		File newest = MediaFiles.image(beach.getParentFile(), "newest.jpg");
		// A picture dated in the future makes Camera's newest picture newer than Trip's, so after
		// the reindex Camera comes first; deleting it restores the old order.
		newest.setLastModified(System.currentTimeMillis() + 100000000L);
		run.index.setFolder(media);
		run.settle();
		assertEquals("[Camera, Trip]", shown());
		assertTrue(newest.delete());
		run.index.setFolder(media);
		run.settle();
		assertEquals("[Trip, Camera]", shown());
	}

	@Test
	public void locateOpensTheFolderWithTheImageInFocus() {
		run.start(1);
		// Finds Camera's category through the controller by one picture's path, then its entry for
		// apple.jpg.
		Category camera = MediaControler.getInstance().getImageByPath(apple.getPath());
		FileInfo file = null;
		for (Object image : camera.files) {
			if (((FileInfo) image).fileName.equals("apple.jpg")) {
				file = (FileInfo) image;
			}
		}
		// Locating from the folder grid opens Camera in mode 4 with only apple in focus.
		run.host.mediaManager.locateMediaItem(file, true);
		run.settle();
		assertEquals(4, MediaManagementPanel.getMode());
		assertNotNull(run.find("Camera (3)"));
		assertTrue(run.find("apple.jpg").isFocused());
		assertFalse(run.find("dunes.png").isFocused());
	}

	/**
	 * The bottom bars: the primary one is the browse bar, the secondary one the edit or hide bar
	 * in use.
	 */
	private static BottomBarContainer bars() {
		return MediaPanelManager.getInstance().getController();
	}

	/**
	 * Opens the menu with the menu key, picks an entry by position and lets the host settle.
	 */
	private void menu(int item) {
		run.key(KeyEvent.KEYCODE_MENU);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		run.settle();
	}

	/** Taps an item where the scrolled grid draws it. */
	private void tapShown(MediaItemView item) {
		// The grid draws items shifted up by its scroll, so the tap y subtracts getScrollY; the
		// tap aims at the item's centre.
		int y = item.getAbsY() - ((MediaPanel) item.getAttachPanel()).getScrollY();
		run.tap(item.getAbsX() + item.getWidth() / 2, y + item.getHeight() / 2, 50);
	}

	/** The items of the grid shown, in screen order (rows top down, each left to right). */
	private String shown() {
		// The container's first child holds the grids, and the first of those is the one read
		// here.
		XPanel grids = (XPanel) run.host.mediaManager.getMediaManagementContainer().getChildAt(0);
		MediaPanel panel = (MediaPanel) grids.getChildAt(0);
		TreeMap<Integer, String> items = new TreeMap<Integer, String>();
		for (MediaItemView item : panel.itemComponents.values()) {
			FileInfo file = item.getFileInfo();
			// Key y * 10000 + x sorts rows top down and each row left to right while x stays below
			// 10000: (x 160, y 0) gives 160, ahead of (x 0, y 300) at 3000000. Folders (Category)
			// show their alias, pictures their file name.
			items.put(item.mY * 10000 + item.mX, file instanceof Category ? file.alias : file.fileName);
		}
		return new ArrayList<String>(items.values()).toString();
	}
}
