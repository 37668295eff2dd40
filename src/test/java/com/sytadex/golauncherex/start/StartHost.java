package com.sytadex.golauncherex.start;

import com.evrotia.media.apps.settings.MediaSettings;
import com.go.util.file.media.MediaFiles;
import com.sytadex.golauncherex.host.HostRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the media plug-in in the example host under Robolectric, over the media files of the
 * folder named by -Dmedia=... (or a small sample folder it makes), prints what each section shows
 * and writes a PNG of each to target/. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

	@Test
	public void start() throws Exception {
		String named = System.getProperty("media");
		// An empty -Dmedia value falls back to the sample folder, the same as leaving it unset.
		File folder = named != null && named.length() > 0 ? new File(named) : sample(new File("target/sample-media"));
		System.out.println("== media folder " + folder.getAbsolutePath());
		HostRun run = new HostRun(folder);
		run.start(1);
		show(run, "images", 1);
		// This is set after the images section and before the albums section, so albums is the
		// first section shown with it.
		MediaSettings.peekInstance().setMusicDefaultOpenType(2);
		show(run, "albums", 2);
		show(run, "videos", 3);
		show(run, "playlists", 7);
		run.stop();
	}

	/**
	 * The section is switched first, so both the printed screen and the PNG show that section.
	 */
	private static void show(HostRun run, String name, int code) throws Exception {
		run.section(code);
		System.out.println("== " + name);
		System.out.print(run.screen());
		System.out.println("written to " + run.png("section-" + name + ".png"));
	}

	/**
	 * The sample is built only when the folder is not yet a directory. A folder that already
	 * exists, even an empty or partial one, is used as it stands, so delete it to rebuild the
	 * sample.
	 */
	private static File sample(File folder) throws Exception {
		if (!folder.isDirectory()) {
			File camera = new File(folder, "Camera");
			File trip = new File(folder, "Trip");
			MediaFiles.image(camera, "beach.jpg");
			MediaFiles.image(camera, "dunes.png");
			MediaFiles.image(trip, "bridge.jpg");
			File music = new File(folder, "Music");
			MediaFiles.mp3(music, "morning.mp3", 200, "Morning", "Ann Lee", "First Light");
			MediaFiles.mp3(music, "noon.mp3", 300, "Noon", "Ann Lee", "First Light");
			MediaFiles.mp3(music, "rain.mp3", 150, "Rain", "Bo Field", "Weather");
			MediaFiles.mp4(new File(folder, "Movies"), "holiday.mp4", 65000);
		}
		return folder;
	}
}
