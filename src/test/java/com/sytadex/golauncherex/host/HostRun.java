package com.sytadex.golauncherex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;

import com.evrotia.core.mars.XComponent;
import com.evrotia.core.mars.XPanel;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.control.MusicPlayHelper;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay.MusicPlaybackService;
import com.go.util.file.media.MediaFiles;
import com.stubs.media.MediaIndexProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Runs the example host under Robolectric: the stand-in media index over a folder, the playback
 * service as itself (its media player is Robolectric's, told each song's length), and helpers to
 * let the plug-in settle, print what it shows and draw it.
 */
public class HostRun {

	public final MediaIndexProvider index;
	public ActivityController<ExampleHost> controller;
	public ExampleHost host;
	private Bitmap frame;

	/** The plug-in's process-wide singletons: each run starts as a new process would. */
	private static final String[][] SINGLETONS = {
			{ "com.go.util.file.media.ThumbnailManager", "instance" },
			{ "com.evrotia.ggheart.plugin.mediamanagement.MediaInflater", "instance" },
			{ "com.evrotia.ggheart.plugin.mediamanagement.MediaControler", "instance" },
			{ "com.evrotia.media.data.MediaDataManager", "instance" },
			{ "com.evrotia.media.apps.tasks.TaskCenter", "instance" },
			{ "com.evrotia.media.apps.desks.appfunc.callbacks.CallbackRegistry", "instance" },
			{ "com.evrotia.media.apps.desks.appfunc.help.DisplayHelper", "instance" },
			{ "com.evrotia.media.apps.desks.appfunc.animation.AnimationDispatcher", "instance" },
			{ "com.evrotia.media.apps.desks.appfunc.mediamanagement.imagebrowser.BitmapOptionsCache", "instance" },
			{ "com.evrotia.media.apps.desks.appfunc.mediamanagement.manager.MediaPanelManager", "sInstance" },
			{ "com.evrotia.media.apps.settings.MediaSettings", "instance" } };

