package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.evrotia.core.mars.XComponent;
import com.evrotia.core.mars.XPanel;
import com.evrotia.media.apps.appicon.DrawableButton;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.MediaManagementPanel;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.MusicPlayingBar;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.control.MusicPlayHelper;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicPlayPanelTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HostRun run;
	long t0 = System.currentTimeMillis();

	void t(String what) {
		System.out.println("[" + (System.currentTimeMillis() - t0) + " ms] " + what);
	}

	@Before
	public void setUp() throws Exception {
		File music = new File(folder.getRoot(), "Music");
		MediaFiles.mp3(music, "morning.mp3", 2000, "Morning", "Ann Lee", "First Light");
		MediaFiles.mp3(music, "noon.mp3", 3000, "Noon", "Ann Lee", "First Light");
		MediaFiles.mp3(music, "dusk.mp3", 2500, "Dusk", "Ann Lee", "First Light");
		MediaFiles.mp3(music, "rain.mp3", 1500, "Rain", "Bo Field", "Weather");
		t("files");
		run = new HostRun(folder.getRoot());
		t("hostrun");
		run.start(1);
		t("start");
		MediaSettings.peekInstance().setMusicDefaultOpenType(2);
		run.section(2);
		t("section");
	}

	@After
	public void tearDown() {
		run.stop();
	}

	static <T> ArrayList<T> all(XComponent c, Class<T> type, ArrayList<T> out) {
		if (type.isInstance(c)) out.add(type.cast(c));
		if (c instanceof XPanel) {
			XPanel p = (XPanel) c;
			for (int i = 0; i < p.getChildCount(); i++) all(p.getChildAt(i), type, out);
		}
		return out;
	}

	<T> T one(Class<T> type) {
		ArrayList<T> l = all(run.host.mediaManager.getMediaManagementContainer(), type, new ArrayList<T>());
		return l.isEmpty() ? null : l.get(0);
	}

	void state(String name) throws Exception {
		MusicPlaybackServiceInterface s = MusicPlayHelper.getService();
		System.out.println("== " + name + " mode " + MediaManagementPanel.getMode() + " service " + (s != null ? " playing " + s.isPlaying() + " id " + s.getAudioId() + " " + s.getTrackName() + " pos " + s.getPosition() + "/" + s.getDuration() + " q " + java.util.Arrays.toString(s.getQueue()) + " shuf " + s.isShuffleEnabled() + " rep " + s.getRepeatMode() : "none") + " toast " + ShadowToast.getTextOfLatestToast());
		System.out.print(run.screen());
		run.png("m9-" + name + ".png");
	}

	@Test
	public void explore() throws Exception {
		state("albums");
		run.tap(run.find("First Light"));
		t("tap album");
		state("album");
		run.tap(run.find("Noon"));
		t("tap song");
		state("player");
		MusicPlayPanel panel = one(MusicPlayPanel.class);
		ArrayList<DrawableButton> b = all(panel, DrawableButton.class, new ArrayList<DrawableButton>());
		System.out.println("buttons " + b.size());
		// repeat, shuffle, prev, play, next
		run.tap(b.get(3));
		state("paused");
		run.tap(b.get(3));
		state("resumed");
		run.tap(b.get(4));
		state("next");
		run.tap(b.get(2));
		state("prev");
		MusicProgressBar bar = one(MusicProgressBar.class);
		int y = bar.getAbsY() + bar.getHeight() / 2;
		run.drag(bar.getAbsX() + 5, y, bar.getAbsX() + bar.getWidth() * 3 / 4, y);
		state("seek");
		run.tap(b.get(1));
		state("shuffle");
		run.tap(b.get(1));
		state("shuffleoff");
		run.tap(b.get(0));
		state("rep1");
		run.tap(b.get(0));
		state("rep2");
		run.tap(b.get(0));
		state("rep3");
		run.key(KeyEvent.KEYCODE_BACK);
		state("back");
		MusicPlayingBar pb = one(MusicPlayingBar.class);
		ArrayList<DrawableButton> pbb = all(pb, DrawableButton.class, new ArrayList<DrawableButton>());
		System.out.println("bar buttons " + pbb.size());
		run.tap(pbb.get(2));
		state("bar next");
		run.tap(pbb.get(1));
		state("bar pause");
		run.tap(pbb.get(0));
		state("bar prev");
		run.tap(pb.getAbsX() + 20, pb.getAbsY() + pb.getHeight() / 2, 50);
		state("bar open");
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		android.app.PendingIntent.getBroadcast(app, 0, new android.content.Intent("status_bar_colse").setPackage(app.getPackageName()), android.app.PendingIntent.FLAG_NO_CREATE | android.app.PendingIntent.FLAG_IMMUTABLE).send();
		run.settle();
		state("closed");
	}
}
