package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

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

/** The video section in the example host: list, play, select, delete, share, hide, sort, locate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoListTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File movies;
	private HostRun run;

	@Before
	public void setUp() throws Exception {
		File media = tmp.newFolder("media");
		movies = new File(media, "Movies");
		MediaFiles.mp4(movies, "clip.mp4", 5000).setLastModified(1600000000000L);
		MediaFiles.mp4(movies, "beach.mp4", 65000).setLastModified(1500000000000L);
		run = new HostRun(media);
	}

	@After
	public void tearDown() {
		run.stop();
	}

	@Test
	public void explore() throws Exception {
		for (int i = 0; i < 5; i++) MediaFiles.mp4(movies, "v" + i + ".mp4", 1000).setLastModified(1400000000000L - i * 100000000L);
		run.index.setFolder(movies.getParentFile());
		run.start(1);
		run.key(KeyEvent.KEYCODE_MENU);
		System.out.println("== images\n" + run.screen());
		run.section(3);
		System.out.println("== start\n" + shown());
		run.key(KeyEvent.KEYCODE_MENU);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		run.settle();
		android.app.Dialog sort = ShadowDialog.getLatestDialog();
		android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) sort.findViewById(android.R.id.content)).getChildAt(0);
		list.performItemClick(list, 0, 0);
		run.settle();
		System.out.println("== by name\n" + shown());
		run.section(1);
		run.section(3);
		System.out.println("== back\n" + shown());
		run.section(1);
		Object v4 = null;
		for (Object o : com.evrotia.ggheart.plugin.mediamanagement.MediaControler.getInstance().getFunAppFileItems(3)) {
			if (((com.go.util.file.media.FileInfo) o).fileName.equals("v4.mp4")) v4 = o;
		}
		run.host.mediaManager.locateMediaItem((com.go.util.file.media.FileInfo) v4, true);
		run.settle();
		System.out.println("== located " + MediaManagementPanel.getMode() + "\n" + shown());
		run.png("v-locate.png");
	}

	/** The videos shown, in screen order (rows top down, left to right). */
	private String shown() {
		java.util.TreeMap<Integer, String> items = new java.util.TreeMap<Integer, String>();
		collect(run.host.mediaManager.getMediaManagementContainer(), items);
		return items.toString();
	}

	private void collect(com.evrotia.core.mars.XComponent c, java.util.TreeMap<Integer, String> items) {
		if (c instanceof VideoItemView && c.isVisible()) {
			VideoItemView v = (VideoItemView) c;
			items.put(v.getAbsY() * 10000 + v.getAbsX(), v.fileInfo.fileName + (v.isFocused() ? "*" : ""));
		} else if (c instanceof com.evrotia.core.mars.XPanel) {
			com.evrotia.core.mars.XPanel p = (com.evrotia.core.mars.XPanel) c;
			for (int i = 0; i < p.getChildCount(); i++) {
				collect(p.getChildAt(i), items);
			}
		}
	}
}