	public HostRun(File folder) {
		// Every listed static is nulled before anything else, so nothing carries over from an
		// earlier run. A renamed class or field fails the run with IllegalStateException rather
		// than being skipped.
		for (String[] singleton : SINGLETONS) {
			try {
				Field f = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
				f.setAccessible(true);
				f.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		// The index is built before the audio query below reads the songs' paths and durations.
		index = MediaFiles.index(folder);
		Application app = RuntimeEnvironment.getApplication();
		try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION }, null, null, null)) {
			while (c.moveToNext()) {
				// Robolectric's media player plays only sources it has been told about. Each song
				// is given its duration, raised to at least 1 ms, so a zero duration still yields
				// a playable length.
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getString(0)),
						new ShadowMediaPlayer.MediaInfo(Math.max(1, c.getInt(1)), 0));
			}
		}
		// The real service is created, and any bindService to its component gets its binder, so
		// the plug-in drives the actual service.
		MusicPlaybackService service = Robolectric.buildService(MusicPlaybackService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MusicPlaybackService.class), service.onBind(null));
	}

	public ExampleHost start(int section) {
		controller = Robolectric.buildActivity(ExampleHost.class,
				new android.content.Intent().putExtra("section", section)).setup();
		host = controller.get();
		settle();
		return host;
	}

	/** Lets loading threads, animations and ticks run until the plug-in is still. */
	public void settle() {
		// Twelve rounds of 250 ms give 3 s of looper time. The 40 ms real sleeps, about 0.5 s in
		// all, give background loading threads time the looper clock cannot.
		for (int i = 0; i < 12; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
			paint();
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Draws the host's view as a screen refresh would: Robolectric draws no frames by itself, and
	 * the grids' scrollers ask for their next step only after a frame is drawn (onDrawEnd).
	 */
	private void paint() {
		ContainerView view = host.containerView;
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			// Created once, at the view's first nonzero size, and reused for every later frame.
			if (frame == null) {
				frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			}
			view.draw(new Canvas(frame));
		}
	}

	public void section(int code) {
		host.mediaManager.switchContent(new Object[] { code });
		settle();
	}

	public void stop() {
		if (controller != null) {
			// The lifecycle steps go in order; destroy reaches the host's onDestroy and so its
			// exit.
			controller.pause().stop().destroy();
		}
		MusicPlayHelper.release();
		// The process ends with the run: its file engine no longer watches the index.
		if (MediaControler.getInstance() != null) {
			MediaControler.getInstance().destroyFileEngine();
		}
	}

	/** The texts the container shows, one component a line. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		XPanel container = host.mediaManager.getMediaManagementContainer();
		dump(container, container.getWidth(), container.getHeight(), "", out);
		return out.toString();
	}

	private static void dump(XComponent c, int width, int height, String indent, StringBuilder out) {
		int x = c.getAbsX();
		int y = c.getAbsY();
		// Invisible components, and those wholly outside the container, are skipped with all their
		// children. At width 480, a component at x 480 is outside, and so is one at x -100 that is
		// 100 wide, since it ends at 0.
		if (!c.isVisible() || x >= width || y >= height || x + c.getWidth() <= 0 || y + c.getHeight() <= 0) {
			return;
		}
		String text = text(c);
		if (text != null && text.length() > 0) {
			// A component without text prints no line, but its children are still walked, one
			// level deeper.
			out.append(indent).append(c.getClass().getSimpleName()).append(": ").append(text).append('\n');
		}
		if (c instanceof XPanel) {
			XPanel panel = (XPanel) c;
			for (int i = 0; i < panel.getChildCount(); i++) {
				dump(panel.getChildAt(i), width, height, indent + "  ", out);
			}
		}
	}

	/** The first visible component (depth first) whose text starts with the given one, or null. */
	public XComponent find(String prefix) {
		XPanel container = host.mediaManager.getMediaManagementContainer();
		return find(container, prefix, container.getWidth(), container.getHeight());
	}

	private static XComponent find(XComponent c, String prefix, int width, int height) {
		int x = c.getAbsX();
		int y = c.getAbsY();
		if (!c.isVisible() || x >= width || y >= height || x + c.getWidth() <= 0 || y + c.getHeight() <= 0) {
			return null;
		}
		String text = text(c);
		if (text != null && text.startsWith(prefix)) {
			return c;
		}
		if (c instanceof XPanel) {
			XPanel panel = (XPanel) c;
			for (int i = 0; i < panel.getChildCount(); i++) {
				XComponent found = find(panel.getChildAt(i), prefix, width, height);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the middle of a component, then lets the plug-in settle. */
	public void tap(XComponent c) {
		// Centre by integer halves: a component 75 px wide at x 10 is tapped at x 47.
		tap(c.getAbsX() + c.getWidth() / 2, c.getAbsY() + c.getHeight() / 2, 50);
	}

	public void longPress(XComponent c) {
		// Held for 1500 ms of looper time, against 50 ms for a tap.
		tap(c.getAbsX() + c.getWidth() / 2, c.getAbsY() + c.getHeight() / 2, 1500);
	}

	/** A touch held for the given time at one point of the container. */
	public void tap(int x, int y, long holdMs) {
		long down = android.os.SystemClock.uptimeMillis();
		touch(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		// Only the main looper's clock moves, so the up event comes holdMs after the down.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMs));
		long up = android.os.SystemClock.uptimeMillis();
		touch(android.view.MotionEvent.obtain(down, up, android.view.MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** A drag from one point to another in steps, then settle. */
	public void drag(int x1, int y1, int x2, int y2) {
		long down = android.os.SystemClock.uptimeMillis();
		touch(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x1, y1, 0));
		// Ten moves, 16 ms apart, interpolated with integer division. From x 0 to 100, step 3
		// lands on 30, and step 10 is exactly the end point.
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			touch(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
					android.view.MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		}
		touch(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
				android.view.MotionEvent.ACTION_UP, x2, y2, 0));
		settle();
	}

	private void touch(android.view.MotionEvent event) {
		// Touches go straight to the container view, past the activity.
		host.containerView.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A key press (down and up) sent to the host activity, then settle. */
	public void key(int keyCode) {
		// Sent through the activity so that its browser and Menu routing applies.
		host.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode));
		host.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	private static String text(XComponent c) {
		for (Class<?> k = c.getClass(); k != null; k = k.getSuperclass()) {
			// Walks from the component's class up through its superclasses. The first String field
			// named mLabelText or text wins, with mLabelText checked first in each class;
			// same-named fields of other types are passed over.
			for (String name : new String[] { "mLabelText", "text" }) {
				try {
					Field f = k.getDeclaredField(name);
					if (f.getType() == String.class) {
						f.setAccessible(true);
						return (String) f.get(c);
					}
				} catch (ReflectiveOperationException e) {
					// not this class
				}
			}
		}
		return null;
	}

	public File png(String name) throws Exception {
		ContainerView view = host.containerView;
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws the whole window into a bitmap the container's size, and writes it under target
		// relative to the working directory.
		host.getWindow().getDecorView().draw(new Canvas(bitmap));
		File file = new File("target", name).getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
