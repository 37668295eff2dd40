package com.go.media.util.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Page snapping of the pager after a drag, the page it rests on when pages are removed, and the
 * loop-mode wrap past the first page.
 */
@RunWith(RobolectricTestRunner.class)
public class PagerScrollerTest {
	private static final int WIDTH = 480;

	/** Host that keeps the scroll the scroller hands it. */
	static class Host implements PagerHost {
		int scrollX;
		int page;
		int target = -1;
		PagerScroller scroller;

		public void onPageChanged(int currentPage, int lastPosition) {
			page = currentPage;
		}

		public void onScrolled(int currentPostion, int lastPostion) {
		}

		public void onTargetChanged(int targetPage) {
			target = targetPage;
		}

		public void onDragStart() {
		}

		public void onAnimationStart() {
		}

		public void setPagerScroller(PagerScroller s) {
			scroller = s;
		}

		public PagerScroller getPagerScroller() {
			return scroller;
		}

		public void lockScroll() {
		}

		public void invalidate() {
		}

		public void scrollBy(int dx, int dy) {
			scrollX += dx;
		}

		public int getScrollX() {
			return scrollX;
		}

		public int getScrollY() {
			return 0;
		}
	}

	private Host host;

	/**
	 * The host holds the plain scroller before replaceScroller swaps it, and size and page count
	 * go to the scroller the host ends up with. With 480 px pages, page n rests at n * 480.
	 */
	private PagerScroller newScroller(boolean loop) {
		host = new Host();
		host.scroller = new PagerScroller(RuntimeEnvironment.getApplication(), host);
		PagerScroller.replaceScroller(host, loop);
		PagerScroller scroller = host.scroller;
		scroller.setSize(WIDTH, 800);
		scroller.setPageCount(3);
		return scroller;
	}

	/** A slow drag (no fling) from x0 to x1 in 10 moves over 10 s, then release and run to rest. */
	private void drag(PagerScroller scroller, int x0, int x1) {
		long down = SystemClock.uptimeMillis();
		send(scroller, down, MotionEvent.ACTION_DOWN, x0);
		for (int i = 1; i <= 10; i++) {
			// A second between moves keeps the release velocity near zero, so only the drag
			// distance picks the page.
			ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
			send(scroller, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10);
		}
		send(scroller, down, MotionEvent.ACTION_UP, x1);
		// Up to 200 frames of 16 ms, or 3.2 s, for the snap to settle.
		for (int i = 0; i < 200 && !scroller.isFinished(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			scroller.updateScroll();
		}
		assertTrue(scroller.isFinished());
	}

	private void send(PagerScroller scroller, long down, int action, int x) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 300, 0);
		scroller.handleTouch(event, action);
		event.recycle();
	}

	@Test
	public void dragSnapsToNearestPage() {
		PagerScroller scroller = newScroller(false);
		// Half a page is 240 px.
		drag(scroller, 400, 100); // 300 px of 480: past half a page
		assertEquals(WIDTH, scroller.getScroll());
		assertEquals(WIDTH, host.scrollX);
		assertEquals(1, host.page);
		assertEquals(1, host.target);

		// 200 px is under 240, so it stays on page 1 at 480.
		drag(scroller, 100, 300); // 200 px back: under half a page
		assertEquals(WIDTH, scroller.getScroll());
		assertEquals(1, scroller.getCurrentPage());

		// The first drag moves 300 px right from page 1 and settles on page 0; the second pulls
		// before page 0 and must bounce back.
		drag(scroller, 100, 400); // before the first page: bounces back to it
		drag(scroller, 100, 400);
		assertEquals(0, scroller.getScroll());
		assertEquals(0, host.scrollX);
	}

	@Test
	public void fewerPagesMoveToNewLastPage() {
		PagerScroller scroller = newScroller(false);
		// It rests on page 2, at 960, before the count drops.
		scroller.setTargetPage(2);
		// With 2 pages the last valid page is 1, at 480; the checks below run without any
		// updateScroll.
		scroller.setPageCount(2); // the page it rests on is gone
		assertEquals(WIDTH, scroller.getScroll());
		assertEquals(WIDTH, host.scrollX);
		assertEquals(1, scroller.getCurrentPage());
		assertEquals(1, host.page);
	}

	@Test
	public void loopModeWrapsPastFirstPage() {
		PagerScroller scroller = newScroller(true);
		assertTrue(scroller instanceof OvershootPagerScroller);
		// Dragging 300 px right from page 0 aims at page -1, which loop mode maps to page 2 at
		// 960.
		drag(scroller, 100, 400); // page -1 is the last page
		assertEquals(2 * WIDTH, scroller.getScroll());
		assertEquals(2 * WIDTH, host.scrollX);
		assertEquals(2, host.page);
		assertEquals(2, host.target);
	}
}
