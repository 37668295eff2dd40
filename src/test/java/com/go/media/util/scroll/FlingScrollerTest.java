package com.go.media.util.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The vertical fling scroller: a fling decelerates and stops, a pull past the top springs back,
 * in loop mode the list wraps past its end.
 */
@RunWith(RobolectricTestRunner.class)
public class FlingScrollerTest {

	/**
	 * Keeps the scroll handed over through scrollBy, so the tests can check it matches getScroll.
	 */
	static class Host implements FlingHost {
		int scrollY;
		FlingScroller scroller;

		public void onScrolled(int currentPostion, int lastPostion) {
		}

		public void setFlingScroller(FlingScroller s) {
			scroller = s;
		}

		public FlingScroller getFlingScroller() {
			return scroller;
		}

		public void invalidate() {
		}

		public void scrollBy(int dx, int dy) {
			scrollY += dy;
		}

		public int getScrollX() {
			return 0;
		}

		public int getScrollY() {
			return scrollY;
		}
	}

	private final Host host = new Host();
	private final FlingScroller scroller = new FlingScroller(RuntimeEnvironment.getApplication(), host);

	{
		scroller.setOrientation(1);
		// an 800 px view over 3000 px of content
		scroller.setBounds(480, 800, 480, 3000);
	}

	/** Moves the finger from y0 to y1 in 10 moves over the given time, releases, runs to rest. */
	private void swipe(int y0, int y1, int ms) {
		long down = SystemClock.uptimeMillis();
		send(down, MotionEvent.ACTION_DOWN, y0);
		for (int i = 1; i <= 10; i++) {
			// ms / 10 is integer division: 30 ms gives 3 ms per move. Times that divide by 10 keep
			// the swipe speed as stated.
			ShadowSystemClock.advanceBy(Duration.ofMillis(ms / 10));
			send(down, MotionEvent.ACTION_MOVE, y0 + (y1 - y0) * i / 10);
		}
		send(down, MotionEvent.ACTION_UP, y1);
		// At most 1000 frames of 16 ms, or 16 s of clock time, before the scroller is taken as
		// never settling.
		for (int i = 0; i < 1000 && !scroller.isFinished(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			scroller.updateScroll();
		}
		assertTrue(scroller.isFinished());
	}

	private void send(long down, int action, int y) {
		// x stays at 100; only y moves.
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, y, 0);
		scroller.handleTouch(event, action);
		event.recycle();
	}

	@Test
	public void flingCarriesOnAndStops() {
		swipe(700, 400, 100); // 300 px up in 0.1 s
		int pos = scroller.getScroll();
		// The drag alone would end at 300, so anything more comes from the release velocity.
		assertTrue("fling went past the drag: " + pos, pos > 300);
		assertTrue(pos <= scroller.getMaxScroll());
		assertEquals(pos, host.scrollY);
	}

	@Test
	public void pullPastTopSpringsBack() {
		swipe(100, 500, 2000); // slow pull down at the top
		assertEquals(0, scroller.getScroll());
		assertEquals(0, host.scrollY);
	}

	@Test
	public void flingPastEndSpringsBackToEnd() {
		// Max scroll is 3000 - 800 = 2200, so this starts at 1600, 600 px from the end, and a 200
		// px swipe in 30 ms flings past it.
		scroller.snapScrollTo(scroller.getMaxScroll() - 600);
		swipe(500, 300, 30); // released in range, flung out of it
		assertEquals(scroller.getMaxScroll(), scroller.getScroll());
	}

	@Test
	public void loopModeWrapsPastEnd() {
		// replaceScroller takes the scroller from the host, so the host has to hold it first.
		host.scroller = scroller;
		FlingScroller.replaceScroller(host, true, RuntimeEnvironment.getApplication());
		FlingScroller loop = host.scroller;
		assertTrue(loop instanceof OvershootFlingScroller);
		assertEquals(2200, loop.getMaxScroll()); // the bounds carried over

		loop.snapScrollTo(2200);
		((OvershootFlingScroller) loop).scrollByDistance(500); // on past the end
		for (int i = 0; i < 1000 && !loop.isFinished(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			loop.updateScroll();
		}
		assertEquals(0, loop.getScroll()); // then back at the top
		assertEquals(0, host.scrollY);
	}
}
