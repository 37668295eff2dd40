package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Dialog;
import android.widget.EditText;

import com.evrotia.core.mars.XComponent;
import com.evrotia.media.apps.settings.MediaSettings;
import com.go.util.file.media.MediaFiles;
import com.sytadex.golauncherex.host.HostRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Explore8 {
	HostRun run;

	void show(String name) throws Exception {
		System.out.println("== " + name + " mode " + MediaManagementPanel.getMode());
		System.out.print(run.screen());
		run.png("x8-" + name + ".png");
		items(run.host.mediaManager.getMediaManagementContainer(), "");
	}

	static void items(com.evrotia.core.mars.XComponent c, String ind) {
		if (c instanceof MediaItemView) {
			MediaItemView m = (MediaItemView) c;
			System.out.println(ind + "@ " + (m.getFileInfo() == null ? null : m.getFileInfo().getTitle()) + " " + m.getAbsX() + "," + m.getAbsY() + " " + m.getWidth() + "x" + m.getHeight() + " vis " + m.isVisible() + " id " + m.mId);
		}
		if (c instanceof com.evrotia.core.mars.XPanel) {
			com.evrotia.core.mars.XPanel p = (com.evrotia.core.mars.XPanel) c;
			for (int i = 0; i < p.getChildCount(); i++) items(p.getChildAt(i), ind + " ");
		}
	}

	@Test
	public void explore() throws Exception {
		File dir = new File("target/x8media");
		File music = new File(dir, "Music");
		MediaFiles.mp3(music, "morning.mp3", 200, "Morning", "Ann Lee", "First Light");
		MediaFiles.mp3(music, "noon.mp3", 300, "Noon", "Ann Lee", "First Light");
		MediaFiles.mp3(music, "rain.mp3", 150, "Rain", "Bo Field", "Weather");
		run = new HostRun(dir);
		run.start(1);
		MediaSettings.peekInstance().setMusicDefaultOpenType(2);
		run.section(2);
		show("albums");
		run.tap(run.find("First Light"));
		show("album");
		run.key(android.view.KeyEvent.KEYCODE_BACK);
		show("back");
		run.section(7);
		show("playlists");
		run.tap(run.find("All music"));
		show("all");
		run.key(android.view.KeyEvent.KEYCODE_BACK);
		show("back7");
		run.tap(run.find("New playlist"));
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("dialog " + d + " showing " + (d != null && d.isShowing()));
		EditText name = d.findViewById(com.sytadex.golauncherex.mediamanagement.R.id.mediamanagement_playlist_new_name);
		System.out.println("name " + name.getText());
		name.setText("  ");
		d.findViewById(com.sytadex.golauncherex.mediamanagement.R.id.mediamanagement_playlist_new_ok).performClick();
		System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " showing " + d.isShowing());
		name.setText("Road");
		d.findViewById(com.sytadex.golauncherex.mediamanagement.R.id.mediamanagement_playlist_new_ok).performClick();
		run.settle();
		show("pick");
		run.tap(run.find("Morning"));
		run.tap(run.find("Rain"));
		show("picked");
		run.tap(run.find("Done"));
		show("road");
		run.key(android.view.KeyEvent.KEYCODE_BACK);
		show("lists");
		run.key(android.view.KeyEvent.KEYCODE_MENU);
		android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("menu " + menu.getListView().getAdapter().getCount() + " " + menu.getListView().getAdapter().getItem(0));
		org.robolectric.Shadows.shadowOf(menu).clickOnItem(0);
		run.settle();
		show("select");
		run.tap(run.find("Road"));
		show("selected1");
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		run.stop();
	}
}
