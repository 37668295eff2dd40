/*
 * Exercises the core framework under Robolectric with native graphics, so bitmaps hold real
 * pixels. Key routing works through a shared builder: each test Frame appends its id when it
 * receives a key, and keyTo clears the builder, dispatches one ENTER press through the
 * FrameManager and returns what was appended. The MessageManager handed to the FrameManager is
 * cleaned up after every test.
 */
package com.evrotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.core.framework.AbstractFrame;
import com.evrotia.core.framework.FrameManager;
import com.evrotia.core.framework.IFrameManager;
import com.evrotia.core.framework.ITimerListener;
import com.evrotia.core.framework.TimerBean;
import com.evrotia.core.framework.TimerManager;
import com.evrotia.core.mars.MImage;
import com.evrotia.core.mars.XPanel;
import com.evrotia.core.message.MessageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicInteger;

/** Frames, panels, images and timers of the core framework. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreFrameworkTest {

	/**
	 * JUnit builds a new instance for each test, so each test gets its own manager, which tearDown
	 * cleans up.
	 */
	private final MessageManager messages = new MessageManager();
	/**
	 * Ids of the frames that received a key, in arrival order; filled by Frame.onKeyDown and
	 * cleared by keyTo.
	 */
	private final StringBuilder keysTo = new StringBuilder();

	@After
	public void tearDown() {
		messages.cleanup();
	}

	/** A frame that notes its id when it gets a key. */
	private class Frame extends AbstractFrame {
		private final View view = new View(RuntimeEnvironment.getApplication());

		Frame(IFrameManager manager, int id) {
			super(null, manager, id);
		}

		@Override
		public View getContentView() {
			return view;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The assertions expect one id per press, so the builder tells which frame the manager
			// routed the key to.
			keysTo.append(mId);
			return true;
		}
	}

	private String keyTo(FrameManager frames) {
		keysTo.setLength(0);
		frames.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return keysTo.toString();
	}

	@Test
	public void onlyTheTopVisibleFrameGetsKeys() {
		// The anonymous subclass pins the last motion position to (0, 0).
		FrameManager frames = new FrameManager(new FrameLayout(RuntimeEnvironment.getApplication()), messages) {
			@Override
			public float getLastMotionX() {
				return 0;
			}

			@Override
			public float getLastMotionY() {
				return 0;
			}
		};
		Frame top = new Frame(frames, 1);
		frames.addFrame(top, View.VISIBLE);
		// Index 0 puts frame 2 beneath frame 1, so the order bottom to top is [2, 1] and 1 keeps
		// the key.
		frames.addFrame(new Frame(frames, 2), 0, View.VISIBLE);
		assertEquals("a frame inserted beneath the top one", "1", keyTo(frames));
		Frame newTop = new Frame(frames, 3);
		// Index 2, after both frames, gives [2, 1, 3], putting frame 3 on top.
		frames.addFrame(newTop, 2, View.VISIBLE);
		assertEquals("a frame inserted on top", "3", keyTo(frames));
		// Moving frame 3 to index 0 gives [3, 2, 1], leaving frame 1 on top again.
		frames.resetFrameIndex(newTop, 0);
		assertEquals("the top frame moved to the bottom", "1", keyTo(frames));
	}

	@Test
	public void replacingInAnEmptyPanelAddsTheComponent() {
		XPanel panel = new XPanel(1, 0, 0, 100, 100);
		XPanel child = new XPanel(1, 0, 0, 10, 10);
		// An empty panel: -1 confirms the child is not among its animators, and index 0 is past
		// its end, yet replaceComponent must put the child there.
		assertEquals(-1, panel.indexOfAnimator(child));
		panel.replaceComponent(0, child);
		assertSame(child, panel.getChildAt(0));
	}

	@Test
	public void imagesRenderWhereTheirBoxAndTargetSay() {
		ColorDrawable red = new ColorDrawable(Color.RED);
		red.setBounds(10, 20, 110, 70);
		// The drawable's bounds match the box, 100 x 50, so pixels (0, 0) and (99, 49) are the
		// first and last of the bitmap.
		MImage box = new MImage(red, 10, 20, 110, 70);
		assertEquals(Color.RED, box.getBitmap().getPixel(0, 0));
		assertEquals(Color.RED, box.getBitmap().getPixel(99, 49));

		// a 100 x 50 image fitted into a 50 x 50 target fills its middle 50 x 25 band
		MImage target = new MImage(50, 50, Color.BLACK, 0);
		// Scale 50 / 100 = 0.5 gives a 50 x 25 band offset by (50 - 25) / 2 = 12.5 rows; (2, 25)
		// lies inside it and is red, while (25, 2) lies above it and reads transparent though the
		// target was made with black.
		new MImage(100, 50, Color.RED, 100).getDrawingCache(target);
		assertEquals(Color.RED, target.getBitmap().getPixel(2, 25));
		assertEquals(Color.TRANSPARENT, target.getBitmap().getPixel(25, 2));
	}

	@Test
	public void cancelledAndCleanedUpTimersStop() throws Exception {
		TimerManager timers = new TimerManager();
		AtomicInteger ticks = new AtomicInteger();
		TimerBean cancelled = bean(ticks);
		timers.startTimer(cancelled, "timer-cancelled");
		// Cancelling right after the start must end the thread named after the timer.
		timers.cancelTimer(cancelled);
		// Polls up to 20 times, 50 ms apart, giving the thread about a second to finish before the
		// assertion.
		for (int i = 0; i < 20 && timerThreadAlive("timer-cancelled"); i++) {
			Thread.sleep(50);
		}
		assertFalse("the cancelled timer's thread still runs", timerThreadAlive("timer-cancelled"));

		timers.startTimer(bean(ticks), "timer-cleaned");
		// Cleanup must stop the running timer: the count is read after a 150 ms grace period and
		// must not change over the next 400 ms.
		timers.cleanup();
		Thread.sleep(150);
		int after = ticks.get();
		Thread.sleep(400);
		assertEquals("ticks after cleanup", after, ticks.get());
	}

	private static TimerBean bean(AtomicInteger ticks) {
		TimerBean bean = new TimerBean();
		// The minimum period the manager defines, so a live timer ticks as often as it can within
		// the checks' windows.
		bean.mPeriod = TimerManager.MIN_EXPERIOD;
		// The cast makes ITimerListener the lambda's target type for the listener list.
		bean.mListeners.add((ITimerListener) b -> ticks.incrementAndGet());
		return bean;
	}

	private static boolean timerThreadAlive(String name) {
		// Finds the timer's thread among all live threads by the name given to startTimer.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (name.equals(thread.getName()) && thread.isAlive()) {
				return true;
			}
		}
		return false;
	}
}
