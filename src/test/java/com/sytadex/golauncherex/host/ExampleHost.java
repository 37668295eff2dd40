/*
 * Hosts the media plug-in in a full-screen activity. onCreate builds a message bus and registers
 * this activity on it, then gives the plug-in's admin an adapter over that bus. It passes the
 * screen metrics and sizes to the UI manager and installs HostDialogs as both dialog and common
 * menu, with this activity as the section switcher. Last it adds the container view, lays the
 * container out and switches to the section from the intent. handleMessage exits, closes the image
 * browser, opens a file or locates one. While a browser frame is open every key goes to the frame
 * manager; otherwise Menu opens the plug-in's menu.
 */
package com.sytadex.golauncherex.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.core.framework.AbstractFrame;
import com.evrotia.core.framework.FrameManager;
import com.evrotia.core.message.IMessageHandler;
import com.evrotia.core.message.MessageManager;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaManager;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaMessageManager;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaUIManager;
import com.evrotia.ggheart.plugin.mediamanagement.inf.ISwitchMenuControler;
import com.evrotia.ggheart.plugin.mediamanagement.inf.MediaContext;
import com.go.util.file.media.AudioFile;
import com.go.util.file.media.FileInfo;
import com.go.util.file.media.ImageFile;
import com.sytadex.golauncherex.mediamanagement.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * A short example of a launcher hosting the media plug-in: it hands the plug-in its context,
 * message bus, dialogs, menu and section switcher, shows the container, and does what a launcher
 * does with the plug-in's messages. Start it with the intent extra "section" (1 images, 2 music,
 * 3 videos, 7 playlists).
 */
public class ExampleHost extends Activity implements IMessageHandler, ISwitchMenuControler {

	/**
	 * Returned by getMsgHandlerId as this activity's handler id.
	 */
	public static final int HOST_HANDLER_ID = 20;
	/**
	 * SECTIONS and SECTION_CODES are parallel arrays: choosing dialog item which switches to
	 * SECTION_CODES[which], so item 1, Music, sends code 2.
	 */
	static final String[] SECTIONS = { "Pictures", "Music", "Videos", "Playlists" };
	static final int[] SECTION_CODES = { 1, 2, 3, 7 };

