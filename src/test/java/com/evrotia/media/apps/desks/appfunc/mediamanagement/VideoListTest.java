package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
		MediaFiles.mp4(movies, "clip.mp4", 5000);
		MediaFiles.mp4(movies, "beach.mp4", 65000);
		run = new HostRun(media);
	}

	@After
	public void tearDown() {
		run.stop();
	}

	@Test
	public void explore() throws Exception {
		run.start(3);
		System.out.println("== start\n" + run.screen());
		run.png("v-start.png");
		run.tap(run.find("clip.mp4"));
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("== tap " + view);
		run.longPress(run.find("clip.mp4"));
		System.out.println("== long\n" + run.screen());
		run.png("v-select.png");
	}
}
