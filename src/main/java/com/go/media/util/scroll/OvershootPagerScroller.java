package com.go.media.util.scroll;

import android.content.Context;

/**
 * Loop-mode pager: no edge resistance, the pages before the first and after the last are the
 * last and the first, and the position wraps back into range when an animation ends.
 */
public class OvershootPagerScroller extends PagerScroller {

	public OvershootPagerScroller(Context context, PagerHost host) {
		super(context, host);
		overshoot = true;
	}

	@Override
	protected int clampScroll(int scroll) {
		// The position is never clamped and may run past either end.
		return scroll;
	}

	@Override
	protected int clampPage(int page) {
		// -1 and pageCount stand for the copies of the last and the first page.
		return Math.max(-1, Math.min(page, pageCount));
	}

	/**
	 * Goes to the copy of targetPage nearest the position, so the short way round.
	 */
	@Override
	protected boolean animateToPage(int targetPage, int duration) {
		// Adding half a page rounds to the nearest page; floor keeps negative positions right
		// (pageSize 100 and scrollPos -60 give -1).
		int near = (int) Math.floor((pageSize / 2 + scrollPos) / (float) pageSize);
		// The shortest signed step; for example, pageCount 5, near 4 and target 0 give 1, toward
		// page 5, the copy of 0. pageCount 0 throws ArithmeticException here.
		int step = ((targetPage - near) % pageCount + pageCount) % pageCount;
		if (step > pageCount / 2) {
			step -= pageCount;
		}
		return animateTo(near + step, duration, defaultInterpolator);
	}

	/**
	 * The page at pos, wrapped into the range: left of the first page is the last one.
	 */
	@Override
	protected int getPageAt(int pos) {
		int page = (int) Math.floor((pageSize / 2 + pos) / (float) pageSize);
		// The double modulo keeps negative pages in range: -1 becomes pageCount - 1.
		return (page % pageCount + pageCount) % pageCount;
	}

	/**
	 * There is no edge bounce in loop mode, so the scroll end is always reported.
	 */
	@Override
	public boolean isPreviousOutOfBounds() {
		return false;
	}

	@Override
	protected void updateAnimation(float timePosition) {
		// Once an animation has ended on a copy outside the range, the target and the positions
		// move by pageEndOffset, so super lands on the same page inside the range.
		if (isDone() && pageCount > 0 && (targetPage < 0 || targetPage >= pageCount)) {
			// land on the same page inside the range
			int shift = targetPage < 0 ? pageEndOffset : -pageEndOffset;
			targetPage = targetPage < 0 ? targetPage + pageCount : targetPage - pageCount;
			startPos += shift;
			endPos += shift;
		}
		super.updateAnimation(timePosition);
	}
}