	public MessageManager messages;
	public MediaManagementAdmin admin;
	public IMediaManager mediaManager;
	public FrameLayout root;
	public ContainerView containerView;
	public FrameManager frames;
	public AbstractFrame browser;
	public AlertDialog switcher;
	/**
	 * Makes exit run once, whether it comes from a message or from onDestroy after finish.
	 */
	public boolean exited;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// full screen, as a launcher is
		setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		super.onCreate(savedInstanceState);
		root = new FrameLayout(this);
		setContentView(root);
		messages = new MessageManager();
		messages.registMsgHandler(this);
		// The plug-in's sendMessage and registMsgHandler calls are forwarded unchanged to the
		// host's MessageManager.
		admin = new MediaManagementAdmin(new MediaContext(this), this, new IMediaMessageManager() {
			@Override
			public boolean sendMessage(Object who, int handlerId, int msgId, int param, Object object, List objects) {
				return messages.send(who, handlerId, msgId, param, object, objects);
			}

			@Override
			public boolean registMsgHandler(IMessageHandler handler) {
				return messages.registMsgHandler(handler);
			}
		});
		mediaManager = admin.getMediaManager();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		IMediaUIManager ui = admin.getMediaUIManager();
		ui.setScreenWidth(metrics.widthPixels);
		ui.setScreenHeight(metrics.heightPixels);
		ui.setAppFuncBottomHeight(getResources().getDimensionPixelSize(R.dimen.appfunc_bottomheight));
		ui.setFontSize(14);
		// 48 dp icons and a 4 dp text gap converted to pixels; at density 2 these become 96 and 8
		// px.
		ui.setStandardIconSize((int) (48 * metrics.density));
		ui.setIconTextDst((int) (4 * metrics.density));
		ui.setRootView(root);
		ui.setImgBrowserAnimation(Arrays.asList(null, null));
		HostDialogs dialogs = new HostDialogs(this);
		mediaManager.setMediaDialog(dialogs);
		mediaManager.setMediaCommonMenu(dialogs);
		mediaManager.setSwitchMenuControler(this);
		// Reports the last touch as 0,0 to any caller that asks the frame manager.
		frames = new FrameManager(root, messages) {
			@Override
			public float getLastMotionX() {
				return 0;
			}

			@Override
			public float getLastMotionY() {
				return 0;
			}
		};
		containerView = new ContainerView(this, ui, mediaManager.getMediaManagementContainer());
		root.addView(containerView, new FrameLayout.LayoutParams(-1, -1));
		containerView.requestFocus();
		// as a launcher does, the container has the screen's size before it shows a section
		mediaManager.getMediaManagementContainer().layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		// Falls back to section 1 when the intent has no extra.
		mediaManager.switchContent(new Object[] { getIntent().getIntExtra("section", 1) });
	}

	@Override
	public int getMsgHandlerId() {
		return HOST_HANDLER_ID;
	}

	@Override
	public boolean handleMessage(Object who, int msgId, int param, Object... objects) {
		Log.i("ExampleHost", "message " + msgId);
		switch (msgId) {
		case 39006: // home
			exit();
			return true;
		case 39007: // the image browser closed
			// Clearing browser sends keys back down the normal path, and the container view takes
			// focus again.
			frames.removeFrame(browser);
			browser = null;
			containerView.requestFocus();
			return true;
		case 39010: // open a file
			open((FileInfo) objects[0]);
			return true;
		case 39011: // back from the browser to the file
			// The file is the first element of the Object array in objects[0].
			mediaManager.locateMediaItem((FileInfo) ((Object[]) objects[0])[0], false);
			return true;
		default:
			return false;
		}
	}

	private void open(FileInfo file) {
		if (file instanceof ImageFile) {
			// While browser is set, dispatchKeyEvent hands every key to the frame manager that
			// holds this frame.
			browser = mediaManager.openImageBrowser(this, frames, 12);
			frames.addFrame(browser, View.VISIBLE);
		} else if (file instanceof AudioFile) {
			AudioFile song = (AudioFile) file;
			// The player gets the song's dbId widened to long, its album, false and the song
			// itself.
			mediaManager.openMusicPlayer(new Object[] { (long) song.dbId, song.album, false, song });
		} else {
			// Any file that is neither an image nor audio goes to an app that views its MIME type,
			// through a file URI.
			Intent view = new Intent(Intent.ACTION_VIEW);
			view.setDataAndType(Uri.fromFile(new File(file.fullFilePath)), file.mimeType);
			startActivity(view);
		}
	}

	void exit() {
		if (!exited) {
			exited = true;
			mediaManager.onExitMediaManagement();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		exit();
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (browser != null) {
			// Down keys go to onKeyDown and every other action goes to onKeyUp.
			return event.getAction() == KeyEvent.ACTION_DOWN
					? frames.onKeyDown(event.getKeyCode(), event) : frames.onKeyUp(event.getKeyCode(), event);
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				mediaManager.showMenu(true);
			}
			// Menu is consumed on both down and up so nothing else acts on it, but the menu is
			// shown only on up.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void showSwitcher() {
		switcher = new AlertDialog.Builder(this).setItems(SECTIONS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mediaManager.switchContent(new Object[] { SECTION_CODES[which] });
			}
		}).show();
	}

	/**
	 * The image, music and video menus all open the same section switcher.
	 */
	@Override
	public void popupImageMenu(View anchor) {
		showSwitcher();
	}

	@Override
	public void popupMusicMenu(View anchor) {
		showSwitcher();
	}

	@Override
	public void popupVideoMenu(View anchor) {
		showSwitcher();
	}
}
